package com.belmetix.mobile.models;

import android.graphics.drawable.Drawable;

import com.belmetix.mobile.sdk.AdView;

/**
 * An offer on its way to a banner, with the logo loaded for it.
 */
public class Ad {
	private Offer offer;
	private Drawable logo = null;

	public Ad(Offer offer) {
		this.offer = offer;
	}

	public Offer getOffer() {
		return offer;
	}

	/**
	 * The offer must not be null: this and the text getters read through it.
	 */
	public AdView getAdView() {
		return offer.getAdView();
	}

	public Drawable getLogo() {
		return logo;
	}

	public void setLogo(Drawable logo) {
		this.logo = logo;
	}

	public String getOfferText1() {
		return offer.getOfferText1();
	}

	public String getOfferText2() {
		return offer.getOfferText2();
	}
}
