/*
 * Wraps the Android TextToSpeech engine for an activity: the constructor creates the engine and
 * starts a voice-data check, and the activity forwards the result to onActivityResult, which
 * either applies the configured language or offers to install voice data. Engine readiness, the
 * chosen output locale, the per-locale availability cache and the on/off switch are static, so
 * every instance shares them. start hands a list of fragments to a background thread that stops
 * current speech and queues each fragment. speak may switch to a requested locale for one
 * utterance and then sets the engine back to the shared locale. After shutdown, speak reports
 * ERROR while output is enabled, and start does nothing.
 */
package com.prisatix.android;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Locale;

public class VoiceOutput implements TextToSpeech.OnInitListener
{
	protected static final String TAG = "VoiceOutput";

	private static boolean s_useVoiceOutput = true;	// Set this to false to disable text-to-speech output.

	/**
	 * Set only by onInit after a successful engine start; because it is static, an engine started
	 * by one instance lets later constructors skip the call to
	 * sleepUntilTextToSpeechEngineIsInitialized.
	 */
	private static boolean s_isTextToSpeechInitialized = false;
	private static boolean s_reportVoiceOutputAvailable = false;
	/**
	 * Records per locale whether setting it worked; a locale that is already present suppresses a
	 * repeat failure alert in setTextToSpeechLanguage.
	 */
	private static HashMap<Locale, Boolean> s_localeAvailabilities = new HashMap<Locale, Boolean>();

	private static Locale s_defaultLocale = Locale.getDefault();
	/**
	 * Falls back to US English when no default locale is available; speak sets the engine back to
	 * this locale after each utterance.
	 */
	private static Locale s_localeVoiceOutput = (s_defaultLocale != null ? s_defaultLocale : Locale.US);

	private TextToSpeech _textToSpeech = null;
	private Activity _activity = null;

	public static void setReportAvailable( boolean value )
	{
		s_reportVoiceOutputAvailable = value;
	}

	private static final String KEY_NEVER_TRY_TO_INSTALL_TEXT_TO_SPEECH = "NeverTryToInstallTextToSpeech";

	public static void setNeverTryToInstallTextToSpeech( boolean value )
	{
		Program.saveBooleanPreference( KEY_NEVER_TRY_TO_INSTALL_TEXT_TO_SPEECH, value );
	}

	public static boolean shallNeverTryToInstallTextToSpeech()
	{
		// Defaults to false, so the install offer keeps appearing until the user picks the "don't
		// ask again" button.
		return Program.getBooleanPreference( KEY_NEVER_TRY_TO_INSTALL_TEXT_TO_SPEECH, false );
	}

	public VoiceOutput( Activity activity )
	{
		// With voice output switched off, no engine is created, so _textToSpeech stays null and
		// hasVoiceOutput returns false.
		if( s_useVoiceOutput )
		{
			_activity = activity;

			// Initialize text-to-speech:
			_textToSpeech = new TextToSpeech( activity, this );

			if( !s_isTextToSpeechInitialized )
			{
				sleepUntilTextToSpeechEngineIsInitialized();
			}

			Intent checkIntent = new Intent().setAction( TextToSpeech.Engine.ACTION_CHECK_TTS_DATA );
			// The result arrives in the activity, which must forward it to onActivityResult here
			// with request code 0 to reach the CHECK_TEXT_TO_SPEECH_DATA case. Without an activity
			// to check the data, the engine keeps its default language.
			try
			{
				activity.startActivityForResult( checkIntent, CHECK_TEXT_TO_SPEECH_DATA );
			}
			catch( ActivityNotFoundException caught )
			{
			}
		}
	}

	public static void setLanguage( Locale locale )
	{
		// A null locale is ignored and the current voice locale stays.
		if( locale == null )
		{
			return;
		}

		s_localeVoiceOutput = locale;
	}

	public static void sleepUntilTextToSpeechEngineIsInitialized()
	{
	}

