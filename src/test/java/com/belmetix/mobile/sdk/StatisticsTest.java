/*
 * Checks which statistics paths the SDK reports for impressions and clicks, and that a lead
 * accepted while offline is posted at a later load. stats() removes the time-stamp query so the
 * paths compare exactly, and server.clear() between phases limits each assertion to its own
 * phase's requests.
 */
package com.belmetix.mobile.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.belmetix.mobile.SdkTestCase;
import com.belmetix.mobile.sdk.activities.BelmetixSDKActivity;
import com.belmetix.mobile.sdk.activities.MultiOfferActivity;
import com.belmetix.mobile.sdk.activities.OfferConfirmationActivity;
import com.belmetix.mobile.sdk.activities.RegistrationActivity;
import com.prisatix.android.picturegallery.jetfighters.f14.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StatisticsTest extends SdkTestCase {
	/**
	 * One offer as JSON, with the ids 102, 202 and 302 that the expected paths and lead fields
	 * repeat.
	 */
	private static final String OFFER = "{\"oid\":102,\"creativeId\":202,\"dealId\":302,\"headerText\":\"Wandermere\"}";

	@Test
	public void impressionsAndClicksReachTheStatisticsServer() throws Exception {
		start(MainActivity.class, null);
		RegistrationActivity form = (RegistrationActivity)startNext();
		settle(() -> server.stats().size() == 2);
		// The registration form reports a placement impression and an impression for offer 1 with
		// creative 1.
		assertEquals(Arrays.asList("/stats/imp/placement/4711/f14gallery", "/stats/imp/offer/1/1/f14gallery"), stats());

		server.clear();
		fill(form, PETE);
		click(form, "Register");
		MultiOfferActivity offers = (MultiOfferActivity)startNext();
		settle(() -> stats().containsAll(Arrays.asList("/stats/imp/offer/101/201/f14gallery", "/stats/imp/offer/102/202/f14gallery",
			"/stats/imp/offer/103/203/f14gallery")));
		// The offers screen sends a second placement impression: indexOf and lastIndexOf differ
		// only when the path appears twice.
		settle(() -> stats().indexOf("/stats/imp/placement/4711/f14gallery") != stats().lastIndexOf("/stats/imp/placement/4711/f14gallery"));

		server.clear();
		ActivityController<OfferConfirmationActivity> offer = Robolectric.buildActivity(OfferConfirmationActivity.class,
			new Intent().putExtra("offer", OFFER)).setup();
		settle(() -> server.stats().size() == 1);
		offer.recreate();
		Thread.sleep(300);
		settle(() -> true);
		// Recreating the confirmation screen must not send a second click, so after a pause for
		// background posts only one click path is left.
		assertEquals(Arrays.asList("/stats/click/offer/102/202/f14gallery"), stats());
	}

	@Test
	public void anOfferAcceptedOfflineIsPostedAtTheNextLoad() throws Exception {
		setOnline(false);
		OfferConfirmationActivity offer = start(OfferConfirmationActivity.class, new Intent().putExtra("offer", OFFER));
		fill(offer, PETE);
		click(offer, "Yes, please");
		Thread.sleep(300);
		settle(() -> true);
		// While offline, accepting an offer sends no lead at all.
		assertEquals(0, server.leads().size());

		setOnline(true);
		start(BelmetixSDKActivity.class, null);
		// Back online, loading the sample screen posts the lead that was accepted earlier.
		assertTrue(leads(1).contains("first_name=Pete, last_name=Mitchell, zip=92101, pontiflexdealid=302, pflexoid=102, pflexcrid=202"));
	}
}
