/*
 * Exposes a Lua function returning the integer provider show limit from the shared ad manager, or
 * no result when there is no activity or no manager.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetProviderShowLimit implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getProviderShowLimit";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetProviderShowLimit");
        // Nothing is pushed when the manager is unset, so Lua receives nil instead of a limit such
        // as 0.
        if (DataManager.getInstance().adManager != null) {
            luaState.pushInteger(DataManager.getInstance().adManager.getProviderShowLimit());
            return 1;
        }
        return 0;
    }

}
