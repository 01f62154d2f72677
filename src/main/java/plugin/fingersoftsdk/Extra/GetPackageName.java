/*
 * Exposes a Lua function returning the package name string as the shared ad manager reports it,
 * not read from the activity, or no result without an activity or manager.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetPackageName  implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getPackageName";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetPackageName");
        // Both guards lead to a return of 0, so Lua cannot tell a missing activity from an unset
        // manager.
        if (DataManager.getInstance().adManager != null) {
            luaState.pushString(DataManager.getInstance().adManager.getPackageName());
            return 1;
        }
        return 0;
    }

}
