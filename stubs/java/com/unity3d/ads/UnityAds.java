// Stand-in for Unity Ads (com.unity3d.ads), which no registry here serves. Set-up reports Unity's two
// default placements, "video" and "rewardedVideo", ready on the main looper; a ready placement shows at
// once and is watched to its end.
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class UnityAds {
	public enum FinishState { ERROR, SKIPPED, COMPLETED }

	public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

	private static final String[] DEFAULT_PLACEMENTS = { "video", "rewardedVideo" };
	private static final Set<String> ready = new HashSet<>();
	private static IUnityAdsListener listener;

	public static void initialize(Activity activity, String gameId, IUnityAdsListener adsListener) {
		listener = adsListener;
		ready.clear();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (String placement : DEFAULT_PLACEMENTS) {
					ready.add(placement);
					listener.onUnityAdsReady(placement);
				}
			}
		});
	}

	public static void setDebugMode(boolean debugMode) {
		Log.i("UnityAds", "debug mode " + debugMode);
	}

	public static boolean isReady(String placementId) {
		return ready.contains(placementId);
	}

	public static void show(Activity activity, String placementId) {
		if (listener == null) {
			Log.w("UnityAds", "show before initialize: " + placementId);
		} else if (!ready.contains(placementId)) {
			listener.onUnityAdsError(UnityAdsError.SHOW_ERROR, placementId + " is not ready");
		} else {
			listener.onUnityAdsStart(placementId);
			listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
		}
	}
}
