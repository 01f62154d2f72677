/*
 * Exposes withGetRequest to Lua: it logs the call and, if the shared DataManager has an adManager,
 * calls its withGetRequest() without arguments.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class WithGetRequest implements NamedJavaFunction  {
    @Override
    public String getName() {
        return "withGetRequest";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke WithGetRequest");
        // When adManager is still null this call is dropped, not kept for later.
        if (DataManager.getInstance().adManager != null)
            DataManager.getInstance().adManager.withGetRequest();
        return 0;
    }


}
