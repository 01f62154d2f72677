/*
 * Loads AdMob rewarded video ads for Lua and passes the ad SDK's events back to a Lua callback.
 * invoke takes an ad unit id, a callback and an optional parameter string, and saves the callback
 * and parameters in the shared DataManager. It then gets the rewarded ad instance and, on the UI
 * thread, registers this object as its listener and starts the first load. createRequest turns the
 * parameter string into an AdRequest, and loadRewardedVideo uses it too. Each listener method
 * queues a task through mDispatcher that calls the saved Lua callback with the event's name.
 */
package plugin.fingersoftsdk.GoogleServices;

import android.content.Context;
import android.os.Bundle;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.vungle.mediation.VungleAdapter;
import com.vungle.mediation.VungleExtrasBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GoogleAdMobInitRewardVideo implements RewardedVideoAdListener, NamedJavaFunction
{
	/**
	 * Set in invoke from the calling LuaState, before this object is registered as the ad
	 * listener, so it is in place before any event method needs it. Events go through it so the
	 * Lua callback runs on the Corona runtime thread.
	 */
	private CoronaRuntimeTaskDispatcher mDispatcher;

	/**
	 * Builds an ad request from comma-separated key:value pairs. For example,
	 * "testDeviceId:abc,vungleEnabled:true" gives two entries. A string with no colon gives an
	 * empty map and a plain request, and an entry that is not a key:value pair is skipped. A
	 * repeated key keeps its last value.
	 */
	public static AdRequest createRequest(
		DataManager manager,
		String prm
	) {
		AdRequest.Builder ab = new AdRequest.Builder();

		final Map<String, String> prms = new HashMap<String, String>();
		// Without a colon no entry can be a pair, so the map stays empty and the request gets no
		// test device, Vungle extras or npa bundle.
		if (prm.contains(":")) {
			String[] dict = prm.split(",");
			if (dict.length > 0) {
				for (String kv : dict) {
					// Each entry is split again on colons: "a:b:c" gives three parts and keeps a
					// -> b, dropping the rest, while an entry with no colon gives one part and is
					// skipped.
					String[] tmp = kv.split(":");
					if (tmp.length >= 2) {
						prms.put(tmp[0], tmp[1]);
					}
				}
			}
		}
		if (prms.containsKey("testDeviceId")) {
			String id = prms.get("testDeviceId");
			Log.d(manager.applicationTag, "AdMob: testId available: " + id);
			ab.addTestDevice(id);
		}

		// matches needs the whole value to be true, so "True" or "1" leave the Vungle extras off.
		if (prms.containsKey("vungleEnabled") && prms.get("vungleEnabled").matches("true")) {
			String id = "";
			if (prms.containsKey("vunglePlacementId")) {
				id = prms.get("vunglePlacementId");
				Log.d(manager.applicationTag, "AdMob: vunglePlacementId available: " + id);
			}

			final String[] PLACEMENT_IDS = new String[] {id};
			VungleExtrasBuilder eb = new VungleExtrasBuilder(PLACEMENT_IDS);

			// Set sound
			if (prms.containsKey("vungleSounds")) {
				// Any value other than exactly true turns sound off rather than leaving the
				// builder's default.
				boolean en = prms.get("vungleSounds").matches("true");
				Log.d(manager.applicationTag, "AdMob: vungleSounds available: " + en);
				eb.setSoundEnabled(en);
			}

			// Set userId
			if (prms.containsKey("vungleUserId")) {
				String vungleUserId = prms.get("vungleUserId");
				Log.d(manager.applicationTag, "AdMob: vungleUserId available: " + vungleUserId);
				eb.setUserId(vungleUserId);
			}

			// Add bundle
			ab.addNetworkExtrasBundle(VungleAdapter.class, eb.build());
		}//vungle done

		// GDPR non-personalized ads flag
		if (prms.containsKey("GDPRConsent")) {
			// The value is passed through as given, so GDPRConsent:1 puts npa "1" into the AdMob
			// extras bundle; setGDPRnpa writes this key from a Lua integer.
			String npa = prms.get("GDPRConsent");
			Log.d(manager.applicationTag, "Adding GDPR non-personalized ad consent to " + npa);
			Bundle b = new Bundle();
   	    	b.putString("npa", npa);
			ab.addNetworkExtrasBundle(AdMobAdapter.class, b);
		}

		// Build final request
		return ab.build();
	}

	@Override
	public String getName()
	{
		return "initRewardedVideo";
	}

	/**
	 * Lua arguments are 1, the ad unit id (checkString raises a Lua error if it is missing); 2,
	 * the event callback; and 3, an optional parameter string for createRequest. It returns no
	 * values, so load results reach Lua only through the callback.
	 */
	@Override
	public int invoke(LuaState L)
	{
		final Context context = CoronaEnvironment.getApplicationContext();
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		final DataManager finalManager = DataManager.getInstance();
		String params = "";

		Log.d(finalManager.applicationTag, "Invoking AdMob Init rewarded video");

		if (context == null || activity == null)
		{
			Log.d(finalManager.applicationTag, "AdMob: Error Activity not found");
			return 0;
		}

		// Check if we already initialized
		if (finalManager.adMobAd != null) {
			// Once adMobAd is set, every later call returns here, so its ad id, callback and
			// parameters are ignored; further loads go through loadRewardedVideo.
			Log.d(finalManager.applicationTag, "AdMob: Reward videos Already Initialized");
			return 0;
		}
		Log.d(finalManager.applicationTag, "AdMob: Initilaizing AdMob rewarded videos");

		// Setup ad unit id
		final String adMobId = L.checkString(1);

		// Setup callback function
		finalManager.adMobVideoCallbackRef = CallbackManager.getInstance().SaveCallbackFunction(L,2);

		// Setup extra parameters
		try {
			// Argument 3 is optional. When it is absent, adMobParams keeps any earlier value and
			// this first load uses an empty string, which gives a plain request.
			if (L.isString(3)) {
				params = L.checkString(3);
				finalManager.adMobParams = params;
			}
		} catch (Exception e) {
			Log.d(finalManager.applicationTag, "AdMob: No extra parameters");
		}
		final String prms = params;

		// Dispatcher for sending listener events to Lua
		mDispatcher = new CoronaRuntimeTaskDispatcher(L);

		// Init AdMob Rewarded videos
		finalManager.adMobAd = MobileAds.getRewardedVideoAdInstance(activity);
		// Returning here leaves the callback saved and adMobAd null, so a later call passes the
		// guard above and repeats the whole setup.
		if (finalManager.adMobAd == null)
		{
			Log.e(finalManager.applicationTag, "AdMobAd returned null! Aborting");
			return 0;
		}

	    if (finalManager != null && activity != null)
	    {
	    	// Set the listener and load the ad on the UI thread
	    	try{
	    		final GoogleAdMobInitRewardVideo self = this;
	    		// The listener is attached before loadAd inside the same Runnable, so events from
	    		// this first load reach this instance. Exceptions here are only logged, and Lua
	    		// gets no event for them.
	    		activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							finalManager.adMobAd.setRewardedVideoAdListener(self);
							finalManager.adMobAd.loadAd(adMobId, createRequest(finalManager, prms));
						} catch(Exception e) {
							Log.e("Thread Exception", "Error while trying to initialize AdMob inside UI Thread.");
							Log.e("Thread Exception", "UI Thread probably died: " + e.getMessage());
						}
					}
				});
	    	}
	    	catch (Exception ex)
	    	{
	    		Log.e("Exception", "Exception while setting adMob to work " + ex.getMessage());
	    	}
	    }

		return 0;
	}

	@Override
	public void onRewarded(RewardItem reward) {
		Log.d(DataManager.getInstance().applicationTag, "AdMob: Reward Video: onRewarded");

		// The task runs on the Corona runtime thread and calls the saved callback with a one-item
		// list holding the event name. It reads the callback ref from DataManager when it runs.
		// The RewardItem's type and amount are not included.
		CoronaRuntimeTask task = new CoronaRuntimeTask()
        {
            @Override
            public void executeUsing(CoronaRuntime runtime)
            {
            	List<String> eventData = new ArrayList<String>();
                eventData.add("onRewarded");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), DataManager.getInstance().adMobVideoCallbackRef, eventData, true);
            }
        };
        mDispatcher.send(task);
	}

	@Override
	public void onRewardedVideoAdClosed() {
		Log.d(DataManager.getInstance().applicationTag, "AdMob: Reward Video: onRewardedVideoAdClosed");

		CoronaRuntimeTask task = new CoronaRuntimeTask()
        {
            @Override
            public void executeUsing(CoronaRuntime runtime)
            {
            	List<String> eventData = new ArrayList<String>();
                eventData.add("onRewardedVideoAdClosed");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), DataManager.getInstance().adMobVideoCallbackRef, eventData, true);
            }
        };
        mDispatcher.send(task);
	}

	@Override
	public void onRewardedVideoAdFailedToLoad(int errorCode) {
		// errorCode is not passed on; Lua sees only the event name, in the same one-item shape as
		// the other events here.
		Log.d(DataManager.getInstance().applicationTag, "AdMob: Reward Video: onRewardedVideoAdFailedToLoad");

		CoronaRuntimeTask task = new CoronaRuntimeTask()
        {
            @Override
            public void executeUsing(CoronaRuntime runtime)
            {
            	List<String> eventData = new ArrayList<String>();
                eventData.add("onRewardedVideoAdFailedToLoad");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), DataManager.getInstance().adMobVideoCallbackRef, eventData, true);
            }
        };
        mDispatcher.send(task);
	}

	@Override
	public void onRewardedVideoAdLeftApplication() {
		Log.d(DataManager.getInstance().applicationTag, "AdMob: Reward Video: onRewardedVideoAdLeftApplication");

		CoronaRuntimeTask task = new CoronaRuntimeTask()
        {
            @Override
            public void executeUsing(CoronaRuntime runtime)
            {
            	List<String> eventData = new ArrayList<String>();
                eventData.add("onRewardedVideoAdLeftApplication");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), DataManager.getInstance().adMobVideoCallbackRef, eventData, true);
            }
        };
        mDispatcher.send(task);
	}

	/**
	 * Lua can answer this event by calling showRewardedVideo, which shows the ad only when
	 * isLoaded is true.
	 */
	@Override
	public void onRewardedVideoAdLoaded() {
		Log.d(DataManager.getInstance().applicationTag, "AdMob: Reward Video: onRewardedVideoAdLoaded");

		CoronaRuntimeTask task = new CoronaRuntimeTask()
        {
            @Override
            public void executeUsing(CoronaRuntime runtime)
            {
            	List<String> eventData = new ArrayList<String>();
                eventData.add("onRewardedVideoAdLoaded");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), DataManager.getInstance().adMobVideoCallbackRef, eventData, true);
            }
        };
        mDispatcher.send(task);
	}

	@Override
	public void onRewardedVideoAdOpened() {
		Log.d(DataManager.getInstance().applicationTag, "AdMob: Reward Video: onRewardedVideoAdOpened");

		CoronaRuntimeTask task = new CoronaRuntimeTask()
        {
            @Override
            public void executeUsing(CoronaRuntime runtime)
            {
            	List<String> eventData = new ArrayList<String>();
                eventData.add("onRewardedVideoAdOpened");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), DataManager.getInstance().adMobVideoCallbackRef, eventData, true);
            }
        };
        mDispatcher.send(task);
	}

	@Override
	public void onRewardedVideoCompleted() {
		Log.d(DataManager.getInstance().applicationTag, "AdMob: Reward Video: onRewardedVideoCompleted");

		CoronaRuntimeTask task = new CoronaRuntimeTask()
        {
            @Override
            public void executeUsing(CoronaRuntime runtime)
            {
            	List<String> eventData = new ArrayList<String>();
                eventData.add("onRewardedVideoCompleted");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), DataManager.getInstance().adMobVideoCallbackRef, eventData, true);
            }
        };
        mDispatcher.send(task);
	}

	@Override
	public void onRewardedVideoStarted() {
		Log.d(DataManager.getInstance().applicationTag, "AdMob: Reward Video: onRewardedVideoStarted");

		CoronaRuntimeTask task = new CoronaRuntimeTask()
        {
            @Override
            public void executeUsing(CoronaRuntime runtime)
            {
            	List<String> eventData = new ArrayList<String>();
                eventData.add("onRewardedVideoStarted");

                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), DataManager.getInstance().adMobVideoCallbackRef, eventData, true);
            }
        };
        mDispatcher.send(task);
	}

}
