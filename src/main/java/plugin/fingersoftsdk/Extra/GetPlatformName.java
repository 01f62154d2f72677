/*
 * Exposes a Lua function returning the platform name string given by the shared ad manager, or no
 * result if the activity or manager is missing.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetPlatformName implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getPlatformName";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetPlatformName");
        // The value is pushed as one string result; the count of 1 returned below must match this
        // single push.
        if (DataManager.getInstance().adManager != null) {
            luaState.pushString(DataManager.getInstance().adManager.getPlatformName());
            return 1;
        }
        return 0;
    }

}
