/*
 * Exposes showVideoAd to Lua: it reads an integer group id from argument 1 and, when an adManager
 * is set, queues showVideoAd(groupId) on the UI thread.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class ShowVideoAd implements NamedJavaFunction   {
    @Override
    public String getName() {
        return "showVideoAd";
    }
    @Override
    public int invoke(LuaState L) {
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke ShowVideoAd");
        final int groupId;
        // Declared final so the Runnable can capture it; a missing or non-integer argument 1 makes
        // checkInteger throw, and the call returns with nothing shown.
        try {
            groupId = L.checkInteger(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }
        if (DataManager.getInstance().adManager != null) {
            // invoke returns before the queued ad call runs.
            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DataManager.getInstance().adManager.showVideoAd(groupId);
                }
            });
        }
        return 0;
    }
}
