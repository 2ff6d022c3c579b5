/*
 * Looks up the privacy texts through StringHelper by their keys, and styles a TextView as a link
 * in LinkColor with underlined text.
 */
package com.belmetix.mobile.utilities;

import android.content.Context;
import android.graphics.Paint;
import android.widget.TextView;

import com.belmetix.mobile.models.Offer;

/**
 * The privacy policy line under offers, written as a link.
 */
public class PrivacyTextHelper {
	private static final int LinkColor = 0xFF3366CC;

	public static String getOfferPrivacyText(Offer offer, Context context) {
		return StringHelper.getInstance(context).getString("offer_privacy_text");
	}

	public static String getBelmetixPrivacyText(Context context) {
		return StringHelper.getInstance(context).getString("belmetix_privacy_text");
	}

	public static void stylePrivacyTextView(TextView textView) {
		textView.setTextColor(LinkColor);
		// OR-ing in the underline flag keeps the paint flags already set on the view.
		textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}
}
