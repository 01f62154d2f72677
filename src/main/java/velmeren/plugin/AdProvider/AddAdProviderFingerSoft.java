/*
 * Lua-callable function that looks up the current Corona activity and, only when one exists, sends
 * a fixed message to Log.w; it returns no values either way.
 */
package velmeren.plugin.AdProvider;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class AddAdProviderFingerSoft implements NamedJavaFunction {

    @Override
    public String getName() {
        return "addAdProviderFingerSoft";
    }

    @Override
    public int invoke(LuaState luaState) {

        CoronaActivity coronaActivity = CoronaEnvironment.getCoronaActivity();
        // With no activity the call ends here without output, so nothing is logged.
        if (coronaActivity == null) {
            return 0;
        }

        Log.w (DataManager.applicationTag, "Deprecated - Invoke AddAdProviderFingerSoft - OBSOLETE");
        return 0;

    }
}
