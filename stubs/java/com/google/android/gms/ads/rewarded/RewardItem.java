// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: the reward earned by
// watching a rewarded ad.
package com.google.android.gms.ads.rewarded;

public class RewardItem {
}
