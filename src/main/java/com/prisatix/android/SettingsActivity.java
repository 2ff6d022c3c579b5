/*
 * Shows a SettingsLayout as the activity's whole content and forwards the base class's orientation
 * and saved-settings hooks to that layout once onCreate has built it.
 */
package com.prisatix.android;

import android.content.Context;
import android.os.Bundle;

public final class SettingsActivity extends AbstractBasicActivity {
	// Fields
	protected SettingsLayout _layout = null;

	// Static Methods
	public static void start(Context context) {
		AndroidTools.startActivity(context, SettingsActivity.class);
	}
	
	// Inherited Methods
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_layout = new SettingsLayout(this);
		setContentView(_layout);
	}
	
	@Override
	protected void setPortraitOrLandscape() {
		// If this hook runs before onCreate has created the layout, it does nothing.
		if(_layout != null)
			_layout.setPortraitOrLandscape();
	}
	
	@Override
	protected void applySavedSettings() {
		if(_layout != null)
			_layout.applySavedSettings();
	}
}
