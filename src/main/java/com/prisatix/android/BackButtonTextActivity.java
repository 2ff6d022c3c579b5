/*
 * start passes the caption and the text as string extras under fixed keys. onCreate reads them
 * back, defaulting to empty strings, and builds an anonymous subclass of
 * AbstractBackButtonTextLayout as the content. The base activity's orientation and settings hooks,
 * and the options menu, are forwarded to that layout.
 */
package com.prisatix.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

/**
 * A text page with a caption, a Back button, options and reading aloud.
 */
public class BackButtonTextActivity extends AbstractBasicActivity {
	private static final String KEY_CAPTION = "Caption";
	private static final String KEY_TEXT = "Text";

	/**
	 * Null until onCreate builds it, hence the null checks in the hooks below.
	 */
	protected AbstractBackButtonTextLayout _layout = null;

	public static void start(Context context, String caption, String text) {
		AndroidTools.startActivity(context, BackButtonTextActivity.class, KEY_CAPTION, caption, KEY_TEXT, text);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set ahead of super.onCreate so the flag is already in place during the base class's
		// creation.
		_useVoiceOutput = true;
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		// The empty braces create an anonymous subclass of the layout.
		_layout = new AbstractBackButtonTextLayout(this, AndroidTools.getExtraFromIntent(intent, KEY_CAPTION, ""), AndroidTools.getExtraFromIntent(intent, KEY_TEXT, "")) {};
		setContentView(_layout);
	}

	@Override
	protected void setPortraitOrLandscape() {
		if (_layout != null)
			_layout.setPortraitOrLandscape();
	}

	@Override
	protected void applySavedSettings() {
		if (_layout != null)
			_layout.applySavedSettings();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);

		// The layout shows its own options dialog instead of a menu.
		if (_layout != null)
			_layout.showOptions();

		// Returning true lets the menu display; the options dialog has already been shown either
		// way.
		return true;
	}
}
