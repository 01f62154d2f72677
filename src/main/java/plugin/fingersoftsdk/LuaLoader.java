/*
 * Connects a Corona Lua app to an Android ad SDK and several analytics and game services. When
 * Corona loads the plugin, invoke registers a table of Lua-callable functions under the library
 * name Lua passes in. One of those, init, saves a Lua listener, places a full-screen overlay on
 * the activity and creates the AdManager. The AdManager goes into the DataManager singleton, where
 * the other registered functions and this class's lifecycle handlers find it. The listener is
 * called with "initialized" once the manager exists, "managed" when the SDK reports it is
 * initialized, and "onCrosspromotionShow" when a cross promotion appears; runtime suspend, resume
 * and exit events pause, resume and tear down the shared objects in DataManager.
 */
package plugin.fingersoftsdk;

import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaLua;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeListener;
import com.fingersoft.fsadsdk.advertising.AdManager;
import com.fingersoft.fsadsdk.advertising.CrossPromotionListener;
import com.fingersoft.fsadsdk.advertising.IFSAdSdkListener;
import com.fingersoft.fsadsdk.advertising.LinkListener;
import com.naef.jnlua.JavaFunction;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import plugin.fingersoftsdk.AdProvider.AddAdProviderAdmob;
import plugin.fingersoftsdk.AdProvider.AddAdProviderFacebook;
import plugin.fingersoftsdk.AdProvider.AddAdProviderFingerSoft;
import plugin.fingersoftsdk.AdProvider.AddAdProviderInMobi;
import plugin.fingersoftsdk.AdProvider.AddAdProviderInneractive;
import plugin.fingersoftsdk.AdProvider.AddAdProviderMillenial;
import plugin.fingersoftsdk.AdProvider.AddAdProviderMoPub;
import plugin.fingersoftsdk.AdProvider.AddAdProviderSmaato;
import plugin.fingersoftsdk.AppsFlyer.AppsFlyerInit;
import plugin.fingersoftsdk.AppsFlyer.AppsFlyerTrackEvent;
import plugin.fingersoftsdk.AppsFlyer.AppsFlyerTrackRevenue;
import plugin.fingersoftsdk.Common.AskRating;
import plugin.fingersoftsdk.Common.CanShowAds;
import plugin.fingersoftsdk.Common.CanShowPromotion;
import plugin.fingersoftsdk.Common.DisablePopupDialogs;
import plugin.fingersoftsdk.Common.EnableAdFreeMode;
import plugin.fingersoftsdk.Common.EnableVideoAds;
import plugin.fingersoftsdk.Common.HasPromotions;
import plugin.fingersoftsdk.Common.HasVideoCampaigns;
import plugin.fingersoftsdk.Common.HideAds;
import plugin.fingersoftsdk.Common.HideDebugWindow;
import plugin.fingersoftsdk.Common.InTestMode;
import plugin.fingersoftsdk.Common.IsLimitAdTrackingEnabled;
import plugin.fingersoftsdk.Common.IsStarted;
import plugin.fingersoftsdk.Common.LoadInterstitial;
import plugin.fingersoftsdk.Common.LoadInterstitialEvenIfAdFree;
import plugin.fingersoftsdk.Common.Manage;
import plugin.fingersoftsdk.Common.ShowAds;
import plugin.fingersoftsdk.Common.ShowAlertDialog;
import plugin.fingersoftsdk.Common.ShowCrossPromotion;
import plugin.fingersoftsdk.Common.ShowEula;
import plugin.fingersoftsdk.Common.ShowInterstitial;
import plugin.fingersoftsdk.Common.ShowInterstitialEvenIfAdFree;
import plugin.fingersoftsdk.Common.ShowVideoAd;
import plugin.fingersoftsdk.Common.ShowVideoAdEvenIfAdFree;
import plugin.fingersoftsdk.Common.Start;
import plugin.fingersoftsdk.Common.Stop;
import plugin.fingersoftsdk.Common.TrackPageView;
import plugin.fingersoftsdk.Common.WithAdvertisingId;
import plugin.fingersoftsdk.Common.WithAnalyticsProvider;
import plugin.fingersoftsdk.Common.WithBaseServerAddress;
import plugin.fingersoftsdk.Common.WithGetRequest;
import plugin.fingersoftsdk.Common.WithLogging;
import plugin.fingersoftsdk.Common.WithMarketVariation;
import plugin.fingersoftsdk.Common.WithOverridingProviderString;
import plugin.fingersoftsdk.Common.WithProviderLimit;
import plugin.fingersoftsdk.Common.WithTestPackageName;
import plugin.fingersoftsdk.Common.WithTuneTracking;
import plugin.fingersoftsdk.Common.WithXAlignment;
import plugin.fingersoftsdk.Common.WithYAlignment;
import plugin.fingersoftsdk.Common.WithoutAds;
import plugin.fingersoftsdk.Extra.CheckNetworkConnection;
import plugin.fingersoftsdk.Extra.GetAdManagerState;
import plugin.fingersoftsdk.Extra.GetAdditionalParameters;
import plugin.fingersoftsdk.Extra.GetAdvertisingId;
import plugin.fingersoftsdk.Extra.GetBaseAddress;
import plugin.fingersoftsdk.Extra.GetBestSampleRate;
import plugin.fingersoftsdk.Extra.GetCurrentAdProviderName;
import plugin.fingersoftsdk.Extra.GetCurrentVersionCode;
import plugin.fingersoftsdk.Extra.GetNetworkMcc;
import plugin.fingersoftsdk.Extra.GetPackageName;
import plugin.fingersoftsdk.Extra.GetPlatformName;
import plugin.fingersoftsdk.Extra.GetPrefValueInt;
import plugin.fingersoftsdk.Extra.GetPrefValueString;
import plugin.fingersoftsdk.Extra.GetProviderShowLimit;
import plugin.fingersoftsdk.Extra.GetSettingsInt;
import plugin.fingersoftsdk.Extra.GetSettingsString;
import plugin.fingersoftsdk.Extra.GetSimMcc;
import plugin.fingersoftsdk.Extra.GetStartCountWithVersion;
import plugin.fingersoftsdk.Extra.GetStartUpCount;
import plugin.fingersoftsdk.Extra.GetXAlignment;
import plugin.fingersoftsdk.Extra.GetYAlignment;
import plugin.fingersoftsdk.Extra.IsPackageInstalled;
import plugin.fingersoftsdk.Extra.Locale;
import plugin.fingersoftsdk.Extra.RegisterLifecycleCallback;
import plugin.fingersoftsdk.Extra.SetSystemUiFullScreen;
import plugin.fingersoftsdk.Facebook.FacebookInit;
import plugin.fingersoftsdk.Facebook.FacebookTrackEvent;
import plugin.fingersoftsdk.Facebook.FacebookTrackRevenue;
import plugin.fingersoftsdk.Firebase.FirebaseInit;
import plugin.fingersoftsdk.Firebase.FirebaseTrackEvent;
import plugin.fingersoftsdk.GoogleServices.GoogleAdMobInitRewardVideo;
import plugin.fingersoftsdk.GoogleServices.GoogleAdMobInitialize;
import plugin.fingersoftsdk.GoogleServices.GoogleAdMobIsRewardVideoReady;
import plugin.fingersoftsdk.GoogleServices.GoogleAdMobLoadRewardVideo;
import plugin.fingersoftsdk.GoogleServices.GoogleAdMobShowRewardVideo;
import plugin.fingersoftsdk.GoogleServices.GooglePlayAdMobSetGDPRnpa;
import plugin.fingersoftsdk.GoogleServices.GooglePlayIncrementAchievement;
import plugin.fingersoftsdk.GoogleServices.GooglePlayIsConnected;
import plugin.fingersoftsdk.GoogleServices.GooglePlayLoadAchievements;
import plugin.fingersoftsdk.GoogleServices.GooglePlayLogin;
import plugin.fingersoftsdk.GoogleServices.GooglePlayLogout;
import plugin.fingersoftsdk.GoogleServices.GooglePlayOpenAchievementsView;
import plugin.fingersoftsdk.GoogleServices.GooglePlaySnapshot;
import plugin.fingersoftsdk.GoogleServices.GooglePlayUnlockAchievement;
import plugin.fingersoftsdk.InterstitialProvider.AddInterstitialProviderAdMob;
import plugin.fingersoftsdk.InterstitialProvider.AddInterstitialProviderChartboost;
import plugin.fingersoftsdk.InterstitialProvider.AddInterstitialProviderFacebook;
import plugin.fingersoftsdk.InterstitialProvider.AddInterstitialProviderInMobi;
import plugin.fingersoftsdk.InterstitialProvider.AddInterstitialProviderInneractive;
import plugin.fingersoftsdk.InterstitialProvider.AddInterstitialProviderLeadBolt;
import plugin.fingersoftsdk.InterstitialProvider.AddInterstitialProviderMillenial;
import plugin.fingersoftsdk.InterstitialProvider.AddInterstitialProviderMoPub;
import plugin.fingersoftsdk.InterstitialProvider.AddInterstitialProviderSmaato;
import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;
import plugin.fingersoftsdk.VideoAdProvider.AddVideoAdProviderAdColony;
import plugin.fingersoftsdk.VideoAdProvider.AddVideoAdProviderChartboost;
import plugin.fingersoftsdk.VideoAdProvider.AddVideoAdProviderNativeX;
import plugin.fingersoftsdk.VideoAdProvider.AddVideoAdProviderSupersonic;
import plugin.fingersoftsdk.VideoAdProvider.AddVideoAdProviderUnity;
import plugin.fingersoftsdk.VideoAdProvider.AddVideoAdProviderVungle;

