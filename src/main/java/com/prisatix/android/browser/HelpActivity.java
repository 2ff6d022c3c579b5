/*
 * Opens the help screen: onCreate builds a HelpLayout and sets it as the content, and orientation
 * and saved-settings changes are passed on to it once it exists.
 */
package com.prisatix.android.browser;

import android.content.Context;
import android.os.Bundle;

import com.prisatix.android.AbstractBasicActivity;
import com.prisatix.android.AndroidTools;

public class HelpActivity extends AbstractBasicActivity
{
	protected HelpLayout _layout = null;

	public static void start( Context context )
	{
		AndroidTools.startActivity( context, HelpActivity.class );
	}

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
		super.onCreate( savedInstanceState );
		
		_layout = new HelpLayout( this );
        setContentView( _layout );
	}

    @Override
    public void setPortraitOrLandscape()
    {
		// Guarded because _layout is null until onCreate has built it.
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
}
