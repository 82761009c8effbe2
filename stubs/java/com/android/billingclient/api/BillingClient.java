// Stand-in for Play Billing (com.android.billingclient.api, the 1.x API), which no registry here serves.
// There is no store behind it: the connection sets up, and every billing flow ends unpaid, as if the
// user cancelled it. Only test code may set paidByTest, which makes a flow end in one purchase of the
// product with a new token; consuming that token answers OK once, any other token ITEM_NOT_OWNED.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class BillingClient {
	public static boolean paidByTest = false;

	public static final class BillingResponse {
		public static final int OK = 0;
		public static final int USER_CANCELED = 1;
		public static final int ITEM_NOT_OWNED = 8;
	}

	public static final class SkuType {
		public static final String INAPP = "inapp";
	}

	private final PurchasesUpdatedListener listener;
	private final Set<String> ownedTokens = new HashSet<>();

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public void startConnection(BillingClientStateListener stateListener) {
		stateListener.onBillingSetupFinished(BillingResponse.OK);
	}

	public int launchBillingFlow(Activity activity, BillingFlowParams params) {
		Log.i("BillingClient", "billing flow for " + params.getSkuType() + " " + params.getSku());
		if (!paidByTest) {
			listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
		} else {
			String token = UUID.randomUUID().toString();
			ownedTokens.add(token);
			listener.onPurchasesUpdated(BillingResponse.OK,
					Collections.singletonList(new Purchase(params.getSku(), token)));
		}
		return BillingResponse.OK;
	}

	public void consumeAsync(String purchaseToken, ConsumeResponseListener consumeListener) {
		consumeListener.onConsumeResponse(
				ownedTokens.remove(purchaseToken) ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED, purchaseToken);
	}

	public void endConnection() {
	}
}
