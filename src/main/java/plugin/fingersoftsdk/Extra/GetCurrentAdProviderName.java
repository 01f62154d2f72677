/*
 * Exposes a Lua function that takes an integer argument and returns the name of the ad provider
 * the shared ad manager reports for it, or no result.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetCurrentAdProviderName implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getCurrentAdProviderName";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetCurrentAdProviderName");
        try {
            // The first Lua argument must pass checkInteger; if it throws, the catch below prints
            // the stack trace and the function returns nothing.
            int bitId = luaState.checkInteger(1);
            if (DataManager.getInstance().adManager != null) {
                luaState.pushString(DataManager.getInstance().adManager.getCurrentAdProviderName(bitId));
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
