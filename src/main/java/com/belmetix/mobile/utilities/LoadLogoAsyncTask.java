package com.belmetix.mobile.utilities;

import android.os.AsyncTask;
import android.util.Log;

import com.belmetix.mobile.models.Ad;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * Fetches the logo of an ad from the ad host (the offer's logo path is appended to it) and hands
 * the ad on; the ad comes without logo when it could not be had.
 */
public class LoadLogoAsyncTask extends AsyncTask<Object, Void, Ad> {

	public interface LoadLogoAsyncDelegate {
		public void logoLoading();
		public void logoLoaded(Ad ad);
		public void logoLoadCancelled();
	}

	private LoadLogoAsyncDelegate delegate;

	public LoadLogoAsyncTask(LoadLogoAsyncDelegate delegate) {
		this.delegate = delegate;
	}

	/**
	 * Arguments: the Ad, then the ad host address.
	 */
	@Override
	protected Ad doInBackground(Object... args) {
		// The arguments are cast in order, so any other order throws ClassCastException.
		Ad ad = (Ad) args[0];
		String adHost = (String) args[1];
		try {
			ad.setLogo(LoadImageAsyncTask.fetchImage(new URL(adHost + ad.getOffer().getImagePath())));
		} catch (MalformedURLException e) {
			// A bad address leaves the logo null, and the ad is still handed on.
			Log.e("Belmetix SDK", "Error loading logo", e);
		}
		// The same Ad object is returned, changed in place.
		return ad;
	}

	@Override
	protected void onPreExecute() {
		delegate.logoLoading();
	}

	@Override
	protected void onCancelled() {
		delegate.logoLoadCancelled();
	}

	@Override
	protected void onPostExecute(Ad ad) {
		delegate.logoLoaded(ad);
	}
}
