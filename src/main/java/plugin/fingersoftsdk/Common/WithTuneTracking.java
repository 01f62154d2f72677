/*
 * Exposes withTuneTracking to Lua: two strings, an id from argument 1 and a key from argument 2,
 * are passed together to the shared adManager's withTuneTracking when an adManager is set.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class WithTuneTracking implements NamedJavaFunction {
    @Override
    public String getName() {
        return "withTuneTracking";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke withTuneTracking");
        try{
            // If either string check throws, neither value is forwarded and only a trace is
            // printed.
            String tuneId = L.checkString(1);
            String tuneKey = L.checkString(2);
            if (DataManager.getInstance().adManager != null)
                DataManager.getInstance().adManager.withTuneTracking(tuneId, tuneKey);
        }catch (Exception ex){
            // from checkString
            ex.printStackTrace();
        }
        return 0;
    }


}
