/*
 * Exposes showRewardedVideo, which shows the rewarded ad held in DataManager if one is loaded. The
 * check and the show run on the UI thread. If nothing is loaded, an isVideoReady event with
 * "false" goes to the saved callback on the Corona runtime thread. When the ad was never set up,
 * the call does nothing.
 */
package plugin.fingersoftsdk.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GoogleAdMobShowRewardVideo implements NamedJavaFunction {

	@Override
	public String getName()
	{
		return "showRewardedVideo";
	}

	@Override
	public int invoke(LuaState L)
	{
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		final DataManager finalManager = DataManager.getInstance();

		Log.d(finalManager.applicationTag, "Invoking AdMob showRewardedVideo");

		// Check if we have the ad initialized
		if (finalManager.adMobAd != null) {

			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// isLoaded is checked when the Runnable runs, not when Lua called, so a load
					// that finishes in between still gets shown.
					if (finalManager.adMobAd.isLoaded()) {
						finalManager.adMobAd.show();
					} else {

				        CoronaRuntimeTask task = new CoronaRuntimeTask() {
				            @Override
				            public void executeUsing(CoronaRuntime runtime)
				            {
				                // Tell Lua the video is not ready, on the Corona runtime thread
				                List<String> eventData = new ArrayList<String>();
				                eventData.add("isVideoReady");
				                eventData.add("false");

				                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), DataManager.getInstance().adMobVideoCallbackRef, eventData, true);
				            }
				        };

				        activity.getRuntimeTaskDispatcher().send(task);
					}
				}
			});		}

		return 0;
	}

}
