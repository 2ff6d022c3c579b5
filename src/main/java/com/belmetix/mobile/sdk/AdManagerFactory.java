package com.belmetix.mobile.sdk;

import android.app.Application;

/**
 * Hands out the SDK's ad manager.
 */
public class AdManagerFactory {

	/**
	 * Returns the one AdManager of the application, created on the first call with its saved
	 * settings loaded.
	 */
	public static IAdManager createInstance(Application application) {
		// Callers get only the IAdManager interface, not AdManager's own methods.
		return AdManager.getInstance(application);
	}
}
