/*
 * Exposes withBaseServerAddress to Lua: it reads a server address string from argument 1 and
 * passes it to the shared adManager's withBaseServerAddress when an adManager exists.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class WithBaseServerAddress implements NamedJavaFunction  {
    @Override
    public String getName() {
        return "withBaseServerAddress";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke withBaseServerAddress");
        try{
            // If checkString throws, withBaseServerAddress is not called; the catch prints the
            // trace and the Lua caller sees no error.
            String baseServerAddress = L.checkString(1);
            if (DataManager.getInstance().adManager != null)
                DataManager.getInstance().adManager.withBaseServerAddress(baseServerAddress);
        }catch (Exception ex){
            // from checkString
            ex.printStackTrace();
        }
        return 0;
    }


}
