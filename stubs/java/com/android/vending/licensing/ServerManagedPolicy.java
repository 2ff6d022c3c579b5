// Stand-in for the old Android licensing library's ServerManagedPolicy: remembers the last server response.
package com.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy
{
	private static final String PREFS_FILE = "com.android.vending.licensing.ServerManagedPolicy";
	private static final String PREF_LAST_RESPONSE = "lastResponse";

	private final PreferenceObfuscator preferences;
	private LicenseResponse lastResponse;

	public ServerManagedPolicy(Context context, AESObfuscator obfuscator)
	{
		preferences = new PreferenceObfuscator(
				context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE), obfuscator);
		LicenseResponse stored;
		try
		{
			stored = LicenseResponse.valueOf(
					preferences.getString(PREF_LAST_RESPONSE, LicenseResponse.RETRY.name()));
		}
		catch (IllegalArgumentException e)
		{
			stored = LicenseResponse.RETRY;
		}
		lastResponse = stored;
	}

	@Override
	public void processServerResponse(LicenseResponse response)
	{
		lastResponse = response;
		preferences.putString(PREF_LAST_RESPONSE, response.name());
		preferences.commit();
	}

	@Override
	public boolean allowAccess()
	{
		// Only LICENSED grants access here, and it never expires; the library's policy also admits
		// recent RETRY responses and lets LICENSED lapse.
		return lastResponse == LicenseResponse.LICENSED;
	}
}
