// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: an ad request.
package com.google.android.gms.ads;

import android.content.Context;

public class AdRequest {
	/** No device is registered as a test device with the stand-in. */
	public boolean isTestDevice(Context context) {
		return false;
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
