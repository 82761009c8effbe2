// Stand-in for AdMob (com.google.android.gms.ads), which no registry here serves: the adapters' states
// after set-up, by adapter class.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public class InitializationStatus {
	private final Map<String, AdapterStatus> adapterStatusMap;

	public InitializationStatus(Map<String, AdapterStatus> adapterStatusMap) {
		this.adapterStatusMap = adapterStatusMap;
	}

	public Map<String, AdapterStatus> getAdapterStatusMap() {
		return adapterStatusMap;
	}
}
