/*
 * Exposes a Lua function returning the integer Y alignment value held by the shared ad manager, or
 * no result without an activity or manager.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetYAlignment  implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getYAlignment";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetYAlignment");
        // Same guards as getXAlignment: an unset manager gives the Lua caller nil instead of an
        // integer.
        if (DataManager.getInstance().adManager != null) {
            luaState.pushInteger(DataManager.getInstance().adManager.getYAlignment());
            return 1;
        }
        return 0;
    }

}