/**
 * Implements the Lua interface for the plugin.
 */
public class LuaLoader implements CoronaRuntimeListener, JavaFunction
{
	/**
	 * Full-screen overlay that init adds on top of the Corona content and hands to AdManager as
	 * its container; it stays null until init's UI-thread runnable has run.
	 */
	private RelativeLayout layout = null;
	/**
	 * Lua registry reference released in onExiting; it starts as REFNIL and is put back to REFNIL
	 * after release.
	 */
	private int fListener = CoronaLua.REFNIL;

	/** Create a new instance */
	public LuaLoader()
	{
		// Registering in the constructor delivers onSuspended, onResumed and onExiting to this
		// instance for the runtime's lifetime; without it the ad manager and AdMob banner would
		// never be paused, resumed or destroyed.
		CoronaEnvironment.addRuntimeListener(this);
	}

	/**
	 * Initialize the advertisement manager.
	 */
	public int init (final LuaState luaState)
	{
		Log.d(DataManager.getInstance().applicationTag, "Call from init");
		// The Lua function at stack index 1 is turned into a stored reference key before init
		// returns, because the Lua stack is gone by the time the posted runnable and the SDK
		// listeners run; every callback below reaches Lua through this one key, so the first Lua
		// argument to init must be the listener.
		final int luaFunctionReferenceKey = CallbackManager.getInstance().SaveCallbackFunction(luaState, 1);
		CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		// Views must be built and attached on the Android UI thread, so the real work is posted
		// and init returns at once; Lua learns the outcome only through the saved listener, never
		// through return values.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
				// The activity may have gone between posting and running; in that case adManager
				// is never set and the listener is never called.
				if(coronaActivity == null){
					return;
				}
				layout = new RelativeLayout(coronaActivity);
				// Both dimensions match the parent, so the overlay spans the whole window;
				// addContentView stacks it above the existing Corona view, and ad views drawn into
				// it sit over the game.
				RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				layout.setLayoutParams(relParams);
				coronaActivity.addContentView(layout, layout.getLayoutParams());

				// Listener the SDK calls once its initialization completes; it re-posts to the UI
				// thread so the Lua call always runs there, whatever thread the SDK reports from.
				IFSAdSdkListener sdkListener = new IFSAdSdkListener() {

                    @Override
                    public void onFSAdSdkInitialized() {
                        // The activity may be gone by the time the SDK reports.
                        if (CoronaEnvironment.getCoronaActivity() == null) {
                            // Returning here drops the "managed" notification, so Lua never hears
                            // that the SDK finished if the activity is already gone.
                            return;
                        }
                        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Log.d(DataManager.getInstance().applicationTag, "AdManager initialized (after manage call), call from listener on ui");
                                List<String> arguments = new ArrayList<String>();
                                // The listener receives a single string argument naming the event,
                                // "managed" here; Lua code tells events apart only by this string.
                                arguments.add("managed");
                                CallbackManager.getInstance().CallToCallbackFunction(luaState, luaFunctionReferenceKey, arguments, true);
                            }
                        });
                    }
                }; // end of IFSAdSdkListener


				// Reports each cross promotion display to the same Lua listener, using the same
				// null-activity guard and UI-thread hop as the SDK listener above.
				CrossPromotionListener crosspromotionListener = new CrossPromotionListener(){

					@Override
					public void onCrossPromotionShow(){
                        if (CoronaEnvironment.getCoronaActivity() == null) {
                            return;
                        }
                        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable(){
                            @Override
                            public void run() {
                                Log.d(DataManager.getInstance().applicationTag, "AdManager onCrossPromotionShow");
                                List<String> arguments = new ArrayList<String>();
                                // The event string is spelled "onCrosspromotionShow" with a
                                // lowercase p, unlike the method name; Lua code must compare
                                // against this exact spelling.
                                arguments.add("onCrosspromotionShow");
                                CallbackManager.getInstance().CallToCallbackFunction(luaState, luaFunctionReferenceKey, arguments, true);
                            }
                        });
					}
				};

				// Both link callbacks only log and return false for every link; the link text is
				// never passed to Lua.
				LinkListener linkListener = new LinkListener(){

					@Override
					public boolean canShowAdWithLink(String link) {
						Log.d(DataManager.getInstance().applicationTag, "canShowAdWithLink");
						return false;
					}

					@Override
					public boolean clickAdWithLink(String link) {
						Log.d(DataManager.getInstance().applicationTag, "clickAdWithLink");
						return false;
					}
				};


				// The three listeners must exist before this constructor runs, since they are
				// passed in; storing the result in DataManager is the only way the other
				// registered Lua functions and the lifecycle handlers reach the manager.
				DataManager.getInstance().adManager = new AdManager(coronaActivity, layout, linkListener, sdkListener, crosspromotionListener);
                Log.d(DataManager.getInstance().applicationTag, "AdManager ready for manage call");
                List<String> arguments = new ArrayList<String>();
                arguments.add("initialized");
                // "initialized" is sent right after construction on the UI thread, telling Lua the
                // manager object exists and calls that configure it can be made.
                CallbackManager.getInstance().CallToCallbackFunction(luaState, luaFunctionReferenceKey, arguments, true);

			} //end of run
		});
		// Zero return values are pushed back to Lua; the call's effects arrive later through the
		// listener.
		return 0;
	}

	/**
	 * Adapter that exposes the instance method init to Lua under the name "init", so the
	 * registered function works on this loader's layout field.
	 */
	private class InitWrapper implements NamedJavaFunction
	{
		@Override
		public String getName() {
			return "init";
		}
		
		@Override
		public int invoke(LuaState L) {
			return init(L);
		}
		
	}

	/**
	 * Corona calls this when Lua requires the plugin, with the library name at stack index 1; a
	 * fresh instance of every function class is built on each call.
	 */
	@Override
	public int invoke(LuaState L)
	{
		// Register this plugin into Lua with the following functions.
		NamedJavaFunction[] luaFunctions = new NamedJavaFunction[]
		{
			new InitWrapper(),
			new AddAdProviderAdmob(),
			new AddAdProviderFacebook(),
			new AddAdProviderFingerSoft(),
			new AddAdProviderInMobi(),
			new AddAdProviderInneractive(),
			new AddAdProviderMillenial(),
			new AddAdProviderMoPub(),
			new AddAdProviderSmaato(),
			new AddInterstitialProviderAdMob(),
			new AddInterstitialProviderChartboost(),
			new AddInterstitialProviderFacebook(),
			new AddInterstitialProviderInMobi(),
			new AddInterstitialProviderInneractive(),
			new AddInterstitialProviderLeadBolt(),
			new AddInterstitialProviderMillenial(),
			new AddInterstitialProviderMoPub(),
			new AddInterstitialProviderSmaato(),
			new AddVideoAdProviderAdColony(),
			new AddVideoAdProviderChartboost(),
			new AddVideoAdProviderNativeX(),
			new AddVideoAdProviderSupersonic(),
			new AddVideoAdProviderUnity(),
			new AddVideoAdProviderVungle(),
			new InTestMode(),
			new WithOverridingProviderString(),
			new WithBaseServerAddress(),
			new Manage(),
			new ShowAds(),
			new WithLogging(),
			new HideAds(),
			new CanShowAds(),
			new CanShowPromotion(),
			new AskRating(),
			new DisablePopupDialogs(),
			new CanShowAds(),
			new CanShowPromotion(),
			new EnableAdFreeMode(),
			new EnableVideoAds(),
			new HasPromotions(),
			new HasVideoCampaigns(),
			new HideAds(),
			new HideDebugWindow(),
			new IsLimitAdTrackingEnabled(),
			new LoadInterstitial(),
			new LoadInterstitialEvenIfAdFree(),
			new ShowInterstitial(),
			new ShowInterstitialEvenIfAdFree(),
			new Start(),
			new Stop(),
			new TrackPageView(),
			new WithAdvertisingId(),
			new WithAnalyticsProvider(),
			new WithGetRequest(),
			new WithMarketVariation(),
			new WithoutAds(),
			new WithProviderLimit(),
			new WithTuneTracking(),
			new WithXAlignment(),
			new WithYAlignment(),
			new CheckNetworkConnection(),
			new GetAdditionalParameters(),
			new GetAdManagerState(),
			new GetAdvertisingId(),
			new GetBaseAddress(),
			new GetCurrentAdProviderName(),
			new GetCurrentVersionCode(),
			new GetNetworkMcc(),
			new GetPackageName(),
			new GetPlatformName(),
			new GetPrefValueInt(),
			new GetPrefValueString(),
			new GetSettingsInt(),
			new GetSettingsString(),
			new GetProviderShowLimit(),
			new GetSimMcc(),
			new GetStartCountWithVersion(),
			new GetStartUpCount(),
			new GetXAlignment(),
			new GetYAlignment(),
			new Locale(),
			new IsStarted(),
			new ShowVideoAd(),
			new ShowVideoAdEvenIfAdFree(),
			new ShowCrossPromotion(),
			new ShowAlertDialog(),
			new WithTestPackageName(),
			new AppsFlyerInit(),
			new AppsFlyerTrackEvent(),
			new AppsFlyerTrackRevenue(),
			new FacebookInit(),
			new FacebookTrackEvent(),
			new FacebookTrackRevenue(),
			new ShowEula(),
			new SetSystemUiFullScreen(),
			new IsPackageInstalled(),
			new GetBestSampleRate(),
			new RegisterLifecycleCallback(),
			new GooglePlayLogin(),
			new GooglePlayIsConnected(),
			new GooglePlayLogout(),
			new GooglePlayLoadAchievements(),
			new GooglePlayIncrementAchievement(),
			new GooglePlayUnlockAchievement(),
			new GooglePlayOpenAchievementsView(),
			new GooglePlaySnapshot(),
			new GoogleAdMobInitialize(),
			new GoogleAdMobInitRewardVideo(),
			new GoogleAdMobIsRewardVideoReady(),
			new GoogleAdMobShowRewardVideo(),
			new GoogleAdMobLoadRewardVideo(),
			new GooglePlayAdMobSetGDPRnpa(),
			new FirebaseInit(),
			new FirebaseTrackEvent(),
		};

		// The library name comes from the first Lua argument, so the table's name is whatever Lua
		// requested rather than a fixed string.
		String libName = L.toString( 1 );
		// JNLua's register fills a table under libName with the functions, keyed by each
		// getName(), and pushes that table; when two entries share a name, the later one is stored
		// under it.
		L.register(libName, luaFunctions);

		// Return the library back to Lua.
		return 1;
	}

	public void onLoaded(CoronaRuntime runtime)
	{
	}

	public void onStarted(CoronaRuntime runtime)
	{
	}

	/**
	 * AdManager is paused directly on the calling thread, while the AdMob banner pause is posted
	 * to the UI thread.
	 */
	public void onSuspended(CoronaRuntime runtime)
	{
		if (DataManager.getInstance() == null) {
			return;
		}
		if (DataManager.getInstance().adManager != null) {
			DataManager.getInstance().adManager.onPause();
		}

		if (DataManager.getInstance().adMobAd != null) {	//Pause the banner if there is one active
			final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
			// Without an activity the banner pause is skipped, though the AdManager has already
			// been paused above.
			if (activity == null) {
				return;
			}
			// Only failures in posting the runnable are caught and logged here; an exception
			// inside run() happens later, on the UI thread, outside this try block.
			try {
				activity.runOnUiThread(new Runnable() {
					public void run() {
						// Checked again inside the runnable because onExiting may clear adMobAd
						// between posting and running; without the check a late runnable would
						// call pause on null.
						if (DataManager.getInstance().adMobAd != null) {
							DataManager.getInstance().adMobAd.pause(activity);
						}
					}
				});
			}
			catch (Exception e) {
				Log.e(DataManager.getInstance().applicationTag, "Error while trying to run UI Thread " + e.getMessage());
			}
		}
	}

	/**
	 * Mirrors onSuspended: the AdManager is resumed directly with the current activity, and the
	 * banner resume is posted to the UI thread.
	 */
	public void onResumed(CoronaRuntime runtime)
	{
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null) {
			// With no activity, neither the AdManager nor the banner is resumed.
			return;
		}
		if (DataManager.getInstance().adManager != null) {
			DataManager.getInstance().adManager.onResume(activity);
		}
		if (DataManager.getInstance().adMobAd != null) {
			activity.runOnUiThread(new Runnable() {
				public void run() {
					// Same re-check as in onSuspended, since the banner may be destroyed before
					// this runnable runs.
					if (DataManager.getInstance().adMobAd != null) {
						DataManager.getInstance().adMobAd.resume(activity);
					}
				}
			});
		}
	}

	/**
	 * Each shared service is shut down where it offers a teardown call and then nulled, so later
	 * lifecycle handlers and Lua functions see it as absent instead of touching a destroyed
	 * object.
	 */
	public void onExiting(CoronaRuntime runtime)
	{
		if (DataManager.getInstance().adManager != null) {
			DataManager.getInstance().adManager.onDestroy();
			DataManager.getInstance().adManager = null;
		}

		if (DataManager.getInstance().appsFlyer != null) {
			DataManager.getInstance().appsFlyer = null;
			// The AppsFlyer validation reference is reset to -1 together with the instance, so the
			// reference and the object stay in step.
			DataManager.getInstance().appsFlyerValidationRef = -1;
		}

        if (DataManager.getInstance().facebookLogger != null) {
            DataManager.getInstance().facebookLogger = null;
            // The Facebook initialized flag is cleared together with the logger, keeping the flag
            // consistent with a null logger.
            DataManager.getInstance().facebookInitalized = false;
        }
        if (DataManager.getInstance().gameHelper != null) {
            // The game helper is disconnected before the reference is dropped, so the connection
            // is closed rather than left to the discarded object.
            DataManager.getInstance().gameHelper.disconnect();
            DataManager.getInstance().gameHelper = null;
        }
		if (DataManager.getInstance().adMobAd != null) {
			// Unlike pause and resume, destroy runs directly on the calling thread instead of
			// being posted.
			DataManager.getInstance().adMobAd.destroy(CoronaEnvironment.getCoronaActivity());
			DataManager.getInstance().adMobAd = null;
		}
		// Releases the registry reference in the runtime's Lua state, then resets the field to
		// REFNIL so a repeat release works on the nil reference.
		CoronaLua.deleteRef(runtime.getLuaState(), fListener);
		fListener = CoronaLua.REFNIL;
	}
}
