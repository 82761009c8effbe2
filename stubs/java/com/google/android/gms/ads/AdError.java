// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: an error of an ad.
package com.google.android.gms.ads;

public class AdError {
	private final String message;

	public AdError(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
