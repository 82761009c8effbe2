// Stand-in for Play Billing (com.android.billingclient.api, the 1.x API), which no registry here serves.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
	void onConsumeResponse(int responseCode, String purchaseToken);
}
