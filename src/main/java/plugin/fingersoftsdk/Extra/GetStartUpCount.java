/*
 * Exposes a Lua function that returns the start-up count integer from the shared ad manager, or no
 * result when the activity or manager is missing.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetStartUpCount implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getStartUpCount";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetStartUpCount");
        // When the manager is unset the caller gets nil, not 0, so Lua code must handle both.
        if (DataManager.getInstance().adManager != null) {
            luaState.pushInteger(DataManager.getInstance().adManager.getStartUpCount());
            return 1;
        }
        return 0;
    }

}
