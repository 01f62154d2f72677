/*
 * The Lua function "initAds" reads an app id, a callback function, an optional settings string and
 * any number of trailing placement keys from the Lua stack. It stores a registry reference to the
 * callback in the shared DataManager, then creates and initializes an IronSourceManager on the UI
 * thread. SetParams turns the settings string into consent, impression-report and ad unit choices,
 * and a CMPEnabled flag selects initWithGoogleCPM over init. DataManager.isManager also serves as
 * the "already initialized" flag: once it is set, later calls return early, and a failure on the
 * UI thread resets it to null.
 */
package velmeren.plugin.GoogleServices;

import android.content.Context;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velmeren.plugin.Manager.CallbackManager;
import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.IronSourceManager;
import velmeren.plugin.Manager.Log;

public class InitAds implements NamedJavaFunction {

    @Override
    public String getName() {
        return "initAds";
    }

    private String prevVideoAdapter = null;
    /**
     * Bound to the Lua state of the accepted call, replaced on each such call, and passed to the
     * IronSourceManager constructor.
     */
    private CoronaRuntimeTaskDispatcher mDispatcher;

    @Override
    public int invoke(LuaState L) {

        DataManager.PrintVersion();
        final Context context = CoronaEnvironment.getApplicationContext();
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        final DataManager finalManager = DataManager.getInstance();
        Log.d(DataManager.applicationTag, "Invoking Ironsource init ad units");

        // Returning 0 gives Lua no results; nothing is read from the stack on this path.
        if ((context == null) || (activity == null)) {
            Log.d(DataManager.applicationTag, "Ironsource: Error Activity not found");
            return 0;
        }

        // While isManager is non-null, repeated calls do nothing; it becomes non-null only when
        // the posted runnable runs, and goes back to null if that runnable fails.
        if (finalManager.isManager != null) {
            Log.d(DataManager.applicationTag, "Ironsource: Reward Already Initialized");
            return 0;
        }

        Log.d(DataManager.applicationTag, "Ironsource: Initilaizing ad units");
        // Argument 1 is required; a non-string stops the call with a Lua error before the callback
        // is saved.
        final String appid = L.checkString(1);
        // SaveCallbackFunction returns -1 when argument 2 is not a function, and that -1 is stored
        // as it is; otherwise the value is a registry reference.
        finalManager.adMobVideoCallbackRef = CallbackManager.getInstance().SaveCallbackFunction(L, 2);
        mDispatcher = new CoronaRuntimeTaskDispatcher(L);
        final String fparams;
        // Argument 3 is optional; nil or any other non-string gives null, and SetParams then
        // returns all defaults.
        if (L.isString(3)) {
            fparams = L.checkString(3);
        } else {
            fparams = null;
        }

        final List<String> rewVideoPlacementKeys = new ArrayList<String>();
        int nTop = L.getTop();

        // Collect the remaining string arguments as placement keys
        for (int i = 4; i < nTop + 1; ++i) {
            // For example, with getTop() returning 6, arguments 4, 5 and 6 become three keys; with
            // three or fewer arguments the list stays empty.
            rewVideoPlacementKeys.add(L.checkString(i));
        }

        if (finalManager == null || activity == null)
            return 0;

        activity.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    // Must be assigned before SetParams, which calls setHasUserConsent and
                    // initImpressionDataReporter on this instance. A non-numeric value makes
                    // SetParams throw; the catch below logs it and clears isManager, so init is
                    // not called and a later call can try again.
                    finalManager.isManager = new IronSourceManager(activity, context, mDispatcher);
                    InitParams params = SetParams(fparams);
                    String rewArray[] = rewVideoPlacementKeys.toArray(new String[0]);
                    // Any non-zero CMPEnabled value from the settings string selects the Google
                    // CMP path.
                    if (params.cmpEnabled) {
                        finalManager.isManager.initWithGoogleCPM(appid, params.rewardedAdUnitId, params.interstitialAdUnitId, rewArray);
                    } else {
                        finalManager.isManager.init(appid, params.rewardedAdUnitId, params.interstitialAdUnitId, rewArray);
                    }
                } catch (Exception ex) {
                    Log.e("Thread Exception", "Error while trying to initialize Ironsource inside UI Thread." + ex.getMessage());
                    finalManager.isManager = null;
                }
            }
        });
        return 0;
    }

    /**
     * Defaults that are kept for any key missing from the settings string: CMP off and both ad
     * unit ids null.
     */
    private static class InitParams {
        boolean cmpEnabled = false;
        String rewardedAdUnitId = null;
        String interstitialAdUnitId = null;
    }

    /**
     * Parses "Key:Value" pairs separated by commas, e.g. "GDPRConsent:0,CMPEnabled:1" gives
     * consent true and cmpEnabled true. A pair without a colon is skipped, text after a second
     * colon is dropped, a repeated key keeps its last value, and nothing is trimmed, so a key with
     * a leading space does not match.
     */
    private InitParams SetParams(String fparams) {
        InitParams params = new InitParams();

        if (fparams != null) {
            Map<String, String> parseList = new HashMap<String, String>();

            if (fparams.contains(":")) {
                String[] split = fparams.split(",");

                if (split.length > 0) {
                    for (String s : split) {
                        String[] data = s.split(":");

                        if (data.length < 2)
                            continue;

                        parseList.put(data[0], data[1]);
                    }

                }
            }

            if (parseList.containsKey("GDPRConsent")) {
                int gdprStatus = Integer.parseInt(parseList.get("GDPRConsent"));
                // Status 0 means consent was given; any other number, such as 1, passes false.
                final boolean hasGdprConsent = gdprStatus == 0;
                DataManager.getInstance().isManager.setHasUserConsent(hasGdprConsent);
            }

            if (parseList.containsKey("FIRImpressionReport")) {
                int isFirEnabled = Integer.parseInt(parseList.get("FIRImpressionReport"));

                // 0 leaves the reporter off, 2 passes false, and any other non-zero value, such as
                // 1, passes true.
                if (isFirEnabled != 0) {
                    DataManager.getInstance().isManager.initImpressionDataReporter(isFirEnabled != 2);
                }
            }

            if (parseList.containsKey("RewardedAdUnitId")) {
                params.rewardedAdUnitId = parseList.get("RewardedAdUnitId");
            }

            if (parseList.containsKey("InterstitialAdUnitId")) {
                params.interstitialAdUnitId = parseList.get("InterstitialAdUnitId");
            }

            if (parseList.containsKey("CMPEnabled")) {
                params.cmpEnabled = Integer.parseInt(parseList.get("CMPEnabled")) != 0;
            }
        }

        return params;
    }
}
