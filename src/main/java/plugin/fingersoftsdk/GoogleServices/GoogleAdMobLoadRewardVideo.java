/*
 * Exposes loadRewardedVideo, which starts another load on the ad instance made by
 * initRewardedVideo, using the ad unit id from Lua argument 1. It rebuilds the request from the
 * stored parameters with createRequest on the UI thread. The outcome arrives as events on the
 * callback saved at init.
 */
package plugin.fingersoftsdk.GoogleServices;

import android.content.Context;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GoogleAdMobLoadRewardVideo implements NamedJavaFunction {

	@Override
	public String getName()
	{
		return "loadRewardedVideo";
	}

	@Override
	public int invoke(LuaState L)
	{
		final Context context = CoronaEnvironment.getApplicationContext();
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		final DataManager finalManager = DataManager.getInstance();

		Log.d(finalManager.applicationTag, "Invoking AdMob Load rewarded video");

		if (context == null)
		{
			Log.d(finalManager.applicationTag, "AdMob: Error Activity not found");
			return 0;
		}

		// Check if we already initialized the ad
		if (finalManager.adMobAd == null) {
			Log.d(finalManager.applicationTag, "AdMob: Reward videos not Initialized");
			return 0;
		}
		Log.d(finalManager.applicationTag, "AdMob: Starting to load new AdMob rewarded video");

		// Setup ad unit id
		final String adMobId = L.checkString(1);
		// Read at call time, so a change setGDPRnpa made earlier, such as a new GDPRConsent value,
		// applies to this request.
		final String prms = finalManager.adMobParams;

		// Load the next rewarded video on the UI thread
	    activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				finalManager.adMobAd.loadAd(adMobId, GoogleAdMobInitRewardVideo.createRequest(finalManager, prms));
			}
		});

		return 0;
	}

}
