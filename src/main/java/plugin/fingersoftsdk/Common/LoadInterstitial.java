package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Loads an interstitial
 */
public class LoadInterstitial implements NamedJavaFunction {
    @Override
    public String getName() {
        return "loadInterstitial";
    }

    /**
     * Load interstitial for show
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Without a Corona activity there is no UI thread to post to, so nothing is loaded.
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke LoadInterstitial");
        // Loading is posted to the UI thread. adManager is checked there, when the runnable runs,
        // not at call time.
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (DataManager.getInstance().adManager != null) {
                    DataManager.getInstance().adManager.loadInterstitial();
                }
            }
        });

        return 0;

    }
}
