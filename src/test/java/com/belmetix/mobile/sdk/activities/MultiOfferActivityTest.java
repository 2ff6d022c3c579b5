/*
 * Tests the multi-offer screen: loading three offers and their logos, ticking and sending offers,
 * the dialog shown when nothing is ticked, asking for missing registration data before a send, and
 * keeping offers and ticks when the screen is recreated. loaded() waits for the title that shows
 * last, so every test that reads offer views calls it first. A lead count that stays at one shows
 * that a decline posted nothing.
 */
package com.belmetix.mobile.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.belmetix.mobile.SdkTestCase;
import com.prisatix.android.R;
import com.prisatix.android.picturegallery.jetfighters.f14.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MultiOfferActivityTest extends SdkTestCase {
	/**
	 * The start intent used by several tests, asking for three offers.
	 */
	private static final Intent OFFERS = new Intent().putExtra("offerCount", 3);

	private static MultiOfferActivity loaded(MultiOfferActivity activity) throws Exception {
		// This is the title at text position 6 in the recreation test; once it shows, all the
		// offers are on screen.
		settle(() -> texts(activity).contains("Lantern Book Club"));
		return activity;
	}

	@Test
	public void theRegisteredStartShowsThreeOffersAndSendsTheTickedOnes() throws Exception {
		// With registration already stored, the gallery's start goes straight to the offers.
		storeRegistration(PETE);
		start(MainActivity.class, null);
		MultiOfferActivity offers = loaded((MultiOfferActivity)startNext());
		// The empty string between the first title and its description is a visible text view with
		// no text.
		assertEquals(Arrays.asList("Hilltop Gardener Magazine", "", "Get your first issue of Hilltop Gardener free, with seasonal planting "
			+ "guides and readers' garden tours. Cancel any time.", "Wandermere Travel Newsletter"), texts(offers).subList(0, 4));
		// Each logo starts as the app icon; the loop waits until every logo's drawable has a
		// different constant state, which means its image has arrived.
		Object placeholder = offers.getDrawable(R.drawable.icon).getConstantState();
		for (int i = 0; i < 3; i++) {
			ImageView logo = (ImageView)offers.getOfferView(i).findViewById(R.id.list_offer_image);
			settle(() -> logo.getDrawable().getConstantState() != placeholder);
		}

		offers.getOfferView(0).performClick();
		offers.getOfferView(2).performClick();
		offers.getOfferView(0).performClick();
		// Ticking offer 0, then offer 2, then offer 0 again turns offer 0 back off, so only offer
		// 2 stays ticked.
		assertEquals(Arrays.asList(false, false, true), Arrays.asList(offers.getOfferView(0).isChecked(), offers.getOfferView(1).isChecked(),
			offers.getOfferView(2).isChecked()));
		click(offers, "Send");
		// Only the ticked third offer is posted, with deal 303, offer 103 and creative 203.
		assertTrue(leads(1).contains("first_name=Pete, last_name=Mitchell, zip=92101, pontiflexdealid=303, pflexoid=103, pflexcrid=203"));
		assertEquals(Arrays.asList("Thank you!", "Your answers have been sent.", "Back to the app"), texts(latestDialog()));
		click(latestDialog(), "Back to the app");
		assertTrue(offers.isFinishing());
	}

	@Test
	public void sendingNothingShowsTheDialogAndDeclineCloses() throws Exception {
		MultiOfferActivity offers = loaded(start(MultiOfferActivity.class, OFFERS));
		click(offers, "Send");
		assertEquals("Please tick at least one offer.", texts(latestDialog()).get(0));
		// The dialog keeps the screen open; only No thanks closes it.
		assertFalse(offers.isFinishing());
		click(offers, "No thanks");
		assertTrue(offers.isFinishing());
		assertEquals(0, server.leads().size());
	}

	@Test
	public void missingRegistrationDataIsAskedForFirst() throws Exception {
		MultiOfferActivity offers = loaded(start(MultiOfferActivity.class, OFFERS));
		offers.getOfferView(1).performClick();
		click(offers, "Send");
		Intent request = nextStartedActivity();
		// Without stored registration data, Send first starts the missing-info screen.
		MissingInfoActivity missing = (MissingInfoActivity)start(MissingInfoActivity.class, request);
		fill(missing, PETE);
		click(missing, "Register");
		assertEquals(Activity.RESULT_OK, shadowOf(missing).getResultCode());
		// The two activities were built separately, so the result is handed back with
		// receiveResult, and only then is the lead for the second offer (deal 302) posted.
		shadowOf(offers).receiveResult(request, shadowOf(missing).getResultCode(), null);
		assertTrue(leads(1).contains("email=pete@example.com, first_name=Pete, last_name=Mitchell, zip=92101, pontiflexdealid=302"));

		registrationData().edit().clear().commit();
		// Clearing storage and statics means the next screen again has no registration data.
		resetAppStatics();
		MultiOfferActivity declining = loaded(start(MultiOfferActivity.class, OFFERS));
		declining.getOfferView(0).performClick();
		click(declining, "Send");
		missing = (MissingInfoActivity)start(MissingInfoActivity.class, request = nextStartedActivity());
		click(missing, "Not now");
		shadowOf(declining).receiveResult(request, shadowOf(missing).getResultCode(), null);
		assertTrue(declining.isFinishing());
		// Choosing Not now on the missing-info screen closes the offers screen, and no second lead
		// is sent.
		assertEquals(1, server.leads().size());
	}

	@Test
	public void offersAndTicksSurviveRecreation() throws Exception {
		// State saved while the offers are still loading makes the new screen load them anew.
		Bundle saved = new Bundle();
		Robolectric.buildActivity(MultiOfferActivity.class, OFFERS).create().saveInstanceState(saved);
		// The restored screen must still reach the loaded state.
		loaded(Robolectric.buildActivity(MultiOfferActivity.class, OFFERS).setup(saved).get());

		ActivityController<MultiOfferActivity> controller = Robolectric.buildActivity(MultiOfferActivity.class, OFFERS).setup();
		loaded(controller.get()).getOfferView(1).performClick();
		// The second offer is ticked before recreation, so the ticks below show whether that state
		// was kept.
		controller.recreate();
		MultiOfferActivity offers = controller.get();
		assertEquals(3, offers.getOffers().length);
		assertEquals(103, offers.getOffer(2).getOid());
		assertEquals(Arrays.asList(false, true, false), Arrays.asList(offers.getOfferView(0).isChecked(), offers.getOfferView(1).isChecked(),
			offers.getOfferView(2).isChecked()));
		// The offers are kept, not only their count: the third one's oid and the last title both
		// match.
		assertEquals("Lantern Book Club", texts(offers).get(6));
	}
}
