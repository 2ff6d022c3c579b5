package com.prisatix.android;

import android.content.Context;
import android.content.res.Resources;

/**
 * Contains static helper methods for the resource identification
 * (wrapping of Android's R class).
 */
public class ResId {
	// Fields
	// - Static
	private static boolean s_isInitialized = false;
	private static String s_packageName = null;
	private static Resources s_resources = null;
	
	// Constructors
	/**
	 * Prevents from initializing an instance of this class.
	 */
	private ResId() {}
	
	// Methods
	// - Static
	/**
	 * Initializes this class.
	 * 
	 * @param context the Android context. Should be the main application context.
	 */
	public static void initialize(Context context) {
		// Only the first call takes effect, so the resources and package name of later contexts
		// are ignored.
		if(!s_isInitialized) {
			s_resources = context.getResources();
			s_packageName = context.getPackageName();
			s_isInitialized = true;
		}
	}
	
	/**
	 * Returns the identifier for a resource.
	 * 
	 * @param type the type of the resource.
	 * @param name the name of the resource.
	 * 
	 * @return the resource id or 0.
	 */
	public static int get(String type, String name) {
		// getIdentifier() returns 0 when no resource matches. Calling this before initialize()
		// throws a NullPointerException because s_resources is still null.
		return s_resources.getIdentifier(name, type, s_packageName);
	}
	
	/**
	 * Returns the string resource id with the specified name.
	 * 
	 * @param name the name of the resource.
	 * 
	 * @return the resource id or 0.
	 */
	public static int string(String name) {
		// The lookup is limited to this application's package, so strings defined only in a
		// library package resolve to 0.
		return s_resources.getIdentifier(name, "string", s_packageName);
	}

	/**
	 * Returns the raw resource id with the specified name.
	 * 
	 * @param name the name of the resource.
	 * 
	 * @return the resource id or 0.
	 */
	public static int raw(String name) {
		return s_resources.getIdentifier(name, "raw", s_packageName);
	}
}
