/*
 * Chooses and shows full-screen and rewarded ads from Unity Ads and AdMob for the game activity,
 * which it reaches through the static GameActivity.CONTEXT. initAdsMgr must run first: it picks ad
 * IDs by package name, starts both SDKs and creates and loads the AdMob ads. showFullAds,
 * showRewardAds and PlayStaticFullAds then try networks in order and return whether one started
 * showing. Show begin and end are reported through GameActivity's static callbacks, both from this
 * code and from the SDK listeners, which also reload each AdMob ad after it closes. Each attempt
 * is recorded through AppAnalytics.
 */
package com.dorrelix.games;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AdsMgr {

	private String testFull = "ca-app-pub-3940256099942544/1033173712";
	private String testReward = "ca-app-pub-3940256099942544/5224354917";
	private String admobStaticFull = "";

	private String unityID = null;
	private String unityFullPID = "";
	private String unityRewardPID = "";


    private RewardedAd mRewardedAd = null;
    private InterstitialAd mInterstitialAd = null;
    private InterstitialAd mStaticFullAd = null;


    /**
     * Attempt counters shared by all instances. Each try method post-increments its own counter,
     * so the first Unity attempt logs label 0 and, if it shows, label show1.
     */
    static int admobcnt = 0;
    static int unitycnt = 0;
    static int vunglecnt = 0;

	private static int FULLAD_TYPE_UNKNOWN = -1;
	private static int FULLAD_TYPE_ADMOB   = 0;
	private static int FULLAD_TYPE_UNITY   = 1;
	private static int FULLAD_TYPE_VUNGLE  = 2;
	private static int FULLAD_TYPE_FB      = 3;

	static final int AD_TYPE_NULL = 0;
	static final int AD_TYPE_BAR  = 1;
	static final int AD_TYPE_FULL = 2;
	static final int AD_TYPE_INV_FULL = 3;
	static final int AD_TYPE_INGAME  = 4;
	static final int AD_TYPE_REWARD = 5;
	static final int AD_TYPE_PAD_BANNER = 6;
	static final int AD_ON_NEW_GAME = 7;
	static final int AD_ON_LEAVE_GAME = 8;

	static final int AD_TYPE_UI_FULL_STATIC = 100;
	/**
	 * With the starting value FULLAD_TYPE_UNKNOWN, no preferred branch in tryPlayFullAds matches,
	 * and selection goes straight to its fallback chain.
	 */
	public static int Current_FULLAD_TYPE = FULLAD_TYPE_UNKNOWN;
    /**
     * Every method and listener goes through this static activity reference, so it must be set
     * before initAdsMgr or any SDK callback runs.
     */
    public GameActivity CONTEXT() {
		return GameActivity.CONTEXT;
	}
	////////////////OTHER/////////////////////////
    public void onPause() {

	}
    public void onResume() {

	}
	
	/**
	 * Sets the AdMob and Unity IDs from the installed package name. Only two of the four known
	 * packages set admobStaticFull, which is what later enables the static full ad. An
	 * unrecognised package finishes the activity, and the null check afterwards also finishes it
	 * if the reward ID was left unset.
	 */
	void initAdsID() {
		String pname = CONTEXT().getPackageName();
		CONTEXT().addToUILog("pname is: " + pname );
		if (pname.equals("com.funketapps.games.exploration")) {
			admobFullID = "ADMOB_FULL_ID_PLACEHOLDER";
			admobAppID = "ADMOB_APP_ID_PLACEHOLDER";
			admobReward2ID = "ADMOB_REWARD_ID_PLACEHOLDER";
			unityID = "UNITY_GAME_ID_PLACEHOLDER";
		} else if (pname.equals("com.funketapps.games.worldcraft2")) {
			admobFullID = "ADMOB_FULL_ID_PLACEHOLDER";
			admobAppID = "ADMOB_APP_ID_PLACEHOLDER";
			admobReward2ID = "ADMOB_REWARD_ID_PLACEHOLDER";
			unityID = "UNITY_GAME_ID_PLACEHOLDER";
		} else if (pname.equals("com.funketapps.games.mccraft")) {
			admobAppID = "ADMOB_APP_ID_PLACEHOLDER";
			admobFullID = "ADMOB_FULL_ID_PLACEHOLDER";
			admobStaticFull = "ADMOB_STATIC_FULL_ID_PLACEHOLDER";
			admobReward2ID = "ADMOB_REWARD_ID_PLACEHOLDER";
			unityID = "UNITY_GAME_ID_PLACEHOLDER";
		} else if (pname.equals("mine.skin.mineclone")) {
			admobAppID = "ADMOB_APP_ID_PLACEHOLDER";
			admobFullID = "ADMOB_FULL_ID_PLACEHOLDER";
			admobStaticFull = "ADMOB_STATIC_FULL_ID_PLACEHOLDER";
			admobReward2ID = "ADMOB_REWARD_ID_PLACEHOLDER";
			unityID = "UNITY_GAME_ID_PLACEHOLDER";
		} else {
			CONTEXT().addToUILog("FIXME: unknow pname : " + pname);
			CONTEXT().finish();
		}
		if (admobReward2ID == null) {
			CONTEXT().addToUILog("FIXME: admobReward2ID is null : ");
			CONTEXT().finish();
		}
	}

    
    
    /**
     * Must run once before any show method, because tryAdmob uses mInterstitialAd directly.
     * initAdsID comes first since the Unity and AdMob setup below reads the IDs it assigns.
     */
    void initAdsMgr() {
    	initAdsID();

		CONTEXT().addToUILog("admob info : " +admobAppID);
		CONTEXT().addToUILog("admob info : " +admobFullID);
		CONTEXT().addToUILog("admob info : " +admobReward2ID);
				
    	UnityAds.initialize(CONTEXT(), unityID, unityListener);
    	UnityAds.setDebugMode(false);

        MobileAds.initialize(CONTEXT(),
            new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (Map.Entry<String, AdapterStatus> entry : statusMap.entrySet()) {
                        String adapterClass = entry.getKey();
                        AdapterStatus status = entry.getValue();
                        CONTEXT().addToUILog(
                            "InitializationStatus: " + adapterClass + "\tstatus:" + status.getDescription()
                        );
                    }
                }
            });
		// Test device IDs are registered only when logging is enabled, and before any ad request
		// below is built, so those loads already use this configuration.
		if(GameActivity.EnableLog) {
			List<String> testDeviceIds = Arrays.asList("TEST_DEVICE_ID_PLACEHOLDER");
			RequestConfiguration configuration =
					new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds)
							.build();
			MobileAds.setRequestConfiguration(configuration);
		}


		// The first interstitial load starts here. Each later load is started by admobAdListener
		// when the ad closes.
		mInterstitialAd = new InterstitialAd(CONTEXT());
        mInterstitialAd.setAdUnitId(admobFullID);
        loadadmobfullad();
        mInterstitialAd.setAdListener(admobAdListener);
        
        // rewardAdCallback replaces this instance with a new RewardedAd and loads it after every
        // close.
        mRewardedAd = new RewardedAd(CONTEXT(), admobReward2ID);
        loadRewardAd2();
      
        // The static ad is created only when its ID is non-empty. Otherwise mStaticFullAd stays
        // null, which PlayStaticFullAds and loadAdmobStaticFull both check.
        if(EnableStaticFullAds()) {
        	mStaticFullAd = new InterstitialAd(CONTEXT());
        	mStaticFullAd.setAdUnitId(admobStaticFull);
        	mStaticFullAd.setAdListener(admobStaticFullAdListener);
            loadAdmobStaticFull();
        }
    }
    
    /////////////ADMOB/////////////////////////
	private String admobAppID  = null;
	private String admobFullID = null;
	private String admobReward2ID = null;


   	
    /**
     * Builds a new request for every load and logs whether the current device is treated as a test
     * device.
     */
    private AdRequest getAdReq() {
    	AdRequest adRequest = new AdRequest.Builder().build();
        CONTEXT().addToUILog("Test ad is :" + adRequest.isTestDevice(CONTEXT()));
		return adRequest;
	}
    
    

    /**
     * Records which Unity placements serve full and rewarded ads as they become ready, and turns
     * finish events into GameActivity end callbacks.
     */
    private class UnityAdsListener implements IUnityAdsListener{
		@Override
		public void onUnityAdsReady(String zoneId) {
			CONTEXT().addToUILog("onUnityAdsReady " + zoneId);
			// Placement names not listed keep -1 and are ignored. If several full or reward
			// placements become ready, the most recent one is kept.
			int zoneType = -1;
			switch (zoneId) {
				case "video":
					zoneType = 0;
					break;
				case "defaultZone":
					zoneType = 1;
					break;
				case "defaultVideoAndPictureZone":
					zoneType = 2;
					break;
				case "rewardedVideo":
					zoneType = 3;
					break;
				case "rewardedVideoZone":
					zoneType = 4;
					break;
				case "incentivizedZone":
					zoneType = 5;
					break;
			}
			// remember which placement serves full ads and which serves rewarded ads
			if (zoneType ==0 || zoneType==1 ||zoneType==2) {
				unityFullPID = zoneId;
			}else if(zoneType ==3 || zoneType==4 || zoneType==5){
				unityRewardPID = zoneId;
			}
		}

		@Override
		public void onUnityAdsStart(String zoneId) {
			CONTEXT().addToUILog("onUnityAdsStart " + zoneId);
		}

		@Override
		public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
			CONTEXT().addToUILog("onUnityAdsFinish: " + zoneId + " - " + finishState);
			 // The reward end is signaled only for a completed reward video; any placement other than the
			 // stored reward placement is reported as a full-ad end.
			 if(zoneId.equals(unityRewardPID)){
				 if(finishState == UnityAds.FinishState.COMPLETED) {
					 CONTEXT().addToUILog("do onRewardAdsShowEnd");
					 GameActivity.onRewardAdsShowEnd();
				 }
			 }else{
				 CONTEXT().addToUILog("do onFullAdsShowEnd");
				 GameActivity.onFullAdsShowEnd();
			 }
		}

		@Override
		public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
			CONTEXT().addToUILog("onUnityAdsError:  " + unityAdsError +" - " + s);
		}
    };

    UnityAdsListener unityListener = new UnityAdsListener();
	/**
	 * Always returns false without showing anything, so in every chain below it only adds a log
	 * line.
	 */
	private boolean tryFB(boolean reward_video_only) {
		CONTEXT().addToUILog("ignore fb ads");
		return false;
	}
	/**
	 * The reward path calls onRewardAdsShowBegin before showing, while the full path signals no
	 * begin. A show starts only when the stored placement reports ready.
	 */
	private boolean tryUnity(boolean reward_video_only) {
		AppAnalytics.StatEvent("unity-reward-" +reward_video_only,""+ (unitycnt++));

		if(reward_video_only) {
			if (UnityAds.isReady(unityRewardPID)) {
				GameActivity.onRewardAdsShowBegin();
				UnityAds.show(CONTEXT(), unityRewardPID);
				AppAnalytics.StatEvent("unity-reward-" +reward_video_only,"show" + unitycnt);
				return true;
			}
		}else {
			if (UnityAds.isReady(unityFullPID)) {
				UnityAds.show(CONTEXT(), unityFullPID);
				AppAnalytics.StatEvent("unity-reward-" +reward_video_only,"show" + unitycnt);
				return true;
			}
		}
		CONTEXT().addToUILog("tryUnity false  " + reward_video_only);
		return false;
	}
	/**
	 * Only records the attempt and always returns false.
	 */
	private boolean tryVungle(boolean reward_video_only) {
		AppAnalytics.StatEvent("vungle-reward-" +reward_video_only,""+  (vunglecnt++));
		CONTEXT().addToUILog("tryVungle  false " + reward_video_only);
		return false;
	}

	/**
	 * Rewarded requests go through showRewardAd2. Full requests show the interstitial only if its
	 * last load succeeded. Otherwise both paths return false and the caller moves on.
	 */
	private boolean tryAdmob(boolean reward_video_only) {
		AppAnalytics.StatEvent("admob-reward-" +reward_video_only,""+  (admobcnt++));
		if(reward_video_only) {
			if (showRewardAd2()) {
				AppAnalytics.StatEvent("admob-reward-" + reward_video_only, "show" + admobcnt);
				return true;
			}
		}else {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
				AppAnalytics.StatEvent("admob-reward-" + reward_video_only, "show" + admobcnt);
				return true;
			}
		}

		CONTEXT().addToUILog("tryAdmob false " + reward_video_only);
		return false;
	}

	/**
	 * Tries the preferred network from Current_FULLAD_TYPE first, then FB, Vungle, Unity and AdMob
	 * in that fixed order until one shows. tryFB and tryVungle always return false, so with the
	 * starting UNKNOWN value the effective order is Unity then AdMob. With ADMOB preferred and
	 * nothing loaded, tryAdmob runs twice and admobcnt rises by two.
	 */
	private boolean tryPlayFullAds(boolean reward_full) {
		boolean ret = false;
		int fall_full = Current_FULLAD_TYPE;
		if(fall_full == FULLAD_TYPE_ADMOB) {
			ret = tryAdmob(reward_full);
		}else if (fall_full == FULLAD_TYPE_UNITY) {
			ret = tryUnity(reward_full);
		}else if (fall_full == FULLAD_TYPE_VUNGLE) {
			ret = tryFB(reward_full);
			if(!ret){
				ret = tryVungle(reward_full);
			}
		}else if (fall_full == FULLAD_TYPE_FB) {
			ret = tryFB(reward_full);
		}
		// fall back through every network in turn
		if(!ret){
			ret = tryFB(reward_full);
		}
		if(!ret){
			ret = tryVungle(reward_full);
		}
		if(!ret){
			ret = tryUnity(reward_full);
		}
		if(!ret){
			ret = tryAdmob(reward_full);
		}
		CONTEXT().addToUILog("tryPlayFullAds " + reward_full +" ret = " + ret);
		return ret;
	}

	public boolean showFullAds() {
		return tryPlayFullAds(false);
	}
	
	/**
	 * Passing true makes each network try its rewarded placement instead of a full ad.
	 */
	public boolean showRewardAds() {
		return tryPlayFullAds(true);
	}
	
	public boolean EnableStaticFullAds() {
		return (admobStaticFull.length() > 0);
    }

    /**
     * Shows the separate static interstitial when it is enabled and loaded. If it is enabled but
     * not loaded yet, this falls back to the regular full-ad chain, while a disabled static ad
     * returns false without trying other networks.
     */
    public boolean PlayStaticFullAds() {
   		if(tryFB(false)){
   			return true;
		}
   		if(!EnableStaticFullAds())
			return false;
   		
    	if(mStaticFullAd != null && mStaticFullAd.isLoaded()) {
    		AppAnalytics.StatEvent("admob_mStaticFullAd", "show");
    		mStaticFullAd.show();
    		return true;
    	}else {
    		AppAnalytics.StatEvent("PlayStaticFullAds_miss_try_full","miss");
    		return showFullAds();
    	}
    }
   
    /**
     * Closing the regular interstitial is what reports the end of an AdMob full ad to the game.
     * The immediate reload keeps an ad ready for the next tryAdmob.
     */
    AdListener admobAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            CONTEXT().addToUILog("admob onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            CONTEXT().addToUILog("admob2 onAdFailedToLoad: " + adError.getMessage());
        }

        @Override
        public void onAdOpened() {
            CONTEXT().addToUILog("admob onAdOpened" );
        }

        @Override
        public void onAdLeftApplication() {
            CONTEXT().addToUILog("admob onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            CONTEXT().addToUILog("admob onAdClosed");
            GameActivity.onFullAdsShowEnd();
            loadadmobfullad();
        }
        @Override
        public void onAdClicked() {
            CONTEXT().addToUILog("admob onAdClicked");
        }
    };
    
	
    /**
     * The reward end fires from onUserEarnedReward, so a user who closes early gets only
     * onRewardedAdClosed, which reloads but signals nothing to the game.
     */
    RewardedAdCallback rewardAdCallback = new RewardedAdCallback() {
        @Override
        public void onRewardedAdOpened() {
        	CONTEXT().addToUILog("onRewardedAdOpened");
        }

        @Override
        public void onRewardedAdClosed() {
          CONTEXT().addToUILog("onRewardedAdClosed");
          // A new RewardedAd is built before loading, rather than reloading the one just shown.
          mRewardedAd = new RewardedAd(CONTEXT(), admobReward2ID);
          loadRewardAd2();
        }

        @Override
        public void onUserEarnedReward(RewardItem rewardItem) {
            GameActivity.onRewardAdsShowEnd();
        	CONTEXT().addToUILog("admob onRewarded");
        }

        @Override
        public void onRewardedAdFailedToShow(AdError adError) {
        	CONTEXT().addToUILog("onRewardedAdFailedToShow " + adError.getMessage());
        }
    };
    
    
    /**
     * Load results are only logged. Readiness is checked later through isLoaded in showRewardAd2.
     */
    RewardedAdLoadCallback rewardAdLoadCallback = new RewardedAdLoadCallback() {
        @Override
        public void onRewardedAdLoaded() {
        	CONTEXT().addToUILog("admob onRewardedAdLoaded");
        }

        @Override
        public void onRewardedAdFailedToLoad(LoadAdError adError) {
        	CONTEXT().addToUILog("onRewardedAdFailedToLoad: " + adError.getMessage());
        }
    };
		
	/**
	 * Unlike admobAdListener, closing the static ad does not call onFullAdsShowEnd. It only
	 * reloads.
	 */
	AdListener admobStaticFullAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            CONTEXT().addToUILog("admob onAdLoaded");
        }

        @Override
        public void onAdFailedToLoad(LoadAdError adError) {
            CONTEXT().addToUILog("admob1 onAdFailedToLoad " + adError.getMessage() );
        }

        @Override
        public void onAdOpened() {
            CONTEXT().addToUILog("admob onAdOpened" );
        }

        @Override
        public void onAdLeftApplication() {
            CONTEXT().addToUILog("admob onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            CONTEXT().addToUILog("admob onAdClosed");
            loadAdmobStaticFull();
        }

        @Override
        public void onAdClicked() {
            CONTEXT().addToUILog("admob onAdClicked");
        }
    };
    
    /**
     * Signals the show begin before calling show, and returns false with no side effects when no
     * loaded ad exists.
     */
    private boolean showRewardAd2() {
    	if (mRewardedAd!=null && mRewardedAd.isLoaded()) {
        	GameActivity.onRewardAdsShowBegin();
    		mRewardedAd.show(CONTEXT(), rewardAdCallback);
    		return true;
    	}else {
    		return false;
		}
    }
    
    private void loadRewardAd2() {
    	mRewardedAd.loadAd(getAdReq(), rewardAdLoadCallback);
    }

    private void loadadmobfullad() {
         mInterstitialAd.loadAd(getAdReq());
    }
    
    /**
     * The null check covers packages without a static ID, where mStaticFullAd is never created.
     */
    private void loadAdmobStaticFull() {
    	if(mStaticFullAd!= null)
    		mStaticFullAd.loadAd(getAdReq());
    }
    
    public void onDestroy() {
    }
    
	/**
	 * The lifecycle hooks here do no ad work; onStart only logs.
	 */
	public void onStart() {
        CONTEXT().addToUILog("adsmgr onStart");
	}
	
	public void onStop() {
    }
		
		
	public void onBackPressed() {
    }
}
