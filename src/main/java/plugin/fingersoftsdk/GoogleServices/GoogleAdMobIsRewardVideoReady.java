/*
 * Exposes isRewardedVideoReady, which answers through the rewarded video callback instead of a
 * return value. It asks the shared ad instance whether an ad is loaded on the UI thread, then
 * posts an isVideoReady event with "true" or "false" to the Corona runtime thread. When the ad was
 * never set up, no event is sent.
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

public class GoogleAdMobIsRewardVideoReady implements NamedJavaFunction {

	@Override
	public String getName()
	{
		return "isRewardedVideoReady";
	}

	@Override
	public int invoke(LuaState L)
	{
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		final DataManager finalManager = DataManager.getInstance();

		Log.d(finalManager.applicationTag, "Invoking AdMob isRewardedVideoReady");

		// Check if we have the ad initialized
		if (finalManager.adMobAd != null) {

			// isLoaded is read on the UI thread, where the init and load code also use the ad
			// instance.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final boolean retval = finalManager.adMobAd.isLoaded();

			        CoronaRuntimeTask task = new CoronaRuntimeTask() {
			            @Override
			            public void executeUsing(CoronaRuntime runtime)
			            {
			                // Report the result to Lua on the Corona runtime thread
			                List<String> eventData = new ArrayList<String>();
			                eventData.add("isVideoReady");
			                // Lua receives a two-item list, for example isVideoReady then false,
			                // the same shape showRewardedVideo sends when no ad is loaded.
			                eventData.add(retval ? "true" : "false");

			                CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), DataManager.getInstance().adMobVideoCallbackRef, eventData, true);
			            }
			        };

			        activity.getRuntimeTaskDispatcher().send(task);				}
			});		}

		return 0;
	}

}
