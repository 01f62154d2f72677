package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Shows the ad
 */
public class ShowAds implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showAds";
    }

    /**
     * Show the ad in case it has been hidden
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // The activity is also needed to post the work to the UI thread.
        if (activity == null) {
            return 0;
        }

        Log.d(DataManager.getInstance().applicationTag, "Invoke showAds");

        // The null check runs on the calling thread, before posting. showAds itself runs later on
        // the UI thread.
        if (DataManager.getInstance().adManager != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DataManager.getInstance().adManager.showAds();
                }
            });

        }

        return 0;


    }
}
