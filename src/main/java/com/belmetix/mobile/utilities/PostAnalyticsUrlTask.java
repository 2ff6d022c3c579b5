package com.belmetix.mobile.utilities;

import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.util.EntityUtils;

/**
 * Sends one statistics hit: a GET of the given address with the SDK's headers.
 */
public class PostAnalyticsUrlTask extends AsyncTask<Object, Void, Void> {

	/**
	 * Arguments: the address, then the header map (may be null).
	 */
	@Override
	protected Void doInBackground(Object... args) {
		String url = (String) args[0];
		@SuppressWarnings("unchecked")
		Map<String, String> headers = (Map<String, String>) args[1];

		HttpGet get = new HttpGet(url);
		if (headers != null) {
			for (String headerKey : headers.keySet()) {
				get.addHeader(headerKey, headers.get(headerKey));
			}
		}
		DefaultHttpClient httpClient = new DefaultHttpClient(new BasicHttpParams());
		try {
			// The body is read and dropped so the connection can be released.
			EntityUtils.consume(httpClient.execute(get).getEntity());
		} catch (IOException e) {
			Log.e("Belmetix SDK", "Error posting statistics to " + url, e);
		} finally {
			// A new client is made for each hit. Shutting it down frees its connections, even
			// after an error.
			httpClient.getConnectionManager().shutdown();
		}
		// Nothing is reported back; a failure is only logged.
		return null;
	}
}
