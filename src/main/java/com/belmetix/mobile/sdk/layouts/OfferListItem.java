package com.belmetix.mobile.sdk.layouts;

import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belmetix.mobile.models.Offer;
import com.belmetix.mobile.sdk.AdManager;
import com.belmetix.mobile.utilities.LoadImageAsyncTask;
import com.belmetix.mobile.utilities.PackageHelper;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A list item that displays a single offer with its image, texts and a selection checkbox.
 */
public class OfferListItem extends RelativeLayout implements LoadImageAsyncTask.LoadImageAsyncDelegate {
	
	public OfferListItem(Context context) {
		super(context);
	}

	public OfferListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	// pointer to offer whose values are displayed within the widget
	private Offer offer;
	
	private ImageView offerImage;
	private TextView headerText;
	private TextView bodyText;
	private CheckBox checkbox;

	/**
	 * A null offer leaves views and text untouched from any earlier offer.
	 */
	public void setOffer(Offer offer, Context context) {
		// Store reference to offer
		this.offer = offer;

		if (offer != null) {
			// Views are looked up on every call, so a recycled row stays usable.
			findViews(context);
			loadOfferImage(context);
			
			headerText.setText(offer.getHeaderText());
			bodyText.setText(offer.getBodyText());
			// Each bound offer starts unchecked, so check state from a recycled row is dropped.
			checkbox.setChecked(false);
		}
	}
	
	public void toggleCheck() {
		checkbox.setChecked(!isChecked());
	}
	
	public boolean isChecked() {
		return checkbox.isChecked();
	}
	
	public void setChecked(boolean checked) {
		checkbox.setChecked(checked);
	}
	
	/**
	 * For the offer, will load the bitmap based on the stored image file path on the offer object.
	 */
	private void loadOfferImage(Context context) {
		AdManager adMgr = AdManager.getAdManagerInstance((Application) context.getApplicationContext());
		// The image path is appended directly to the ad host, so it must supply any needed slash.
		String urlString = adMgr.getAdHostString() + offer.getImagePath();
		URL url = null;
		
		try {
			url = new URL(urlString);
			new LoadImageAsyncTask(this).execute(url);
		} catch (MalformedURLException e) {
			// A bad URL only logs; the image view keeps whatever drawable it already had.
			Log.e("Belmetix SDK", "Error loading offer image", e);
		}
	}
	
	/**
	 * Finds Views declared in the layout that this widget will maintain as elements.
	 */
	private void findViews(Context context) {
		PackageHelper helper = PackageHelper.getInstance(context);
		
		offerImage = (ImageView) findViewById(helper.getItemId("list_offer_image", getContext()));
        headerText = (TextView) findViewById(helper.getItemId("list_header_text", getContext()));
        checkbox = (CheckBox) findViewById(helper.getItemId("list_offer_checkbox", getContext()));
        bodyText = (TextView) findViewById(helper.getItemId("list_body_text", getContext()));
	}

	@Override
	public void imageLoadCancelled() {
		// no-op
	}

	/**
	 * LoadImageAsyncTask calls this method after the image has been retrieved.
	 */
	@Override
	public void imageLoaded(Drawable image) {
		// Update the offerImage widget with retrieved image
		if (image != null) {
			// A null image is ignored and the current image stays.
			offerImage.setImageDrawable(image);
		}
	}

	@Override
	public void imageLoading() {
		// no-op
	}
}
