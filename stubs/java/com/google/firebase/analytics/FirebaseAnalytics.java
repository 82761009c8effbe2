// Stand-in for Firebase Analytics (com.google.firebase.analytics), which no registry here serves in a
// form that runs without Google's services: each event goes to the Android log under the tag
// "FirebaseAnalytics", as "<name> <key>=<value> ...".
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class FirebaseAnalytics {
	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new FirebaseAnalytics();
		return instance;
	}

	public void logEvent(String name, Bundle params) {
		StringBuilder line = new StringBuilder(name);
		for (String key : params.keySet())
			line.append(' ').append(key).append('=').append(params.get(key));
		Log.i("FirebaseAnalytics", line.toString());
	}
}
