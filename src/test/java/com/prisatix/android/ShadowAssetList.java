package com.prisatix.android;

import android.content.res.AssetManager;

import java.io.IOException;
import java.util.TreeSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric 4.18.1 lists the files of an asset folder's subfolders as "folder/file"; Android
 * lists the subfolder's name once. This gives the tests Android's listing.
 */
@Implements(AssetManager.class)
public class ShadowAssetList extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager10.nativeList(ptr, path);
		if (names == null)
			return null;
		TreeSet<String> result = new TreeSet<>();
		for (String name : names)
			result.add(name.contains("/") ? name.substring(0, name.indexOf('/')) : name);
		return result.toArray(new String[0]);
	}
}
