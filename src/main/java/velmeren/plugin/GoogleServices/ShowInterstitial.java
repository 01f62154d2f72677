/*
 * The Lua function "showInterstitial" shows an interstitial through the shared IronSourceManager,
 * if initAds has created it, with an optional placement name. The work is posted to the UI thread,
 * and the ad is shown only when isInterstitialReady reports true; otherwise nothing happens.
 */
package velmeren.plugin.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class ShowInterstitial implements NamedJavaFunction {

    @Override
    public String getName() {
        return "showInterstitial";
    }

    @Override
    public int invoke(LuaState L) {

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        final DataManager finalManager = DataManager.getInstance();
        Log.d(DataManager.applicationTag, "Invoking Ironsource showInterstitial");
        // Argument 1 is optional; nil or any other non-string passes a null placement to
        // showInterstitial.
        final String fplacement = L.isString(1) ? L.checkString(1) : null;

        if (finalManager.isManager != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        // Readiness is checked on the UI thread when the runnable runs, not when
                        // invoke was called.
                        if(finalManager.isManager.isInterstitialReady()) {
                            finalManager.isManager.showInterstitial(fplacement);
                        }
                    } catch (Exception ex) {
                        Log.e("Thread Exception", "Error while trying to showInterstitial UI Thread." + ex);
                    }
                }
            });
        }

        return 0;
    }
}
