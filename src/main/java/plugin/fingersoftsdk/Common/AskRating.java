package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Shows a popup asking the user to rate the application
 */
public class AskRating implements NamedJavaFunction {
    @Override
    public String getName() {
        return "askRating";
    }

    /**
     * Show "rate app"-dialog
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        // Without a Corona activity the request is dropped, and nothing is logged or forwarded to
        // the ad manager.
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke askRating");
        // adManager can be null. The rating request is then skipped, and Lua gets no error or
        // result.
        if (DataManager.getInstance().adManager != null) {
            DataManager.getInstance().adManager.askRating();
        }

        return 0;

    }
}
