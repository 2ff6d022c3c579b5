// Stand-in for the old AdMob SDK's com.google.ads.InterstitialAd: no network, shows nothing.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad
{
	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener listener;
	private boolean ready;

	public InterstitialAd(Activity activity, String publisherId)
	{
	}

	public void setAdListener(AdListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void loadAd(AdRequest request)
	{
		ready = true;
		handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				if (listener != null)
					listener.onReceiveAd(InterstitialAd.this);
			}
		});
	}

	@Override
	public boolean isReady()
	{
		return ready;
	}

	public void show()
	{
		// A stand-in has no full-screen ad to show.
	}

	@Override
	public void stopLoading()
	{
		handler.removeCallbacksAndMessages(null);
	}
}
