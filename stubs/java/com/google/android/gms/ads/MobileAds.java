// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: SDK set-up.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
	private static RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().build();

	/** The stand-in is its own single adapter, ready at once. */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		listener.onInitializationComplete(new InitializationStatus(
				Collections.singletonMap(MobileAds.class.getName(), new AdapterStatus("Ready (stand-in)"))));
	}

	public static void setRequestConfiguration(RequestConfiguration configuration) {
		requestConfiguration = configuration;
	}
}
