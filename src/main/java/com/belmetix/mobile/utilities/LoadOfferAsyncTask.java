package com.belmetix.mobile.utilities;

import android.os.AsyncTask;
import android.util.Log;

import com.belmetix.mobile.models.Offer;
import com.belmetix.mobile.sdk.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * The LoadOfferAsyncTask retrieves the desired number of offers from the ad server given the provided url parameters.
 */
public class LoadOfferAsyncTask extends AsyncTask<Object, Void, Offer[]> {
	
	public interface LoadOfferAsyncDelegate {
		public void offerLoading();
		public void offerLoaded(Offer[] offers);
		public void offerLoadCancelled();
	}
	
	private LoadOfferAsyncDelegate delegate;
	
	/**
	 * Creates a LoadOfferAsyncTask with the given delegate.
	 * @param delegate delegate to receive event notifications
	 */
	public LoadOfferAsyncTask(LoadOfferAsyncDelegate delegate) {
		this.delegate = delegate;
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Offer[] doInBackground(Object... args) {
		// Arguments are positional: count, URL, AdView, headers; a missing or wrong-typed one
		// throws before the request.
		int offerCount = (Integer)args[0];
		String url = (String)args[1];
		AdView adView = (AdView)args[2];
		@SuppressWarnings("unchecked")
		Map<String, String> headers = (Map<String, String>)args[3];
		
		Log.d("Belmetix SDK", "Loading " + Integer.toString(offerCount) + " offers from " + url + " Headers are " + headers);
		
		Offer[] offers = null;
		
		try {
			// Fetch offers into string
			InputStream is =  fetch(url, headers);
			// An empty array response leaves offers null, like a failed request.
			JSONArray json = new JSONArray(PackageHelper.convertStreamToString(is));
			
			// Only build offers when some were received
			if (json.length() > 0) {
				offers = new Offer[json.length()];
				
				// Iterate through received offers to store within internal array
				for (int i = 0; i < json.length(); i++) {
					// optJSONObject gives null for a non-object element, which is passed straight
					// to Offer.
					offers[i] = new Offer(json.optJSONObject(i));
					
					// Set the AdView on the offer for content customization
					if (adView != null) {
						offers[i].setAdView(adView);
					}
				}
			}
		} catch (ClientProtocolException e) {
			// Issue with protocol, ignore
			Log.e("Belmetix SDK", "Unknown offer url protocol", e);
		} catch (IOException e) {
			// Issue with communication, ignore
			Log.e("Belmetix SDK", "Error loading offers", e);
		} catch (JSONException e) {
			// Issue with conversion
			Log.e("Belmetix SDK", "Error parsing offers", e);
		}
		
		// Null means no offers or an error; onPostExecute then does not notify the delegate.
		return offers;
	}
	
	private InputStream fetch(String urlString, Map<String, String> headers) throws ClientProtocolException, IOException {
		HttpParams params = new BasicHttpParams();
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		HttpGet request = new HttpGet(urlString);
		if (headers != null) {
			for (String headerKey: headers.keySet()) {
				request.addHeader(headerKey, headers.get(headerKey));
			}
		}
		HttpResponse response = httpClient.execute(request);
		// The caller closes this stream; convertStreamToString does so.
		return response.getEntity().getContent();
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPreExecute()
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		delegate.offerLoading();
	}
	
	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onCancelled()
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		delegate.offerLoadCancelled();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Offer[] offers) {
		// The delegate is told nothing on failure or an empty result, so offerLoading may not be
		// followed by any other call.
		if (offers != null) {
			// notify delegate
			delegate.offerLoaded(offers);
		}
	}
}
