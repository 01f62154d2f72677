/*
 * Exposes a Lua function returning the ad manager's state as a string, or no value when there is
 * no activity or the shared ad manager is unset.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.AdManager;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetAdManagerState implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getAdManagerState";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetAdManagerState");
        // The state comes from a static AdManager call; the instance check only decides whether to
        // ask for it.
        if (DataManager.getInstance().adManager != null) {
            luaState.pushString(AdManager.getAdManagerState().toString());
            return 1;
        }
        // Returning 0 pushes nothing, so the Lua caller sees nil.
        return 0;
    }

}
