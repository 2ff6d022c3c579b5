package com.belmetix.mobile.sdk.activities;

/**
 * Asks for the registration data that is still missing before offers are posted; answers
 * RESULT_OK once it is saved, nothing else (RESULT_CANCELED) when declined.
 */
public class MissingInfoActivity extends OfferActivity {

	@Override
	protected void setupViews() {
		super.setupViews();
		// Runs after the parent has set up its views, so the header already exists when it is
		// hidden.
		hideHeader();
	}

	@Override
	protected String getConfirmString() {
		return stringHelper.getString("confirm_registration_text");
	}

	@Override
	protected String getDeclineString() {
		return stringHelper.getString("decline_registration_text");
	}

	@Override
	protected void actionConfirmed() {
		// Saved before RESULT_OK, so the caller finds the data stored when the result arrives.
		saveRegistrationData();
		setResult(RESULT_OK);
		finish();
	}
}
