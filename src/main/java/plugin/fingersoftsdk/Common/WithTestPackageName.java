/*
 * Exposes withTestPackageName to Lua: it reads a package name string from argument 1 and passes it
 * to the shared adManager's withTestPackageName when one is set.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class WithTestPackageName implements NamedJavaFunction {
    @Override
    public String getName() {
        return "withTestPackageName";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke WithTestPackageName");
        final String testPackageName;

        // On a failed checkString the trace is printed and invoke returns early; unlike the video
        // calls, the adManager call below runs on the calling thread.
        try {
            testPackageName = L.checkString(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
        if (DataManager.getInstance().adManager != null) {
                DataManager.getInstance().adManager.withTestPackageName(testPackageName);
        }
        return 0;
    }
}
