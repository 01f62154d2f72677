/*
 * Exposes start to Lua: it logs the call and calls start() on the shared DataManager's adManager
 * when one is set, taking no arguments.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class Start implements NamedJavaFunction   {
    @Override
    public String getName() {
        return "start";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke Start");
        // A null adManager makes the call a silent no-op.
        if (DataManager.getInstance().adManager != null)
            DataManager.getInstance().adManager.start();
        return 0;
    }


}
