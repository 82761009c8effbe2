// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: the events of a
// rewarded ad being shown.
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.AdError;

public abstract class RewardedAdCallback {
	public void onRewardedAdOpened() {
	}

	public void onRewardedAdClosed() {
	}

	public abstract void onUserEarnedReward(RewardItem reward);

	public void onRewardedAdFailedToShow(AdError error) {
	}
}
