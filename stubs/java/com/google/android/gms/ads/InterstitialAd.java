// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: a full-screen ad
// that loads on the main looper, shows at once and closes again.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class InterstitialAd {
	private final Handler main = new Handler(Looper.getMainLooper());
	private String adUnitId;
	private AdListener listener = new AdListener() {
	};
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/** Completes later, on the main looper, so a listener set after this call still hears of it. */
	public void loadAd(AdRequest request) {
		main.post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				Log.i("Ads", "interstitial loaded: " + adUnitId);
				listener.onAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** An ad shows once: it is used up, then opened and closed. */
	public void show() {
		if (!loaded)
			return;
		loaded = false;
		Log.i("Ads", "interstitial shown: " + adUnitId);
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
