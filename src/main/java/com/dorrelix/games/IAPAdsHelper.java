package com.dorrelix.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Toast;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponse;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import org.json.JSONObject;

import java.util.List;

/**
 * Runs the ads of AdsMgr and the in-app purchases of Play Billing for GameActivity, which forwards
 * its lifecycle, the ad messages of eventHandler and the calls that it does not handle itself.
 * The constructor runs in GameActivity's static initializer and touches no context.
 */
public class IAPAdsHelper implements PurchasesUpdatedListener, BillingClientStateListener, ConsumeResponseListener {

	private AdsMgr adsMgr = new AdsMgr();
	private Activity activity;
	private BillingClient billingClient;
	/** The product of the latest billing flow, reported when that flow ends unpaid. */
	private String pendingId;

	public void initWithActivity(Activity act) {
		activity = act;
		billingClient = BillingClient.newBuilder(act).setListener(this).build();
		billingClient.startConnection(this);
	}

	@Override
	public void onBillingSetupFinished(int responseCode) {
		GameActivity.addToUILogStatic("billing setup: " + responseCode);
		if (responseCode != BillingResponse.OK)
			GameActivity.IsIapInitError = true;
	}

	@Override
	public void onBillingServiceDisconnected() {
		GameActivity.addToUILogStatic("billing disconnected");
	}

	public void onCreate(Bundle savedInstanceState) {
		adsMgr.initAdsMgr();
	}

	public void onStart() {
		adsMgr.onStart();
	}

	public void onResume() {
		adsMgr.onResume();
	}

	public void onPause() {
		adsMgr.onPause();
	}

	public void onStop() {
		adsMgr.onStop();
	}

	public void onDestroy() {
		adsMgr.onDestroy();
		billingClient.endConnection();
	}

	/** The billing library returns its results through listeners, not here. */
	public void onActivityResult(int requestCode, int resultCode, Intent result) {
	}

	/** msg.what is the ad type that native code asked for; AdsMgr has no banner. */
	public void handleAdsMessage(Message msg) {
		switch (msg.what) {
			case AdsMgr.AD_TYPE_FULL:
				adsMgr.showFullAds();
				break;
			case AdsMgr.AD_TYPE_REWARD:
				adsMgr.showRewardAds();
				break;
			case AdsMgr.AD_TYPE_UI_FULL_STATIC:
				adsMgr.PlayStaticFullAds();
				break;
			default:
				GameActivity.addToUILogStatic("handleAdsMessage: no ad of type " + msg.what);
		}
	}

	public void showIfIapInitError() {
		if (!GameActivity.IsIapInitError)
			return;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, "In-app purchases are not available", Toast.LENGTH_SHORT).show();
			}
		});
	}

	public void handleIAP(String id, JSONObject ret) {
		pendingId = id;
		BillingFlowParams params = BillingFlowParams.newBuilder().setSku(id).setType(SkuType.INAPP).build();
		int responseCode = billingClient.launchBillingFlow(activity, params);
		if (responseCode != BillingResponse.OK)
			sendIapResult(id, false);
	}

	/** Each purchase is reported, then consumed, so that the game's coins can be bought again. */
	@Override
	public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
		if (responseCode != BillingResponse.OK || purchases == null) {
			sendIapResult(pendingId, false);
			return;
		}
		for (Purchase purchase : purchases) {
			sendIapResult(purchase.getSku(), true);
			billingClient.consumeAsync(purchase.getPurchaseToken(), this);
		}
	}

	@Override
	public void onConsumeResponse(int responseCode, String purchaseToken) {
		GameActivity.addToUILogStatic("consumed " + purchaseToken + ": " + responseCode);
	}

	private static void sendIapResult(String id, boolean success) {
		try {
			JSONObject data = new JSONObject();
			data.put("type", "iap_result");
			data.put("id", id);
			data.put("success", success ? 1 : 0);
			GameActivity.setDataToCpp(data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void handleOtherMethods(String method, JSONObject data, JSONObject ret) {
		GameActivity.CONTEXT.addToUIFixMeLog("handleOtherMethods: unknown method " + method);
	}
}
