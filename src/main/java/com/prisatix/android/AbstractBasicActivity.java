/*
 * Base activity that, when created, sets up the shared Program helper and applies the stored
 * full-screen choice. It then takes one of two paths by edition: PRO runs a license check, and
 * other editions set up a shared ad manager and an occasional no-internet warning. Static fields
 * hold state shared by every activity instance in the process: the ad manager, the AdMob
 * interstitial, retry counters, the license cache and a creation counter. While the activity is
 * resumed, an orientation sensor listener maps pitch and roll to one of four rotation steps, which
 * getRotationAngle exposes. Subclasses supply applySavedSettings, which runs on each resume, and
 * setPortraitOrLandscape, which runs on each resume and on each configuration change.
 */
package com.prisatix.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.Policy;
import com.android.vending.licensing.PreferenceObfuscator;
import com.android.vending.licensing.ServerManagedPolicy;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;
import com.belmetix.mobile.sdk.AdManagerFactory;
import com.belmetix.mobile.sdk.IAdManager;

/**
 * An extended version of Activity (in the framework sense) that offers optional TTS voice output and a sensor based rotation of the view.
 *
 */
public abstract class AbstractBasicActivity extends Activity implements SensorEventListener, AdListener, LicenseCheckerCallback
{
	/**
	 * Public key handed to LicenseChecker in checkLicense.
	 */
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	/**
	 * Degrees that a pitch or roll reading must pass, in the winning direction, before
	 * onSensorChanged changes the orientation.
	 */
	private static final int BIAS_THRESHOLD = 10;
	public static final boolean DEFAULT_FULL_SCREEN_MODE = false;
	/**
	 * onCreate checks the connection when s_serialNumber % 5 == 1, which happens on creations
	 * numbered 1, 6, 11 and so on.
	 */
	private static final int INTERNET_WARNING_INTERVAL = 5;
	private static final String KEY_HAS_FULL_SCREEN_DIALOG_BEEN_SHOWN = "HasFullscreenModeDialogBeenShown";
	private static final String KEY_BELMETIX_AD_IMPRESSIONS = "BelmetixAdImpressions";
	private static final String KEY_BELMETIX_REGISTRATION_IMPRESSIONS = "BelmetixRegistrationImpressions";
	private static final String KEY_USE_FULL_SCREEN_MODE = "UseFullscreenMode";
	/**
	 * Equal to the minimum, so isValidAdMobPublisherId accepts only IDs of exactly 15 characters.
	 */
	private static final int MAX_ADMOB_PUBLISHER_ID_LENGTH = 15;
	/**
	 * Once a user without registration data reaches this many impressions, onCreate drops the
	 * existing ad manager and refuses to create a new one.
	 */
	private static final int MAX_BELMETIX_AD_IMPRESSIONS_WITHOUT_REG = 20;
	private static final int MAX_BELMETIX_REGISTRATION_IMPRESSIONS = 30;
	private static final int MIN_ADMOB_PUBLISHER_ID_LENGTH = 15;
	private static final String PREFS_FILE = "LicensePreferencesCache";
	protected static final String TAG = "AbstractBasicActivity";

