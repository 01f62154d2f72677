package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Hides the debug window
 */
public class HideDebugWindow implements NamedJavaFunction {
    @Override
    public String getName() {
        return "hideDebugWindow";
    }

    /**
     * Hide debug window
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Without a Corona activity the call returns at once and the debug window is untouched.
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke hideDebugWindow");
        // With a null adManager the request is dropped silently.
        if (DataManager.getInstance().adManager != null) {
            DataManager.getInstance().adManager.hideDebugWindow();
        }

        return 0;

    }
}
