package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Disables popup dialogs
 */
public class DisablePopupDialogs implements NamedJavaFunction {
    @Override
    public String getName() {
        return "disablePopupDialogs";
    }

    /**
     * Disable popup dialogs
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Without a Corona activity the request is ignored, and popup dialogs stay as they were.
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke disablePopupDialogs");
        // adManager can be null. The request is then dropped without any error reaching Lua.
        if (DataManager.getInstance().adManager != null) {
            DataManager.getInstance().adManager.disablePopupDialogs();
        }

        return 0;

    }
}
