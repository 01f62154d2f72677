/*
 * Exposes withProviderLimit to Lua: it reads an integer limit from argument 1 and passes it to the
 * shared adManager's withProviderLimit when an adManager is set.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class WithProviderLimit implements NamedJavaFunction {
    @Override
    public String getName() {
        return "withProviderLimit";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke WithProviderLimit");
        try{
            // The value is forwarded as given, with no range check here; a non-integer argument
            // throws and nothing is forwarded.
            int providerLimit = L.checkInteger(1);
            if (DataManager.getInstance().adManager != null)
                DataManager.getInstance().adManager.withProviderLimit(providerLimit);
        }catch (Exception ex){
            // from checkInteger
            ex.printStackTrace();
        }
        return 0;
    }


}
