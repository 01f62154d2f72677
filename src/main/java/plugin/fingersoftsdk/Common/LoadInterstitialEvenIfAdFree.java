package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class LoadInterstitialEvenIfAdFree implements NamedJavaFunction {
    @Override
    public String getName() {
        return "loadInterstitialEvenIfAdFree";
    }

    /**
     * Load interstitials even in ad-free mode
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Without a Corona activity the call returns at once.
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke LoadInterstitialEvenIfAdFree");
        // Runs on the invoking thread, unlike LoadInterstitial. With a null adManager nothing is
        // loaded.
        if (DataManager.getInstance().adManager != null) {
            DataManager.getInstance().adManager.loadInterstitialEvenIfAdfree();
        }

        return 0;

    }
}
