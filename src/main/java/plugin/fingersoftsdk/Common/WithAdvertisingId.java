/*
 * Exposes withAdvertisingId to Lua: it logs the call and, when the shared DataManager holds an
 * adManager, calls its withAdvertisingId() with no arguments.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class WithAdvertisingId implements NamedJavaFunction {
    @Override
    public String getName() {
        return "withAdvertisingId";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke withAdvertisingId");
        // Without an adManager nothing is configured and no error reaches Lua.
        if (DataManager.getInstance().adManager != null)
            DataManager.getInstance().adManager.withAdvertisingId();
        return 0;
    }


}
