// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: the state of one
// ad network adapter.
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
	private final String description;

	public AdapterStatus(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
