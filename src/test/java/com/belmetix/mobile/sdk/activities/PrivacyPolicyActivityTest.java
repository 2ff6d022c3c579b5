/*
 * Checks which policy URL the policy screen's web view loads when it is opened from the
 * multi-offer screen or from a single offer, and how choosing from the policy list changes it.
 * shown() reads the last URL the web view was asked to load. choose() goes through the list screen
 * and hands its result back by hand, because the two activities were built separately.
 */
package com.belmetix.mobile.sdk.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.belmetix.mobile.SdkTestCase;
import com.prisatix.android.R;

import java.util.Arrays;

import org.junit.Test;

public class PrivacyPolicyActivityTest extends SdkTestCase {
	private static String shown(PrivacyPolicyActivity policy) {
		return shadowOf((WebView)policy.findViewById(R.id.pflx_privacy_policy_webview)).getLastLoadedUrl();
	}

	/** Chooses a row of the policy list that the policy screen opens and hands the choice back. */
	private static void choose(PrivacyPolicyActivity policy, int row) throws Exception {
		click(policy, "Other policies");
		Intent request = nextStartedActivity();
		PrivacyPolicyListActivity list = (PrivacyPolicyListActivity)start(PrivacyPolicyListActivity.class, request);
		// The list holds the network's policy and then one row per offer, four rows for three
		// offers.
		assertEquals(4, list.getListView().getCount());
		list.getListView().setItemChecked(row, true);
		click(list, "Select");
		assertTrue(list.isFinishing());
		// The list must finish on Select before its result code is passed to the policy screen.
		shadowOf(policy).receiveResult(request, shadowOf(list).getResultCode(), null);
	}

	@Test
	public void theMultiOfferPolicyLinkShowsTheNetworksPolicyAndTheOffersOnes() throws Exception {
		MultiOfferActivity offers = start(MultiOfferActivity.class, new Intent().putExtra("offerCount", 3));
		// The policy list is built from the offers, so the test waits until all three have loaded.
		settle(() -> offers.getOffers().length == 3);
		click(offers, "Privacy policy");
		PrivacyPolicyActivity policy = (PrivacyPolicyActivity)startNext();
		assertEquals("http://www.adnetwork.example/privacy_policy.html", shown(policy));

		choose(policy, 2);
		// Row 2 is the second offer, oid 102, whose policy page is on the test's ad server.
		assertEquals("http://127.0.0.1:4567/privacy/102.html", shown(policy));
		click(policy, "Other policies");
		PrivacyPolicyListActivity list = (PrivacyPolicyListActivity)start(PrivacyPolicyListActivity.class, nextStartedActivity());
		assertEquals(Arrays.asList("Ad network privacy policy", "Privacy Policy 1", "Privacy Policy 2", "Privacy Policy 3"),
			texts(list.getListView()));
		// The list opens with the current choice already checked.
		assertEquals(2, list.getListView().getCheckedItemPosition());
		choose(policy, 3);
		assertEquals("http://127.0.0.1:4567/privacy/103.html", shown(policy));
		choose(policy, 0);
		// Row 0 goes back to the ad network's own policy.
		assertEquals("http://www.adnetwork.example/privacy_policy.html", shown(policy));

		click(policy, "Close");
		assertTrue(policy.isFinishing());
	}

	@Test
	public void theOfferPolicyLinkShowsThatOffersPolicyAlone() throws Exception {
		OfferActivity offer = start(RegistrationActivity.class, null);
		click(offer, "Privacy policy of this offer");
		PrivacyPolicyActivity policy = (PrivacyPolicyActivity)startNext();
		assertEquals("http://127.0.0.1:4567/privacy/registration.html", shown(policy));
		// A single offer's policy screen has no Other policies button, so its only visible texts
		// are Close and the title.
		assertEquals(Arrays.asList("Close", "Privacy policy"), texts(policy));
	}
}
