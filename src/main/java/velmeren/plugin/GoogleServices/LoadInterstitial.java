/*
 * The Lua function "loadInterstitial" asks the shared IronSourceManager to load an interstitial by
 * posting the call to the UI thread, and returns no Lua values. Before initAds has created the
 * manager, the call does nothing beyond its debug log.
 */
package velmeren.plugin.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class LoadInterstitial implements NamedJavaFunction {

    @Override
    public String getName() {
        return "loadInterstitial";
    }

    @Override
    public int invoke(LuaState L) {

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        final DataManager finalManager = DataManager.getInstance();
        Log.d(DataManager.applicationTag, "Invoking Ironsource loadInterstitial");

        if (finalManager.isManager != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        finalManager.isManager.loadInterstitial();
                    } catch (Exception ex) {
                        // The runnable runs after invoke has returned, so manager errors are only
                        // logged and never reach Lua.
                        Log.e("Thread Exception", "Error while trying to loadInterstitial UI Thread." + ex);
                    }
                }
            });
        }

        return 0;
    }
}
