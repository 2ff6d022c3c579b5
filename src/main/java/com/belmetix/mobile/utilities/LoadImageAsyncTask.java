/*
 * Runs fetchImage off the main thread and reports to the delegate on the main thread: imageLoading
 * before the fetch, then imageLoaded with the result, or imageLoadCancelled if the task was
 * cancelled. fetchImage is package-visible, so LoadLogoAsyncTask calls it directly from its own
 * background work.
 */
package com.belmetix.mobile.utilities;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.URL;

/**
 * Fetches an image over HTTP and hands it to the delegate; null when it could not be had.
 */
public class LoadImageAsyncTask extends AsyncTask<URL, Void, Drawable> {

	public interface LoadImageAsyncDelegate {
		public void imageLoading();
		public void imageLoaded(Drawable image);
		public void imageLoadCancelled();
	}

	private LoadImageAsyncDelegate delegate;

	public LoadImageAsyncTask(LoadImageAsyncDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	protected Drawable doInBackground(URL... urls) {
		// Only the first address is used.
		return fetchImage(urls[0]);
	}

	static Drawable fetchImage(URL url) {
		try {
			InputStream is = url.openStream();
			try {
				// The address's path is passed as the drawable's source name.
				return Drawable.createFromStream(is, url.getPath());
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e("Belmetix SDK", "Error loading image " + url, e);
			return null;
		}
	}

	@Override
	protected void onPreExecute() {
		delegate.imageLoading();
	}

	@Override
	protected void onCancelled() {
		delegate.imageLoadCancelled();
	}

	@Override
	protected void onPostExecute(Drawable image) {
		delegate.imageLoaded(image);
	}
}