	public void setVoiceOutputLanguage( String languageCode, String countryCode )
	{
		// Only two-letter codes are accepted: ("de", "AT") sets the shared locale, while ("deu",
		// "AT") or a null code leaves it unchanged. The field is static, so the change reaches
		// every instance.
		if( languageCode != null && countryCode != null && languageCode.length() == 2 && countryCode.length() == 2 )
		{
			s_localeVoiceOutput = new Locale( languageCode, countryCode );
		}
	}

	public boolean hasVoiceOutput()
	{
		// All three must hold: output enabled, the engine reported ready by onInit (possibly for
		// another instance), and this instance still holding its engine.
		return s_useVoiceOutput && s_isTextToSpeechInitialized && _textToSpeech != null;
	}

	public void shutdown()
	{
		try
		{
			if( _textToSpeech != null )
			{
				_textToSpeech.shutdown();
			}
			// Clearing the reference after a normal shutdown makes hasVoiceOutput false and speak
			// return ERROR. If the engine throws, the exception is swallowed and the reference is
			// kept.
			_textToSpeech = null;
		}
		catch( Throwable e )
		{
		}
	}

	public void stop()
	{
		if( _textToSpeech != null )
		{
			_textToSpeech.stop();
		}
	}

	///////////////////////////////////////////////////////////////////

	public void start( final String[] textFragments )
	{
		if( textFragments == null || !hasVoiceOutput() )
		{
			return;
		}
		// Speech is queued on a new thread, so the caller does not wait for the engine calls.
		startInSeparateThread( textFragments );
	}

	private boolean startInCurrentThread( final String[] textFragments )
	{
		if( textFragments == null || !hasVoiceOutput() )
		{
			return false;
		}
		// Stopping first drops anything still being spoken; each fragment is then queued behind
		// the previous one, so they play in array order.
		stop();
		for( String text : textFragments )
		{
			speak( text, TextToSpeech.QUEUE_ADD );
		}
		return true;
	}

	private void startInSeparateThread( final String[] textFragments )
	{
		if( textFragments == null || !hasVoiceOutput() )
		{
			return;
		}

		Thread thread = new Thread( new Runnable()
		{
	    	public void run()
			{
	    		startInCurrentThread( textFragments );
	    	}
	    } );
		thread.start();
	}

	///////////////////////////////////////////////////////////////////

	public int speak( String text, int queueMode )
	{
		return speak( text, queueMode, s_localeVoiceOutput );
	}

	public int speak( String text, int queueMode, Locale locale )
	{
		// With output disabled, the call reports SUCCESS without speaking, so callers see no
		// error.
		if( !s_useVoiceOutput )
		{
			return TextToSpeech.SUCCESS;
		}
		if( text == null || _textToSpeech == null )
		{
			return TextToSpeech.ERROR;
		}
		// Any mode other than QUEUE_FLUSH is treated as QUEUE_ADD.
		if( queueMode != TextToSpeech.QUEUE_FLUSH )
		{
			queueMode = TextToSpeech.QUEUE_ADD;
		}
		Locale localeUsed = (locale != null ? locale : s_localeVoiceOutput);
		Locale localePrevious = _textToSpeech.getLanguage();
		// The language is changed only when it differs, as judged by Tools.isLanguageEqual. For
		// example, passing Locale.UK while the shared locale is German switches to UK for this
		// text, and the check after speak sets German again.
		if( !Tools.isLanguageEqual( localePrevious, localeUsed ) )
		{
			setTextToSpeechLanguage( localeUsed );
		}
		int result = _textToSpeech.speak( text, queueMode, null );
		Locale localeCurrent = _textToSpeech.getLanguage();
		if( !Tools.isLanguageEqual( localeCurrent, s_localeVoiceOutput ) )
		{
			_textToSpeech.setLanguage( s_localeVoiceOutput );
		}
		return result;
	}

