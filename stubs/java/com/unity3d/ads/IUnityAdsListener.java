// Stand-in for Unity Ads (com.unity3d.ads), which no registry here serves: the events of placements.
package com.unity3d.ads;

public interface IUnityAdsListener {
	void onUnityAdsReady(String placementId);

	void onUnityAdsStart(String placementId);

	void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

	void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
