// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: a rewarded ad that
// loads on the main looper and, when shown, is watched to its end. It is used once: a shown ad loads no more.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {
	private final String adUnitId;
	private boolean loaded;
	private boolean shown;

	public RewardedAd(Context context, String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request, final RewardedAdLoadCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (shown) {
					callback.onRewardedAdFailedToLoad(new LoadAdError("A shown rewarded ad can't be loaded again"));
					return;
				}
				loaded = true;
				callback.onRewardedAdLoaded();
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show(Activity activity, RewardedAdCallback callback) {
		if (!loaded) {
			callback.onRewardedAdFailedToShow(new AdError("The ad is not loaded"));
			return;
		}
		loaded = false;
		shown = true;
		Log.i("Ads", "rewarded shown: " + adUnitId);
		callback.onRewardedAdOpened();
		callback.onUserEarnedReward(new RewardItem());
		callback.onRewardedAdClosed();
	}
}
