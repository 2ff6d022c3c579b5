/*
 * Tests the registration form reached from the gallery's start: prefilled fields, validation
 * errors, saving and posting, the offline and decline paths, required registration, how the start
 * chooses between the form and the offers, and typed values kept across recreation. startGallery()
 * starts the gallery's main activity and then the activity it asked for, which these tests expect
 * to be the form.
 */
package com.belmetix.mobile.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.belmetix.mobile.SdkTestCase;
import com.belmetix.mobile.sdk.AdManagerFactory;
import com.belmetix.mobile.sdk.IAdManager;
import com.prisatix.android.picturegallery.jetfighters.f14.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RegistrationActivityTest extends SdkTestCase {
	private RegistrationActivity startGallery() throws Exception {
		start(MainActivity.class, null);
		return (RegistrationActivity)startNext();
	}

	@Test
	public void theGalleryStartAsksForRegistrationThenSavesPostsAndGoesOnToTheOffers() throws Exception {
		shadowOf(AccountManager.get(app)).addAccount(new Account("pete@example.com", "com.google"));
		registrationData().edit().putString("zip", "92101").commit();
		RegistrationActivity form = startGallery();
		assertEquals(Arrays.asList("Free offers for F-14 fans", "Register once and get offers picked for you.", "First Name", "",
			"Last Name", "", "E-mail", "pete@example.com", "ZIP Code", "92101", "Some fields were filled in from your device.",
			"Privacy policy of this offer", "Not now", "Register"), texts(form).subList(0, 14));

		click(form, "Register");
		assertEquals(Arrays.asList("First Name is required.\nLast Name is required.", "Close"), texts(latestDialog()));
		// Both missing names appear in one dialog, one per line, and nothing is saved.
		assertNull(registrationData().getString("email", null));

		// Only the two name fields are typed into; the e-mail and ZIP keep their prefilled values.
		fill(form, "Pete", "Mitchell");
		click(form, "Register");
		assertEquals("[{email=pete@example.com, first_name=Pete, last_name=Mitchell, zip=92101, pontiflexdealid=1, pflexoid=1, "
			+ "pflexcrid=1, pflexsubsrcid=f14gallery}]", leads(1));
		assertEquals("Mitchell", registrationData().getString("last_name", null));
		Intent next = nextStartedActivity();
		assertEquals(MultiOfferActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, next.getIntExtra("offerCount", 0));
		// After saving, the form closes and asks for the offers screen with three offers.
		assertTrue(form.isFinishing());
	}

	@Test
	public void malformedValuesShowTheirErrorsAndSaveNothing() throws Exception {
		RegistrationActivity form = startGallery();
		fill(form, "Pete 2", "Mitchell", "pete@example", "9210");
		click(form, "Register");
		// A name with a digit, an e-mail of pete@example and a four-digit ZIP are each listed; the
		// valid last name is not.
		assertEquals("First Name is not valid.\nE-mail is not valid.\nZIP Code is not valid.", texts(latestDialog()).get(0));
		assertEquals(0, registrationData().getAll().size());
		fill(form, "Pete", null, "pete@example.com", "92101-1234");
		click(form, "Register");
		// A ZIP+4 value is accepted and null keeps the last name already typed; leads(1) fails
		// unless one lead arrives.
		leads(1);
	}

	@Test
	public void offlineItThanksAndDeclineReturnsWithoutSaving() throws Exception {
		setOnline(false);
		RegistrationActivity form = startGallery();
		fill(form, PETE);
		click(form, "Register");
		assertEquals(Arrays.asList("Thank you!", "Your answers have been sent.", "Back to the app"), texts(latestDialog()));
		// Offline, the form still shows the thank-you dialog but doesn't go on to the offers.
		assertNull(shadowOf(app).getNextStartedActivity());
		click(latestDialog(), "Back to the app");
		assertTrue(form.isFinishing());

		registrationData().edit().clear().commit();
		RegistrationActivity declined = (RegistrationActivity)start(RegistrationActivity.class, null);
		fill(declined, PETE);
		click(declined, "Not now");
		assertTrue(declined.isFinishing());
		// Not now saves nothing, even with every field filled in.
		assertEquals(0, registrationData().getAll().size());
	}

	@Test
	public void requiredRegistrationRefusesBack() throws Exception {
		IAdManager manager = AdManagerFactory.createInstance(app);
		manager.setRegistrationRequired(true);
		manager.startRegistrationActivity();
		RegistrationActivity form = (RegistrationActivity)startNext();
		assertFalse(texts(form).contains("Not now"));
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		form.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(form.isFinishing());
		// With registration required, the decline button is hidden and Back only shows a toast,
		// leaving the form open.
		assertEquals("Please register to go on.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theStartShowsTheOffersOnceRegisteredOrAfterThirtyPrompts() throws Exception {
		android.content.SharedPreferences saved = app.getSharedPreferences("SavedPreferences.txt", Context.MODE_PRIVATE);
		saved.edit().putInt("BelmetixRegistrationImpressions", 29).commit();
		startGallery();
		resetAppStatics();
		start(MainActivity.class, null);
		// The stored impression count of 29 is raised by the form this start shows; at 30 the next
		// start goes to the offers instead.
		assertEquals(MultiOfferActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
		assertEquals(30, saved.getInt("BelmetixRegistrationImpressions", 0));

		saved.edit().putInt("BelmetixRegistrationImpressions", 0).commit();
		storeRegistration(PETE);
		resetAppStatics();
		start(MainActivity.class, null);
		// With the count back at 0, stored registration alone sends the start to the offers.
		assertEquals(MultiOfferActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void typedValuesSurviveRecreation() throws Exception {
		storeRegistration(PETE);
		ActivityController<RegistrationActivity> controller = Robolectric.buildActivity(RegistrationActivity.class).setup();
		fill(controller.get(), "Maverick", null, "");
		controller.recreate();
		// Typed values, including an emptied e-mail, replace the stored ones after recreation,
		// while the untouched last name and ZIP keep their stored values.
		assertEquals(Arrays.asList("Maverick", "Mitchell", "", "92101"), Arrays.asList(
			controller.get().getRegistrationFieldValue("first_name"), controller.get().getRegistrationFieldValue("last_name"),
			controller.get().getRegistrationFieldValue("email"), controller.get().getRegistrationFieldValue("zip")));
	}
}
