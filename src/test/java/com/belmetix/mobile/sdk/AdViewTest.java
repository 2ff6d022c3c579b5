/*
 * Follows the sample activity's banner from its first offer through refresh, tap, confirmation,
 * acceptance and decline, and ends by checking that destroying the screen leaves nothing
 * scheduled. Background loads are waited for with settle() and short real sleeps, since only the
 * main looper runs on the test's clock.
 */
package com.belmetix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.belmetix.mobile.SdkTestCase;
import com.belmetix.mobile.sdk.activities.BelmetixSDKActivity;
import com.belmetix.mobile.sdk.activities.OfferConfirmationActivity;
import com.prisatix.android.R;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class AdViewTest extends SdkTestCase {
	/**
	 * Sends a down and an up touch through the root view at a point 5 pixels inside the view's
	 * top-left corner, so the normal touch dispatch decides which view is hit.
	 */
	private static void tap(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		long now = SystemClock.uptimeMillis();
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5, 0));
		// The up event is timed 50 ms after the down, the same as a short tap.
		view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, at[0] + 5, at[1] + 5, 0));
	}

	@Test
	public void theSampleBannerShowsAnOfferRefreshesWithFocusAndATapConfirmsIt() throws Exception {
		ActivityController<BelmetixSDKActivity> controller = Robolectric.buildActivity(BelmetixSDKActivity.class).setup();
		BelmetixSDKActivity sample = controller.get();
		// The sample uses the same manager that AdManager.getInstance returns for the app.
		assertSame(AdManager.getInstance(app), sample.getAdManager());
		View banner = sample.findViewById(R.id.ad_view);
		ImageView logo = (ImageView)banner.findViewById(R.id.pflx_logo);
		settle(() -> texts(banner).size() == 2);
		assertEquals(Arrays.asList("Free issue of Hilltop Gardener", "Tap to claim your copy"), texts(banner));

		Drawable first = logo.getDrawable();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			settle(() -> true);
		}
		// Sixty-one seconds on the clock with no window focus, plus pauses for any background
		// load, leave the same logo, so no refresh happens while the banner is unfocused.
		assertSame(first, logo.getDrawable());
		controller.windowFocusChanged(true);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		// Once the window has focus, another minute brings a new logo.
		settle(() -> logo.getDrawable() != first);

		tap(banner);
		Intent confirmation = nextStartedActivity();
		// The tap started exactly one activity, the confirmation, whose intent is used again below
		// for the decline.
		assertNull(shadowOf(app).getNextStartedActivity());
		OfferConfirmationActivity offer = (OfferConfirmationActivity)start(OfferConfirmationActivity.class, confirmation);
		assertEquals(Arrays.asList("Hilltop Gardener Magazine", "Get your first issue of Hilltop Gardener free, with seasonal planting "
			+ "guides and readers' garden tours. Cancel any time."), texts(offer).subList(0, 2));
		fill(offer, PETE);
		click(offer, "Yes, please");
		// The lead carries the typed ZIP along with the offer's deal, offer, creative and
		// sub-source ids.
		assertTrue(leads(1).contains("zip=92101, pontiflexdealid=301, pflexoid=101, pflexcrid=201, pflexsubsrcid=f14gallery"));
		// Accepting an offer also stores the typed data as registration data.
		assertEquals("Pete", registrationData().getString("first_name", null));
		assertEquals(Arrays.asList("Thanks for subscribing!", "Your free issue of Hilltop Gardener is on its way.", "Back to the app"),
			texts(latestDialog()));
		click(latestDialog(), "Back to the app");
		assertTrue(offer.isFinishing());

		OfferConfirmationActivity declined = (OfferConfirmationActivity)start(OfferConfirmationActivity.class, confirmation);
		click(declined, "No thanks");
		assertTrue(declined.isFinishing());
		// Declining posted nothing, so there is still one lead.
		assertEquals(1, server.leads().size());

		// A closed screen's banner stops its refresh timer.
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// Duration.ZERO from getNextScheduledTaskTime means the main looper has no task left.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
