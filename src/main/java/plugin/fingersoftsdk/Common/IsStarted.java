package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Determines if the SDK has been started yet
 */
public class IsStarted implements NamedJavaFunction {
    @Override
    public String getName() {
        return "isStarted";
    }

    /**
     * Push boolean on Lua stack "isStarted"
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (1 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Returns early when no Corona activity exists, so isStarted is never asked.
        if (activity == null) {
            return 1;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke IsStarted");
        // A boolean is pushed only when adManager exists. Otherwise the Lua stack is left
        // unchanged.
        if (DataManager.getInstance().adManager != null) {
            L.pushBoolean(DataManager.getInstance().adManager.isStarted());
        }

        return 1;

    }
}
