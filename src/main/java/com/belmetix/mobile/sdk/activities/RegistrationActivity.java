/*
 * Drives the registration offer screen on top of OfferActivity, reading two flags from the
 * AdManager at creation: whether registration is required and whether a multi-offer screen
 * follows. When registration is required, key presses are swallowed and the decline button is
 * hidden, so confirming is the only way out. Confirming saves the entered data and posts the
 * accepted offer. It then either opens the multi-offer activity (when online) or shows a thank-you
 * dialog that finishes the activity.
 */
package com.belmetix.mobile.sdk.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.belmetix.mobile.sdk.AdManager;
import com.belmetix.mobile.utilities.DialogHelper;
import com.belmetix.mobile.utilities.StringHelper;

public class RegistrationActivity extends OfferActivity {

	private boolean isRegistrationRequired = false;
	/**
	 * Makes the "registration is required" toast appear only on the first back press for this
	 * activity instance.
	 */
	private boolean theyWereWarned = false;
	private boolean shouldDisplayMultiAd;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Allow no value for back button when registration is required
		if (isRegistrationRequired) {
			// tell them to register
			if (keyCode == KeyEvent.KEYCODE_BACK && !theyWereWarned) {
				Toast.makeText(this, StringHelper.getInstance(getApplicationContext()).getString("registration_is_required"), Toast.LENGTH_SHORT).show();
				theyWereWarned = true;
			}
			// Every key press, not only back, is consumed while registration is required.
			return true;
		}
		// default behavior
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	/* (non-Javadoc)
	 * @see com.belmetix.mobile.sdk.activities.OfferActivity#setupOffer()
	 */
	@Override
	protected void setupOffer() {
		super.setupOffer();
		
		// Impressions are tracked only if the superclass setup produced an offer.
		if (offer != null) {
			AdManager adMgr = AdManager.getAdManagerInstance(this.getApplication());
				adMgr.trackApplicationImpression();
				adMgr.trackImpression(offer);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.belmetix.mobile.sdk.activities.OfferActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The flags are read before super.onCreate, so they already hold their values in any
		// overridden callback the superclass runs from there, such as setupViews.
		AdManager adMgr = AdManager.getAdManagerInstance(this.getApplication());
		isRegistrationRequired = adMgr.isRegistrationRequired();
		shouldDisplayMultiAd = adMgr.isShowingMultiAdView();
		
		super.onCreate(savedInstanceState);
	}

	/* (non-Javadoc)
	 * @see com.belmetix.mobile.sdk.activities.OfferActivity#setupViews()
	 */
	@Override
	protected void setupViews() {
		super.setupViews();
		
		// Optionally remove the decline button from the footer
		if (isRegistrationRequired) {
			// INVISIBLE rather than GONE keeps the button's space in the footer layout.
			declineButton.setVisibility(View.INVISIBLE);
		}
	}

	/* (non-Javadoc)
	 * @see com.belmetix.mobile.sdk.activities.OfferActivity#getDeclineString()
	 */
	@Override
	protected String getDeclineString() {
		return stringHelper.getString("decline_registration_text");
	}

	/* (non-Javadoc)
	 * @see com.belmetix.mobile.sdk.activities.OfferActivity#getConfirmString()
	 */
	@Override
	protected String getConfirmString() {
		return stringHelper.getString("confirm_registration_text");
	}

	/* (non-Javadoc)
	 * @see com.belmetix.mobile.sdk.activities.OfferActivity#actionConfirmed()
	 */
	@Override
	protected void actionConfirmed() {
		// Save entered data
		saveRegistrationData();
		
		AdManager adMgr = AdManager.getAdManagerInstance(getApplication());
		adMgr.postAcceptedOffer(getOffer());
		
		// The offer is posted as accepted before either branch, so it is recorded whether or not
		// the multi-offer screen opens.
		if (shouldDisplayMultiAd) {
			launchMultiOfferActivityIfOnline();
		} else {
			// Completed action and thank user
			thankAndFinish();
		}
	}
	
	protected void thankAndFinish() {
		StringHelper sHelper = StringHelper.getInstance(getApplicationContext());
		
		// Display dialog as confirmation then exit activity
		AlertDialog dialog = DialogHelper.getConfirmationBuilder(this, getOffer())
		.setPositiveButton(sHelper.getString("return_to_application"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The activity finishes only when the user taps the positive button.
				RegistrationActivity.this.finish();
			}
		})
		.create();
		dialog.show();
	}
	
	protected void launchMultiOfferActivityIfOnline() {
		AdManager adMgr = AdManager.getAdManagerInstance(this.getApplication());
		if (adMgr.isOnline()) {
			adMgr.startMultiOfferActivity();
			finish();
		} else {
			thankAndFinish();
		}
	}

}
