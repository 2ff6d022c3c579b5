package com.belmetix.mobile.sdk.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.belmetix.mobile.sdk.AdManager;
import com.belmetix.mobile.utilities.DialogHelper;
import com.belmetix.mobile.utilities.StringHelper;

/**
 * Presents an offer and posts it once the user confirms.
 */
public class OfferConfirmationActivity extends OfferActivity {
	
	/**
	 * True when the activity is recreated from saved state, whose click was already tracked.
	 */
	private boolean recreated;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		recreated = savedInstanceState != null;
		super.onCreate(savedInstanceState);
				
		// Result is not used; StringHelper was already created in the parent onCreate.
		StringHelper.createInstance(getApplicationContext());
	}
	
	@Override
	protected void setupViews() {
		super.setupViews();
	}

	/**
	 * Sets up the offer to be displayed.
	 */
	@Override
	protected void setupOffer() {
		super.setupOffer();
		// Runs during onCreate; a recreated activity does not track the click again.
		if (offer != null && !recreated) {
			AdManager adMgr = AdManager.getAdManagerInstance(this.getApplication());
			adMgr.trackOfferClicked(offer);
		}
	}
	
	/**
	 * Returns the string to be used by the decline button
	 * 
	 * @return decline string
	 */
	@Override
	protected String getDeclineString() {
		return stringHelper.getString("decline_offer_text");
	}
	
	/**
	 * Returns the string to be used by the confirm button
	 * 
	 * @return confirm string
	 */
	@Override
	protected String getConfirmString() {
		return stringHelper.getString("confirm_offer_text");
	}
	
	/**
	 * Action taken if offer is confirmed
	 */
	@Override
	protected void actionConfirmed() {
		// Registration is stored before posting so the entered values persist whatever the post
		// does.
		saveRegistrationData();
		postOffer();
		
		StringHelper sHelper = StringHelper.getInstance(getApplicationContext());
		
		AlertDialog.Builder builder = DialogHelper.getConfirmationBuilder(this, getOffer());			
        
        // Only path back to the app after confirming is this dialog's button.
        AlertDialog dialog = builder.setPositiveButton(sHelper.getString("return_to_application"),
        		new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				returnToApp();
			}			
		}).create();		
		
		dialog.show();
	}	
	
	protected void postOffer() {
		AdManager adMgr = AdManager.getAdManagerInstance(this.getApplication());
		adMgr.postAcceptedOffer(offer);
	}
}
