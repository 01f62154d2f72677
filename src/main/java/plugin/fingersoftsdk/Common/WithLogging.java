/*
 * Exposes withLogging to Lua: it sets DataManager's loggingEnabled flag, logs the call, and
 * forwards withLogging() to the shared adManager when one is set.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class WithLogging implements NamedJavaFunction    {
    @Override
    public String getName() {
        return "withLogging";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        // Set before the adManager check, so the flag changes even when no adManager exists.
        DataManager.getInstance().loggingEnabled = true;
        Log.d(DataManager.getInstance().applicationTag, "Invoke withLogging");
        if (DataManager.getInstance().adManager != null)
            DataManager.getInstance().adManager.withLogging();
        return 0;
    }


}
