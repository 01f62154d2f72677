package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Hides the ads
 */
public class HideAds implements NamedJavaFunction {
    @Override
    public String getName() {
        return "hideAds";
    }

    /**
     * Hide all ads
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Without a Corona activity the hide request is ignored.
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke hideAds");
        // adManager can be null. The ads are then left as they are, with no error to Lua.
        if (DataManager.getInstance().adManager != null) {
            DataManager.getInstance().adManager.hideAds();
        }

        return 0;

    }
}
