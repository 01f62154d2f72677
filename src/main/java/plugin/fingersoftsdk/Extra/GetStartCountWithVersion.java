/*
 * Exposes a Lua function returning the integer start count the shared ad manager reports through
 * getStartCountWithVersion, or no result without an activity or manager.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetStartCountWithVersion implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getStartCountWithVersion";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetStartCountWithVersion");
        // Each call asks the manager again; nothing is cached here, so the value follows what the
        // manager holds at call time.
        if (DataManager.getInstance().adManager != null) {
            luaState.pushInteger(DataManager.getInstance().adManager.getStartCountWithVersion());
            return 1;
        }
        return 0;
    }

}
