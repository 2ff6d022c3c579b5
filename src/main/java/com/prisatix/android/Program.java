package com.prisatix.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Map;
import java.util.Set;

/**
 * Program class for application level data/methods. Not to be instantiated.
 */
public final class Program {

	/**
	 * The edition is taken from the end of the package name; see getEditionByPackageName.
	 */
	public static enum Edition{
		/** Lite */
		LITE,
		/** Free */
		FREE,
		/** Pro */
		PRO	};

	protected static final String TAG = "Program";
	
	private static boolean s_isInitialized = false;
	private static boolean s_hasPermissionToAccessInternet = false;
	private static boolean s_hasPermissionToAccessNetworkState = false;
	private static boolean s_hasPermissionToSetWallpaper = false;
	
	private static Edition s_edition = Edition.FREE;
	private static String s_preferencesFileName = "SavedPreferences.txt";
	private static String s_versionName = null;
	private static String s_releaseDate = null;
	private static Context s_context = null;
	private static SharedPreferences s_sharedPreferences = null;
	private static SharedPreferences.Editor s_sharedPreferencesEditor = null;
	private static String s_packageName = null;
	private static String s_appName = null;
	private static String s_updatePackageName = "";
	
	private static PackageManager s_packageManager = null;
	private static PackageInfo s_packageInfo = null;
	private static ApplicationInfo s_applicationInfo = null;
	
	/**
	 * A private constructor keeps this class static-only.
	 */
	private Program(){};									// Prevent instantiation
	
	/** Establish if there is an update available.
	 */
	public static boolean canUpdate(){
		return s_updatePackageName != null && s_updatePackageName.length() > 0;
	}
	
	/**
	 * @return update package name
	 */
	public static String getUpdatePackageName(){
		return s_updatePackageName;
	}
	
	/**
	 * @param updatePackageName the update package name to set
	 */
	public static void setUpdatePackageName(String updatePackageName){
		if (updatePackageName != null){
			s_updatePackageName = updatePackageName;
		}else{
			s_updatePackageName = "";
		}
	}
	
	/** Set the upgrade package name by adding a suffix to the package name of this application.
	 * @param suffix package suffix to add to the end of this application's package name
	 */
	public static void setUpgradePackageNameByAddingSuffix(String suffix){
		// Pro editions never get an upgrade name, and a null or empty suffix changes nothing.
		if ((s_packageName != null && suffix != null) && suffix.length() >= 1){
			if (s_edition != Edition.PRO){
				s_updatePackageName = s_packageName	 + suffix;
			}
		}
	}
	
	/**
	 * Initialize the program with a context object from which it obtains preference info, package info, etc.
	 */
	public static void initialize(Context context){
		
		// Runs only once per process; a null context or a failure leaves it uninitialized so a
		// later call tries again.
		if (!s_isInitialized && context != null){
			try {
				Res.initialize(context);
				s_context = context;
				s_packageName = s_context.getPackageName();
				s_packageManager = s_context.getPackageManager();
				s_applicationInfo = context.getApplicationInfo();

				s_sharedPreferences = s_context.getSharedPreferences(s_preferencesFileName, Context.MODE_PRIVATE);
				s_sharedPreferencesEditor = s_sharedPreferences.edit();
				s_edition = getEditionByPackageName(s_packageName);
				s_appName = s_packageManager.getApplicationLabel(s_applicationInfo).toString();
				
				s_hasPermissionToAccessInternet = s_packageManager.checkPermission(android.Manifest.permission.INTERNET, s_packageName) == PackageManager.PERMISSION_GRANTED;
				s_hasPermissionToAccessNetworkState = s_packageManager.checkPermission(android.Manifest.permission.ACCESS_NETWORK_STATE, s_packageName) == PackageManager.PERMISSION_GRANTED;
				s_hasPermissionToSetWallpaper = s_packageManager.checkPermission(android.Manifest.permission.SET_WALLPAPER, s_packageName) == PackageManager.PERMISSION_GRANTED;
			
				s_packageInfo = s_packageManager.getPackageInfo(s_packageName, 0);
				// A missing version name becomes empty so the replace below never works on null.
				s_versionName = s_packageInfo.versionName != null ? s_packageInfo.versionName : "";	
				// The release date is just the version name with dots turned to dashes. Example:
				// 2011.3.14 becomes 2011-3-14.
				s_releaseDate = s_versionName.replace('.', '-');
				s_isInitialized = true;
			}catch (Throwable e){
				Log.e(TAG +  ".initialize", e.getMessage(), e);
			}
		}
	}
	
	/** @return does the program have permission to access the Internet
	 */
	public static boolean hasPermissionToAccessInternet(){
		return s_hasPermissionToAccessInternet;
	}
	
	/** @return does the program have permission to access network state?
	 */
	public static boolean hasPermissionToAccessNetworkState(){
		return s_hasPermissionToAccessNetworkState;
	}
	
	/** @return does the program have permission to set the wallpaper
	 */
	public static boolean hasPermissionToSetWallpaper(){
		return s_hasPermissionToSetWallpaper;
	}
	
