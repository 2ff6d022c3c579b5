/*
 * Checks the ad manager's registration prompting, its validation and storage of registration data,
 * and that settings carry over to a new instance. Each launch() resets the app's static fields and
 * creates a new manager, so anything a later manager knows must have been stored on the device.
 * prompts() moves the main looper's clock forward and reports whether an activity start was asked
 * for in that time.
 */
package com.belmetix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belmetix.mobile.SdkTestCase;
import com.belmetix.mobile.sdk.IAdManager.RegistrationMode;
import com.belmetix.mobile.sdk.activities.RegistrationActivity;

import java.time.Duration;

import org.junit.Test;

public class AdManagerTest extends SdkTestCase {
	/** A new start of the app: a fresh process that creates its manager. */
	private AdManager launch() throws Exception {
		// Statics go back to their first values, so the new manager starts with nothing in memory
		// from the last one.
		resetAppStatics();
		return (AdManager)AdManagerFactory.createInstance(app);
	}

	/** Whether the registration screen is asked for within the time. */
	private boolean prompts(int millis) {
		// Moving the clock runs any delayed start; getNextStartedActivity also takes the intent
		// off the queue, so a later call sees only starts asked for after it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		return shadowOf(app).getNextStartedActivity() != null;
	}

	@Test
	public void registrationModesPromptAtLaunchAdHocOrEveryNthLaunch() throws Exception {
		AdManager manager = launch();
		manager.setRegistrationMode(RegistrationMode.RegistrationAtLaunch);
		assertTrue(prompts(2000));
		launch();
		// The at-launch prompt is delayed: 1999 ms pass with no start and the next 1 ms brings it,
		// so the delay is exactly 2000 ms.
		assertFalse(prompts(1999));
		assertTrue(prompts(1));

		launch().setRegistrationMode(RegistrationMode.RegistrationAdHoc);
		// This call takes any start queued by the earlier at-launch mode, so the next check sees
		// ad hoc mode alone.
		prompts(2000);
		assertFalse(prompts(10000));
		launch().startRegistrationActivity();
		assertEquals(RegistrationActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		manager = launch();
		manager.setRegistrationInterval(3);
		manager.setRegistrationMode(RegistrationMode.RegistrationAfterIntervalInLaunches);
		// Five launches have run in this test so far, which shows the count is kept across
		// instances.
		assertEquals(5, manager.getLaunchCount());
		boolean[] prompted = new boolean[5];
		for (int i = 0; i < 5; i++) {
			launch();
			prompted[i] = prompts(2000);
		}
		// With an interval of 3, launches six to ten prompt only at the sixth and ninth.
		assertEquals("[true, false, false, true, false]", java.util.Arrays.toString(prompted));
		storeRegistration(PETE);
		launch().setRegistrationMode(RegistrationMode.RegistrationAtLaunch);
		// Stored registration data stops even the at-launch prompt.
		assertFalse(prompts(2000));
	}

	@Test
	public void registrationDataIsValidatedKeptAndCleared() throws Exception {
		AdManager manager = launch();
		// Each of these four is rejected: an unknown key, an e-mail with no domain, an empty ZIP,
		// and a last name containing a digit.
		assertFalse(manager.setRegistrationData("age", "42"));
		assertFalse(manager.setRegistrationData("email", "pete@"));
		assertFalse(manager.setRegistrationData("zip", ""));
		assertFalse(manager.setRegistrationData("last_name", "M1tchell"));
		assertTrue(manager.setRegistrationData("first_name", "Pete"));
		assertTrue(manager.setRegistrationData("last_name", "Mitchell"));
		assertTrue(manager.setRegistrationData("email", "pete@example.com"));
		// Valid data needs all four fields, so three are not enough.
		assertFalse(manager.hasValidRegistrationData());
		assertTrue(manager.setRegistrationData("zip", "92101"));
		assertTrue(manager.hasValidRegistrationData());

		manager = launch();
		assertEquals("pete@example.com", manager.getRegistrationData("email"));
		// A key that the manager doesn't know reads back as null, not as an error.
		assertNull(manager.getRegistrationData("age"));
		manager.clearRegistrationStorage();
		assertNull(manager.getRegistrationData("zip"));
		// After clearing, a new instance finds no valid data either, so the clear reached storage.
		assertFalse(launch().hasValidRegistrationData());
	}

	@Test
	public void settingsAreKeptForTheNextInstance() throws Exception {
		AdManager manager = launch();
		manager.setRegistrationRequired(true);
		manager.setShowingMultiAdView(false);
		manager.setAllowReadDeviceData(false);
		manager.setRegistrationInterval(5);
		manager.setRegistrationMode(RegistrationMode.RegistrationAfterIntervalInLaunches);
		manager = launch();
		assertTrue(manager.isRegistrationRequired());
		assertFalse(manager.isShowingMultiAdView());
		assertFalse(manager.isAllowReadDeviceData());
		assertEquals(5, manager.getRegistrationInterval());
		assertEquals(RegistrationMode.RegistrationAfterIntervalInLaunches, manager.getRegistrationMode());
		// The URL uses the same port as the test's ad server, and the requested offer count
		// becomes numOffers.
		assertEquals("http://127.0.0.1:4567/ads/json/4711?subSourceId=f14gallery&numOffers=3", manager.getAdUrl(3));
		assertEquals("12", manager.getSdkVersionCode());
	}
}
