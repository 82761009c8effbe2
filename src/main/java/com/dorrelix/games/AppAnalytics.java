/*
 * Sends named analytics events to Firebase Analytics once initWithContext has stored the instance,
 * and copies each event to the game's UI log.
 */
package com.dorrelix.games;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AppAnalytics {

	private static FirebaseAnalytics mFirebaseAnalytics;
	
	public static void initWithContext(Context context) {
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
	}

	public static boolean StatEvent(String action, String label) {
		// Dashes, spaces and equals signs become underscores, so unity-reward-true is sent as
		// unity_reward_true, with the label stored under key v.
		action = action.replace("-", "_").replace(" ", "_").replace("=", "_");
		label = label.replace("-", "_").replace(" ", "_").replace("=", "_");

		GameActivity.addToUILogStatic("StatEvent: " + action + " => " + label);
		// Before initWithContext runs, events are only logged locally and this returns false.
		if (mFirebaseAnalytics == null) {
			GameActivity.addToUILogStatic("StatEvent:mFirebaseAnalytics is null");
			return false;
		}
		Bundle bundle = new Bundle();
		bundle.putString("v", label);
		mFirebaseAnalytics.logEvent(action, bundle);
		return true;
	}
}
