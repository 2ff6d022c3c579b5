/*
 * Holds one process-wide, lazily created table of localized strings, loaded through PackageHelper
 * and looked up by property key. The first call to getInstance or createInstance needs a non-null
 * Context. updateStrings reloads the table only when the default locale has changed since the
 * locale recorded at the last load.
 */
package com.belmetix.mobile.utilities;

import android.content.Context;

import java.util.Locale;
import java.util.Properties;

public class StringHelper 
{
	private static StringHelper _instance = null;
	private Properties stringCache;
	private Locale locale;
				
	public static StringHelper getInstance(final Context context)
	{
		if(_instance == null)
		{
			_instance = createInstance(context);
		}
		
		if(_instance == null)
		{
			throw new IllegalStateException();
		}
		
		return _instance;
	}
	
	public static StringHelper createInstance(final Context context)
	{
		if (_instance == null)
		{
			if (context == null)
			{
				throw new IllegalArgumentException();
			}
			
			_instance = new StringHelper(context);
		}
		
		return _instance;
	}
	
	private StringHelper(final Context context)
	{
		locale = Locale.getDefault();
		loadStrings(context);
	}
	
	public String getString(final String key)
	{
		// A missing key yields an empty string rather than null.
		return getStrings().getProperty(key,"");
	}
	
	private Properties getStrings()
	{
		return stringCache;
	}
	
	private void loadStrings(final Context context)
	{
			stringCache = new Properties();
			PackageHelper pkgHelper = PackageHelper.getInstance(context);
            stringCache = pkgHelper.loadBelmetixStrings(context);
	}
	
	public void updateStrings(final Context context)
	{
		// The check compares against the stored locale, so calling setLocale can force the next
		// reload or suppress it.
		if( !Locale.getDefault().equals(locale) )
		{
			if (context == null)
			{
				throw new IllegalArgumentException();
			}
			
			loadStrings(context);
			locale = Locale.getDefault();
		}
	}
	
	public Locale getLocale(){
		return this.locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}
}