	/**
	 * Fallback for the cached license response, so a missing cache entry reads as not licensed and
	 * forces a server check.
	 */
	private static final String DEFAULT_LICENSE_RESPONSE = Policy.LicenseResponse.NOT_LICENSED.toString();
	private static final String KEY_LAST_LICENSE_RESPONSE = DEFAULT_LICENSE_RESPONSE;
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0 };

	/**
	 * Guards the one-time telephony lookup in onCreate.
	 */
	private static Object s_mutex = new Object();
	/**
	 * Guards every read and replacement of s_belmetixAdManager, together with the impression
	 * counters saved beside it.
	 */
	private static Object s_belmetixAdManagerMutex = new Object();
	private static Object s_sensorMutex = new Object();
	/**
	 * Shared across instances and set or cleared only in onCreate; null means these ads are off
	 * for the process.
	 */
	private static IAdManager s_belmetixAdManager = null;
	private static TelephonyManager s_telephonyManager = null;
	/**
	 * Replaced by the network country from the first onCreate; the ad manager is created only
	 * while this equals "us", ignoring case.
	 */
	private static String s_userCountryIso = "us";
	private static boolean s_hasBelmetixAd = false;
	private static boolean s_hasBelmetixAdBeenShown = false;
	private static String s_adMobPublisherId = null;
	/**
	 * Built once at class load with testing turned off, and reused for every reload in
	 * onFailedToReceiveAd.
	 */
	private static AdRequest s_adRequest = getAdMobAdRequest(false);
	private static InterstitialAd s_adMobInterstitialAd = null;
	private static boolean s_hasAdMobInterstitialAdBeenShown = false;
	/**
	 * Network-error and no-fill retry counters, each capped at 100 for the whole process.
	 */
	private static int s_adMobNetworkErrors = 0;
	private static int s_adMobNoAdErrors = 0;
	/**
	 * Blocks a second full-screen dialog within the process, alongside the persistent preference
	 * that blocks it across launches.
	 */
	private static boolean s_hasFullScreenDialogBeenShown = false;
	/**
	 * Counts creations across all instances; it is incremented only when onCreate finishes without
	 * an exception.
	 */
	private static int s_serialNumber = 0;
	private static AESObfuscator s_obfuscator = null;
	private static PreferenceObfuscator s_preferenceObfuscator = null;

	private Object _mutex = new Object();
	/**
	 * Read once in onCreate, so it must already be true at that point for a VoiceOutput to be
	 * created.
	 */
	protected boolean _useVoiceOutput = false;
	private boolean _isCreated = false;
	private boolean _useSensors = false;
	/**
	 * Derived from _orientation in setRotation, giving 0, 90, 180 or 270.
	 */
	private int _rotationAngleDegrees = 0;
	private SensorManager _sensorManager = null;
	private Orientation _orientation = Orientation.NORMAL;
	protected VoiceOutput _voiceOutput = null;
	protected AssetManager _assetManager = null;
	/**
	 * Created on the first checkLicense call of this instance and released in onDestroy.
	 */
	private LicenseChecker _licenseChecker = null;

	/**
	 * Returns at once when there is no ad manager or the edition is PRO; any exception is logged
	 * and not rethrown.
	 */
	public static void showRegistrationOrInterstitialAd()
	{
		if (s_belmetixAdManager == null || Program.getEdition() == Program.Edition.PRO)
			return;

		try
		{
			synchronized (s_belmetixAdManagerMutex)
			{
				int registrationImpressions = Program.getIntPreference(KEY_BELMETIX_REGISTRATION_IMPRESSIONS, 0);
				boolean hasValidRegistrationData = s_belmetixAdManager.hasValidRegistrationData();
				
				Log.e("AbstractBasicActivity.showRegistrationOrInterstitialAd", "*** registrationImpressions = " + registrationImpressions);

				// Until registration succeeds, up to MAX_BELMETIX_REGISTRATION_IMPRESSIONS (30)
				// registration screens are shown. After that, or once registered, the multi-offer
				// screen is shown instead.
				if (registrationImpressions < MAX_BELMETIX_REGISTRATION_IMPRESSIONS && !hasValidRegistrationData)
				{
					s_belmetixAdManager.startRegistrationActivity();
					// The count is saved only after the screen has started, so a throwing start
					// leaves it unchanged.
					Program.saveIntPreference(KEY_BELMETIX_REGISTRATION_IMPRESSIONS, registrationImpressions + 1);
				}
				else
				{
					int adImpressions = Program.getIntPreference(KEY_BELMETIX_AD_IMPRESSIONS, 0);
					Log.e("AbstractBasicActivity.showRegistrationOrInterstitialAd", "*** adImpressions = " + adImpressions);
					
					s_belmetixAdManager.startMultiOfferActivity();
					// Process-wide flag, read back through hasBelmetixAdBeenShown.
					s_hasBelmetixAdBeenShown = true;
					Program.saveIntPreference(KEY_BELMETIX_AD_IMPRESSIONS, adImpressions + 1);					
				}
			}
		}
		catch (Throwable e)
		{
			Log.e("AbstractBasicActivity.showRegistrationOrInterstitialAd", e.getMessage(), e);
		}
	}

	/**
	 * Returns true if the full-screen preference is set in the preferences file.
	 * @return Returns true if the full-screen preference is set in the preferences file.
	 */
	public static boolean getFullScreenModePreference()
	{
		return Program.getBooleanPreference(KEY_USE_FULL_SCREEN_MODE, DEFAULT_FULL_SCREEN_MODE);
	}

	/**
	 * Sets true in the preferences file if the full screen mode should be turned on.
	 * @param fullscreen Determines the state of the full screen mode parameter in the preferences file.
	 */
	public static void setFullScreenModePreference(boolean fullscreen)
	{
		Program.saveBooleanPreference(KEY_USE_FULL_SCREEN_MODE, fullscreen);
	}

	protected static boolean hasBelmetixAd()
	{
		return s_hasBelmetixAd;
	}

	protected static boolean hasBelmetixAdBeenShown()
	{
		return s_hasBelmetixAdBeenShown;
	}

	protected static boolean hasBelmetixRegistration()
	{
		return (s_belmetixAdManager != null && s_belmetixAdManager.hasValidRegistrationData());
	}

	protected static boolean hasInterstitialAdSuccess()
	{
		// True once an AdMob interstitial has been shown in this process, or when the user holds a
		// valid Belmetix registration.
		return (s_hasAdMobInterstitialAdBeenShown || hasBelmetixRegistration());
	}

	/**
	 * Shows the Google AdMob interstitial ad if it's ready; otherwise, does nothing.
	 */
	public void showAdMobInterstitialAdIfReady()
	{
		// The isReady check keeps show from running before loading ends; the flag stops
		// onReceiveAd from showing the ad a second time.
		if (s_adMobInterstitialAd != null && s_adMobInterstitialAd.isReady())
		{
			s_adMobInterstitialAd.show();
			s_hasAdMobInterstitialAdBeenShown = true;
		}
	}

	protected static String getAdMobPublisherId()
	{
		return s_adMobPublisherId;
	}

	protected static AdRequest getAdMobAdRequest()
	{
		return s_adRequest;
	}

	/**
	 * Returns true if the argument is a valid AdMob publisher ID; otherwise, returns false.
	 * @param publisherId The publisher ID to check.
	 * @return Returns true if the argument is a valid AdMob publisher ID; otherwise, returns false.
	 */
	public static boolean isValidAdMobPublisherId(String publisherId)
	{
		// Null input falls through to the log and returns false; for example, a 15-character ID
		// passes, while 14 or 16 characters fail.
		if (publisherId != null)
		{
			int length = publisherId.length();
			
			if (length >= MIN_ADMOB_PUBLISHER_ID_LENGTH && length <= MAX_ADMOB_PUBLISHER_ID_LENGTH)
				return true;
		}

		Log.e("AbstractBasicActivity.isValidAdMobPublisherId", "Invalid publisher ID: " + publisherId);
		return false;
	}

	/**
	 * Sets the AdMob publisher ID assigned by AdMob.
	 * @param publisherId The AdMob publisher ID published by AdMob.
	 */
	public static void setAdMobPublisherId(String publisherId)
	{
		// An invalid ID keeps the previous value, which stays null if no valid ID was ever set.
		if (isValidAdMobPublisherId(publisherId))
			s_adMobPublisherId = publisherId;
	}

	public static boolean hasValidAdMobPublisherId()
	{
		return isValidAdMobPublisherId(s_adMobPublisherId);
	}

	private static AdRequest getAdMobAdRequest(boolean test)
	{
		AdRequest result = new AdRequest();
		result.setTesting(test);
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// Every step below runs inside one try, so an exception skips the rest, including setting
		// _isCreated and the serial increment.
		super.onCreate(savedInstanceState);

		try
		{
			Program.initialize(this);

			// Both flags are set before the dialog opens, so a dialog that fails is not retried on
			// later creations.
			if ((!Program.getBooleanPreference(KEY_HAS_FULL_SCREEN_DIALOG_BEEN_SHOWN, false)) && (!s_hasFullScreenDialogBeenShown))
			{
				Program.saveBooleanPreference(KEY_HAS_FULL_SCREEN_DIALOG_BEEN_SHOWN, true);
				s_hasFullScreenDialogBeenShown = true;
				showFullScreenModeDialog();
			}

			synchronized(_mutex)
			{
				if (_useVoiceOutput)
					_voiceOutput = new VoiceOutput(this);

				// Runs here, before the subclass sets its content, because Window.requestFeature
				// must come before setContentView.
				setFullScreenMode(getFullScreenModePreference());
				initializeSensors();
				setTitle(Program.getAppName());
				_assetManager = getAssets();
			}

			// The network country, not the SIM country, is read only on the first creation in the
			// process.
			if (s_telephonyManager == null)
			{
				synchronized (s_mutex)
				{
					s_telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
					s_userCountryIso = s_telephonyManager.getNetworkCountryIso();
				}
			}

			// PRO takes the license path; other editions get ads only with both the internet and
			// the network-state permission.
			if (Program.getEdition() == Program.Edition.PRO)
			{
				checkLicense();
			}
			else if (Program.hasPermissionToAccessInternet() && Program.hasPermissionToAccessNetworkState())
			{
				int adImpressions = Program.getIntPreference(KEY_BELMETIX_AD_IMPRESSIONS, 0);
				
				Log.e("AbstractBasicActivity.onCreate", "*** adImpressions = " + adImpressions);

				synchronized (s_belmetixAdManagerMutex)
				{
					// A user without registration data who has reached
					// MAX_BELMETIX_AD_IMPRESSIONS_WITHOUT_REG (20) impressions loses the shared
					// manager, and hasBelmetixAd turns false from then on.
					if (s_belmetixAdManager != null && (!s_belmetixAdManager.hasValidRegistrationData()) && adImpressions >= MAX_BELMETIX_AD_IMPRESSIONS_WITHOUT_REG)
					{
						// This will prevent Belmetix users who do not register
						// from getting another ad on the activity after leaving
						// the current activity.
						s_belmetixAdManager = null;
						s_hasBelmetixAd = false;
					}
					else if (s_belmetixAdManager == null && s_userCountryIso.equalsIgnoreCase("us") && AndroidTools.isFile(_assetManager, "AppInfo.json") && AndroidTools.isFile(_assetManager, "belmetix_sdk.jar"))
					{
						IAdManager adManager = AdManagerFactory.createInstance(this.getApplication());
						
						// If the user hasn't exhausted the impressions
						// without registering, create a Belmetix ad.
						if (adImpressions < MAX_BELMETIX_AD_IMPRESSIONS_WITHOUT_REG || adManager.hasValidRegistrationData())
						{
							adManager.setRegistrationRequired(false);
							adManager.setRegistrationMode(IAdManager.RegistrationMode.RegistrationAdHoc);
							s_belmetixAdManager = adManager;
							s_hasBelmetixAd = true;
						}
					}
				}

				// For every 5th serial number, check the Internet connection and warn the user if it isn't working.
				if (s_serialNumber % INTERNET_WARNING_INTERVAL == 1 && !AndroidTools.hasInternetConnection(this))
					showInternetAccessDialog();
			}

			_isCreated = true;
			++s_serialNumber;
		}
		catch (Throwable e)
		{
			Log.e("AbstractBasicActivity.onCreate", e.getMessage(), e);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config)
	{
		super.onConfigurationChanged(config);
		// Only the subclass layout is redone; the activity is not recreated here.
		setPortraitOrLandscape();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Saved settings are applied before orientation on every resume.
		applySavedSettings();
		setPortraitOrLandscape();

		// Registered here and removed in onPause, so sensor events arrive only while the activity
		// is in the foreground.
		if (_useSensors)
			_sensorManager.registerListener(this, _sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_NORMAL);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		if (_useSensors)
			_sensorManager.unregisterListener(this, _sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION));

		// Speech is only stopped on pause; the engine is shut down in onDestroy.
		if (_voiceOutput != null)
			_voiceOutput.stop();
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			// Cleared first so onFailedToReceiveAd stops reloading ads once destruction begins.
			_isCreated = false;

			if (_voiceOutput != null)
				_voiceOutput.shutdown();

			// Stop loading the AdMob interstitial ad.
			if (s_adMobInterstitialAd != null)
				s_adMobInterstitialAd.stopLoading();

			if (_licenseChecker != null)
				_licenseChecker.onDestroy();
		}
		catch (Throwable e)
		{
			Log.e("AbstractBasicActivity.onDestroy", e.getMessage(), e);
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			// Forwards results so VoiceOutput can handle requests it started itself.
			if (_voiceOutput != null)
				_voiceOutput.onActivityResult(requestCode, resultCode, data);
		}
		catch (Throwable e)
		{
			Log.e("AbstractBasicActivity.onActivityResult", e.getMessage(), e);
		}
	}

	protected abstract void applySavedSettings();

	protected abstract void setPortraitOrLandscape();

	@Override
	public void allow()
	{
		// Caches LICENSED, which lets checkLicense skip the server while offline on later
		// launches.
		if (s_preferenceObfuscator != null)
		{
			s_preferenceObfuscator.putString(KEY_LAST_LICENSE_RESPONSE, Policy.LicenseResponse.LICENSED.toString());
			s_preferenceObfuscator.commit();
		}
	}

	@Override
	public void dontAllow()
	{
		if (s_preferenceObfuscator != null)
		{
			// Caches NOT_LICENSED, so every later checkLicense call runs the checker again.
			s_preferenceObfuscator.putString(KEY_LAST_LICENSE_RESPONSE, Policy.LicenseResponse.NOT_LICENSED.toString());
			s_preferenceObfuscator.commit();
		}

		// The blocking dialog is not shown on an activity that is already finishing.
		if (!isFinishing())
			showLicenseDialog(this);
	}

	@Override
	public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode)
	{
		if (!isFinishing())
			showLicenseErrorDialog(errorCode.toString());
	}

	@Override
	public void onSensorChanged(SensorEvent event)
	{
		if (_useSensors)
		{
			synchronized (s_sensorMutex)
			{
				switch (event.sensor.getType())
				{
					case Sensor.TYPE_ORIENTATION:
					{
						float pitch = event.values[SensorManager.DATA_Y];
						float roll = event.values[SensorManager.DATA_Z];
	
						// Folds pitch back into ±90 and flips its sign: 150 becomes -30, then 30;
						// -120 becomes 60, then -60.
						if (Math.abs(pitch) > 90)
						{
							if (pitch > 90)
								pitch -= 180;
							else if (pitch < -90)
								pitch += 180;
	
							pitch *= -1;
						}
	
						// Change the rotation angle.
						if (_orientation != Orientation.NORMAL && pitch < -BIAS_THRESHOLD && pitch < -Math.abs(roll))
							setRotation(Orientation.NORMAL);
						else if (_orientation != Orientation.TO_90 && roll > BIAS_THRESHOLD && roll > Math.abs(pitch))
							setRotation(Orientation.TO_90);
						else if (_orientation != Orientation.TO_270 && roll < -BIAS_THRESHOLD && roll < -Math.abs(pitch))
							setRotation(Orientation.TO_270);
						else if (_orientation != Orientation.TO_180 && pitch > BIAS_THRESHOLD && pitch > Math.abs(roll))
							setRotation(Orientation.TO_180);
	
						break;
					}
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
	{
	}

	@Override
	public void onReceiveAd(Ad ad)
	{
		// A null ad is logged and ignored.
		if (ad == null)
		{
			Log.e("AbstractBasicActivity.onReceiveAd", "***** ad == null");
			return;
		}

		String adType = ad.getClass().toString();

		// getClass().toString() yields "class " plus the full name, so endsWith matches on the
		// class name suffix. The identity check ties this to the shared interstitial, which shows
		// at most once per process.
		if (ad == s_adMobInterstitialAd && !s_hasAdMobInterstitialAdBeenShown && adType.endsWith("InterstitialAd"))
		{
			Log.e("AbstractBasicActivity.onReceiveAd", "***** Received InterstitialAd.");
			showAdMobInterstitialAdIfReady();
		}
		else if (adType.endsWith("AdView"))
		{
			Log.e("AbstractBasicActivity.onReceiveAd", "***** Received AdView ad.");
		}
	}

	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode)
	{
		String adType = ad.getClass().toString();
		Log.e("AbstractBasicActivity.onFailedToReceiveAd", "***** " + adType + ": " + errorCode);

		// Reloads only while the activity is live. Network errors are retried for any ad type and
		// no-fill only for AdView, each up to 100 times per process; the 101st network error is
		// logged and not reloaded.
		if (_isCreated)
		{
			if (s_adMobNetworkErrors < 100 && errorCode.toString().equals("A network error occurred."))
			{
				ad.loadAd(s_adRequest);
				++s_adMobNetworkErrors;
			}

			if (s_adMobNoAdErrors < 100 && adType.endsWith("AdView") && errorCode.toString().equals("No ad to show."))
			{
				ad.loadAd(s_adRequest);
				++s_adMobNoAdErrors;
			}
		}
	}

	@Override
	public void onPresentScreen(Ad ad)
	{
	}

	@Override
	public void onDismissScreen(Ad ad)
	{
	}

	@Override
	public void onLeaveApplication(Ad ad)
	{
	}

	private void initializeSensors()
	{
		// The manager is fetched only when sensors are enabled; a failure is logged and leaves it
		// null.
		if (_useSensors)
		{
			try
			{
				_sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
			}
			catch (Exception e)
			{
				Log.e("AbstractBasicActivity.initializeSensors", e.getMessage(), e);
			}
		}
	}

	protected void setRotation(Orientation orientation)
	{
		// Does nothing when sensors are off or the orientation is unchanged; the default branch
		// maps NORMAL to 0.
		if (_useSensors && orientation != _orientation)
		{
			_orientation = orientation;

			switch (_orientation)
			{
				case TO_90:
				{
					_rotationAngleDegrees = 90;
					break;
				}

				case TO_180:
				{
					_rotationAngleDegrees = 180;
					break;
				}

				case TO_270:
				{
					_rotationAngleDegrees = 270;
					break;
				}

				default:
				{
					_rotationAngleDegrees = 0;
					break;
				}
			}
		}
	}

	public int getRotationAngle()
	{
		return _rotationAngleDegrees;
	}

	public VoiceOutput getVoiceOutput()
	{
		return _voiceOutput;
	}

	/**
	 * Hides the title bar and turns the full screen mode on or off.
	 */
	protected void setFullScreenMode(boolean fullscreen)
	{
		try
		{
			Window window = getWindow();
	    
			if (window != null)
			{
				// The title bar is always removed; false explicitly forces non-full-screen instead
				// of leaving the flag unset.
				window.requestFeature(Window.FEATURE_NO_TITLE);
			
				if (fullscreen)
					window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			}
		}
		catch (Throwable e)
		{
			Log.e("AbstractBasicActivity.fullscreen", e.getMessage(), e);
		}
	}

	protected void checkLicense()
	{
		// A second guard, so a subclass calling this in a free edition gets no check.
		if (Program.getEdition() != Program.Edition.PRO)
			return;

		try
		{
			if (s_obfuscator == null)
			{
				String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				// Built from the salt, the package name and ANDROID_ID, and reused by both the
				// preference cache and the server policy.
				s_obfuscator = new AESObfuscator(SALT, getPackageName(), deviceId);
			}

			if (s_preferenceObfuscator == null)
			{
				SharedPreferences sp = getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
				s_preferenceObfuscator = new PreferenceObfuscator(sp, s_obfuscator);
			}

			String lastLicenseResponse = s_preferenceObfuscator.getString(KEY_LAST_LICENSE_RESPONSE, DEFAULT_LICENSE_RESPONSE);

			// Offline with a cached LICENSED response, the check is skipped; online, or with any
			// other cached value, the checker runs.
			if (AndroidTools.hasInternetConnection(this) || (!lastLicenseResponse.equals(Policy.LicenseResponse.LICENSED.toString())))
			{
				// The checker is reused for later calls on this instance.
				if (_licenseChecker == null)
				{
					ServerManagedPolicy policy = new ServerManagedPolicy(this, s_obfuscator);
					_licenseChecker = new LicenseChecker(this, policy, BASE64_PUBLIC_KEY);
				}
	
				_licenseChecker.checkAccess(this);
			}
		}
		catch (Throwable e)
		{
			Log.e("AbstractBasicActivity.checkLicense", e.getMessage(), e);
		}
	}

	protected void showFullScreenModeDialog()
	{
		try
		{
			Button buttonYes = new Button(this);
			Button buttonNo = new Button(this);
			Button[] buttons = new Button[]{buttonYes, buttonNo};
			// onCreate opens this dialog before it applies the preference and the choice arrives
			// later, so the current window keeps the old mode and the new one applies on the next
			// creation.
			final ButtonArrayDialog dialog = new ButtonArrayDialog(this, Text.get("FullScreenModeDialogTitle"), Text.get("FullScreenModeDialogText"), buttons, LinearLayout.HORIZONTAL);

			buttonYes.setText(Text.get("Yes"));
			buttonYes.setTextColor(Color.rgb(0, 102, 0));
			buttonYes.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View view)
				{
					setFullScreenModePreference(true);
					dialog.dismiss();
				}
			});

			buttonNo.setText(Text.get("No"));
			buttonNo.setTextColor(Color.rgb(136, 0, 0));
			buttonNo.setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View view)
				{
					setFullScreenModePreference(false);
					dialog.dismiss();
				}
			});

			dialog.show();
		}
		catch (Throwable e)
		{
			Log.e("AbstractBasicActivity.showFullScreenModeDialog", e.getMessage(), e);
		}
	}

	protected void showInternetAccessDialog()
	{
		try
		{			
			// OK only dismisses; Upgrade opens the store page for Program.getUpdatePackageName().
			ExtendedAlertDialog dialog = new ExtendedAlertDialog(this, Text.get("No Internet Access"), Text.get("NoInternetAccessText"));
			dialog.setButton(DialogInterface.BUTTON_POSITIVE, Text.get("OK"), new DialogInterface.OnClickListener()
			{
				@Override public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			});
			// Captured because inside the listener, this refers to the listener rather than the
			// activity.
			final Context activity = this;
			dialog.setButton(DialogInterface.BUTTON_NEGATIVE, Text.get("Upgrade"), new DialogInterface.OnClickListener()
			{
				@Override public void onClick(DialogInterface dialog, int which)
				{
					AndroidTools.startActivity(activity, "market://details?id=" + Program.getUpdatePackageName());
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		catch (Throwable e)
		{
			Log.e("AbstractBasicActivity.showInternetAccessAlertDialog", e.getMessage(), e);
		}
	}

	protected void showLicenseDialog(final Context context)
	{
		try
		{
			Button[] buttons = new Button[]{new Button(this), new Button(this), new Button(this)};
			// Not cancelable, so the user must choose, and every button finishes the activity.
			final ButtonArrayDialog dialog = new ButtonArrayDialog(this, Text.get("App not licensed") + "!", Text.get("AppNotLicensedText"), buttons);

			buttons[0].setText(Text.get("Buy this app"));
			buttons[0].setTextColor(Color.rgb(0, 102, 0)); // Dark green
			buttons[0].setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View view)
				{
					AndroidTools.startActivity(context, "market://details?id=" + getPackageName());
					finish();
				}
			});

			buttons[1].setText(Text.get("Install FREE edition"));
			buttons[1].setTextColor(Color.rgb(0, 0, 136)); // Dark blue
			buttons[1].setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View view)
				{
					// The free-edition listing uses the package name passed through
					// Tools.replaceExtension with an empty extension.
					AndroidTools.startActivity(context, "market://details?id=" + Tools.replaceExtension(getPackageName(), ""));
					finish();
				}
			});

			buttons[2].setText(Text.get("Exit"));
			buttons[2].setTextColor(Color.rgb(170, 0, 0));
			buttons[2].setOnClickListener(new View.OnClickListener()
			{
				@Override public void onClick(View view)
				{
					finish();
				}
			});

			dialog.setCancelable(false);
			dialog.show();
		}
		catch (Throwable e)
		{
			Log.e("AbstractBasicActivity.showLicenseDialog", e.getMessage(), e);
		}
	}

	protected void showLicenseErrorDialog(String errorCode)
	{
		try
		{
			// The error code's text becomes the dialog message.
			new AlertDialog.Builder(this).setTitle(Text.get("License checking error")).setMessage(errorCode).setPositiveButton(Text.get("OK"), new DialogInterface.OnClickListener()
			{
				@Override public void onClick(DialogInterface dialog, int which)
				{
					dialog.dismiss();
				}
			}).create().show();
		}
		catch (Throwable e)
		{
			Log.e("AbstractBasicActivity.showLicenseDialog", e.getMessage(), e);
		}
	}

	/**
	 * setRotation maps these in order to 0, 90, 180 and 270 degrees.
	 */
	protected enum Orientation
	{
		NORMAL,
		TO_90,
		TO_180,
		TO_270
	}
}
