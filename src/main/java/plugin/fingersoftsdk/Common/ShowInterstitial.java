package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Shows the interstitial in case it has been loaded
 */
public class ShowInterstitial implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showInterstitial";
    }

    /**
     * Show interstitial
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Without a Corona activity the call returns before logging.
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke ShowInterstitial");
        // Runs directly on the invoking thread rather than being posted to the UI thread. With a
        // null adManager nothing is shown.
        if (DataManager.getInstance().adManager != null) {
            DataManager.getInstance().adManager.showInterstitial();
        }

        return 0;

    }
}
