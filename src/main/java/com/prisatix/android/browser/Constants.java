/*
 * Holds the string keys for two bookmark records, an internal one and a plain one, each made of a
 * subdirectory, an item and a text offset, plus a flag saying whether a bookmark exists.
 */
package com.prisatix.android.browser;

public class Constants
{
	public static final String KEY_HAS_BOOKMARK = "HasBookmark";
	public static final String KEY_INTERNAL_BOOKMARK_SUBDIRECTORY = "InternalBookmarkSubdirectory";
	public static final String KEY_INTERNAL_BOOKMARK_ITEM = "InternalBookmarkItem";
	public static final String KEY_INTERNAL_BOOKMARK_TEXT_OFFSET = "InternalBookmarkTextOffset";
	public static final String KEY_BOOKMARK_SUBDIRECTORY = "BookmarkSubdirectory";
	public static final String KEY_BOOKMARK_ITEM = "BookmarkItem";
	public static final String KEY_BOOKMARK_TEXT_OFFSET = "BookmarkTextOffset";
}
