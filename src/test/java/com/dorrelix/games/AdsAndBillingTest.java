/*
 * Sends ad and purchase requests to cppToJava as JSON method calls, then checks which JSON
 * messages reach the engine and how many shows each ad network's analytics events count. In
 * showAd, "type" picks the ad, as these tests show: 2 is a full ad, 5 a reward ad and 100 a static
 * full ad. "fulltype" picks the network: 0 shows through admob, 1 through unity, and -1 falls back
 * to unity.
 */
package com.dorrelix.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AdsAndBillingTest extends GameTestBase {
	static final String FULL_END = "{\"type\":\"fullads_finish\"}";
	static final String REWARD_BEGIN = "{\"type\":\"rewardads_begin\"}";
	static final String REWARD_END = "{\"type\":\"rewardads_finish\"}";

	/**
	 * paidByTest is static, so it outlives a test; resetting it keeps a later flow from ending
	 * paid.
	 */
	@After
	public void unpaid() {
		BillingClient.paidByTest = false;
	}

	@Test
	public void fullAdThroughAdmobClosesReloadsAndShowsAgain() {
		// A second full ad can show only if the first one closed and a new one loaded, so two
		// finishes and two shows prove the reload.
		call("{\"method\":\"showAd\",\"type\":2,\"fulltype\":0}");
		call("{\"method\":\"showAd\",\"type\":2,\"fulltype\":0}");
		assertEquals(Arrays.asList(FULL_END, FULL_END), engine);
		assertEquals(2, shown("admob_reward_false"));
	}

	@Test
	public void fullAdOfUnknownNetworkFallsBackToUnity() {
		call("{\"method\":\"showAd\",\"type\":2,\"fulltype\":-1}");
		assertEquals(Arrays.asList(FULL_END), engine);
		assertEquals(1, shown("unity_reward_false"));
	}

	@Test
	public void rewardAdOfEitherNetworkBeginsThenFinishes() {
		call("{\"method\":\"showAd\",\"type\":5,\"fulltype\":0}");
		call("{\"method\":\"showAd\",\"type\":5,\"fulltype\":0}");
		call("{\"method\":\"showAd\",\"type\":5,\"fulltype\":1}");
		assertEquals(Arrays.asList(REWARD_BEGIN, REWARD_END, REWARD_BEGIN, REWARD_END, REWARD_BEGIN, REWARD_END), engine);
		assertEquals(2, shown("admob_reward_true"));
		assertEquals(1, shown("unity_reward_true"));
	}

	@Test
	public void unityRewardVideoEndsWithRewardOnlyWhenCompleted() {
		// The unity listener is driven directly, without showAd, so only its finish handling
		// decides what reaches the engine: a skipped or failed video sends nothing.
		IUnityAdsListener unity = new AdsMgr().unityListener;
		unity.onUnityAdsReady("rewardedVideo");
		unity.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.SKIPPED);
		unity.onUnityAdsFinish("rewardedVideo", UnityAds.FinishState.ERROR);
		// Lets anything that the listener posted to the main looper run before the check.
		idle();
		assertTrue(engine.isEmpty());
	}

	/** The same host under another of the packages that it knows. */
	static class ExplorationGame extends GameActivity {
		@Override
		public String getPackageName() {
			return "com.funketapps.games.exploration";
		}
	}

	/**
	 * AdsMgr is set up after this activity was launched under another package; the activity must
	 * keep running, so that package counts as known.
	 */
	@Test
	public void gameOfAnotherKnownPackageKeepsRunning() {
		GameActivity exploration = Robolectric.buildActivity(ExplorationGame.class).setup().get();
		new AdsMgr().initAdsMgr();
		assertFalse(exploration.isFinishing());
	}

	@Test
	public void staticFullAdShowsWithoutTellingEngine() {
		call("{\"method\":\"showAd\",\"type\":100,\"fulltype\":0}");
		assertEquals(1, shown("admob_mStaticFullAd"));
		assertTrue(engine.isEmpty());
	}

	@Test
	public void noAdEventReachesEngineWithoutGameCoins() {
		// With this static flag off, the ads still run, but neither the full-ad finish nor the
		// reward begin and finish reach the engine.
		GameActivity.EnableGameIAPCoin = false;
		call("{\"method\":\"showAd\",\"type\":2,\"fulltype\":0}");
		call("{\"method\":\"showAd\",\"type\":5,\"fulltype\":1}");
		assertTrue(engine.isEmpty());
	}

	@Test
	public void showAdToastsWhileBillingFailedToSetUp() {
		// While this static flag is set, showAd shows the toast.
		GameActivity.IsIapInitError = true;
		call("{\"method\":\"showAd\",\"type\":2,\"fulltype\":0}");
		assertEquals("In-app purchases are not available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void buyContentAnswersUnpaidOrPaid() {
		// While paidByTest is false, the flow ends cancelled and handleIAP reports the pending id
		// with success 0; once it is true, one purchase comes back and is reported with success 1.
		call("{\"method\":\"buyContent\",\"type\":\"coins_100\"}");
		BillingClient.paidByTest = true;
		call("{\"method\":\"buyContent\",\"type\":\"coins_500\"}");
		assertEquals(Arrays.asList("{\"type\":\"iap_result\",\"id\":\"coins_100\",\"success\":0}",
				"{\"type\":\"iap_result\",\"id\":\"coins_500\",\"success\":1}"), engine);
	}
}
