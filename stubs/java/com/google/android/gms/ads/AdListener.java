// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: the events of an
// interstitial, each doing nothing unless overridden.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}

	public void onAdOpened() {
	}

	public void onAdLeftApplication() {
	}

	public void onAdClosed() {
	}

	public void onAdClicked() {
	}
}
