package com.prisatix.android.picturegallery.jetfighters.f14;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.prisatix.android.AbstractBasicActivity;
import com.prisatix.android.AppTestCase;
import com.prisatix.android.Program;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTestCase {
	/**
	 * Starts the index and waits for its last entry, "› Squadrons", so callers see the full list.
	 */
	private static MainActivity startIndex() throws Exception {
		MainActivity activity = start(MainActivity.class, null);
		settle(() -> texts(activity).contains("› Squadrons"));
		return activity;
	}

	@Test
	public void startShowsTheIndexOfTheData() throws Exception {
		MainActivity activity = startIndex();
		assertEquals(Arrays.asList("Jet Fighters - F-14 Tomcat", "Cover", "F-14A Tomcat", "F-14D Super Tomcat", "History", "Specifications", "› Squadrons"),
			texts(activity));
		// The header image is the first sibling of the title text.
		ImageView header = (ImageView)((ViewGroup)find(activity.getWindow().getDecorView(), "Jet Fighters - F-14 Tomcat").getParent()).getChildAt(0);
		// The header is four times as wide as it is tall, for example 400 by 100.
		assertEquals(4 * header.getDrawable().getIntrinsicHeight(), header.getDrawable().getIntrinsicWidth());
	}

	@Test
	public void aGermanDeviceShowsGermanTexts() throws Exception {
		// Set before the start so that the activity picks the German texts.
		Locale.setDefault(Locale.GERMANY);
		MainActivity activity = startIndex();
		assertEquals("Titelseite", texts(activity).get(1));
		assertEquals(Arrays.asList("Optionen", "Werbung aus • Upgrade auf PRO", "Hilfe", "Einstellungen", "Alle Apps"), texts(options(activity)));
		// In the dialog's texts "Ja" comes at index 2 and "Nein" at index 3.
		assertEquals(Arrays.asList("Nein", "Ja"), Arrays.asList(texts(shownDialogs("Full-Screen Modus").get(0)).get(3), texts(shownDialogs("Full-Screen Modus").get(0)).get(2)));
	}

	@Test
	public void firstStartAsksOnceAboutFullScreenModeAndKeepsTheAnswer() throws Exception {
		Activity first = startIndex();
		Dialog dialog = shownDialogs("Full-Screen Mode").get(0);
		click(dialog, "Yes");
		assertFalse(dialog.isShowing());
		assertTrue(AbstractBasicActivity.getFullScreenModePreference());

		resetAppStatics(); // a new process: only the saved preferences are left
		Activity next = startIndex();
		// Still one dialog in all: the kept answer means the second start does not ask again.
		assertEquals(1, shownDialogs("Full-Screen Mode").size());
		assertTrue((next.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// The first activity stays windowed; the answer only affects screens started afterwards.
		assertTrue((first.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0);
	}

	@Test
	public void withoutInternetEveryFifthScreenWarnsAndOffersTheUpgrade() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The warning comes on screens 2 and 7, five apart: none after the first start, one after
		// the second to sixth, two after the seventh.
		for (int screen = 1; screen <= 7; screen++) {
			start(MainActivity.class, null);
			assertEquals(screen < 2 ? 0 : screen < 7 ? 1 : 2, shownDialogs("No Internet Access").size());
		}
		// Index 1 is the warning shown by the seventh start.
		Dialog warning = shownDialogs("No Internet Access").get(1);
		click(warning, "Upgrade");
		assertEquals(Uri.parse("market://details?id=com.prisatix.android.picturegallery.jetfighters.f14.pro"), nextStartedActivity().getData());
	}

	/**
	 * The gallery as a PRO build: its package name ends in ".pro".
	 */
	public static class ProMainActivity extends MainActivity {
		@Override
		public String getPackageName() {
			return super.getPackageName() + ".pro";
		}
	}

	@Test
	public void proEditionIsRefusedByTheLicenceServer() throws Exception {
		// Registers a package named like the app plus ".pro", matching ProMainActivity's
		// getPackageName.
		Application application = RuntimeEnvironment.getApplication();
		final String proPackage = application.getPackageName() + ".pro";
		PackageInfo info = new PackageInfo();
		info.packageName = proPackage;
		info.applicationInfo = new ApplicationInfo(application.getApplicationInfo());
		info.applicationInfo.packageName = proPackage;
		shadowOf(application.getPackageManager()).installPackage(info);
		String[][] buttons = { { "Buy this app", "market://details?id=com.prisatix.android.picturegallery.jetfighters.f14.pro" },
			{ "Install FREE edition", "market://details?id=com.prisatix.android.picturegallery.jetfighters.f14" }, { "Exit", null } };
		for (String[] button : buttons) {
			Activity activity = start(ProMainActivity.class, null);
			// The licence answer is posted to the main looper, so the dialog appears only after
			// that runs.
			settle(() -> !shownDialogs("App not licensed!").isEmpty() && shownDialogs("App not licensed!").get(0).isShowing());
			Dialog dialog = shownDialogs("App not licensed!").get(0);
			// The last three texts are the buttons.
			assertEquals(Arrays.asList("Buy this app", "Install FREE edition", "Exit"), texts(dialog).subList(texts(dialog).size() - 3, texts(dialog).size()));
			// It must not be cancelable, so Back cannot close it.
			assertFalse(shadowOf(dialog).isCancelable());
			click(dialog, button[0]);
			// Every button finishes the activity; only Exit starts nothing.
			assertTrue(activity.isFinishing());
			if (button[1] != null)
				assertEquals(button[1], nextStartedActivity().getDataString());
			// Dismiss and reset the recorded dialogs so that the next round's get(0) is its own
			// dialog.
			dialog.dismiss();
			ShadowDialog.reset();
		}
	}

	/**
	 * Depth-first search for the first AdView in the view tree, or null if there is none.
	 */
	private static AdView banner(View view) {
		if (view instanceof AdView)
			return (AdView)view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup)view).getChildCount(); i++)
				if (banner(((ViewGroup)view).getChildAt(i)) != null)
					return banner(((ViewGroup)view).getChildAt(i));
		return null;
	}

	@Test
	public void aValidAdMobPublisherIdShowsTheBannerBelowEachScreensContent() throws Exception {
		AbstractBasicActivity.setAdMobPublisherId("a14e9cf0e1b2c3d");
		Activity index = startIndex();
		settle(() -> banner(index.getWindow().getDecorView()) != null);
		AdView adView = banner(index.getWindow().getDecorView());
		ViewGroup app = (ViewGroup)adView.getParent().getParent();
		// The banner's container is the last child of the app's root view, so it sits below the
		// content.
		assertEquals(app.getChildCount() - 1, app.indexOfChild((View)adView.getParent()));
		assertTrue(adView.isReady());

		click(index, "History");
		Activity browser = startNext();
		// The same AdView instance moves to the next screen and is gone from the index.
		settle(() -> banner(browser.getWindow().getDecorView()) == adView);
		assertNull(banner(index.getWindow().getDecorView()));
	}

	@Test
	public void theGallerysPlaceholderPublisherIdShowsNoBanner() throws Exception {
		Activity index = startIndex();
		assertFalse(AbstractBasicActivity.hasValidAdMobPublisherId());
		assertNull(banner(index.getWindow().getDecorView()));
	}

	/**
	 * An ad whose class name ends in AdView, which counts its loads.
	 */
	private static class CountingAdView implements Ad {
		int loads = 0;
		public boolean isReady() { return false; }
		public void loadAd(AdRequest request) { loads++; }
		public void stopLoading() {}
	}

	@Test
	public void failedAdLoadsAreRetriedByKindWhileTheScreenLives() throws Exception {
		MainActivity activity = startIndex();
		CountingAdView adView = new CountingAdView();
		// An anonymous subclass's name does not end in AdView, so it counts as the other kind of
		// ad.
		Ad interstitial = new CountingAdView() {};
		activity.onFailedToReceiveAd(adView, AdRequest.ErrorCode.NETWORK_ERROR);
		activity.onFailedToReceiveAd(adView, AdRequest.ErrorCode.NO_FILL);
		// NETWORK_ERROR and NO_FILL reload and INVALID_REQUEST does not, so three failures give
		// two loads.
		activity.onFailedToReceiveAd(adView, AdRequest.ErrorCode.INVALID_REQUEST);
		activity.onFailedToReceiveAd(interstitial, AdRequest.ErrorCode.NO_FILL);
		assertEquals(2, adView.loads);
		// On NO_FILL the other kind of ad is not reloaded.
		assertEquals(0, ((CountingAdView)interstitial).loads);

		// Once the screen is destroyed, failures no longer reload.
		controller(activity).destroy();
		activity.onFailedToReceiveAd(adView, AdRequest.ErrorCode.NETWORK_ERROR);
		assertEquals(2, adView.loads);
	}
}