	public int setTextToSpeechLanguage( Locale locale )
	{
		// These defaults are what the method returns if an exception occurs before they are
		// reassigned.
		int languageAvailability = TextToSpeech.LANG_NOT_SUPPORTED; // Default
		int result = TextToSpeech.ERROR; // Default
		try
		{
			if( _textToSpeech == null || locale == null )
			{
				return TextToSpeech.ERROR;
			}
			if( !s_isTextToSpeechInitialized )
			{
				sleepUntilTextToSpeechEngineIsInitialized();
			}
			languageAvailability = _textToSpeech.isLanguageAvailable( locale );
			result = _textToSpeech.setLanguage( locale );
			Boolean localeAvailable = s_localeAvailabilities.get( locale );
			// A failure alert is shown only the first time a locale is tried. A first attempt with
			// LANG_MISSING_DATA stores false and shows the alert; a later attempt finds false in
			// the cache and stays silent. A failure with any other availability code is cached as
			// true.
			if( result < TextToSpeech.SUCCESS && localeAvailable == null )
			{
				if( languageAvailability == TextToSpeech.LANG_NOT_SUPPORTED )
				{
					s_localeAvailabilities.put( locale, false );
					AndroidTools.showAlertDialog( _activity,
							locale.toString(), Text.get( "LanguageNotSupportedText" ) );
				}
				else if( languageAvailability == TextToSpeech.LANG_MISSING_DATA )
				{
					s_localeAvailabilities.put( locale, false );
					AndroidTools.showAlertDialog( _activity,
							locale.toString(), Text.get( "LanguageDataMissingText" ) );
				}
				else
				{
					s_localeAvailabilities.put( locale, true );
				}
			}
			else if( result >= TextToSpeech.SUCCESS )
			{
				s_localeAvailabilities.put( locale, true );
			}
			return result;
		}
		catch( Throwable e )
		{
		}
		// Reached only after a caught exception; returns whichever result had been set before it.
		return result;
	}

	///////////////////////////////////////////////////////////////////

	private static final int CHECK_TEXT_TO_SPEECH_DATA = 0;
	/**
	 * Request codes given to startActivityForResult and matched in onActivityResult; the activity
	 * must forward its results with these codes.
	 */
	private static final int CHECK_TEXT_TO_SPEECH_DATA_AFTER_INSTALL = 1;
	private static final int INSTALL_TEXT_TO_SPEECH_DATA = 2;

	protected void installTextToSpeech()
	{
		if( _activity != null )
		{
			try
			{
				Intent installIntent = new Intent().setAction(
					TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA );
				// The installer's result comes back under INSTALL_TEXT_TO_SPEECH_DATA, which
				// starts a fresh data check.
				_activity.startActivityForResult( installIntent, INSTALL_TEXT_TO_SPEECH_DATA );
			}
			catch( ActivityNotFoundException caught )
			{
				AndroidTools.showAlertDialog( _activity, Text.get( "ERROR" ),
						"VoiceOutput:" + "\n" + Text.get( "Could not install TextToSpeech data." ) +
						"\n" +
						Text.get( "Please try to install TextToSpeech data manually." ) );
			}
		}
	}

