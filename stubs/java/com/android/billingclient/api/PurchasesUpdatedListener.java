// Stand-in for Play Billing (com.android.billingclient.api, the 1.x API), which no registry here serves.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
	/** purchases is null unless responseCode is BillingResponse.OK. */
	void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}
