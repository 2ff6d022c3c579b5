/*
 * A RelativeLayout that inflates its layout by resource name and stays hidden until an ad arrives.
 * It asks the shared AdManager for an ad right away, and AdManager later hands the loaded Ad back
 * to display. A Handler message repeats that request every refresh interval. Attaching and
 * detaching the view restart and stop that timer, and a touch opens a confirmation screen for the
 * last displayed ad.
 */
package com.belmetix.mobile.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetix.mobile.models.Ad;
import com.belmetix.mobile.sdk.activities.OfferConfirmationActivity;
import com.belmetix.mobile.utilities.PackageHelper;

/**
 * Custom view to display Ads.
 */
public class AdView extends RelativeLayout implements Handler.Callback {
	/**
	 * Identifies the refresh message, so it can be queued, checked for and removed as one kind.
	 */
	private static final int RefreshAdMessage = 1;
	private Handler handler;
	private PackageHelper helper;
	private Ad currentAd;

	public AdView(Context context) {
		this(context, null);
		Log.d("SDK", "AdView constructor");
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Log.d("SDK", "AdView constructor from attributeSet");
		helper = PackageHelper.getInstance(getContext().getApplicationContext());
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(helper.getLayoutId("pflx_sdk_adview", getContext()), this);
		// GONE takes no layout space, so nothing shows until display makes the view visible.
		setVisibility(View.GONE);
		// Loading is asynchronous, so display can run after the constructor has returned.
		refreshAd();

		AdManager adm = AdManager.getAdManagerInstance((Application) context
				.getApplicationContext());
		// Schedules the first periodic refresh; handleMessage then reschedules it while the view
		// is attached to a window.
		handler = new Handler(this);
		handler.sendEmptyMessageDelayed(RefreshAdMessage, adm
				.getRefreshIntervalMillis());

		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				startOfferConfirmationActivity();
				// Returning false leaves the touch unconsumed.
				return false;
			}
		});
	}

	protected void refreshAd() {
		Log.d("SDK", "Refreshing Ad");
		AdManager adm = AdManager.getAdManagerInstance((Application) getContext()
				.getApplicationContext());
		adm.loadAd(this);
	}

	/**
	 * Fills the logo and the two text fields, and keeps the ad so a later touch can open its
	 * offer.
	 */
	public void display(Ad ad) {
		Log.d("SDK", "Displaying Ad");
		currentAd = ad;

		ImageView logoImage = (ImageView) findViewById(helper.getItemId(
				"pflx_logo", getContext()));
		logoImage.setImageDrawable(ad.getLogo());

		TextView headlineText = (TextView) findViewById(helper.getItemId(
				"pflx_offer_text1", getContext()));
		headlineText.setText(ad.getOfferText1());

		TextView bannerText = (TextView) findViewById(helper.getItemId(
				"pflx_offer_text2", getContext()));
		bannerText.setText(ad.getOfferText2());

		refreshView();
	}

	protected void startOfferConfirmationActivity() {
		// Touches before any ad has been displayed do nothing.
		if (currentAd != null) {
			Intent intent = new Intent(getContext(),
					OfferConfirmationActivity.class);
			// The offer is passed to the confirmation activity in its toString form.
			intent.putExtra("offer", currentAd.getOffer().toString());
			getContext().startActivity(intent);
		}
	}

	private void refreshView() {
		Log.d("SDK", "Refreshing View");
		requestLayout();
		setVisibility(View.VISIBLE);

		Animation anim = AnimationUtils.makeInChildBottomAnimation(getContext());
		startAnimation(anim);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The constructor has already queued a refresh, so this check stops a second timer chain
		// from doubling the refresh rate.
		if (!handler.hasMessages(RefreshAdMessage)) {
			AdManager adm = AdManager.getAdManagerInstance((Application) getContext()
					.getApplicationContext());
			handler.sendEmptyMessageDelayed(RefreshAdMessage, adm
					.getRefreshIntervalMillis());
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Ends the refresh chain while detached; onAttachedToWindow starts it again.
		handler.removeMessages(RefreshAdMessage);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Without window focus the load is skipped, but the refresh is still rescheduled, so
		// refreshing resumes once focus returns.
		if (hasWindowFocus()) {
			refreshAd();
		}
		AdManager adm = AdManager.getAdManagerInstance((Application) getContext()
				.getApplicationContext());
		handler.sendEmptyMessageDelayed(RefreshAdMessage, adm
				.getRefreshIntervalMillis());
		return false;
	}
}
