/*
 * Exposes a Lua function that returns the network Mcc string from the shared ad manager, or no
 * result if there is no activity or no manager.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetNetworkMcc implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getNetworkMcc";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetNetworkMcc");
        // The manager is read from the singleton on each call; when it is unset nothing is pushed
        // and the Lua caller receives nil.
        if (DataManager.getInstance().adManager != null) {
            luaState.pushString(DataManager.getInstance().adManager.getNetworkMcc());
            return 1;
        }
        return 0;
    }

}
