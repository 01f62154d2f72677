/*
 * Shows a loaded rewarded video from Lua through the shared IronSource manager, optionally for the
 * ad unit id given as argument 1. The readiness check and the show call run on the UI thread. When
 * no video is loaded, a runtime task reports ["isVideoReady", "false"] to the Lua function that
 * initRewardedVideo stored in DataManager. Without a manager the call does nothing and Lua gets no
 * notice.
 */
package velmeren.plugin.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import velmeren.plugin.Manager.CallbackManager;
import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class GoogleAdMobShowRewardVideo implements NamedJavaFunction{

    @Override
    public String getName() {
        return "showRewardedVideo";
    }

    @Override
    public int invoke(final LuaState luaState) {
        final CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
        final DataManager manager = DataManager.getInstance();
        Log.d(DataManager.applicationTag, "Invoking Ironsource showRewardedVideo");

        // An absent or non-string argument leaves the id null, and null is passed to
        // showRewardedAd as is.
        String adUnitId = null;

        if (luaState.isString(1)) {
            adUnitId = luaState.checkString(1);
        }

        if (manager.isManager != null) {
            final String adUnitFId = adUnitId;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        if (manager.isManager.isLoaded()) {
                            manager.isManager.showRewardedAd(adUnitFId);
                        }
                        else {
                            // tell Lua that the video is not ready yet
                            CoronaRuntimeTask runtimeTask = new CoronaRuntimeTask() {
                                @Override
                                public void executeUsing(CoronaRuntime coronaRuntime) {
                                    List<String> names = new ArrayList<String>();
                                    names.add("isVideoReady");
                                    names.add("false");
                                    CallbackManager.getInstance().CallToCallbackFunction(coronaRuntime.getLuaState(),
                                            DataManager.getInstance().adMobVideoCallbackRef, names, true);
                                }
                            };
                            activity.getRuntimeTaskDispatcher().send(runtimeTask);
                        }
                    } catch (Exception e) {
                        Log.e("Thread Exception","Error while trying to showRewardedAd UI Thread.");
                    }
                }
            });
        }
        return 0;
    }
}
