/*
 * Exposes stop to Lua: with a Corona activity present, it logs the call and calls stop() on the
 * shared adManager if one exists, ignoring any Lua arguments.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class Stop implements NamedJavaFunction    {
    @Override
    public String getName() {
        return "stop";
    }
    @Override
    public int invoke(LuaState L) {
        // Returning 0 tells Lua that no values were pushed.
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke Stop");
        if (DataManager.getInstance().adManager != null)
            DataManager.getInstance().adManager.stop();
        return 0;
    }
}
