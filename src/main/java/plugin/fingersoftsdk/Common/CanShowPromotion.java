package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Determines if a promotion can be shown
 */
public class CanShowPromotion implements NamedJavaFunction {
    @Override
    public String getName() {
        return "canShowPromotion";
    }

    /**
     * Push boolean on Lua stack "can show promotion"
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (1 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Answers false when no Corona activity exists, so the ad manager is never queried.
        if (activity == null) {
            L.pushBoolean(false);
            return 1;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke CanShowPromotion");
        // When adManager is null false is pushed.
        if (DataManager.getInstance().adManager != null) {
            L.pushBoolean(DataManager.getInstance().adManager.canShowPromotion());
        } else {
            L.pushBoolean(false);
        }

        return 1;

    }
}
