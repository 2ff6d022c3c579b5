/*
 * Builds the help screen: a back-button text layout showing the main help text, plus a column of
 * topic buttons added to its scroll view. Each button opens a BackButtonTextActivity with its own
 * caption and text, so every help topic appears on a separate screen.
 */
package com.prisatix.android.browser;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.prisatix.android.AbstractBackButtonTextLayout;
import com.prisatix.android.BackButtonTextActivity;
import com.prisatix.android.Button;

public class HelpLayout extends AbstractBackButtonTextLayout
{
	protected Button _buttonNavigation = null;
	protected Button _buttonVoiceOutput = null;
	protected Button _buttonAboutThisSoftware = null;
	protected Button _buttonAboutTheContents = null;
	protected Button _buttonLicense = null;

	public HelpLayout( Activity activity )
	{
		super( activity, Text.get( "Help" ), Text.get( "HelpText" ) );

		initializeButtons();
	}

	private void initializeButtons()
	{
		initializeButton( _buttonNavigation, Text.get( "Navigation" ), Text.get( "NavigationText" ) );
		initializeButton( _buttonVoiceOutput, Text.get( "Voice output" ), Text.get( "VoiceOutputInfoText" ) );
		initializeButton( _buttonAboutThisSoftware, Text.get( "About this software" ), Text.get( "AboutThisSoftwareText" ) );
		initializeButton( _buttonAboutTheContents, Text.get( "About the contents" ), Text.get( "AboutTheContentsText" ) );
		initializeButton( _buttonLicense, Text.get( "License agreement" ), Text.get( "EulaText" ) );
	}
	
	/**
	 * The listener captures the activity and both strings, so a later click starts the topic
	 * screen with exactly these values.
	 */
	private void initializeButton( Button button, final String caption, final String text )
	{
		final Context context = _activity;
		button = new Button( _activity );
		button.setText( caption );
		button.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View view )
			{
				BackButtonTextActivity.start( context, caption, text );
			}
		} );
		// Buttons appear in the scroll view in the order initializeButtons calls this method.
		_linearLayoutScrollView.addView( button );
	}
	
	@Override
	public void setTextPadding( final int padding )
	{
		super.setTextPadding( padding );
		if( _textViewContent != null )
		{
			// The bottom padding is fixed at 20 while the other sides follow the argument: a
			// padding of 10 gives 10, 10, 10 and 20.
			_textViewContent.setPadding( padding, padding, padding, 20 );
		}
	}
}
