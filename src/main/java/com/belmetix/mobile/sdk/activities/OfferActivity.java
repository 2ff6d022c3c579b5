/*
 * Base screen that shows one offer and collects registration details before the user accepts or
 * declines it. onCreate resolves the offer from the launching intent's JSON extra, or a default
 * built from app info. It then inflates the layout, builds one label and text field per configured
 * registration field, and fills those fields in turn from stored registration data, saved instance
 * state and the device's setup email. After creation the offer image is fetched asynchronously and
 * delivered back through the LoadImageAsyncDelegate callbacks. Confirming validates every field
 * and hands off to the subclass's actionConfirmed; declining finishes the activity by default.
 */
package com.belmetix.mobile.sdk.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.mobile.models.Offer;
import com.belmetix.mobile.sdk.AdManager;
import com.belmetix.mobile.utilities.AppInfo;
import com.belmetix.mobile.utilities.DeviceHelper;
import com.belmetix.mobile.utilities.FieldValidator;
import com.belmetix.mobile.utilities.LoadImageAsyncTask;
import com.belmetix.mobile.utilities.PackageHelper;
import com.belmetix.mobile.utilities.PrivacyTextHelper;
import com.belmetix.mobile.utilities.RegistrationStorage;
import com.belmetix.mobile.utilities.StringHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Provides basic functionality for offer presentation.
 * 
 */
public abstract class OfferActivity extends Activity implements LoadImageAsyncTask.LoadImageAsyncDelegate {
	/**
	 * Top bar text view
	 */
	private TextView headerText;
		
	/**
	 * Confirm offer button
	 */
	protected Button confirmButton;
	
	/**
	 * Header bar
	 */
	private LinearLayout header;
	
	/**
	 * Image displayed in offer
	 */
	private ImageView headerImage;
	
	/**
	 * Text displayed in offer
	 */
	private TextView bodyText;
		
	/**
	 * Declines the offer and returns to the application
	 */
	protected Button declineButton;
		
	/**
	 * Offer
	 */
	protected Offer offer;
	
	/**
	 * Helper
	 */
	protected PackageHelper helper;
	
	/**
	 * Privacy policy text view
	 */
	protected TextView privacyText;
	
	/**
	 * URL the privacy link opens, set from the offer in setupOffer or through setPrivacyUrl; while
	 * it is null the link does nothing.
	 */
	private String privacyUrl;
	
	/**
	 * Last known configuration, used to detect hard keyboard changes
	 */
	private Configuration previousConfig = null;

	
	/**
	 * Notice that fields were prefilled; hidden until preFillDeviceData fills the email from the
	 * device.
	 */
	protected TextView infoText;
	
	/**
	 * Localized string helper
	 */
	protected StringHelper stringHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
				
		// Keeps the soft keyboard closed when the screen first opens, although the form holds text
		// fields; it is forced open later only when a hardware keyboard is hidden.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		// stringHelper must exist before setupViews, which reads button labels and the info string
		// through it.
		helper = PackageHelper.getInstance(getApplicationContext());
		stringHelper = StringHelper.createInstance(getApplicationContext());
		stringHelper.updateStrings(getApplicationContext());
		
		// The layout is looked up by name through PackageHelper; it must contain every view name
		// that setupViews looks up.
		setContentView(helper.getLayoutId("pflx_sdk_offer_confirmation", 
				getApplicationContext()));
		
