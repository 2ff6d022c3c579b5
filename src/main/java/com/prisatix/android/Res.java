package com.prisatix.android;

import android.content.Context;

/**
 * Contains static helper methods for the access of application resources.
 */
public class Res {
	// Fields
	// - Static
	private static boolean s_isInitialized = false;
	/**
	 * Stays null until initialize() runs, so string() calls made before that fail inside the try
	 * block and return null.
	 */
	private static Context s_context = null;

	// Constructors
	/**
	 * Prevents from initializing an instance of this class.
	 */
	private Res() {}
	
	// Methods
	// - Static
	/**
	 * Initializes this class.
	 * 
	 * @param context the Android context. Should be the main application context.
	 */
	public static void initialize(Context context) {
		if(!s_isInitialized) {
			ResId.initialize(context);
			s_context = context;
			s_isInitialized = true;
		}
	}
	
	/**
	 * Returns the application's string resource with the specified name.
	 * 
	 * @param name the name of the resource.
	 * 
	 * @return the string or null, if no such resource could be found.
	 */
	public static String string(String name) {
		String result = null;
		try {
			// getString() throws when the id is 0, which is what an unknown name resolves to; the
			// catch turns that into a null result.
			result = s_context.getString(ResId.string(name));
		} catch (Throwable t) {
			// Resource could not be found.
		}
		return result;
	}
}
