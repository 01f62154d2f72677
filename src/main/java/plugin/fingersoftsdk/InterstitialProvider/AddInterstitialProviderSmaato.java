/*
 * Implements a Lua-callable function that checks two string arguments, saves the function passed
 * as the third argument through CallbackManager, and builds an interstitial listener whose events
 * report back to that saved callback. Control runs from invoke through the activity check, the
 * argument checks and the callback save, and any failure there ends the call early. Every path
 * returns 0, so Lua receives no return values.
 */
package plugin.fingersoftsdk.InterstitialProvider;

import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.providers.Interstitials.InterstitialListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Obsolete Lua API function for the Smaato interstitial provider; it only checks its arguments
 * and stores the callback, no provider is added to the Ad Manager.
 */
public class AddInterstitialProviderSmaato implements NamedJavaFunction {
    /**
     * name of  API function
     *
     * @return the Lua function name
     */
    @Override
    public String getName() {
        return "addInterstitialProviderSmaato";
    }

    /**
     * Invoke Lua API call
     *
     * @param state the Lua state
     * @return always 0
     */
    @Override
    public int invoke(LuaState state) {
        // With no Corona activity there is nothing to post to, so the call returns before logging
        // or reading any argument.
        if (CoronaEnvironment.getCoronaActivity() == null) {
            return 0;
        }

        Log.d(DataManager.getInstance().applicationTag, "Invoke AddInterstitialProviderSmaato - OBSOLETE");

        // refKey is final so the anonymous listener can capture it; it is assigned only inside the
        // try, and the catch returns, so the listener never sees it unassigned.
        final int refKey;
        // names is the payload sent to the Lua callback: index 0 holds the provider label and
        // index 1 is a slot that each listener event overwrites, so both entries must exist before
        // any event fires.
        final List<String> names = new ArrayList<String>();

        try {
            // Arguments 1 and 2 are only checked, not kept; a failed check throws into the catch
            // below, which returns before any callback is saved.
            state.checkString(1);
            state.checkString(2);
            // The int returned for argument 3 is the key every listener event later passes back to
            // CallbackManager to reach the same Lua function.
            refKey = CallbackManager.getInstance().SaveCallbackFunction(state, 3);
            names.add("Smaato");
            names.add("");
        } catch (Exception ex) {
            ex.printStackTrace();
            return 0;
        }

        InterstitialListener listener = new InterstitialListener() {

            @Override
            public void onInterstitialDismiss() {
                Log.d(DataManager.getInstance().applicationTag, "OnInterstitialDismiss");
                // All events share one list, so each one rewrites index 1 before calling back; a
                // dismiss, for example, sends [Smaato, dismiss].
                names.set(1, "dismiss");
                CallbackManager.getInstance().CallToCallbackFunction(state, refKey, names, true);
            }

            @Override
            public void onInterstitialFailed() {
                Log.d(DataManager.getInstance().applicationTag, "OnInterstitialFailed");
                names.set(1, "failed");
                CallbackManager.getInstance().CallToCallbackFunction(state, refKey, names, true);
            }

            @Override
            public void onInterstitialInteract() {
                Log.d(DataManager.getInstance().applicationTag, "OnInterstitialInteract");
                names.set(1, "interact");
                CallbackManager.getInstance().CallToCallbackFunction(state, refKey, names, true);
            }

            @Override
            public void onInterstitialLoaded() {
                Log.d(DataManager.getInstance().applicationTag, "OnInterstitialLoaded");
                names.set(1, "loaded");
                CallbackManager.getInstance().CallToCallbackFunction(state, refKey, names, true);
            }

            @Override
            public void onInterstitialShow() {
                Log.d(DataManager.getInstance().applicationTag, "OnInterstitialShow");
                names.set(1, "show");
                CallbackManager.getInstance().CallToCallbackFunction(state, refKey, names, true);
            }
        };

        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        return 0;
    }
}
