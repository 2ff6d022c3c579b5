// Stand-in for the old AdMob SDK's com.google.ads.Ad interface (no real ad network behind it).
package com.google.ads;

public interface Ad
{
	boolean isReady();

	void loadAd(AdRequest request);

	void stopLoading();
}
