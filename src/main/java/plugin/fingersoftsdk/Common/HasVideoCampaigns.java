package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class HasVideoCampaigns implements NamedJavaFunction {
    @Override
    public String getName() {
        return "hasVideoCampaigns";
    }

    /**
     * Push boolean on Lua stack "hasVideoCampaigns"
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (1 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            L.pushBoolean(false);
            return 1;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke HasVideoCampaigns");
        final int limit;
        try {
            // Argument 1 must be an integer. checkInteger throws otherwise, and the catch answers
            // false.
            limit = L.checkInteger(1);
        } catch (Exception ex) {
            ex.printStackTrace();
            L.pushBoolean(false);
            return 1;
        }

        // The limit is passed through unchanged. Without an adManager false is pushed.
        if (DataManager.getInstance().adManager != null) {
            L.pushBoolean(DataManager.getInstance().adManager.hasVideoCampaigns(limit));
        } else {
            L.pushBoolean(false);
        }

        return 1;

    }
}
