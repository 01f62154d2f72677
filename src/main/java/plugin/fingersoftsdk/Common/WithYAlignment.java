/*
 * Exposes withYAlignment to Lua, matching withXAlignment: the integer in argument 1 goes to the
 * shared adManager's withYAlignment when an adManager is set.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class WithYAlignment implements NamedJavaFunction   {
    @Override
    public String getName() {
        return "withYAlignment";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke WithYAlignment");
        try{
            // No range check is made here; a missing or non-integer argument makes checkInteger
            // throw, so nothing is forwarded and the trace is printed.
            int yAlignment = L.checkInteger(1);
            if (DataManager.getInstance().adManager != null)
                DataManager.getInstance().adManager.withYAlignment(yAlignment);
        }catch (Exception ex){
            // from checkInteger
            ex.printStackTrace();
        }
        return 0;
    }


}