	protected void showTextToSpeechInstallDialog()
	{
		if( _activity != null )
		{
			// Three choices: install, decline for now, or decline permanently; each click also
			// dismisses the dialog.
			Button[] buttons = new Button[]{ new Button( _activity ), new Button( _activity ), new Button( _activity ) };
			final ButtonArrayDialog dialog = new ButtonArrayDialog( _activity,
				Text.get( "TextToSpeechInstallationDialogTitle" ),
				Text.get( "TextToSpeechInstallationDialogText" ),
				buttons );

			buttons[0].setText( Text.get( "Yes" ) );
			buttons[0].setTextColor( 0xFF006600 );
			buttons[0].setOnClickListener( new View.OnClickListener()
			{
				public void onClick( View view )
				{
					installTextToSpeech();
					dialog.dismiss();
				}
			} );

			buttons[1].setText( Text.get( "No, not this time" ) );
			buttons[1].setTextColor( 0xFF880000 );
			buttons[1].setOnClickListener( new View.OnClickListener()
			{
				public void onClick( View view )
				{
					// Declining switches voice output off for all instances but stores false, so
					// the offer returns on a later failed check.
					s_useVoiceOutput = false;
					setNeverTryToInstallTextToSpeech( false );
					dialog.dismiss();
				}
			} );

			buttons[2].setText( Text.get( "No, don't ask again" ) );
			buttons[2].setTextColor( 0xFFAA0000 );
			buttons[2].setOnClickListener( new View.OnClickListener()
			{
				public void onClick( View view )
				{
					// Stores true, so later failed data checks skip this dialog.
					s_useVoiceOutput = false;
					setNeverTryToInstallTextToSpeech( true );
					dialog.dismiss();
				}
			} );

			dialog.show();
		}
	}

	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		switch( requestCode )
		{
		// A passed check applies the shared locale; a failed check offers installation unless the
		// user chose never to be asked.
		case CHECK_TEXT_TO_SPEECH_DATA:
			try
			{
				if( resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS )
				{
					setTextToSpeechLanguage( s_localeVoiceOutput );
				}
				else
				{
					if( !shallNeverTryToInstallTextToSpeech() )
					{
						showTextToSpeechInstallDialog();
					}
				}
			}
			catch( Throwable e )
			{
				Log.e( "VoiceOutput.onActivityResult", "ERROR while initializing VoiceOutput." );
			}
			break;
		case INSTALL_TEXT_TO_SPEECH_DATA:
			try
			{
				if( _activity == null )
				{
					return;
				}
				// The installer's result code is not examined; the data is simply checked again
				// under a separate request code.
				try
				{
					Intent checkIntent = new Intent()
						.setAction( TextToSpeech.Engine.ACTION_CHECK_TTS_DATA );
					_activity.startActivityForResult( checkIntent, CHECK_TEXT_TO_SPEECH_DATA_AFTER_INSTALL );
				}
				catch( ActivityNotFoundException caught )
				{
				}
			}
			catch( Throwable e )
			{
				Log.e( "VoiceOutput.onActivityResult", "ERROR while initializing VoiceOutput." );
			}
			break;
		// In the second check after installing, a failure does nothing, so a failed install does
		// not reopen the install dialog.
		case CHECK_TEXT_TO_SPEECH_DATA_AFTER_INSTALL:
			try
			{
				if( resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS )
				{
					setTextToSpeechLanguage( s_localeVoiceOutput );
				}
			}
			catch( Throwable e )
			{
				Log.e( "VoiceOutput.onActivityResult", "ERROR while initializing VoiceOutput." );
			}
			break;
		}
	}

	// Implements TextToSpeech.OnInitListener:
	public void onInit( int status )
	{
		Log.v( "VoiceOutput.onInit", "***** status = " + status );

		// status can be either TextToSpeech.SUCCESS or TextToSpeech.ERROR:
		if( status == TextToSpeech.SUCCESS )
		{
			// Static, so later instances also see the engine as ready.
			s_isTextToSpeechInitialized = true;
			
	    	Locale locale = Locale.getDefault();
	    	String languageCode = locale.getLanguage();

			if( s_reportVoiceOutputAvailable )
	    	{
	    		// On an English or German device, the phrase from Text is spoken in the device
	    		// locale; for any other language, a fixed English sentence is spoken with
	    		// Locale.UK.
	    		if( languageCode.equals( "en" ) || languageCode.equals( "de" ) )
	    		{
	    			speak( Text.get( "Voice output available" ) + ".", TextToSpeech.QUEUE_FLUSH, locale );
	    		}
	    		else
	    		{
	    			speak( "Voice output available.", TextToSpeech.QUEUE_FLUSH, Locale.UK );
	    		}
	    	}
		}
		else if( _activity != null )
		{
			// The error alert needs an activity; without one, a failed start leaves no visible
			// trace beyond the log line.
			AndroidTools.showAlertDialog( _activity, Text.get( "ERROR" ),
				"VoiceOutput: " + Text.get( "Could not initialize TextToSpeech." ) );
		}
	}

	@Override
	protected void finalize()
	{
		// Make sure to clean up:
		try
		{
			super.finalize();
			// super.finalize runs first; if it throws, shutdown is skipped and only the message is
			// logged.
			shutdown();
		}
		catch( Throwable e )
		{
			Log.e( "VoiceOutput.finalize", e.getMessage() );
		}
	}
}
