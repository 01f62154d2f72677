/*
 * Exposes withAnalyticsProvider to Lua: an integer policy from argument 1 and an account string
 * from argument 2 are handed to the shared adManager's withAnalyticsProvider when one is set.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class WithAnalyticsProvider implements NamedJavaFunction  {
    @Override
    public String getName() {
        return "withAnalyticsProvider";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke WithAnalyticsProvider");
        try{
            // Both arguments are read first, so if either check throws nothing is forwarded; the
            // failure only prints a trace.
            int policy = L.checkInteger(1);
            String account = L.checkString(2);
            if (DataManager.getInstance().adManager != null)
                DataManager.getInstance().adManager.withAnalyticsProvider(policy, account);
        }catch (Exception ex){
            // from checkInteger / checkString
            ex.printStackTrace();
        }
        return 0;
    }


}
