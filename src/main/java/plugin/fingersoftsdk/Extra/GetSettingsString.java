/*
 * Exposes a Lua function that reads a string application setting, taking the setting name and a
 * default string from Lua and returning what ApplicationSettings gives back for the application
 * context.
 */
package plugin.fingersoftsdk.Extra;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.ApplicationSettings;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GetSettingsString implements NamedJavaFunction {

    @Override
    public String getName() {
        return "getSettingsString";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke GetSettingsString");
        // The application context is passed rather than the activity, and no ad manager has to be
        // set for this call.
        try {
            String name = luaState.checkString(1);
            String defaultValue = luaState.checkString(2);
            luaState.pushString(ApplicationSettings.getValueString(activity.getApplicationContext(), name, defaultValue));
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

}
