package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class InTestMode implements NamedJavaFunction {
    @Override
    public String getName() {
        return "inTestMode";
    }

    /**
     * Enable test mode
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Without a Corona activity the call returns at once, and test mode is not entered.
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke inTestMode");
        // adManager can be null. Test mode is then never requested.
        if (DataManager.getInstance().adManager != null) {
            DataManager.getInstance().adManager.inTestMode();
        }

        return 0;

    }
}
