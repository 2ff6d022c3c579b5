/*
 * Reports an accepted offer on a background thread by building a URL and sending it as an HTTP GET
 * whose response body is discarded. The URL is the base string plus the AdManager's registration
 * data and the offer's identifiers. AsyncTask hooks relay progress to the delegate: before the
 * work starts, with the integer result afterwards, or on cancellation. Callers must pass execute()
 * exactly four arguments in this order: URL string, Offer, AdManager and header map.
 */
package com.belmetix.mobile.utilities;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.belmetix.mobile.models.Offer;
import com.belmetix.mobile.sdk.AdManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class PostAcceptedOfferAsyncTask extends AsyncTask<Object, Void, Integer>
{
	private PostAcceptedOfferDelegate delegate;
	
	public PostAcceptedOfferAsyncTask(final PostAcceptedOfferDelegate delegate)
	{
		this.delegate = delegate;
	}
	
	@Override
	protected void onCancelled() {
		delegate.offerPostCancelled();
	}

	@Override
	protected void onPostExecute(final Integer result) {
		delegate.offerPosted(result);
	}

	@Override
	protected void onPreExecute() {
		delegate.offerPosting();
	}

	@Override
	protected Integer doInBackground(final Object... args) {
		String urlString = (String) args[0];
		Offer offer = (Offer) args[1];
		AdManager adMgr = (AdManager) args[2];
		
		@SuppressWarnings("unchecked")
		Map<String,String> headers = (Map<String,String>) args[3];
		
		// A null offer skips the request entirely but still reports 0.
		if(offer != null){
			Uri postUri = Uri.parse(urlString);
			Uri.Builder builder = postUri.buildUpon();
			
			// Every registration key/value pair is appended before the four offer fields. Any
			// query already in urlString is kept, and appendQueryParameter encodes each value.
			Iterator<String> iter = adMgr.getRegistrationKeysIterator();
			while(iter.hasNext())
			{
				String key = iter.next();
				builder.appendQueryParameter(key, adMgr.getRegistrationData(key));
			}
			
			builder.appendQueryParameter("pontiflexdealid", 
					Integer.toString(offer.getDealId()));
			builder.appendQueryParameter("pflexoid", 
					Integer.toString(offer.getOid()));
			builder.appendQueryParameter("pflexcrid", 
					Integer.toString(offer.getCreativeId()));
			builder.appendQueryParameter("pflexsubsrcid", adMgr.getAppInfo().getSubSourceId());
			
			sendPost(builder.build(), headers);
		}
		return 0;
	}

	/**
	 * Adds every header from a non-null map to the GET and consumes the entity so the connection
	 * can be released. The single-use client is shut down in finally, even after an error.
	 * Protocol and IO failures are only logged and never reach the caller or the delegate.
	 */
	private void sendPost(final Uri uri, final Map<String,String> headers){
		HttpParams params = new BasicHttpParams();
		DefaultHttpClient httpClient = new DefaultHttpClient(params);
		HttpGet get = new HttpGet(uri.toString());
		
		if(headers != null)
		{
			for(String headerKey : headers.keySet())
			{
				get.addHeader(headerKey, headers.get(headerKey));
			}
		}
		
		try {
			EntityUtils.consume(httpClient.execute(get).getEntity());
			Log.d("Belmetix SDK", "Posted offer to " + uri.toString() + " Headers are " + headers);
        } catch (ClientProtocolException e) {
        	Log.e("Belmetix SDK", "Unknow offer post client protocol", e);
        } catch (IOException e) {
        	Log.e("Belmetix SDK", "Error posting selected offers", e);
        } finally {
        	httpClient.getConnectionManager().shutdown();
        }
	}
	
	@SuppressWarnings("unused")
	private String convertStreamToString(final InputStream is){
		StringBuffer inProgress = new StringBuffer();
		byte[] buffer = new byte[4096];
		try{
			int readCount = 0;
			while((readCount = is.read(buffer, 0, 4096)) != -1){
				inProgress.append(new String(buffer,0,readCount));
			}
		}
		catch(IOException e){
			Log.e("Belmetix SDK", "IO Exception reading input stream", e);
		}
		finally{
			try{
				is.close();
			}
			catch(IOException e){
				Log.e("Belmetix SDK", "IO Exception closing input stream", e);
			}
		}
		return inProgress.toString();
	}
	
	/**
	 * Implementations are called on the UI thread: offerPosting before the background work,
	 * offerPosted with doInBackground's result, and offerPostCancelled instead of offerPosted if
	 * the task is cancelled.
	 */
	public interface PostAcceptedOfferDelegate
	{
		void offerPosting();
		void offerPosted(final int result);
		void offerPostCancelled();
	}
}
