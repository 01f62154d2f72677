/*
 * Exposes withXAlignment to Lua: an integer from argument 1 is passed to the shared adManager's
 * withXAlignment when an adManager is set.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class WithXAlignment implements NamedJavaFunction {
    @Override
    public String getName() {
        return "withXAlignment";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke WithXAlignment");
        try{
            // The integer goes through without a range check here; if checkInteger throws, nothing
            // is forwarded and only the trace is printed.
            int xAlignment = L.checkInteger(1);
            if (DataManager.getInstance().adManager != null)
                DataManager.getInstance().adManager.withXAlignment(xAlignment);
        }catch (Exception ex){
            // from checkInteger
            ex.printStackTrace();
        }
        return 0;
    }


}
