/*
 * A single instance is made lazily and loads the version properties through PackageHelper on first
 * use; later calls return that instance whatever context they pass. Both version getters fall back
 * to an empty string. getHeaders puts them, together with the app's package name, into a map of
 * the kind PostAnalyticsUrlTask adds as request headers.
 */
package com.belmetix.mobile.utilities;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's version, read from pflx_version, and the headers that tell the ad network's servers
 * which SDK and app a request comes from.
 */
public class VersionHelper {
	private static VersionHelper instance = null;
	private Properties versionStrings;

	private VersionHelper(Context context) {
		// The context is used only here; the instance keeps no reference to it.
		versionStrings = PackageHelper.getInstance(context).loadBelmetixSdkVersion(context);
	}

	public static VersionHelper createInstance(Context context) {
		if (instance == null) {
			instance = new VersionHelper(context);
		}
		return instance;
	}

	public static VersionHelper getInstance(Context context) {
		return createInstance(context);
	}

	public String getPflxSdkVersionCode(Context context) {
		return versionStrings.getProperty("sdk_version_code", "");
	}

	public String getPflxSdkVersionName(Context context) {
		return versionStrings.getProperty("sdk_version_name", "");
	}

	public Map<String, String> getHeaders(Context context) {
		// A fresh map is built on each call, so callers may add to it.
		Map<String, String> headers = new HashMap<String, String>();
		headers.put("pflx-sdk-version-code", getPflxSdkVersionCode(context));
		headers.put("pflx-sdk-version-name", getPflxSdkVersionName(context));
		headers.put("pflx-app-package", context.getPackageName());
		return headers;
	}
}
