// Stand-in for the old AdMob SDK's com.google.ads.InterstitialAd: the app only holds and checks one,
// and a stand-in has no full-screen ad to load or show.
package com.google.ads;

public class InterstitialAd implements Ad
{
	@Override
	public void loadAd(AdRequest request)
	{
	}

	@Override
	public boolean isReady()
	{
		return false;
	}

	public void show()
	{
	}

	@Override
	public void stopLoading()
	{
	}
}
