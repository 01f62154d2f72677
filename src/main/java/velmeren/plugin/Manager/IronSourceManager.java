/*
 * Wraps the LevelPlay mediation SDK for a Corona app. It gathers Google UMP consent, starts
 * LevelPlay once that consent allows ads, builds rewarded and interstitial ad objects for the
 * requested ad types, and forwards their lifecycle events to a Lua callback through
 * CallbackManager. The outer class is the rewarded listener; inner classes handle interstitial and
 * impression callbacks. Consent results are also copied into Firebase Analytics consent settings.
 * Load and show calls do nothing useful until LevelPlay's init success callback has created the ad
 * objects.
 */
package velmeren.plugin.Manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.unity3d.mediation.LevelPlay;
import com.unity3d.mediation.LevelPlayAdError;
import com.unity3d.mediation.LevelPlayAdInfo;
import com.unity3d.mediation.LevelPlayConfiguration;
import com.unity3d.mediation.LevelPlayInitError;
import com.unity3d.mediation.LevelPlayInitListener;
import com.unity3d.mediation.LevelPlayInitRequest;
import com.unity3d.mediation.impression.LevelPlayImpressionData;
import com.unity3d.mediation.impression.LevelPlayImpressionDataListener;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAd;
import com.unity3d.mediation.interstitial.LevelPlayInterstitialAdListener;
import com.unity3d.mediation.rewarded.LevelPlayReward;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAd;
import com.unity3d.mediation.rewarded.LevelPlayRewardedAdListener;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class IronSourceManager implements LevelPlayRewardedAdListener {

    private String mRewardedAdUnitId;
    private LevelPlayRewardedAd mRewardedAd;
    /**
     * True only between a rewarded onAdLoaded and the next load start, load failure, display,
     * display failure or close, so it marks one showable ad at a time.
     */
    private boolean mRewardedAdReady = false;
    private String mInterstitialAdUnitId;
    private LevelPlayInterstitialAd mInterstitialAd;
    /**
     * Kept as a field so the listener created in the init callback stays reachable from this
     * manager.
     */
    private ISInterstitialListener mInterstitialListener;
    private ISImpressionDataListener mImpressionDataListener;
    private Context mContext = null;
    private CoronaActivity mActivity = null;
    private CoronaRuntimeTaskDispatcher mDispatcher = null;
    /**
     * Filled by initWithGoogleCPM, or fetched lazily by updateConsentFirebase and
     * isGoogleCMPPrivacyOptionsRequired when they run first.
     */
    private ConsentInformation consentInformation;
    /**
     * Guards initOnce, because initWithGoogleCPM can reach it twice: once right away and once from
     * the consent-form callback.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Collapses UMP's canRequestAds into one status applied to all four Firebase consent types.
     * For example, canRequestAds false sets ANALYTICS_STORAGE, AD_STORAGE, AD_USER_DATA and
     * AD_PERSONALIZATION all to DENIED. Nothing is sent to Firebase when DataManager or its
     * firebaseAnalytics is null.
     */
    public void updateConsentFirebase()
    {
        if(consentInformation == null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        }
        FirebaseAnalytics.ConsentStatus consentStatus;
        if(consentInformation.canRequestAds()) {
            consentStatus = FirebaseAnalytics.ConsentStatus.GRANTED;
        }
        else {
            consentStatus = FirebaseAnalytics.ConsentStatus.DENIED;
        }

        if(DataManager.getInstance() != null && DataManager.getInstance().firebaseAnalytics != null) {
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, consentStatus);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, consentStatus);
            // AD_USER_DATA: consent for sharing user data with Google for advertising purposes.
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, consentStatus);
            // AD_PERSONALIZATION: consent for personalized advertising.
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, consentStatus);

            DataManager.getInstance().firebaseAnalytics.setConsent(consentSettings);
        }
    }

    /**
     * Stores the Corona activity, context and dispatcher, then hooks application-wide lifecycle
     * callbacks so resume and pause of the Corona activity reach the manager held in
     * DataManager.isManager.
     */
    public IronSourceManager(final CoronaActivity activity, Context context, final CoronaRuntimeTaskDispatcher dispatcher) {
        mActivity = activity;
        mContext = context;
        mDispatcher = dispatcher;

        // Forward resume/pause of the Corona activity to the IronSource manager
		Application.ActivityLifecycleCallbacks lifecycle = new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityResumed(Activity activity) {
				// Identity comparison ignores every other activity in the application. The call
				// goes to DataManager's isManager, not necessarily this instance.
				if ((activity == mActivity) && (DataManager.getInstance() != null) && (DataManager.getInstance().isManager != null)) {
					DataManager.getInstance().isManager.onResume(activity);
				}
			}

			@Override
			public void onActivityPaused(Activity activity) {
				// Same identity and null checks as the resume case, so pauses of other activities
				// are ignored.
				if ((activity == mActivity) && (DataManager.getInstance() != null) && (DataManager.getInstance().isManager != null)) {
					DataManager.getInstance().isManager.onPause(activity);
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		};

		// Registered on the Application, so the callbacks fire for every activity in the process
		// and the filter above does the selecting.
		mActivity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
    }

    /**
     * Passes the flag directly to LevelPlay's consent setting. It is independent of the UMP flow
     * in initWithGoogleCPM.
     */
    public void setHasUserConsent(final boolean consent) {
        LevelPlay.setConsent(consent);
    }

    /**
     * Returns false until init has created the rewarded ad and its onAdLoaded callback has fired.
     */
    public boolean isLoaded() {
        if (mRewardedAd == null) return false;
        return mRewardedAdReady;
    }

    /**
     * A null or empty placement shows with the default placement. A capped placement is logged and
     * skipped, and no event reaches Lua in that case.
     */
    public void showRewardedAd(String placement)
    {
        if (isLoaded()) {
            if(placement != null && placement.length() > 0) {
                if(LevelPlayRewardedAd.isPlacementCapped(placement)) {
                    Log.w(DataManager.getInstance().applicationTag, "Rewarded video placement is capped: " + placement);
                    return;
                }
                mRewardedAd.showAd(mActivity, placement);
            }
            else {
                mRewardedAd.showAd(mActivity);
            }
        }
        else {
            Log.w(DataManager.getInstance().applicationTag, "Trying to show rewarded ad, which is not loaded yet. Do nothing.");
        }
    }

    /**
     * Before the init success callback creates mRewardedAd, this returns without loading; it only
     * warns when the unit id is also missing.
     */
    public void loadRewardedVideo()
    {
        if(mRewardedAd == null) {
            if(mRewardedAdUnitId == null || mRewardedAdUnitId.length() == 0) {
                Log.w(DataManager.getInstance().applicationTag, "Cannot load rewarded video: RewardedAdUnitId is missing");
                return;
            }
            return;
        }
        // Clearing the flag before loadAd makes isLoaded report false while the request is in
        // flight, until onAdLoaded or onAdLoadFailed arrives.
        mRewardedAdReady = false;
        mRewardedAd.loadAd();
    }

    /**
     * Same guard as the rewarded load. Unlike the rewarded ad, init never loads the interstitial,
     * so this must be called explicitly after ironSourceInitialized.
     */
    public void loadInterstitial()
    {
        if(mInterstitialAd == null) {
            if(mInterstitialAdUnitId == null || mInterstitialAdUnitId.length() == 0) {
                Log.w(DataManager.getInstance().applicationTag, "Cannot load interstitial: InterstitialAdUnitId is missing");
                return;
            }
            return;
        }
        mInterstitialAd.loadAd();
    }

    /**
     * Readiness comes from the SDK object itself rather than from a local flag, as the rewarded
     * side uses.
     */
    public boolean isInterstitialReady()
    {
        return mInterstitialAd != null && mInterstitialAd.isAdReady();
    }
    
    /**
     * Returns silently when no interstitial is ready. A capped named placement is logged and
     * skipped, and an empty placement uses the default.
     */
    public void showInterstitial(String placement)
    {
        if(!isInterstitialReady()) {
            return;
        }
        if(placement != null && placement.length() > 0) {
            if(LevelPlayInterstitialAd.isPlacementCapped(placement)) {
                Log.w(DataManager.getInstance().applicationTag, "Interstitial placement is capped: " + placement);
                return;
            }
            mInterstitialAd.showAd(mActivity, placement);
        }
        else {
            mInterstitialAd.showAd(mActivity);
        }
        
    }

    public void ValidateIntegration()
    {
        LevelPlay.validateIntegration(mActivity);
    }

    /**
     * The flag only controls the extra ad_impression event; rv_ad_revenue is logged regardless, as
     * ISImpressionDataListener shows.
     */
    public void initImpressionDataReporter(final boolean reportFirebaseAdImpressionEvent)
    {
        mImpressionDataListener = new ISImpressionDataListener(reportFirebaseAdImpressionEvent);
        LevelPlay.addImpressionDataListener(mImpressionDataListener);
    }

    /**
     * Requests a UMP consent update, shows the consent form when UMP requires it, and initializes
     * ads once canRequestAds is true. adTypes holds the strings init looks for, such as
     * REWARDED_VIDEO and INTERSTITIAL.
     */
    public void initWithGoogleCPM(String appKey, String rewardedAdUnitId, String interstitialAdUnitId, final String... adTypes) 
    {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .build();
        
        consentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        consentInformation.requestConsentInfoUpdate(
                mActivity,
                params,
                () -> {
                    // The consent information state was updated.
                    // You are now ready to check if a form is available.
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            mActivity,
                            loadAndShowError -> {
                                // A form error is only logged; the flow still checks
                                // canRequestAds, since consent stored earlier may already allow
                                // ads.
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w(DataManager.getInstance().applicationTag, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }
                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    // Firebase consent is refreshed after this on every form
                                    // outcome, whether or not ads were started.
                                    initOnce(appKey, rewardedAdUnitId, interstitialAdUnitId, adTypes);
                                }
                                updateConsentFirebase();
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w(DataManager.getInstance().applicationTag, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });

        // canRequestAds here reflects consent kept from an earlier session, so returning users
        // start ads without waiting for the network update. The later callback then hits the once
        // guard.
        if (consentInformation.canRequestAds()) {
            initOnce(appKey, rewardedAdUnitId, interstitialAdUnitId, adTypes);
        }
    }
    
    /**
     * getAndSet returns the previous value, so only the first caller sees false and proceeds. For
     * example, a true check at 246 followed by a true check at 233 runs init exactly once.
     */
    private void initOnce(String appKey, String rewardedAdUnitId, String interstitialAdUnitId, final String... adTypes) {
        if (isMobileAdsInitializeCalled.getAndSet(true)) return;
        init(appKey, rewardedAdUnitId, interstitialAdUnitId, adTypes);
    }
    
    /**
     * Public and not guarded, so calling it directly skips both the consent flow and the once
     * check. Stores the unit ids and resets the ready flag before starting LevelPlay.
     */
    public void init(String appKey, String rewardedAdUnitId, String interstitialAdUnitId, final String... adTypes)
    {
        // Copied into a list so the success callback can test membership with contains.
        final List<String> isUnits = new ArrayList<>();
        for (int i = 0; i < adTypes.length; i++) {
            isUnits.add(adTypes[i]);
        }

        mRewardedAdUnitId = rewardedAdUnitId;
        mInterstitialAdUnitId = interstitialAdUnitId;
        mRewardedAdReady = false;

        LevelPlayInitRequest initRequest = new LevelPlayInitRequest.Builder(appKey).build();

        LevelPlay.init(mActivity, initRequest, new LevelPlayInitListener() {
            @Override
            public void onInitSuccess(LevelPlayConfiguration configuration) {
                // Matching is by exact, case-sensitive string. A type that is not listed, or has
                // an empty unit id, leaves its ad object null, and later load and show calls do
                // nothing.
                if (isUnits.contains("REWARDED_VIDEO")){
                    if(mRewardedAdUnitId != null && mRewardedAdUnitId.length() > 0) {
                        mRewardedAd = new LevelPlayRewardedAd(mRewardedAdUnitId);
                        mRewardedAd.setListener(IronSourceManager.this);
                        // The rewarded ad starts loading as soon as it exists, so
                        // onRewardedVideoAdLoaded can follow shortly after initialization.
                        loadRewardedVideo();
                    }
                    else {
                        Log.w(DataManager.getInstance().applicationTag, "Rewarded video requested but RewardedAdUnitId is missing");
                    }
                }
                if (isUnits.contains("INTERSTITIAL")){
                    if(mInterstitialAdUnitId != null && mInterstitialAdUnitId.length() > 0) {
                        mInterstitialAd = new LevelPlayInterstitialAd(mInterstitialAdUnitId);
                        mInterstitialListener = new ISInterstitialListener(IronSourceManager.this);
                        mInterstitialAd.setListener(mInterstitialListener);
                    }
                    else {
                        Log.w(DataManager.getInstance().applicationTag, "Interstitial requested but InterstitialAdUnitId is missing");
                    }
                }
                // Sent after the ad objects are set up, so Lua can call load and show from this
                // event. Its second parameter is usually false here because the rewarded load has
                // only just started.
                sendEvent("ironSourceInitialized");
            }

            @Override
            public void onInitFailed(LevelPlayInitError error) {
                Log.e(DataManager.getInstance().applicationTag, "LevelPlay initialization failed: "+error);
                // The error is only logged. The once flag stays set, so initOnce will not retry.
                sendEvent("ironSourceInitializationFailed");
            }
        });
    }

    public void onResume(Activity activity) {
        Log.d(DataManager.getInstance().applicationTag, "Ironsource - onResume");
    }
    public void onPause(Activity activity) {
        Log.d(DataManager.getInstance().applicationTag, "Ironsource - onPause");
    }

    /**
     * Builds the Lua parameters [eventName, "true" or "false"], where the second value is
     * isLoaded() at the moment of sending. For example, onRewardedVideoAdLoaded goes out as
     * [onRewardedVideoAdLoaded, true].
     */
    private void sendEvent(final String eventName) {
        List<String> params = new ArrayList<>();
        params.add(eventName);
        params.add(isLoaded() ? "true" : "false");
        CallbackManager.getInstance().runCallbackFunc(mActivity, DataManager.getInstance().adMobVideoCallbackRef, params, true);
    }

    /**
     * Like sendEvent but sends only the event name, without the loaded state.
     */
    private void sendEventWithAdapter(final String eventName) {
        List<String> params = new ArrayList<>();
        params.add(eventName);
        CallbackManager.getInstance().runCallbackFunc(mActivity, DataManager.getInstance().adMobVideoCallbackRef, params, true);
    }

    /**
     * Firebase consent is re-synced after the privacy form closes, even when showing it failed.
     */
    public void showGoogleCMPConsentForm()
    {
        UserMessagingPlatform.showPrivacyOptionsForm(mActivity,formError -> {
            if (formError != null) {
                Log.d(DataManager.getInstance().applicationTag, "showPrivacyOptionsForm failed " + formError.getMessage());
            }
            updateConsentFirebase();
        });
    }

    public boolean isGoogleCMPPrivacyOptionsRequired()
    {
        // Lazy fetch lets this work even if initWithGoogleCPM was never called.
        if(consentInformation == null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(mActivity);
        }
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    //RewardedAds

    @Override
    public void onAdLoaded(LevelPlayAdInfo adInfo) {
        // The flag is set before sending, so this event's second parameter is true.
        mRewardedAdReady = true;
        Log.d(DataManager.getInstance().applicationTag, "Rewarded video ad loaded");
        sendEvent("onRewardedVideoAdLoaded");
    }

    @Override
    public void onAdLoadFailed(LevelPlayAdError adError) {
        // The ready flag stays false after a failed load. Lua must call loadRewardedVideo again to
        // retry.
        mRewardedAdReady = false;
        Log.d(DataManager.getInstance().applicationTag, "Rewarded video failed to load " + adError.getErrorMessage());
        sendEvent("onRewardedVideoAdLoadFailed");
    }

    @Override
    public void onAdDisplayed(LevelPlayAdInfo adInfo) {
        // Cleared on display so isLoaded stops the same ad from being shown twice.
        mRewardedAdReady = false;
        Log.d(DataManager.getInstance().applicationTag, "Rewarded video started");
        sendEvent("onRewardedVideoStarted");
    }

    @Override
    public void onAdDisplayFailed(LevelPlayAdError adError, LevelPlayAdInfo adInfo) {
        // A failed display also consumes the ad, so a new load is needed before the next show.
        mRewardedAdReady = false;
        Log.d(DataManager.getInstance().applicationTag, "Display rewarded ad failed " + adError.getErrorMessage());
        sendEvent("onRewardedVideoAdFailedToDisplay");
    }

    @Override
    public void onAdClicked(LevelPlayAdInfo adInfo) {
    }

    @Override
    public void onAdRewarded(LevelPlayReward reward, LevelPlayAdInfo adInfo) {
        // Sent without the loaded state. Rewarding happens independently of the ready flag.
        Log.d(DataManager.getInstance().applicationTag, "Reward based video ad rewarded");
        sendEventWithAdapter("onRewarded");
    }

    @Override
    public void onAdClosed(LevelPlayAdInfo adInfo) {
        // Nothing reloads here, so the next rewarded ad appears only after Lua calls
        // loadRewardedVideo.
        mRewardedAdReady = false;
        sendEventWithAdapter("onRewardedVideoAdClosed");
    }

    /**
     * Routes interstitial callbacks into the outer manager's private send methods through the
     * delegate passed in. The interstitial events it emits carry the rewarded isLoaded value, not
     * interstitial readiness.
     */
    public class ISInterstitialListener implements LevelPlayInterstitialAdListener {

        /**
         * Set from the constructor; init passes the enclosing manager.
         */
        IronSourceManager mDelegate;

        public ISInterstitialListener(IronSourceManager delegate){
            mDelegate = delegate;
        }

        @Override
        /**
         * Invoked when the interstitial ad was loaded successfully.
         */
        public void onAdLoaded(LevelPlayAdInfo adInfo) {
            Log.d(DataManager.getInstance().applicationTag, "Ironsource - onInterstitialAdReady");
            // The second parameter sent here is the rewarded ad's loaded state, not the
            // interstitial's.
            mDelegate.sendEvent("onInterstitialAdReady");
        }

        @Override
        /**
         * Invoked when the interstitial ad attempt ended with an error.
         */
        public void onAdLoadFailed(LevelPlayAdError adError) {
            Log.e(DataManager.getInstance().applicationTag, "Ironsource - onInterstitialAdLoadFailed " + adError);
            mDelegate.sendEvent("onInterstitialAdLoadFailed");
        }

        @Override
        /**
         * Invoked when the Interstitial Ad Unit has opened.
         */
        public void onAdDisplayed(LevelPlayAdInfo adInfo) {
            Log.d(DataManager.getInstance().applicationTag, "Ironsource - onInterstitialAdOpened");
            // A single SDK display callback produces two Lua events, always in the order Opened
            // then ShowSucceeded.
            mDelegate.sendEvent("onInterstitialAdOpened");

            Log.d(DataManager.getInstance().applicationTag, "Ironsource - onInterstitialAdShowSucceeded");
            mDelegate.sendEvent("onInterstitialAdShowSucceeded");
        }

        @Override
        /**
         * Invoked when the ad failed to show.
         */
        public void onAdDisplayFailed(LevelPlayAdError error, LevelPlayAdInfo adInfo) {
            Log.e(DataManager.getInstance().applicationTag, "Ironsource - onInterstitialAdShowFailed " + error);
            mDelegate.sendEvent("onInterstitialAdShowFailed");
        }

        @Override
        /**
         * Invoked when the Interstitial has been dismissed and control has been returned to the calling application.
         */
        public void onAdClosed(LevelPlayAdInfo adInfo) {
            // this method is invoked when ad is closed, after user close ad screen
            Log.d(DataManager.getInstance().applicationTag, "Ironsource - onInterstitialAdClosed");
            // Uses the name-only send, like the rewarded close.
            mDelegate.sendEventWithAdapter("onInterstitialAdClosed");
        }

        @Override
        /**
         * Invoked when the interstitial ad is clicked.
         */
        public void onAdClicked(LevelPlayAdInfo adInfo) {
        }
    }
    
    /**
     * Turns each impression into Firebase events with a fixed parameter bundle. Every event
     * reports currency USD and falls back to zero revenue when none is given.
     */
    public class ISImpressionDataListener implements LevelPlayImpressionDataListener {
        
        /**
         * Fixed at construction; it decides whether the standard ad_impression event is logged
         * alongside rv_ad_revenue.
         */
        boolean reportFirebaseAdImpressionEvent;
        
        public ISImpressionDataListener(final boolean reportFirebaseAdImpressionEvent) {
            this.reportFirebaseAdImpressionEvent = reportFirebaseAdImpressionEvent;
        }

        @Override
        public void onImpressionSuccess(LevelPlayImpressionData impressionData) {
            Log.d(DataManager.getInstance().applicationTag, "Ironsource - onImpressionSuccess " + impressionData);
            // A null impression is logged and then dropped, so no Firebase event is sent for it.
            if(impressionData == null) {
                return;
            }

            Bundle params = new Bundle();
            // The whole bundle is built only when Firebase Analytics exists; otherwise the
            // impression produces no events.
            if(DataManager.getInstance().firebaseAnalytics != null) {
                params.putString("ad_platform", "ironSource");
                params.putString("ad_source", impressionData.getAdNetwork());
                params.putString("ad_format", impressionData.getAdFormat());
                params.putString("ad_unit_name", impressionData.getMediationAdUnitName());
                params.putString("currency", "USD");
                // A null revenue becomes 0.0, so the value parameter is always numeric.
                params.putDouble("value", impressionData.getRevenue() != null? impressionData.getRevenue() : 0.0);
                if(reportFirebaseAdImpressionEvent) {
                    DataManager.getInstance().firebaseAnalytics.logEvent("ad_impression", params);
                }
                // Logged for every impression with Firebase present, whatever the ad format. An
                // interstitial impression is therefore also recorded under this name, with
                // ad_format telling the formats apart.
                DataManager.getInstance().firebaseAnalytics.logEvent("rv_ad_revenue", params);
            }
        }
    }
}
