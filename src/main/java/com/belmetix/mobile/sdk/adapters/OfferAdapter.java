/*
 * Supplies rows for a list of offers, each row an OfferListItem inflated from a layout found by
 * name. Recycled rows are reused and rebound to the offer at their position.
 */
package com.belmetix.mobile.sdk.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.belmetix.mobile.models.Offer;
import com.belmetix.mobile.sdk.layouts.OfferListItem;
import com.belmetix.mobile.utilities.PackageHelper;

import java.util.ArrayList;

public class OfferAdapter extends ArrayAdapter<Offer> {

	private PackageHelper helper;
	
	public OfferAdapter(Context context, ArrayList<Offer> offers) {
		super(context, android.R.layout.simple_list_item_1, offers);

		helper = PackageHelper.getInstance(context.getApplicationContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OfferListItem listItem;
		
		if (convertView == null) {
			listItem = (OfferListItem)View.inflate(getContext(), helper.getLayoutId("pflx_sdk_offer_list_item", getContext()), null);
		} else {
			// The cast relies on recycled views having been created by this adapter as
			// OfferListItem.
			listItem = (OfferListItem)convertView;
		}
		
		// Rebinding resets the row's checkbox to unchecked, so a checked state does not survive
		// recycling.
		listItem.setOffer(getItem(position), getContext().getApplicationContext());
		return listItem;
	}
}
