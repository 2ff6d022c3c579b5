package com.belmetix.mobile.sdk.activities;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.belmetix.mobile.utilities.PackageHelper;
import com.belmetix.mobile.utilities.StringHelper;

public class PrivacyPolicyListActivity extends ListActivity {

	private ArrayAdapter<String> adapter;
	private PackageHelper helper;
	private StringHelper stringHelper;
	private Button selectButton;
	private int currentUrlIndex = 0;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load the helper instances
        helper = PackageHelper.getInstance(this.getApplicationContext());
        stringHelper = StringHelper.getInstance(this.getApplicationContext());
        stringHelper.updateStrings(this.getApplicationContext());
        

        // The adapter is built before the content view is set, so the list exists as soon as the
        // layout's ListView is attached.
        setupAdapter();
        
        // Set the content view
        setContentView(helper.getLayoutId("pflx_sdk_privacy_list", this.getApplicationContext()));
        
        // Configure the views
        setupViews();
    }
    
    // Retrieve the url count provided in the Extras for the creation of the adapter for this List view
    private void setupAdapter() {
    	Bundle extras = this.getIntent().getExtras();
    	// A missing "UrlCount" extra reads as 0, leaving only the default policy row.
    	final int count = extras.getInt("UrlCount");
    	currentUrlIndex = extras.getInt("CurrentUrl");
    	adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice);
    	// Row 0 is always the default policy; extra policies follow as rows 1 to count.
    	adapter.add(stringHelper.getString("belmetix_privacy_policy"));
    	for (int i=0; i<count; i++) {
    		adapter.add("Privacy Policy " + Integer.toString(i+1));
    	}
    	setListAdapter(adapter);
    }
    
    private void setupViews() {
    	// Configure the select button and setup onclick listener
    	selectButton = (Button)findViewById(helper.getItemId("pflx_policy_list_select_button", this.getApplicationContext()));
    	selectButton.setText(stringHelper.getString("select"));
        selectButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Report the selected policy as the activity result
				boolean selectSuccess = displaySelectedPolicy();
				
				// Finish activity only after a successful selection
				if (selectSuccess) {
					// With nothing checked the activity stays open, so the user can pick again.
					finish();
				}
			}
		});
		
    	// Configure list view for a single selection and select previously selected
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	    // "CurrentUrl" is a row position, so 0 selects the default policy and 2 selects "Privacy
	    // Policy 2".
	    getListView().setItemChecked(currentUrlIndex, true);
    }
    
	protected boolean displaySelectedPolicy() {
		// Capture the checked policy
		int index = getListView().getCheckedItemPosition();
		boolean selectSuccess = false;
		
		// Report the checked position plus one as the result and return success
		if (index != ListView.INVALID_POSITION) {
			selectSuccess = true;
			// The result code is the row position plus one, so 0 is never sent for a selection;
			// row 0 reports 1 and row 2 reports 3.
			this.setResult(++index);
		} 
		
		return selectSuccess;
	}
}
