package com.belmetix.mobile.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.belmetix.mobile.models.Ad;
import com.belmetix.mobile.models.Offer;
import com.belmetix.mobile.sdk.activities.MultiOfferActivity;
import com.belmetix.mobile.sdk.activities.RegistrationActivity;
import com.belmetix.mobile.utilities.AppInfo;
import com.belmetix.mobile.utilities.FieldValidator;
import com.belmetix.mobile.utilities.LoadLogoAsyncTask;
import com.belmetix.mobile.utilities.LoadOfferAsyncTask;
import com.belmetix.mobile.utilities.PackageHelper;
import com.belmetix.mobile.utilities.PostAcceptedOfferAsyncTask;
import com.belmetix.mobile.utilities.PostAnalyticsUrlTask;
import com.belmetix.mobile.utilities.RegistrationStorage;
import com.belmetix.mobile.utilities.StringHelper;
import com.belmetix.mobile.utilities.VersionHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.json.JSONException;

public class AdManager implements
		LoadOfferAsyncTask.LoadOfferAsyncDelegate, LoadLogoAsyncTask.LoadLogoAsyncDelegate,
		PostAcceptedOfferAsyncTask.PostAcceptedOfferDelegate, IAdManager {
	
	public static final int DefaultAdRefreshIntervalMs = 60000;
	public static final int DefaultRegistrationInterval = 0;
	public static RegistrationMode DefaultRegistrationMode = RegistrationMode.RegistrationAdHoc;
	public static final boolean DefaultRegistrationRequired = false;
	public static final boolean DefaultShowingMultiAdView = true;
	public static final boolean DefaultAllowReadDeviceData = true;
	public static final String DefaultStatsPostUrlString = "http://stats.adnetwork.example";
	public static final String DefaultLeadPostUrlString = "https://leads.adnetwork.example/bpost";
	public static final String ProductionLeadPostUrlString = "https://leads.adnetwork.example/bpost";
	public static final String PreproductionLeadPostUrlString = "http://leads.preprod.adnetwork.example/bpost";
	public static final String StagingLeadPostUrlString = "http://leads.stage.adnetwork.example/bpost";
	public static final String DevelopmentLeadPostUrlString = "http://10.0.2.2:4567/bpost";
	public static final String ProductionStatsPostUrlString = "http://stats.adnetwork.example";
	public static final String PreproductionStatsPostUrlString = "http://stats.preprod.adnetwork.example";
	public static final String StagingStatsPostUrlString = "http://stats.stage.adnetwork.example"; 
	public static final String DevelopmentStatsPostUrlString = "http://10.0.2.2:4567/stats";
	private static final String KeystoreFilename = "BelmetixRegistrationData";
	private static final String DefaultAppInfoName = "AppInfo.json";
	private static final String AppInfoPid = "pid";
	private static final String AppInfoSubSourceId = "subSourceId";
	private static final String AppInfoPflxAdUrl = "pflexadsUrl";
	public static final String LeadPostUrlStringKey = "LeadUrlString";
	private static final String AdPath = "ads";
	private static final String JsonPath = "json";

	public enum PflxEnvironment {
		DevelopmentEnvironment, StagingEnvironment, PreproductionEnvironment, ProductionEnvironment;
	}

	// track ad refresh interval in milliseconds, default is 1 minute
	private int refreshIntervalMs = DefaultAdRefreshIntervalMs;
	// tracks number of application launches between registration prompts
	private int registrationInterval = DefaultRegistrationInterval;
	// tracks our registration mode
	private RegistrationMode registrationMode = DefaultRegistrationMode;
	// tracks whether registration is required or not
	private boolean isRegistrationRequired = DefaultRegistrationRequired;
	// tracks whether app should show multiple offers or not
	private boolean isShowingMultiAdView = DefaultShowingMultiAdView;
	// default to the production server
	private String leadUrlString = DefaultLeadPostUrlString;
	// default to the production server
	private String statsUrlString = DefaultStatsPostUrlString;
	// allow read device data by default
	private boolean allowReadDeviceData = DefaultAllowReadDeviceData;

	private Application application = null;
	private AppInfo appInfo = null;
	private Offer pendingOffer = null;
	private String appInfoName = null;
	protected static AdManager instance = null;
	private PackageHelper pkgHelper;
	private RegistrationStorage registrationStorage;

	protected AdManager() {
		super();
	}

	protected AdManager(Application application, String appInfoName) {
		super();

		this.application = application;
		this.appInfoName = appInfoName;

		Context context = getContext();
		if (context != null) {
			this.pkgHelper = PackageHelper.createInstance(context);
			VersionHelper.createInstance(context);
		}
	}

	/**
	 * Returns an instance of an IAdManager that should be used to interface
	 * with the lead post service client.
	 * 
	 * @param application
	 *            Application context
	 * @return instance of IAdManager 
	 */
	public static IAdManager getInstance(Application application) {
		if (instance == null) {
			instance = (AdManager) createInstance(application);

			// Load saved settings only on first creation; setRegistrationMode below can queue a
			// delayed registration prompt, so this must run after createInstance has set the
			// singleton.
			initializeInstance(application);
		}

		// Reached only if the cast or construction above left no instance; callers can rely on a
		// non-null result.
		if (instance == null) {
			throw new IllegalStateException();
		}

		return instance;
	}

	/**
	 * Initializes the AdManager instance's members based on what's in the
	 * application's shared preferences
	 */
	protected static void initializeInstance(Application application) {
		SharedPreferences prefs = null;

		if (application != null) {
			prefs = application.getSharedPreferences("Belmetix",
					Context.MODE_PRIVATE);
		}

		// With no Application there are no preferences, and the instance keeps its field defaults.
		if (instance != null && prefs != null) {
			instance.setStatsUrlString(prefs.getString(
					"statsUrlString",
					DefaultStatsPostUrlString));
			instance.setLeadUrlString(prefs.getString("leadUrlString", DefaultLeadPostUrlString));
			instance.setAllowReadDeviceData(prefs.getBoolean("AllowReadDeviceData",
					DefaultAllowReadDeviceData));
			instance.setRegistrationRequired(prefs.getBoolean(
					"RegistrationRequired", 
					DefaultRegistrationRequired));
			instance.setShowingMultiAdView(prefs.getBoolean(
					"ShowingMultiAdView", 
					DefaultShowingMultiAdView));
			// valueOf throws IllegalArgumentException if the stored name matches no
			// RegistrationMode constant; the name is written by setRegistrationMode through
			// String.valueOf.
			String registrationMode = prefs.getString("RegistrationMode",
					DefaultRegistrationMode.toString());
			instance.setRegistrationMode(RegistrationMode
					.valueOf(registrationMode));
		}
	}

	/**
	 * Internally creates an instance of the IAdManager. <code>createInstance</code> should only be called once.
	 * 
	 * @param application
	 *            is your application context.
	 * @return A concrete instance of IAdManager.
	 */
	public static IAdManager createInstance(Application application) {

		// Only the first call constructs. Later calls keep the first Application and AppInfo name
		// but still count as a launch.
		if (instance == null) {
			instance = new AdManager(application, DefaultAppInfoName);
		}

		// Every call adds one to the persisted launch count, so calling this more than once per
		// launch shifts the interval-based registration prompt.
		if (instance != null) {
			instance.incrementLaunchCount();
		}

		return instance;
	}

	/**
	 * Internally creates an instance of the IAdManager. <code>createInstance</code> should only
	 * be called once.
	 * 
	 * @param application
	 *            is your application context.
	 * @param appInfoName
	 *            instructs the IAdManager on what <code>AppInfo.json</code>
	 *            file to use when fetching ads and data.
	 * @return A concrete instance of IAdManager.
	 */
	public static IAdManager createInstance(Application application,
			String appInfoName) {

		// A different appInfoName passed after the first creation is ignored because the existing
		// singleton is returned.
		if (instance == null) {
			instance = new AdManager(application, appInfoName);
		}

		if (instance != null) {
			instance.incrementLaunchCount();
		}

		return instance;
	}


	/**
	 * This is intended to be used only for testing and development.
	 */
	protected static IAdManager createInstance(Application application,
			PflxEnvironment pflxEnvironment, boolean overrideAppInfo) {

		// Dropping the singleton forces a fresh instance, so the chosen environment's URLs replace
		// those already in place.
		if (overrideAppInfo) {
			instance = null;
		}

		if (instance == null) {
			instance = new AdManager(application, DefaultAppInfoName);
			// The environment URLs are also written to preferences, so later initializeInstance
			// calls read them back instead of the defaults.
			instance.setEnvironment(pflxEnvironment);
		}

		if (instance != null) {
			// Counts a launch even when an existing instance is returned.
			instance.incrementLaunchCount();
		}

		return instance;
	}

	/**
	 * Same as getInstance, but returns the concrete AdManager.
	 */
	public static AdManager getAdManagerInstance(Application application) {
		if (instance == null) {
			instance = (AdManager) createInstance(application);

			initializeInstance(application);
		}

		if (instance == null) {
			throw new IllegalStateException();
		}

		return instance;
	}

	/**
	 * StringHelper must be set up before the registration or multi-offer activities start, so both
	 * start methods call this first.
	 */
	protected void init() {
		Context context = getContext();

		if (context != null) {
			StringHelper.createInstance(context);
		}
	}

	/**
	 * Sets your app's registration mode, which can be one of the following: 1)
	 * RegistrationAtLaunch - User is prompted to register each time the app is
	 * launched 2) RegistrationAdHoc - Registration prompt occurs when
	 * <code>startRegistrationActivity</code> is called by the app 3)
	 * RegistrationAfterIntervalInLaunches - Registration prompt occurs after "x"
	 * number of application launches, where "x" is defined by
	 * <code>setRegistrationInterval</code>.
	 * 
	 * @param registrationMode
	 */
	public void setRegistrationMode(RegistrationMode registrationMode) {
		this.registrationMode = registrationMode;

		// Changing the mode takes effect at once: RegistrationAtLaunch always queues a prompt 2000
		// ms later, and the interval mode queues one only when the current launch count falls on
		// the interval.
		if (registrationMode == RegistrationMode.RegistrationAtLaunch) {
			launchRegistrationAfterMillis(2000);
		} else if (registrationMode == RegistrationMode.RegistrationAfterIntervalInLaunches) {
			if (shouldLaunchOnInterval(getLaunchCount())) {
				launchRegistrationAfterMillis(2000);
			}
		}

		// The value is persisted after any prompt is queued; initializeInstance reads it back
		// under the same "RegistrationMode" key.
		SharedPreferences.Editor editor = getSharedPreferencesEditor();
		if (editor != null) {
			editor.putString("RegistrationMode", String
					.valueOf(registrationMode));
			editor.commit();
		}
	}

	/**
	 *	Returns the CURRENT registration mode.
	 */
	@Override
	public RegistrationMode getRegistrationMode() {
		return this.registrationMode;
	}

	/**
	 * Sets the controller's registration requirements. By default registration
	 * is not required, so if you would like to force registration you must set
	 * this to true.
	 * 
	 * @param isRegistrationRequired
	 */
	public void setRegistrationRequired(boolean isRegistrationRequired) {
		this.isRegistrationRequired = isRegistrationRequired;

		SharedPreferences.Editor editor = getSharedPreferencesEditor();
		if (editor != null) {
			editor.putBoolean("RegistrationRequired", isRegistrationRequired);
			editor.commit();
		}
	}

	/**
	 * Answers whether registration is required or not
	 */
	public boolean isRegistrationRequired() {
		return this.isRegistrationRequired;
	}

	/**
	 * Sets controller's registration "after x number of application launches"
	 * interval. Note that this is used only in conjunction with the
	 * RegistrationAfterIntervalInLaunches registration mode.
	 * 
	 * @param registrationInterval
	 */
	public void setRegistrationInterval(int registrationInterval) {
		// sanity check input
		if (registrationInterval < 0) {
			// Negative values become 0, and shouldLaunchOnInterval treats 0 as "never prompt".
			registrationInterval = 0;
		}

		this.registrationInterval = registrationInterval;

		SharedPreferences.Editor editor = getSharedPreferencesEditor();
		if (editor != null) {
			editor.putInt("registrationInterval", registrationInterval);
			editor.commit();
		}
	}

	/**
	 * Returns the amount of launches the app must go through before registration
	 * will be prompted. Note that this is only used for the
	 * RegistrationAfterIntervalInLaunches registration mode.
	 * 
	 * @return the number of launches before registration will be prompted.
	 */
	public int getRegistrationInterval() {
		SharedPreferences prefs = getSharedPreferences();
		if (prefs != null) {
			// The stored value overrides the field whenever preferences exist, so the persisted
			// interval always wins; it falls back to 0 if nothing is stored.
			registrationInterval = prefs.getInt("registrationInterval", DefaultRegistrationInterval);
		}
		return registrationInterval;
	}

	/**
	 * Instructs the IAdManager to display a multi ad container view.
	 */
	public void setShowingMultiAdView(boolean isShowingMultiAdView) {
		this.isShowingMultiAdView = isShowingMultiAdView;

		SharedPreferences.Editor editor = getSharedPreferencesEditor();
		if (editor != null) {
			editor.putBoolean("ShowingMultiAdView", isShowingMultiAdView);
			editor.commit();
		}
	}

	/**
	 * Answers whether the multi ad view is shown or not
	 */
	public boolean isShowingMultiAdView() {
		return this.isShowingMultiAdView;
	}
	
	/**
	 * Allows you to persist registration user data through the registration
	 * storage.
	 * 
	 * @param key
	 * @param value
	 */
	public boolean setRegistrationData(String key, String value) {
		boolean result = false;
		
		// Only keys listed among AppInfo's ordered field names are accepted. An unknown key and a
		// value that fails validation both return false, and both log the generic "not a valid"
		// error.
		Iterator<String> iter = getAppInfo().getOrderedFieldNames().iterator();
		while(iter.hasNext()) {
			String registrationKey = iter.next();
			if (registrationKey.equals(key) ) {
				if (FieldValidator.validate(key, value, true)) {
					RegistrationStorage storage = getRegistrationStorage();
					storage.put(key, value);
					// Each accepted value is committed right away instead of being batched.
					commitStorageChanges(storage);
					result = true;
				} else {
					Log.e("Belmetix SDK", "Validation failed for " + key);
				}
				break;
			}
		}
		
		if (!result) {
			Log.e("Belmetix SDK", key + " is not a valid registration storage type");
		}
		return result;
	}
	
	public void commitStorageChanges(RegistrationStorage storage) {
		storage.commit(getContext());
	}

	/**
	 * Retrieves value from registration storing keystore
	 */
	public String getRegistrationData(String key) {
		return getRegistrationStorage().get(key);
	}
	
	/**
	 * Clears all registration data from the storing keystore
	 */
	public void clearRegistrationStorage() {
		getRegistrationStorage().clear(getContext());
	}

	/**
	 * Checks that every registration field has a stored value.
	 * @return true if registration data is complete
	 */
	public boolean hasValidRegistrationData() {
		boolean hasValidData = true;
		
		// Registration is complete only when every ordered field has a non-null stored value; one
		// missing field is enough to fail. An empty field list counts as complete.
		Iterator<String> iter = getAppInfo().getOrderedFieldNames().iterator();
		while(iter.hasNext()) {
			String key = iter.next();
			String value = getRegistrationStorage().get(key);
			if (value == null) {
				hasValidData = false;
				break;
			}
		}
		return hasValidData;
	}
	
	/**
	 * Starts RegistrationActivity when the stored registration data is
	 * incomplete. You should call this when your app needs to get plugged with
	 * your user's registration information (i.e. First name, Last name, etc.)
	 */
	public void startRegistrationActivity() {
		if (application != null) {
			init();

			// The prompt is skipped when every field already has a value, so calls from the
			// delayed launch runnable are harmless once the user has registered.
			if (!hasValidRegistrationData()) {
				Context context = application.getApplicationContext();
				Intent intent = new Intent(context, RegistrationActivity.class);
				// Started from the application context, which has no activity task, so NEW_TASK is
				// required.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * Displays multi-offer activity with three offers.
	 */
	public void startMultiOfferActivity() {
		if (application != null) {
			init();

			Context context = application.getApplicationContext();
			Intent intent = new Intent(context, MultiOfferActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The activity is always asked for exactly three offers.
			intent.putExtra("offerCount", 3);
			context.startActivity(intent);
		}
	}

	/**
	 * Sets whether device data may be read.
	 * 
	 * @param allowReadDeviceData
	 *            (Default is true)
	 */
	public void setAllowReadDeviceData(boolean allowReadDeviceData) {
		this.allowReadDeviceData = allowReadDeviceData;

		SharedPreferences.Editor editor = getSharedPreferencesEditor();
		if (editor != null) {
			editor.putBoolean("AllowReadDeviceData", allowReadDeviceData);
			editor.commit();
		}
	}

	public boolean isAllowReadDeviceData() {
		return allowReadDeviceData;
	}

	public PackageHelper getPkgHelper() {
		return this.pkgHelper;
	}

	private void setEnvironment(PflxEnvironment pflxEnvironment) {
		// This switch has no case for null, so a null environment throws NullPointerException.
		switch (pflxEnvironment) {
		case DevelopmentEnvironment:
			setLeadUrlString(DevelopmentLeadPostUrlString);
			setStatsUrlString(DevelopmentStatsPostUrlString);
			break;
		case StagingEnvironment:
			setLeadUrlString(StagingLeadPostUrlString);
			setStatsUrlString(StagingStatsPostUrlString);
			break;
		case PreproductionEnvironment:
			setLeadUrlString(PreproductionLeadPostUrlString);
			setStatsUrlString(PreproductionStatsPostUrlString);
			break;
		case ProductionEnvironment:
			setLeadUrlString(ProductionLeadPostUrlString);
			setStatsUrlString(ProductionStatsPostUrlString);
			break;
		default:
			break;
		}
	}

	protected String getLeadUrlString() {
		return leadUrlString;
	}

	protected void setLeadUrlString(String leadUrlString) {
		this.leadUrlString = leadUrlString;

		SharedPreferences.Editor editor = getSharedPreferencesEditor();
		if (editor != null) {
			editor.putString("leadUrlString", String.valueOf(leadUrlString));
			editor.commit();
		}
	}

	protected String getStatsUrlString() {
		return statsUrlString;
	}

	protected void setStatsUrlString(String statsUrlString) {
		this.statsUrlString = statsUrlString;

		SharedPreferences.Editor editor = getSharedPreferencesEditor();
		if (editor != null) {
			editor.putString("statsUrlString", String.valueOf(statsUrlString));
			editor.commit();
		}
	}

	protected Application getApplication() {
		return application;
	}

	protected Context getContext() {
		// Throws NullPointerException when the instance was built without an Application, for
		// example through the no-argument constructor.
		return getApplication().getApplicationContext();
	}

	private void launchRegistrationAfterMillis(int millis) {
		// The Handler binds to the calling thread's Looper, so setRegistrationMode must run on a
		// thread that has one, usually the main thread.
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				startRegistrationActivity();
			}
		};
		handler.postDelayed(runnable, millis);
	}

	/*
	 * NOTE TO SELF: interface exposed to AdView
	 */
	public void loadAd(AdView adView) {
		Map<String, String> headers = VersionHelper.getInstance(getContext())
				.getHeaders(getContext());

		// Always asks for a single offer; pending offers are flushed after the load task starts,
		// not after it finishes.
		new LoadOfferAsyncTask(this).execute(1, getAdUrl(), adView, headers);

		// handle any pending offers
		handlePendingOffers();
	}

	// return true if context is online else false
	public boolean isOnline() {
		boolean isOnline = false;

		ConnectivityManager cm = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network counts as offline.
		NetworkInfo info = cm.getActiveNetworkInfo();

		isOnline = (info != null ? info.isConnected() : false);

		return isOnline;
	}

	public boolean isOffline() {
		return !isOnline();
	}

	// if a pending offer is present AND the device is online then post offer now
	private void handlePendingOffers() {

		// Only one pending offer is held; it is cleared once its post has been handed to the task.
		if ((pendingOffer != null) && isOnline()) {
			postAcceptedOfferNow(pendingOffer);
			pendingOffer = null;
		}
	}

	/**
	 * Returns the interval at which an Ad in the SDK will be refreshed.
	 * Default is 1 minute.
	 * 
	 * @return interval (in milliseconds) at which the ad will be refreshed
	 */
	public int getRefreshIntervalMillis() {
		return refreshIntervalMs;
	}

	// returns true if it's time to launch registration activity else false
	protected boolean shouldLaunchOnInterval(int launchCount) {
		boolean shouldLaunch = false;
		int interval = getRegistrationInterval();

		// an interval of 0 never triggers a launch
		if ((launchCount > 0) && (interval > 0) && (launchCount % interval == 0)) {
			shouldLaunch = true;
		}

		return shouldLaunch;
	}

	private void incrementLaunchCount() {
		setLaunchCount(getLaunchCount() + 1);
	}

	private void setLaunchCount(int launchCount) {
		SharedPreferences.Editor editor = getSharedPreferencesEditor();

		if (editor != null) {
			editor.putInt("launchCount", launchCount);
			editor.commit();
		}
	}

	protected int getLaunchCount() {
		// Unlike the other preference readers, this one has no null check, so it throws
		// NullPointerException when there is no Application.
		return getSharedPreferences().getInt("launchCount", 0);
	}

	public String getAdHostString() {
		String adHostString = null;

		try {
			// A missing key yields null, which makes getAdUrl's Uri.parse fail.
			adHostString = getAppInfo().getString(AppInfoPflxAdUrl);
		} catch (JSONException e) {

		}
		return adHostString;
	}

	public String getAdUrl() {
		return getAdUrl(1);
	}

	public String getAdUrl(int numberOfAdsRequested) {
		Uri adUri = null;

		try {
			// Produces host/ads/json/<pid>?subSourceId=...&numOffers=N; for example pid 42 and N 1
			// gives .../ads/json/42?subSourceId=x&numOffers=1. A JSON error returns null.
			adUri = Uri.parse(getAdHostString()).buildUpon()
					.appendPath(AdPath).appendPath(JsonPath)
					.appendPath(Integer.toString(getAppInfo().getInt(AppInfoPid)))
					.appendQueryParameter(
							AppInfoSubSourceId,
							getAppInfo().getString(AppInfoSubSourceId))
					.appendQueryParameter("numOffers",
							Integer.toString(numberOfAdsRequested)).build();
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Error parsing json", e);
		}

		return adUri != null ? adUri.toString() : null;
	}

	public RegistrationStorage getRegistrationStorage() {
		if (registrationStorage == null) {
			// Created lazily and cached, so every caller shares one storage object and sees its
			// uncommitted puts.
			registrationStorage = new RegistrationStorage(application.getApplicationContext(), KeystoreFilename);
		}
		return registrationStorage;
	}

	public Iterator<String> getRegistrationKeysIterator() {
		return getRegistrationStorage().keys().iterator();
	}

	public void trackImpressions(Offer[] offers) {
		for (int i=0; i < offers.length; i++) {
			trackImpression(offers[i]);
		}
	}

	/**
	 * If we can't post the offer right away then store the offer for a later
	 * time, otherwise post offer right away.
	 * 
	 * @param offer
	 */
	public void postAcceptedOffer(Offer offer) {
		if (isOnline()) {
			postAcceptedOfferNow(offer);
		} else {
			// Stored offline offers replace each other, so only the latest is kept until the next
			// loadAd finds the device online.
			pendingOffer = offer;
		}
	}

	/**
	 * postAcceptedOfferNow will make a call to our task executor to post our
	 * offer.
	 * 
	 * @param offer
	 */
	public void postAcceptedOfferNow(Offer offer) {
		Map<String, String> headers = VersionHelper.getInstance(getContext())
				.getHeaders(getContext());
		new PostAcceptedOfferAsyncTask(this).execute(leadUrlString, offer, this,
				headers);
	}

	public void trackApplicationImpression() {
		// Format: stats/imp/placement/<pid>[/<subSourceId>]?<millis>. The subsource part is left
		// out when it is blank, and the timestamp makes each URL unique.
		StringBuilder offerStatUrl = new StringBuilder(getStatsUrlString())
				.append("/imp/placement/").append(getAppInfo().getPid());

		if (getAppInfo().getSubSourceId() != null && getAppInfo().getSubSourceId().trim().length() > 0) {
			offerStatUrl.append("/");
			offerStatUrl.append(getAppInfo().getSubSourceId());
		}

		offerStatUrl.append("?");
		offerStatUrl.append(System.currentTimeMillis());

		postAnalyticsUrl(offerStatUrl.toString());
	}

	/**
	 * Tracks when an offer has been clicked.
	 * 
	 * @param offer
	 */
	public void trackOfferClicked(Offer offer) {
		if (offer != null) {
			// Format: stats/click/offer/<oid>/<creativeId>[/<subSourceId>]?<millis>.
			StringBuilder offerStatUrl = new StringBuilder(getStatsUrlString())
					.append("/click/offer/").append(offer.getOid()).append("/")
					.append(offer.getCreativeId());

			if (getAppInfo().getSubSourceId() != null && getAppInfo().getSubSourceId().trim().length() > 0) {
				offerStatUrl.append("/");
				offerStatUrl.append(getAppInfo().getSubSourceId());
			}

			offerStatUrl.append("?");
			offerStatUrl.append(System.currentTimeMillis());

			postAnalyticsUrl(offerStatUrl.toString());
		}
	}

	/**
	 * Tracks an impression of an offer.
	 * 
	 * @param offer
	 */
	public void trackImpression(Offer offer) {
		if (offer != null) {
			StringBuilder offerStatUrl = new StringBuilder(getStatsUrlString())
					.append("/imp/offer/").append(offer.getOid()).append("/")
					.append(offer.getCreativeId());

			if (getAppInfo().getSubSourceId() != null && getAppInfo().getSubSourceId().trim().length() > 0) {
				offerStatUrl.append("/");
				offerStatUrl.append(getAppInfo().getSubSourceId());
			}

			offerStatUrl.append("?");
			offerStatUrl.append(System.currentTimeMillis());

			postAnalyticsUrl(offerStatUrl.toString());
		}
	}

	protected void postAnalyticsUrl(String offerStatUrl) {
		try {
			Map<String, String> headers = VersionHelper.getInstance(
					getContext()).getHeaders(getContext());

			// A task refused by the executor is dropped silently, so that analytics event is lost.
			new PostAnalyticsUrlTask().execute(offerStatUrl, headers);
		} catch (RejectedExecutionException ex) {

		}
	}

	/************************************************************************
	 * INNER CALLBACK METHODS called from AsyncTasks
	 ************************************************************************/

	/**
	 * Callback invoked with the loaded offers; starts loading their logos and
	 * tracks impressions.
	 * 
	 * @param offers
	 *            the loaded offers.
	 */
	@Override
	public void offerLoaded(Offer[] offers) {
		// Null entries get no logo task but are still passed to trackImpressions, where
		// trackImpression skips them.
		for (int i=0; i < offers.length; i++) {
			if (offers[i] != null) {
				try {
					new LoadLogoAsyncTask(this).execute(new Ad(offers[i]),
							getAdHostString());
				} catch (RejectedExecutionException ex) {

				}
			}
		}
		// An empty result records no application impression.
		if (offers.length > 0) {
			trackApplicationImpression();
			trackImpressions(offers);
		}
	}

	@Override
	public void offerLoadCancelled() {

	}

	@Override
	public void offerLoading() {

	}

	/************************************************************************
	 * INNER LOGO CALLBACK METHODS
	 ************************************************************************/

	/**
	 * Our callback method which is used to notify our client that we have a
	 * bound logo to display in our AdView.
	 * 
	 * @param ad
	 *            is our bound ad.
	 */
	@Override
	public void logoLoaded(Ad ad) {
		// The ad is expected to carry the AdView that started the load.
		AdView adView = ad.getAdView();
		adView.display(ad);
	}

	@Override
	public void logoLoadCancelled() {

	}

	@Override
	public void logoLoading() {

	}

	/************************************************************************
	 * INNER POSTED OFFER CALLBACK METHODS called from PostAcceptedOfferAsyncTask
	 ************************************************************************/

	@Override
	public void offerPosted(int response) {

	}

	@Override
	public void offerPosting() {

	}

	@Override
	public void offerPostCancelled() {

	}

	protected SharedPreferences getSharedPreferences() {
		SharedPreferences prefs = null;

		if (application != null) {
			prefs = application.getSharedPreferences("Belmetix",
					Context.MODE_PRIVATE);
		}

		return prefs;
	}

	protected SharedPreferences.Editor getSharedPreferencesEditor() {
		SharedPreferences.Editor editor = null;

		SharedPreferences prefs = getSharedPreferences();
		if (prefs != null) {
			editor = prefs.edit();
		}

		return editor;
	}

	public AppInfo getAppInfo() {
		if (appInfo == null) {
			if (this.appInfoName == null) {
				appInfo = AppInfo.createAppInfo(application
						.getApplicationContext(), DefaultAppInfoName);
			} else {
				appInfo = AppInfo.createAppInfo(application
						.getApplicationContext(), this.appInfoName);
			}
		}

		return appInfo;
	}

	protected void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	@Override
	public String getSdkVersionCode() {
		return VersionHelper.getInstance(getContext()).getPflxSdkVersionCode(
				getContext());
	}

	@Override
	public String getSdkVersionName() {
		return VersionHelper.getInstance(getContext()).getPflxSdkVersionName(
				getContext());
	}
}
