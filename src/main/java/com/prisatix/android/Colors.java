/*
 * Defines color constants as ARGB ints, with alpha in the top byte, for Android calls such as
 * setBackgroundColor.
 */
package com.prisatix.android;

/** 
 *	Color constants
 */
public class Colors {
    public static final int TEXT_DEFAULT = 0xffffffff;
	
	public static final int BACKGROUND_DEFAULT = 0xff000000;
	/**
	 * Black with partial alpha, so content beneath it stays visible.
	 */
	public static final int BACKGROUND_DARKENING = 0x88000000;

	/**
	 * The enabled and disabled button colors differ only in alpha; the disabled one is more
	 * transparent.
	 */
	public static final int BUTTON_ENABLED = 0xbbffffff;
	public static final int BUTTON_DISABLED = 0x66ffffff;

	/**
	 * Uses the same value as BUTTON_ENABLED.
	 */
	public static final int SEPARATOR = 0xbbffffff;
	

	/**
	 * Every named color from here on is fully opaque; the lower six hex digits give red, green and
	 * blue.
	 */
	public static final int PSYCHEDELIC_PURPLE = 0xffdf00ff;
	public static final int HELIOTROPE = 0xffdf73ff;
	public static final int ELECTRIC_PURPLE = 0xffbf00ff;
	public static final int ORCHID = 0xffda70d6;
	public static final int MULBERRY = 0xffc54b8c;
	public static final int PURPLE_HTML = 0xff800080;

	public static final int BLUE = 0xff0000aa;
	public static final int DARK_BLUE = 0xff000088;

	public static final int GREEN = 0xff00aa00;
	public static final int DARK_GREEN = 0xff006600;
	
	public static final int RED = 0xffaa0000;
	public static final int DARK_RED = 0xff880000;

	public static final int VIOLET = 0xff8f00ff;
	public static final int DARK_PURPLE = 0xff440044;
	public static final int RED_VIOLET = 0xffc71585;
	public static final int MEDIUM_PURPLE = 0xff9370db;
	public static final int DARK_RED_PURPLE = 0xff770011;
	public static final int ROYAL_PURPLE = 0xff7851a9;
	public static final int TYRIAN_PURPLE = 0xff66023c;						// Tyrian purple
	public static final int PANSY_PURPLE = 0xff78184a;
	public static final int HAN_PURPLE = 0xff5218fa;
	public static final int DARK_HAN_PURPLE = 0xff290c7d;
	public static final int PURPLE_X11 = 0xffa020f0;
	public static final int PURPLE_MUNSELL = 0xff9f00c5;					// Purple Munsell

}
