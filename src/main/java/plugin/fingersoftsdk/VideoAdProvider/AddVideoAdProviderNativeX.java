/*
 * Implements the Lua function addVideoAdProviderNativeX, which checks a string first argument and
 * an integer second, then posts a task to the UI thread only when DataManager already holds an
 * AdManager. Each path returns 0, so no values go back to Lua.
 */
package plugin.fingersoftsdk.VideoAdProvider;

import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.AdManager;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Obsolete Lua API function for the NativeX video provider; it only checks its arguments.
 */
public class AddVideoAdProviderNativeX implements NamedJavaFunction {
    @Override
    public String getName() {
        return "addVideoAdProviderNativeX";
    }

    @Override
    public int invoke(LuaState state) {
        // No Corona activity means no UI thread to post to, so the call returns at once.
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }

        Log.d(DataManager.getInstance().applicationTag, "Invoke AddVideoAdProviderNativeX - OBSOLETE");

        // A failing check throws; the catch logs the stack trace and returns early, skipping the
        // AdManager lookup.
        try {
            state.checkString(1);
            state.checkInteger(2);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

        final AdManager adManager = DataManager.getInstance().adManager;
        if (adManager != null) {
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
        return 0;
    }
}