		// Order matters: setupViews reads offer and builds editTextMap, which the three fill steps
		// need. Each fill step overwrites the one before, so saved instance state wins over stored
		// registration data, and the device email is used only if the email field is still empty
		// afterwards.
		setupOffer();
		setupViews();
		preFillRegistrationData();
		restoreFormData(savedInstanceState);
		preFillDeviceData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current text of every registration field under its field name, so a recreated
		// activity can put it back in restoreFormData.
		saveFormData(outState);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Runs after onCreate has found headerImage, which imageLoaded writes to when the download
		// finishes.
		loadOfferImage();
	}

	@Override
	protected void onResume() {
		super.onResume();
        // Copies the configuration as it stands on resume, giving onConfigurationChanged a
        // baseline to compare the hardware keyboard state against.
        this.previousConfig = new Configuration(this.getResources().getConfiguration());
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
					
        Log.d("Belmetix SDK", "onConfigurationChanged");
        
        // if the hardware keyboard was hidden
        if (didHardKeyboardHide(previousConfig, newConfig)) {
        	showSoftKeyboardIfHidden(newConfig);
        }
        
        // Keeps a copy made with the Configuration copy constructor, so the baseline for the next
        // change is this configuration as it stood now.
        previousConfig = new Configuration(newConfig);
	}
	
	/**
	 * Returns true only for a change from HARDKEYBOARDHIDDEN_NO to HARDKEYBOARDHIDDEN_YES; for
	 * example, going from YES to YES, or from an undefined state to YES, returns false.
	 */
	private boolean didHardKeyboardHide(Configuration previous, Configuration current) {
		Log.d("Ponitflex SDK", "Did the hard keyboard just hide?");	
		
		boolean wasVisible = Configuration.HARDKEYBOARDHIDDEN_NO == previous.hardKeyboardHidden;
		boolean isNowHidden = Configuration.HARDKEYBOARDHIDDEN_YES == current.hardKeyboardHidden;
		
		Log.d("Ponitflex SDK", "There was keyboard activity");
		Log.d("Ponitflex SDK", "Was visible? " + wasVisible);
		Log.d("Ponitflex SDK", "Now hidden? " + isNowHidden);
		
		boolean wasHidden = false;
		if (wasVisible && isNowHidden) {
			Log.d("Belmetix SDK", "Hard keyboard was hidden");
			wasHidden = true;
		}
		
		return wasHidden;
	}
	
	private void showSoftKeyboardIfHidden(Configuration newConfig) {
		Log.d("Belmetix SDK", "Showing soft keyboard");
		
		InputMethodManager inputMgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Forces the soft keyboard open for whichever view has focus, so typing can go on on
		// screen after the hardware keyboard is put away.
		inputMgr.showSoftInput(this.getCurrentFocus(), InputMethodManager.SHOW_FORCED);
	}
	
			
	/**
	 * Return the current offer
	 * 
	 * @return current offer
	 */
	public Offer getOffer() {
		return offer;
	}
	
	protected void hideHeader() {
		// GONE removes the header from layout so it takes no space; header is only set once
		// setupViews has run.
		header.setVisibility(View.GONE);
	}
	
	/**
	 * Action if the offer is declined
	 */
	protected void actionDeclined() {
		returnToApp();
	}
	
	protected void returnToApp() {
		// Finishing returns control to the screen that launched this activity; subclasses route
		// both decline and post-confirm exits through here.
		finish();
	}
	
	/**
	 * Registration input fields keyed by field name
	 */
	private HashMap<String, EditText> editTextMap;
	
	public Set<String> getRegistrationFieldKeys() {
		// Returns the map's live key set, so iteration follows HashMap order, not the order in
		// which the fields were laid out.
		return editTextMap.keySet();
	}
	
	public String getRegistrationFieldValue(String fieldName) {
		// fieldName must be one of the registration field keys; for any other name get returns
		// null and reading its text fails.
		EditText et = editTextMap.get(fieldName);
		return et.getText().toString();
	}
	
	public EditText findRegistrationViewNamed(String name) {
		return editTextMap.get(name);
	}
	
	
	protected void setupRegistrationOffer() {
		// Replaces the current offer with the default built from app info; privacyUrl and the
		// already set view texts are not updated here.
		offer = createOfferFromAppInfo(); // if belmetix registration offer, create default offer from app info
	}
	
	/**
	 * Sets up the offer to be displayed.
	 */
	protected void setupOffer() {
		Intent intent = getIntent();
		try {
			// An intent without extras, or without an "offer" string, leaves offer null so the
			// finally block substitutes the default.
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				String jsonString = bundle.getString("offer");
				if (jsonString != null) {
					JSONObject json = new JSONObject(jsonString);
					offer = new Offer(json);
				}
			}
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Error recovering offer", e);
		} finally {
			// Runs after both success and a JSONException, so a missing or unparseable offer falls
			// back to the app info offer.
			if (offer == null) {
				offer = createOfferFromAppInfo();
			}
		}
		// The default offer may itself be null, in which case privacyUrl stays null and the
		// privacy link opens nothing.
		if(offer != null)
			privacyUrl = offer.getPrivacyUrl();
	}
	
	private Offer createOfferFromAppInfo() {
		AppInfo appInfo = AppInfo.createAppInfo(this);
		
		return appInfo.getOffer();
	}
	
	/**
	 * Loads the offer image.
	 */
	protected void loadOfferImage() {
		if (offer != null) {
			AdManager adMgr = AdManager.getAdManagerInstance(this.getApplication()); 
			// The ad host string and the offer's image path are joined directly, so any separator
			// between them must already be in one of the two.
			String urlString = adMgr.getAdHostString() + offer.getImagePath();
			try {
				// The task reports back to this activity as its delegate; imageLoaded receives the
				// drawable.
				new LoadImageAsyncTask(this).execute(new URL(urlString));
			} catch (MalformedURLException e) {
				// A malformed URL is only logged and the header image is left unchanged.
				Log.e("Belmetix SDK", "Error loading offer image", e);
			}		
		}
	}
	
	@Override
	public void imageLoadCancelled() {
	}

	@Override
	public void imageLoaded(Drawable offerImage) {
		// A null drawable is ignored, so the layout's own image stays.
		if (offerImage != null) {
			headerImage.setImageDrawable(offerImage);
		}
	}

	@Override
	public void imageLoading() {
	}
	
	protected void setHeaderText(String headerString) {
		headerText.setText(headerString);
	}
	
	protected void setBodyText(String bodyString) {
		bodyText.setText(bodyString);
	}
	
	/**
	 * Sets up the view.
	 */
	protected void setupViews() {
		// Every view is found by name through PackageHelper; each name must exist in the inflated
		// layout, since the calls that follow use the views directly.
		header = (LinearLayout)findViewById(helper.getItemId("header", getApplicationContext()));
		headerImage = (ImageView)findViewById(helper.getItemId("header_image",
				getApplicationContext()));
		headerText = (TextView)findViewById(helper.getItemId("offer_header_text",
				getApplicationContext()));
		if (offer != null) {
			headerText.setText(offer.getHeaderText());
		}

		bodyText = (TextView)findViewById(helper.getItemId("body_text",
				getApplicationContext()));
		if (offer != null) {
			setBodyText(offer.getBodyText());
		}
		
		declineButton = (Button)findViewById(helper.getItemId("pflx_decline_text",
				getApplicationContext()));
		declineButton.setText(getDeclineString());
		declineButton.setOnClickListener(new DeclineButtonListener());
		// The touch listener returns true for every event and declines on the first finger down,
		// so declining happens on press rather than on release.
		declineButton.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = true;
				if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
					actionDeclined();
				}
				
				return consumed;
			}
		});
		declineButton.getBackground().setColorFilter(new LightingColorFilter(0x014D4D4D, 0x014D4D4D));
				
		confirmButton = (Button)findViewById(helper.getItemId("pflx_confirm_button",
				getApplicationContext()));
		confirmButton.setText(getConfirmString());
		confirmButton.setOnClickListener(new ConfirmButtonListener());
		
		privacyText = (TextView)findViewById(helper.getItemId("pflx_offer_privacy_policy",
				getApplicationContext()));
		if (offer != null) {
			// With an offer the policy text is built from that offer; otherwise the general
			// privacy text is used.
			privacyText.setText(PrivacyTextHelper.getOfferPrivacyText(offer, getApplicationContext()));
		} else {
			privacyText.setText(PrivacyTextHelper.getBelmetixPrivacyText(getApplicationContext()));
		}
		PrivacyTextHelper.stylePrivacyTextView(privacyText);
		// Not focusable, so focusSearch from the form's key listener moves past it; clicks still
		// reach PolicyClickListener.
		privacyText.setFocusable(false);
		privacyText.setOnClickListener(new PolicyClickListener());
		
		infoText = (TextView)findViewById(helper.getItemId("pflx_offer_info_text", 
				getApplicationContext()));
		infoText.setText(getInfoString());
		// Hidden by default; preFillDeviceData shows it only after filling the email from the
		// device.
		infoText.setVisibility(View.GONE);
		
		// Creates editTextMap; the fill steps in onCreate and every field lookup depend on this
		// having run.
		setupRegistrationTextFields();
	}
	
	protected void launchPrivacyPolicy(){
		// privacyUrl is null when no offer exists, and then there is no policy to open.
		if (privacyUrl == null)
			return;
		// Opens the policy viewer with the URL as the intent data, which that activity loads when
		// it starts.
		Intent i = new Intent(this, PrivacyPolicyActivity.class);
		i.setData(Uri.parse(privacyUrl));
		startActivity(i);
	}
	
	/**
	 * This will loop through all the text entries and validate them and construct a String.
	 * 
	 * If the resultant string is not empty this String is displayed to the user as errors
	 * 
	 * @return true if all fields are valid
	 */
	protected boolean validateFields() {	
		boolean fieldsAreValid = true;
		
		// One validator collects errors across all fields, so a single dialog can report every
		// problem at once.
		FieldValidator validator = new FieldValidator();
		
		AppInfo appInfo = AppInfo.createAppInfo(this);
		Collection<String> fieldNames = appInfo.getOrderedFieldNames();
		Iterator<String> iter = fieldNames.iterator();
		while (iter.hasNext()) {
			String fieldName = iter.next();
			
			// get the view associated with the field
			EditText fieldText = editTextMap.get(fieldName);
			
			String displayName = appInfo.getDisplayNameForFieldNamed(fieldName);
			String[] validations = appInfo.getValidationsForFieldNamed(fieldName);
						
			// The boolean result is not used here; failures are read back afterwards through
			// hasErrors and getErrors.
			validator.isValid(displayName, fieldText.getText().toString(), validations);
		}

		if (validator.hasErrors()) {
			
			fieldsAreValid = false;
			
			Collection<String> errors = validator.getErrors();
			Iterator<String> errorIter = errors.iterator();
			// Puts newlines between errors, not after the last: errors A and B give "A\nB".
			StringBuilder sb = new StringBuilder("");
			while (errorIter.hasNext()) {
				sb.append(errorIter.next());
				if (errorIter.hasNext()) {
					sb.append("\n");
				}
			}
			
			String errorMessage = sb.toString();
			
			// The dialog only reports; fieldsAreValid is already false, so ConfirmButtonListener
			// skips actionConfirmed.
			AlertDialog dialog = new AlertDialog.Builder(this)
				.setMessage(errorMessage)
				.setPositiveButton("Close", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				}).create();
			dialog.show();
		}	
		
		return fieldsAreValid;
	}
	
	private void setupRegistrationTextFields() {
		editTextMap = new HashMap<String, EditText>();
		
		LinearLayout layout = getRegistrationLayout();
		
		AppInfo appInfo = AppInfo.createAppInfo(this);
		Collection<String> fieldNames = appInfo.getOrderedFieldNames();
		Iterator<String> iter = fieldNames.iterator();
		
		while (iter.hasNext()) {
			String name = iter.next();
			JSONObject field = appInfo.getField(name);
			TextView labelText = createLabelText(field);
			// !iter.hasNext() is checked after next(), so it is true only for the final field;
			// with fields first_name then email, first_name gets Next and email gets Done.
			EditText editText = createEditText(name, field, !iter.hasNext());
			// Each label is added directly above its own text field.
			layout.addView(labelText);
			layout.addView(editText);
			editTextMap.put(name, editText);
		}
	}
	
	private LinearLayout getRegistrationLayout() {
		return (LinearLayout)findViewById(helper.getItemId(
			"registration_fields_layout", this.getApplicationContext()));
	}
	
	private EditText createEditText(String fieldName, JSONObject field, boolean isLastField) {
		EditText editText = new EditText(OfferActivity.this);
		editText.setLayoutParams(getLayoutParams());
		try {
			// The display name becomes the hint; if the field JSON lacks it, the error is logged
			// and the field has no hint.
			editText.setHint(field.getString("displayName"));
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Error loading editable text", e);
		}
		
		int imeActionId = (isLastField) ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT;
		editText.setImeOptions(imeActionId);
		editText.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean consumed = false;
				// Enter is consumed on both press and release so no newline is typed, but focus
				// moves only on ACTION_UP, once per key press.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					consumed = true;
					if (event.getAction() == KeyEvent.ACTION_UP) {
						// Moves to the next focusable view below; at the bottom of the form there
						// is none, so the keyboard is closed instead.
						View nextView = v.focusSearch(View.FOCUS_DOWN);
						if (nextView == null) {
							dismissKeyboard(v);
						} else {
							nextView.requestFocus();
						}
					}
				}
				return consumed;
			}
		});
		// If this is a name field, capitalize words
		if (fieldName.equals("first_name") || fieldName.equals("last_name")) {
			int newFlags = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS;
			// setRawInputType changes only the content type, without the key listener and
			// transformation changes that setInputType would make.
			editText.setRawInputType(newFlags);
		}
		// if this is an email field, set the input type to email
		if (fieldName.equals("email")) {
			int newFlags = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			editText.setRawInputType(newFlags);
		}
		else if (fieldName.equals("zip")) {
			// The zip check is the else branch of the email check, so a field gets at most one of
			// these two types; zip fields get the numeric keyboard.
			editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		return editText;
	}
	
	protected void dismissKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}
	
	private ViewGroup.LayoutParams getLayoutParams() {
		// Fields span the width of the registration layout and are as tall as their content.
		return new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	}
	
	private TextView createLabelText(JSONObject field) {
		TextView labelText = new TextView(OfferActivity.this);
		
		labelText.setLayoutParams(getLabelLayoutParams());
		try {
			labelText.setText(field.getString("displayName"));
		} catch (JSONException e) {
			Log.e("Belmetix SDK", "Error loading label text", e);
		}
		
		
		return labelText;
	}
	
	private ViewGroup.LayoutParams getLabelLayoutParams() {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		// A small left margin on labels; LayoutParams margins are in pixels.
		params.leftMargin = 2;
		
		return params;
	}
	
	private void restoreFormData(Bundle bundle) {
		// A null bundle means a fresh start, so nothing is restored.
		if (bundle != null) {
			Iterator<String> iter = getRegistrationFieldKeys().iterator();
			while (iter.hasNext()) {
				String fieldName = iter.next();
				String fieldValue = bundle.getString(fieldName);
				
				// Only fields with a saved value are set, so fields missing from the bundle keep
				// what preFillRegistrationData put there.
				if (fieldValue != null) {
					setRegistrationField(fieldName, fieldValue);
				}
			}
			// After restoring, each field key is set to null in the bundle, so the saved text no
			// longer sits under those keys.
			clearFormData(bundle);
		}
	}
	
	private void saveFormData(Bundle bundle) {
		Iterator<String> iter = getRegistrationFieldKeys().iterator();
		while (iter.hasNext()) {
			String fieldName = iter.next();
			String fieldValue = getRegistrationFieldValue(fieldName);
			
			bundle.putString(fieldName, fieldValue);
		}
	}
	
	private void clearFormData(Bundle bundle) {
		Iterator<String> iter = getRegistrationFieldKeys().iterator();
		while (iter.hasNext()) {
			bundle.putString(iter.next(), null);
		}
	}
	
	protected void preFillRegistrationData() {
		AdManager adMgr = AdManager.getAdManagerInstance(this.getApplication());
		RegistrationStorage storage = adMgr.getRegistrationStorage();
		// Every stored key is set on the form, so each must name an existing registration field;
		// saveRegistrationData writes under the same field names.
		for (String fieldName : storage.keys()) {
			setRegistrationField(fieldName, storage.get(fieldName));
		}
	}
	
	protected void preFillDeviceData() {
		// Fill an empty email field with the device's setup email
		Iterator<String> iter = getRegistrationFieldKeys().iterator();
		while (iter.hasNext()) {
			String fieldKey = iter.next();
			// Matches the email key regardless of case.
			if("email".equalsIgnoreCase(fieldKey)) {
				String currentValue = getRegistrationFieldValue(fieldKey);
				// A value already filled from storage or saved state is left alone.
				if(currentValue == null || "".equals(currentValue)) {
					String deviceSetupEmail = DeviceHelper.getDeviceSetupEmail(getApplicationContext());
					if(deviceSetupEmail != null && !"".equals(deviceSetupEmail)) {
						setRegistrationField(fieldKey, deviceSetupEmail);
						// Shows the notice only when the email was actually filled from the
						// device.
						if(infoText != null)
							infoText.setVisibility(View.VISIBLE);
					}
				}
			}
		}
		
	}
	
	protected void saveRegistrationData() {
		AdManager adManager = AdManager.getAdManagerInstance(this.getApplication());
		RegistrationStorage storage = adManager.getRegistrationStorage();
		for (String fieldName : getRegistrationFieldKeys()) {
			// Copies each field's current text into storage, replacing earlier values under the
			// same names.
			storage.put(fieldName, getRegistrationFieldValue(fieldName));
		}
		// The ad manager commits the storage once, after all fields are written, not once per
		// field.
		adManager.commitStorageChanges(storage);
	}

	/**
	 * Sets a registration field
	 * 
	 * @param fieldName name of field
	 * @param fieldValue value of field
	 */
	private void setRegistrationField(String fieldName, String fieldValue) {
		// Same precondition as getRegistrationFieldValue: fieldName must be a registration field,
		// or eText is null.
		EditText eText = findRegistrationViewNamed(fieldName);
		
		eText.setText(fieldValue);
	}

	/**
	 * Decline offer listener
	 */
	private class DeclineButtonListener implements OnClickListener {
		public void onClick(View v) {
			actionDeclined();
		}
	}
	
	/**
	 * Confirm offer listener
	 */
	private class ConfirmButtonListener implements OnClickListener {
		public void onClick(View v) {
			// actionConfirmed runs only when every field passes; otherwise validateFields has
			// already shown the error dialog.
			if(validateFields())
				actionConfirmed();
		}
	}

	/**
	 * Returns the string to be used by the confirm button
	 * 
	 * @return confirm string
	 */
	protected abstract String getConfirmString();
	
	/**
	 * Returns the string to be used by the decline button
	 * 
	 * @return decline string
	 */
	protected abstract String getDeclineString();

	/**
	 * Action taken if offer is confirmed
	 */
	protected abstract void actionConfirmed();
	
	/**
	 * Policy click listener
	 */
	private class PolicyClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			launchPrivacyPolicy();
		}
	}
	
	protected String getInfoString() {
		// Read through stringHelper, so onCreate must create it before setupViews calls this.
		return stringHelper.getString("fields_prepopulated");
	}
	
	protected void setPrivacyUrl(String url) {
		// Replaces the URL taken from the offer; launchPrivacyPolicy reads it at click time, so
		// the change takes effect on the next click.
		privacyUrl = url;
	}
}
