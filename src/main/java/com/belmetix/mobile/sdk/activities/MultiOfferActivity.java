/*
 * Shows a list of offers the user can check, then either declines, which just closes the screen,
 * or confirms, which posts each checked offer through AdManager. Offers come from the first source
 * that yields any: saved instance state, then the launching intent's extras, then a network load
 * whose offerLoaded callback adds them. addOffer appends each offer and its view together, so
 * index i in offerList matches index i in offerViewList. Confirming needs valid registration data;
 * without it MissingInfoActivity runs, and its result re-enters offersConfirmed or offersDeclined.
 */
package com.belmetix.mobile.sdk.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.LightingColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belmetix.mobile.models.Offer;
import com.belmetix.mobile.sdk.AdManager;
import com.belmetix.mobile.sdk.layouts.OfferListItem;
import com.belmetix.mobile.utilities.AppInfo;
import com.belmetix.mobile.utilities.DialogHelper;
import com.belmetix.mobile.utilities.LoadOfferAsyncTask;
import com.belmetix.mobile.utilities.PackageHelper;
import com.belmetix.mobile.utilities.PrivacyTextHelper;
import com.belmetix.mobile.utilities.StringHelper;
import com.belmetix.mobile.utilities.VersionHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiOfferActivity extends Activity implements
        LoadOfferAsyncTask.LoadOfferAsyncDelegate {

    /**
     * Request code for MissingInfoActivity, matched in onActivityResult.
     */
    private static final int COMPLETE_MISSING_INFO_REQUEST = 1;

    /**
     * Vertical margin of each divider in density-independent pixels, converted once in
     * getDividerPadPixels.
     */
    private static final float DividerPadDIP = 4;

    private LinearLayout offerLayout;
    private Button declineButton;
    private Button confirmButton;
    private TextView privacyText;

    private PackageHelper helper;
    private StringHelper stringHelper;
    /**
     * Kept parallel with offerViewList: entry i of each list is the same offer.
     */
    private ArrayList<Offer> offerList = new ArrayList<Offer>();
    private ArrayList<OfferListItem> offerViewList = new ArrayList<OfferListItem>();

    /**
     * Zero means the pixel value has not been computed yet.
     */
    private int dividerPadPixels = 0;

    /**
     * Set once the user confirms or declines; after that onSaveInstanceState stops saving offers.
     */
    boolean offersConfirmed = false;
    boolean offersDeclined = false;
    /**
     * Check states read from a bundle, applied by index in restoreCheckedOffers.
     */
    boolean[] checkedOffers = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        helper = PackageHelper.getInstance(getApplicationContext());
        stringHelper = StringHelper.createInstance(getApplicationContext());
        stringHelper.updateStrings(getApplicationContext());

        setContentView(helper.getLayoutId("pflx_sdk_multi_offer",
                getApplicationContext()));
        // setupViews must run first, because addOffer writes into offerLayout, which setupViews
        // looks up.
        setupViews();
        setupOffers(savedInstanceState);

        this.setTitle(stringHelper.getString("multi_offer_title"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Once the user has confirmed or declined, nothing is saved, so a recreated activity falls
        // back to the intent extras or a new load.
        if (!didUserDeclineOrConfirmOffers()) {
            saveOffersInBundle(outState);
        }
    }

    /**
     * super is not called, so the framework's default restore of view state is skipped and check
     * states come only from checkedOffers.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // State is restored in onCreate via setupOffers
    }

    private boolean didUserDeclineOrConfirmOffers() {
        return offersConfirmed || offersDeclined;
    }

    public Offer getOffer(int position) {
        return offerList.get(position);
    }

    /**
     * Copies the offers in list order; saveOffersInBundle serializes this array.
     */
    public Offer[] getOffers() {
        int offerCount = offerList.size();
        Offer[] offers = new Offer[offerCount];
        for (int i = 0; i < offerCount; i++) {
            offers[i] = getOffer(i);
        }
        return offers;
    }

    public OfferListItem getOfferView(int position) {
        return offerViewList.get(position);
    }

    /**
     * Each offer adds two children to offerLayout, its item view and then a divider, while the
     * offer and its view go to the same index of the two lists.
     */
    protected void addOffer(Offer offer) {
        OfferListItem item = createOfferView();
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((OfferListItem)v).toggleCheck();
            }
        });
        item.setOffer(offer, getApplicationContext());
        offerList.add(offer);
        offerViewList.add(item);
        offerLayout.addView(item);
        offerLayout.addView(createDivider());
    }

    /**
     * Stops at the first checked item; the button stays disabled only when no item is checked,
     * including an empty list.
     */
    protected void updateConfirmButton() {
        Iterator<OfferListItem> iter = offerViewList.iterator();
        while (iter.hasNext()) {
            OfferListItem item = iter.next();
            if (item.isChecked()) {
                confirmButton.setEnabled(true);
                return;
            }
        }
        confirmButton.setEnabled(false);
    };

    private View createDivider() {
        View divider = new View(this);
        divider.setBackgroundResource(helper.getDrawableId("pflx_sdk_divider",
                getApplicationContext()));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, 1);
        int pad = getDividerPadPixels();
        params.setMargins(0, pad, 0, pad);
        divider.setLayoutParams(params);
        return divider;
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: at density 1.5, 4 * 1.5 + 0.5 =
     * 6.5 gives 6 px; at density 2 it gives 8 px.
     */
    private int getDividerPadPixels() {
        if (dividerPadPixels == 0) {
            final float scale = getResources().getDisplayMetrics().density;
            dividerPadPixels = (int) (DividerPadDIP * scale + 0.5f);
        }
        return dividerPadPixels;
    }

    private OfferListItem createOfferView() {
        return (OfferListItem) View.inflate(MultiOfferActivity.this, helper
                .getLayoutId("pflx_sdk_offer_list_item", getApplicationContext()),
                null);
    }

    private void setupViews() {
        offerLayout = (LinearLayout) findViewById(helper.getItemId(
                "pflx_multi_offers_layout", getApplicationContext()));

        declineButton = (Button) findViewById(helper.getItemId(
                "pflx_decline_text", getApplicationContext()));
        declineButton.setText(stringHelper.getString("decline_multioffer_text"));
        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offersDeclined();
            }
        });
        // Declines as soon as the finger goes down, on ACTION_DOWN; returning true consumes every
        // touch event on this button.
        declineButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event != null && event.getAction() == MotionEvent.ACTION_DOWN){
                    offersDeclined();
                }
                return true;
            }
        });

        int red = 0x14D;
        int green = 0x4D;
        int blue = 0x4D;
        int color = red << 16 | green << 8 | blue;
        // The same packed value serves as both the multiply and the add color of the filter
        // applied to the decline button's background.
        LightingColorFilter grayFilter = new LightingColorFilter(color, color);
        declineButton.getBackground().setColorFilter(grayFilter);

        confirmButton = (Button) findViewById(helper.getItemId(
                "pflx_confirm_button", getApplicationContext()));
        confirmButton.setText(stringHelper.getString("confirm_multioffer_text"));
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offersConfirmed();
            }
        });

        privacyText = (TextView) findViewById(helper.getItemId(
                "pflx_multi_privacy_policy", getApplicationContext()));
        PrivacyTextHelper.stylePrivacyTextView(privacyText);
        privacyText.setText(PrivacyTextHelper.getBelmetixPrivacyText(getApplicationContext()));
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPrivacyPolicyActivity();
            }
        });
    }

    /**
     * The per-offer privacy URLs go in the "PrivacyUrls" extra in offer order, while the intent
     * data carries one fixed policy URL.
     */
    protected void startPrivacyPolicyActivity() {
        Intent intent = new Intent(this, PrivacyPolicyActivity.class);
        String[] privacyUrls = new String[offerList.size()];
        for (int i = 0; i < offerList.size(); i++) {
            privacyUrls[i] = offerList.get(i).getPrivacyUrl();
        }

        intent.setData(Uri.parse("http://www.adnetwork.example/privacy_policy.html"));
        intent.putExtra("PrivacyUrls", privacyUrls);
        startActivity(intent);
    }

    protected void offersConfirmed() {
        // With nothing checked the user only sees a dialog and stays on this screen.
        if(getSelectedOfferCount() == 0 ){
            showNoOffersSelectedDialog();
        }
        else{
            AdManager adMgr = AdManager
                    .getAdManagerInstance(getApplication());
            if (adMgr.hasValidRegistrationData()) {
                postSelectedOffers();
                // The flag is set before the thank-you dialog, so a state save while that dialog
                // is open stores no offers.
                this.offersConfirmed = true;
                thankAndFinish();
            } else {
                // The result comes back through onActivityResult, which calls this method again on
                // RESULT_OK.
                startActivityForResult(new Intent(this, MissingInfoActivity.class),
                        COMPLETE_MISSING_INFO_REQUEST);
            }
        }
    }

    private void showNoOffersSelectedDialog() {
        AlertDialog dialog = DialogHelper.getNoOffersSelectedConfirmationBuilder(this).setPositiveButton(stringHelper.getString("close"),
                new DialogInterface.OnClickListener() {

                    // The button only dismisses the dialog; the checked offers stay as they were.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //do nothing
                    }
                }).create();
        dialog.show();
    }

    /**
     * The flag is set before finish so any later state save skips the offers.
     */
    protected void offersDeclined() {
        this.offersDeclined = true;
        finish();
    }

    /**
     * The activity closes only when the user presses the dialog's positive button, not when the
     * dialog is shown.
     */
    protected void thankAndFinish() {
        AdManager adManager = AdManager
                .getAdManagerInstance(getApplication());

        AppInfo appInfo = adManager.getAppInfo();

        AlertDialog dialog = DialogHelper
                .getConfirmationBuilder(this, appInfo.getOffer())
                .setPositiveButton(stringHelper.getString("return_to_application"),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                MultiOfferActivity.this.finish();
                            }
                        }).create();
        dialog.show();
    }

    /**
     * Relies on the index parity of offerViewList and offerList to find the offer behind each
     * checked view.
     */
    private void postSelectedOffers() {
        AdManager adMgr = AdManager
                .getAdManagerInstance(getApplication());
        for(int i = 0; i < offerViewList.size(); i++) {
            OfferListItem item = offerViewList.get(i);
            if(item.isChecked()){
                adMgr.postAcceptedOffer(offerList.get(i));
            }
        }
    }

    private int getSelectedOfferCount() {
        int result = 0;
        for(int i = 0; i < offerViewList.size(); i++) {
            OfferListItem item = offerViewList.get(i);
            if(item.isChecked()){
                result++;
            }
        }
        return result;
    }

    /**
     * Any result other than RESULT_OK, including a cancelled MissingInfoActivity, counts as
     * declining; other request codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == COMPLETE_MISSING_INFO_REQUEST) {
            if (resultCode == RESULT_OK) {
                offersConfirmed();
            } else {
                offersDeclined();
            }
        }
    }

    private void setupOffers(Bundle savedInstanceState) {
        boolean didSetupOffers = setupOffersFromBundle(savedInstanceState);
        if (!didSetupOffers) {
            didSetupOffers = setupOffersFromBundle(getIntent().getExtras());
        }
        if (!didSetupOffers) {
            // getInt returns 0 when "offerCount" is absent.
            int offerCount = getIntent().getExtras().getInt("offerCount");
            loadOffers(offerCount);
        }
        // After a network load is started the view list is still empty here, so no check states
        // are applied at this point.
        restoreCheckedOffers();
        // Removes the saved offers string from the saved-state bundle after it has been read.
        clearOffersInBundle(savedInstanceState);
    }

    /**
     * Needs checkedOffers to hold at least one entry per offer view, or indexing throws.
     */
    private void restoreCheckedOffers() {
        if (checkedOffers != null) {

            for(int i = 0; i < offerViewList.size(); i++) {
                getOfferView(i).setChecked(checkedOffers[i]);
            }
        }
    }

    private boolean setupOffersFromBundle(Bundle bundle) {
        boolean didSetupOffers = false;
        if (bundle != null) {
            // Overwritten on each bundle tried, so when the intent extras are tried after the
            // saved state, their array, or null, replaces the saved one.
            checkedOffers = bundle.getBooleanArray("checkedOffers");
        }

        if (bundle != null) {
            try {
                String jsonString = bundle.getString("offers");
                if (jsonString != null) {
                    JSONArray jarray = new JSONArray(jsonString);
                    for (int i = 0; i < jarray.length(); i++) {
                        // Each array entry is itself a string holding one offer's JSON object.
                        String json = jarray.getString(i);
                        addOffer(new Offer(new JSONObject(json)));
                    }
                    // Set only after every entry parses, and only when there was an offer: a list
                    // saved before the load finished is empty and falls through to a new load. A
                    // JSONException partway leaves the offers added so far in place and returns
                    // false, so the next source adds its offers after them.
                    didSetupOffers = jarray.length() > 0;
                }
            } catch (JSONException e) {
                Log.e("Offers SDK", "Error recovering checked offers from bundle", e);
            }
        }
        return didSetupOffers;
    }

    /**
     * Each offer is written in its string form; setupOffersFromBundle reads entries with getString
     * and parses each as a JSON object, so that form must be valid JSON.
     */
    private void saveOffersInBundle(Bundle bundle) {
        JSONArray jarray = new JSONArray();
        for (Offer offer : getOffers()) {
            jarray.put(offer);
        }
        bundle.putString("offers", jarray.toString());

        // This local array shadows the checkedOffers field; only the bundle receives it.
        boolean[] checkedOffers = new boolean[offerViewList.size()];
        for (int i = 0; i < offerViewList.size(); i++) {
            checkedOffers[i] = getOfferView(i).isChecked();
        }
        bundle.putBooleanArray("checkedOffers", checkedOffers);
    }

    private void clearOffersInBundle(Bundle bundle) {
        if (bundle != null) {
            bundle.putString("offers", null);
        }
    }

    private void loadOffers(int offerCount) {
        AdManager adMgr = AdManager
                .getAdManagerInstance(getApplication());
        String urlString = adMgr.getAdUrl(offerCount);
        Map<String, String> headers = VersionHelper.getInstance(
            getApplicationContext()).getHeaders(
                getApplicationContext());
        // The task reports back through offerLoading, offerLoaded and offerLoadCancelled on this
        // activity.
        new LoadOfferAsyncTask(this).execute(offerCount, urlString, null, headers);
    }

    /**
     * Cancellation leaves the screen as it is, with whatever offers are already shown.
     */
    @Override
    public void offerLoadCancelled() {
    }

    @Override
    public void offerLoaded(Offer[] offers) {
        // Null entries are skipped, so fewer offers than requested may appear.
        for(int i = 0; i < offers.length; i++) {
            if(offers[i] != null) {
                addOffer(offers[i]);
            }
        }

        // Impressions are tracked only for a non-empty array, and the array is passed on as
        // received.
        if(offers.length > 0){
            AdManager adMgr = AdManager.getAdManagerInstance(getApplication());
            adMgr.trackApplicationImpression();
            adMgr.trackImpressions(offers);
        }
    }

    /**
     * Nothing is shown while the load is in progress.
     */
    @Override
    public void offerLoading() {

    }
}
