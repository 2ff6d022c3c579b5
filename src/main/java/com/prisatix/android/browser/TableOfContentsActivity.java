/*
 * Shows the table of contents for one subdirectory, which callers pass through start as an intent
 * extra. onCreate initialises Text, runs the base setup, then builds a TableOfContentsLayout for
 * that subdirectory and sets it as the content. Orientation, saved settings and the options menu
 * are passed on to the layout.
 */
package com.prisatix.android.browser;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.prisatix.android.AbstractBasicActivity;
import com.prisatix.android.AndroidTools;

public class TableOfContentsActivity extends AbstractBasicActivity
{
	private static final String KEY_SUBDIRECTORY = "Subdirectory";

	private TableOfContentsLayout _layout = null;

	public static void start( Context context, String subdirectory )
	{
		AndroidTools.startActivity( context, TableOfContentsActivity.class, KEY_SUBDIRECTORY, subdirectory );
	}

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
    	// Text is initialised before super.onCreate, so it is ready before both the base setup and
    	// the layout run.
    	Text.initialize();

    	super.onCreate( savedInstanceState );

        Intent intent = getIntent();
        // Without the extra, the empty subdirectory is used.
        String subdirectory = AndroidTools.getExtraFromIntent( intent, KEY_SUBDIRECTORY, "" );

        _layout = new TableOfContentsLayout( this, subdirectory );
        setContentView( _layout );
	}

    @Override
    protected void setPortraitOrLandscape()
    {
		// _layout is null until onCreate builds it, so earlier calls do nothing.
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
			_layout.showOptions();
		}

		return true;
	}
}
