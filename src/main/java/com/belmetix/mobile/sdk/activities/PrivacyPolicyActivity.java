package com.belmetix.mobile.sdk.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.belmetix.mobile.utilities.PackageHelper;
import com.belmetix.mobile.utilities.StringHelper;

/**
 * Displays the privacy policy of Belmetix or an advertiser in a web view
 */
public class PrivacyPolicyActivity extends Activity {
	
	/**
	 * Request code checked in onActivityResult to pick out results from the policy list.
	 */
	private static final int SELECT_POLICY_REQUEST = 1;
	
	/**
	 * Webview for the privacy policy
	 */
	private WebView webView;
		
	private PackageHelper helper;
	
	private ProgressDialog progressDialog;
	
	private Button closeButton;
	/**
	 * Button that launches the policy selection activity
	 */
	private Button otherPoliciesButton;
	
	private String[] privacyUrls;
	/**
	 * Index of the url currently being displayed.
	 * 0 = the privacy policy for the offer being confirmed
	 * 1 - n the n - 1 policy of the other offers participating in the ad
	 */
	private int currentUrlIndex = 0;
	
	private StringHelper stringHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		helper = PackageHelper.getInstance(getApplicationContext());
		stringHelper = StringHelper.getInstance(getApplicationContext());
		stringHelper.updateStrings(getApplicationContext());
		setTitle(stringHelper.getString("privacy_policy_title")); 
		setContentView(helper.getLayoutId("pflx_sdk_privacy_policy", 
				getApplicationContext()));
		
		setupViews();
	}
	
	public String[] getPrivacyUrls(){
		return privacyUrls;
	}
	
	/**
	 * Loads the privacy policy at the passed in URL with the web view
	 * 
	 * @param url String - containing the privacy policy url
	 */
	protected void displayPrivacyPolicy(String url) {
		startProgressDialog();
		webView.loadUrl(url);
	}
	
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		
		progressDialog.show();
	}
	
	private void stopProgressDialog() {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
			}
			// in case of a lifecycle change during loading
			catch (Exception e) {	
			}
		}
	}
	
	/**
	 * Sets up the view
	 */
	private void setupViews() {
		webView = (WebView)findViewById(helper.getItemId("pflx_privacy_policy_webview", 
				getApplicationContext()));
		// JavaScript is on because policy pages are loaded unmodified in this view.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				stopProgressDialog();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				// The URL is loaded in this view, so link taps stay inside the activity instead of
				// going to a browser.
				return false;
			}
		});
		
		// Loads the intent data URL before the extras are read; privacyUrls are only used for the
		// other-policies list.
		displayPrivacyPolicy(getIntent().getDataString());
		
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			privacyUrls = extras.getStringArray("PrivacyUrls");
		}
		
		closeButton = (Button)findViewById(helper.getItemId("pflx_close_policies_button", getApplicationContext()));
		closeButton.setText(stringHelper.getString("close"));
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		otherPoliciesButton = (Button)findViewById(helper.getItemId("pflx_other_policies_button", getApplicationContext()));
		otherPoliciesButton.setText(stringHelper.getString("other_policies"));
		otherPoliciesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				launchPolicyListActivity();
			}
		});
		
		// With no extra URLs there is nothing to choose from, so the button is hidden.
		if(privacyUrls == null || privacyUrls.length == 0)
			otherPoliciesButton.setVisibility(View.GONE);
	}
	
	protected void launchPolicyListActivity() {
		Intent i = new Intent(this, PrivacyPolicyListActivity.class);
		i.putExtra("UrlCount", privacyUrls.length);
		i.putExtra("CurrentUrl", currentUrlIndex);
		startActivityForResult(i, SELECT_POLICY_REQUEST);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list returns a chosen index plus 1 as the result code, so CANCELED (0) and OK (-1)
		// are left out; e.g. result 3 gives index 2, which shows privacyUrls[1].
		if(requestCode == SELECT_POLICY_REQUEST && resultCode != Activity.RESULT_CANCELED && resultCode != Activity.RESULT_OK){
			int index = resultCode - 1;
			if(index == 0)
				displayPrivacyPolicy(getIntent().getDataString());
			else if(index < privacyUrls.length + 1)
				displayPrivacyPolicy(privacyUrls[index - 1]);
			// Recorded even when out of range, so the list is told this index next time.
			currentUrlIndex = index;
		}
	}
}
