package com.belmetix.mobile.utilities;

import android.app.AlertDialog;
import android.content.Context;

import com.belmetix.mobile.models.Offer;

/**
 * The DialogHelper provides convenience methods for creating AlertDialog instances.
 */
public class DialogHelper {
	
	public static AlertDialog.Builder getConfirmationBuilder(Context context, Offer offer) {
		AlertDialog.Builder builder = null;
		
		// If no offer provided, return generic thank you dialog
		if (offer == null) {
			// return generic
			builder = getGenericConfirmationBuilder(context);
		} else {
			// Fetch text to display from offer provided
			String title = offer.getConfirmHeader();
			String message = offer.getConfirmBody();
			
			// If no text from server, set up dialog with default text
			if (isEmptyOrNull(title) && isEmptyOrNull(message)) {
				builder = getGenericConfirmationBuilder(context);
			} else {
				// Setup dialog with provided text
				builder = new AlertDialog.Builder(context);
				
				if (!isEmptyOrNull(title)) {
					builder.setTitle(title);
				}
				
				if (!isEmptyOrNull(message)) {
					builder.setMessage(message);
				} 
			}
		}
		
		// Never null: every branch assigns a builder.
		return builder;
	}
	
	/*
	 * Private helper method for verifying if a string is empty or null
	 */
	private static boolean isEmptyOrNull(String s) {
		return s == null || s.length() == 0;
	}
	
	public static AlertDialog.Builder getGenericConfirmationBuilder(Context context) {
		StringHelper helper = StringHelper.getInstance(context);
		
		return new AlertDialog.Builder(context)
			.setMessage(helper.getString("thank_you_for_registering"));
	}
	
	public static AlertDialog.Builder getNoOffersSelectedConfirmationBuilder(Context context) {
		StringHelper helper = StringHelper.getInstance(context);
		
		return new AlertDialog.Builder(context)
			.setMessage(helper.getString("no_offers_selected"));
	}
}
