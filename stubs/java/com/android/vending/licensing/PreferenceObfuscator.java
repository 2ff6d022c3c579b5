// Stand-in for the old Android licensing library's PreferenceObfuscator: obfuscated SharedPreferences strings.
package com.android.vending.licensing;

import android.content.SharedPreferences;

public class PreferenceObfuscator
{
	private final SharedPreferences preferences;
	private final AESObfuscator obfuscator;
	private SharedPreferences.Editor editor;

	public PreferenceObfuscator(SharedPreferences preferences, AESObfuscator obfuscator)
	{
		this.preferences = preferences;
		this.obfuscator = obfuscator;
	}

	public void putString(String key, String value)
	{
		if (editor == null)
			editor = preferences.edit();
		editor.putString(key, obfuscator.obfuscate(value, key));
	}

	public String getString(String key, String defaultValue)
	{
		String stored = preferences.getString(key, null);
		if (stored == null)
			return defaultValue;
		String value;
		try
		{
			value = obfuscator.unobfuscate(stored, key);
		}
		catch (RuntimeException e)
		{
			value = null;
		}
		return value != null ? value : defaultValue;
	}

	public void commit()
	{
		if (editor != null)
		{
			editor.commit();
			editor = null;
		}
	}
}
