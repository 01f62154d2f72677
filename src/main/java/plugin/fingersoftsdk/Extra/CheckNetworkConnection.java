/*
 * Exposes a Lua function that reports whether the shared ad manager sees a network connection,
 * returning one boolean where false also covers a missing activity or an unset manager.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class CheckNetworkConnection implements NamedJavaFunction {

    @Override
    public String getName() {
        return "checkNetworkConnection";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // Without an activity it still pushes false rather than nothing, so callers get a boolean
        // instead of nil.
        if (activity == null) {
            luaState.pushBoolean(false);
            return 1;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke CheckNetworkConnection");
        // False is pushed until the shared ad manager has been set.
        if (DataManager.getInstance().adManager != null) {
            luaState.pushBoolean(DataManager.getInstance().adManager.checkNetworkConnection());
        } else {
            luaState.pushBoolean(false);
        }
        // The return value is the count of results pushed on the Lua stack.
        return 1;
    }

}
