/*
 * Shows a screen holding an AdView from a fixed layout resource, creating the application's ad
 * manager in onCreate before the content view is inflated, and hands that manager to callers
 * through getAdManager.
 */
package com.belmetix.mobile.sdk.activities;

import android.app.Activity;
import android.os.Bundle;

import com.prisatix.android.R;
import com.belmetix.mobile.sdk.AdManagerFactory;
import com.belmetix.mobile.sdk.AdView;
import com.belmetix.mobile.sdk.IAdManager;

public class BelmetixSDKActivity extends Activity {
	
	private AdView adView;
	private IAdManager iadManager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		iadManager =  AdManagerFactory.createInstance(getApplication());
				
		setContentView(R.layout.pflx_sdk_multi_offer);		
		setupViews();
	} 
	
	public IAdManager getAdManager() {
		return iadManager; 
	}
	
	private void setupViews() {
		adView = (AdView)findViewById(R.id.ad_view);
	}
}
