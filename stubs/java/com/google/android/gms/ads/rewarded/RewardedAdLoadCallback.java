// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: the end of a
// rewarded ad's load.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {
	public void onRewardedAdLoaded() {
	}

	public void onRewardedAdFailedToLoad(LoadAdError error) {
	}
}
