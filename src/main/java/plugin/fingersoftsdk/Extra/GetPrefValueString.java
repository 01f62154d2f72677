/*
 * Exposes a Lua function that reads a string preference, taking a name and a default string from
 * Lua and returning the result of a static AdManager lookup that uses the activity as context.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.AdManager;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetPrefValueString implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getPrefValueString";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetPrefValueString");
        try {
            String name = luaState.checkString(1);
            // If checkString rejects either argument it throws; the catch prints the trace and the
            // function returns nothing.
            String defValue = luaState.checkString(2);
            // The instance check gates the static call, so no value is read before the manager
            // exists.
            if (DataManager.getInstance().adManager != null) {
                luaState.pushString(AdManager.getPrefValueString(activity, name, defValue));
                return 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