	/**
	 * @return application name
	 */
	public static String getAppName(){
		return s_appName != null ? s_appName : "";
	}
	
	/**
	 * @return application context
	 */
	public static Context getContext(){
		return s_context;
	}
	
	/**
	 * The first edition whose name ends the package wins, case-insensitively. Example: a package
	 * ending in pro gives PRO, and anything unmatched gives FREE.
	 */
	private static Edition getEditionByPackageName(String packageName){
		
		for (Edition ed : Edition.values()){
			if (packageName.toLowerCase().endsWith(ed.toString().toLowerCase())){
				return ed;
			}
		}
		
		return Edition.FREE;
		
	}
	
	/** Delete all saved shared preferences.
	 */
	public static void deleteAllSavedPreferences(){
		
		// Does nothing before initialize has succeeded.
		if (s_sharedPreferences != null  &&  s_sharedPreferencesEditor != null){
			Map<String, ?> prefs = s_sharedPreferences.getAll();
			if (prefs != null){
				Set<String> keys = prefs.keySet();
				if (keys != null){
					for(String key : keys){
						s_sharedPreferencesEditor.remove(key);
					}
					// A single commit writes all removals together.
					s_sharedPreferencesEditor.commit();
				}
			}
		}
	}
	
	/**
	 * @return application edition
	 */
	public static Edition getEdition(){
		return s_edition;
	}
	
	/**
	 * @return application version name
	 */
	public static final String getVersionName(){
			return s_versionName != null ? s_versionName : "";
	}

	/**
	 * @return application release date, derived from the version name
	 */
	public static String getReleaseDate(){
		return s_releaseDate != null ? s_releaseDate : "";
	}
	
	/**
	 * @param key name of preference item
	 * @param defaultValue default value if not found
	 * @return saved preference value, or defaultValue if not found
	 */
	public static String getStringPreference(final String key, final String defaultValue){
		String value = defaultValue;
		
		// Before initialize every getter returns its default.
		if (s_sharedPreferences != null){
			try {
				// A key stored with another type throws ClassCastException, which is logged, and
				// the default is returned.
				value = s_sharedPreferences.getString(key, defaultValue);
			}catch (Exception e){
				Log.e(TAG +  ".getStringPreference", e.getMessage(), e);
			}
		}
		
		return value;
	}
	
	/**
	 * @param key name of preference item
	 * @param defaultValue default value if not found
	 * @return saved preference value, or defaultValue if not found
	 */
	public static float getFloatPreference(String key, float defaultValue){
		float value = defaultValue;
		
		if (s_sharedPreferences != null){
			try {
				value = s_sharedPreferences.getFloat(key, defaultValue);
			}catch (Exception e){
				Log.e(TAG +  ".getFloatPreference", e.getMessage(), e);
			}
		}
		return value;
	}
	
	/**
	 * @param key name of preference item
	 * @param defaultValue default value if not found
	 * @return saved preference value, or defaultValue if not found
	 */
	public static int getIntPreference(String key, int defaultValue){
		int value = defaultValue;
		
		if (s_sharedPreferences != null){
			try {
				value = s_sharedPreferences.getInt(key, defaultValue);
			}catch (Exception e){
				Log.e(TAG +  ".getIntPreference", e.getMessage(), e);
			}
		}
		return value;
	}
	
	/**
	 * @param key name of preference item
	 * @param defaultValue default value if not found
	 * @return saved preference value, or defaultValue if not found
	 */
	public static boolean getBooleanPreference(String key, boolean defaultValue){
		boolean value = defaultValue;
		
		if (s_sharedPreferences != null){
			try {
				value = s_sharedPreferences.getBoolean(key, defaultValue);
			}catch (Exception e){
				
				Log.e(TAG +  ".getBooleanPreference", e.getMessage(), e);
				
			}
		}
		return value;
	}
 	
	/**
	 * @param key name of preference item
	 * @param value preference value to save/replace
	 */
	public static void saveStringPreference(String key, String value){
		// Before initialize, saves are silently dropped. Each save commits straight away, and
		// commit writes synchronously.
		if (s_sharedPreferencesEditor != null){
			s_sharedPreferencesEditor.putString(key, value);
			s_sharedPreferencesEditor.commit();
		}
	}
	
	/**
	 * @param key name of preference item
	 * @param value preference value to save/replace
	 */
	public static void saveFloatPreference(String key, float value){
		if (s_sharedPreferencesEditor != null){
			s_sharedPreferencesEditor.putFloat(key, value);
			s_sharedPreferencesEditor.commit();
		}
	}
	
	/**
	 * @param key name of preference item
	 * @param value preference value to save/replace
	 */
	public static void saveIntPreference(String key, int value){
		if (s_sharedPreferencesEditor != null){
			s_sharedPreferencesEditor.putInt(key, value);
			s_sharedPreferencesEditor.commit();
		}
	}
	
	/**
	 * @param key name of preference item
	 * @param value preference value to save/replace
	 */
	public static void saveBooleanPreference(String key, boolean value){
		if (s_sharedPreferencesEditor != null){
			s_sharedPreferencesEditor.putBoolean(key, value);
			s_sharedPreferencesEditor.commit();
		}
	}
}
