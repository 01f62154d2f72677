/*
 * Asks the IronSource manager created by initRewardedVideo to load a rewarded video, from Lua. It
 * does nothing when the application context is missing or the manager has not been created.
 * Otherwise it runs the load on the UI thread and logs any exception instead of reporting it to
 * Lua.
 */
package velmeren.plugin.GoogleServices;

import android.content.Context;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class GoogleAdMobLoadRewardVideo implements NamedJavaFunction{

    @Override
    public String getName() {
        return "loadRewardedVideo";
    }

    @Override
    public int invoke(final LuaState luaState) {
        final Context applicationContext = CoronaEnvironment.getApplicationContext();
        final CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
        final DataManager manager = DataManager.getInstance();
        Log.d(DataManager.applicationTag, "Invoking Ironsource Load rewarded video");
        if (applicationContext == null) {
            Log.d(DataManager.applicationTag, "Ironsource: Error Activity not found");
            return 0;
        }

        if (manager.isManager == null) {
            Log.d(DataManager.applicationTag, "Ironsource: Reward videos not Initialized");
            return 0;
        }
        // The manager is read again inside the runnable, after the null check, and the load call
        // itself runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    manager.isManager.loadRewardedVideo();
                } catch (Exception e) {
                    Log.e("Thread Exception","Error while trying to loadRewardedVideo UI Thread." + e );
                }
            }
        });

        return 0;
    }
}
