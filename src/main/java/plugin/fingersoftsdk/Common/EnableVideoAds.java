/*
 * Registers a Lua callback for video ad outcomes and gives the ad manager a listener that reports
 * each outcome to it. The Lua function at argument 1 is saved first, and the listener's three
 * methods send "cancelled", "failed" or "viewed" through that saved callback. Enabling is posted
 * to the UI thread, and the ad manager is looked up there.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.video.IVideoAdListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class EnableVideoAds implements NamedJavaFunction {
    @Override
    public String getName() {
        return "enableVideoAds";
    }

    /**
     * Enable "video ads"
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke EnableVideoAds");
        final IVideoAdListener listener;
        try {
            // Saves the Lua function at stack index 1 and keeps the returned handle, which every
            // listener method uses to reach it.
            final int coronaListener = CallbackManager.getInstance().SaveCallbackFunction(L, 1);

            final List<String> params = new ArrayList<String>();
            // Seeds one slot so the listener's set(0, ...) calls have an element to replace; on an
            // empty list set would throw IndexOutOfBoundsException.
            params.add("");


            listener = new IVideoAdListener() {
                public void onAdCancelled() {
                    params.set(0, "cancelled");
                    CallbackManager.getInstance().CallToCallbackFunction(L, coronaListener, params, false);
                }

                public void onAdFailed() {
                    params.set(0, "failed");
                    CallbackManager.getInstance().CallToCallbackFunction(L, coronaListener, params, false);
                }

                public void onAdViewed() {
                    params.set(0, "viewed");
                    CallbackManager.getInstance().CallToCallbackFunction(L, coronaListener, params, false);
                }
            };

        } catch (Exception ex) {
            ex.printStackTrace();
            // If saving the callback throws, no listener is registered and Lua gets no return
            // values.
            return 0;
        }

        activity.runOnUiThread(new Runnable() {
            public void run() {
                // The null check runs when the UI thread executes this runnable, not at invoke
                // time.
                if (DataManager.getInstance().adManager != null) {
                    DataManager.getInstance().adManager.enableVideoAds(listener);
                }
            }
        });

        return 0;

    }
}
