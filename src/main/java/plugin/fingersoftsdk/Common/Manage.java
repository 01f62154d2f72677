package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class Manage implements NamedJavaFunction {
    @Override
    public String getName() {
        return "manage";
    }

    /**
     * Call manage on the ad manager
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Without a Corona activity manage is never forwarded.
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke Manage");
        // adManager can be null. The call is then dropped silently.
        if (DataManager.getInstance().adManager != null) {
            DataManager.getInstance().adManager.manage();
        }

        return 0;

    }
}
