/*
 * Exposes a Lua function that returns the shared ad manager's additional-parameters string, or
 * nothing when no activity exists or the manager has not been set.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetAdditionalParameters implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getAdditionalParameters";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetAdditionalParameters");
        // The manager is read from the DataManager singleton on each call, so one set after
        // startup is used on the next call.
        if (DataManager.getInstance().adManager != null) {
            luaState.pushString(DataManager.getInstance().adManager.getAdditionalParameters());
            return 1;
        }
        // Zero results reach Lua as nil.
        return 0;
    }

}
