/*
 * Shows the browser screen for one subdirectory, starting at an item and text offset that callers
 * pass as intent extras through start. onCreate reads those extras, builds a BrowserLayout from
 * them and the saved state, and sets it as the content. Orientation changes, the saved-settings
 * refresh and the options menu are all passed on to that layout.
 */
package com.prisatix.android.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.prisatix.android.AbstractBasicActivity;
import com.prisatix.android.AndroidTools;

public final class BrowserActivity extends AbstractBasicActivity
{
	private static final String KEY_SUBDIRECTORY = "Subdirectory";
	private static final String KEY_ITEM_INDEX = "ItemIndex";
	private static final String KEY_TEXT_OFFSET = "TextOffset";

	private BrowserLayout _layout = null;

	public static void start( Context context )
	{
		AndroidTools.startActivity( context, BrowserActivity.class );
	}

	/**
	 * The two numbers travel as strings; onCreate reads them back with int defaults of 0.
	 */
	public static void start( Context context, String subdirectory, final int itemIndex, final int textOffset )
	{
		AndroidTools.startActivity( context, BrowserActivity.class,
				KEY_SUBDIRECTORY, subdirectory,
				KEY_ITEM_INDEX, String.valueOf( itemIndex ),
				KEY_TEXT_OFFSET, String.valueOf( textOffset ) );
	}

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
		// Set before super.onCreate, so voice output is already requested while the base class
		// creates the activity.
		_useVoiceOutput = true;
		super.onCreate( savedInstanceState );

        Intent intent = getIntent();
        int currentItem = AndroidTools.getExtraFromIntent( intent, KEY_ITEM_INDEX, 0 );
        int currentTextOffset = AndroidTools.getExtraFromIntent( intent, KEY_TEXT_OFFSET, 0 );
        // Missing extras fall back to item 0, offset 0 and an empty subdirectory; start(context)
        // relies on these defaults.
        String subdirectory = AndroidTools.getExtraFromIntent( intent, KEY_SUBDIRECTORY, "" );

        _layout = new BrowserLayout( this, subdirectory, currentItem, currentTextOffset, savedInstanceState );
        setContentView( _layout );
	}

    @Override
    protected void setPortraitOrLandscape()
    {
		// _layout is null until onCreate has built it, so earlier calls do nothing.
		if( _layout != null )
		{
			_layout.setPortraitOrLandscape();
		}
    }

    @Override
    public void applySavedSettings()
    {
   		if( _layout != null )
		{
			_layout.applySavedSettings();
		}
    }

	@Override
	public boolean onPrepareOptionsMenu( Menu menu )
	{
		super.onPrepareOptionsMenu( menu );

		// Now create the options menu:
		if( _layout != null )
		{
			// Each time the menu is prepared, the layout shows its own options; returning true
			// keeps the menu displayable.
			_layout.showOptions();
		}

		return true;
	}
}
