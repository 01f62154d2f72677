package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class EnableAdFreeMode implements NamedJavaFunction {
    @Override
    public String getName() {
        return "enableAdFreeMode";
    }

    /**
     * Enable ad-free mode
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Without a Corona activity the call returns at once, and ad-free mode is not enabled.
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke EnableAdFreeMode");
        // With a null adManager the request is silently dropped.
        if (DataManager.getInstance().adManager != null) {
            DataManager.getInstance().adManager.enableAdFreeMode();
        }

        return 0;

    }
}
