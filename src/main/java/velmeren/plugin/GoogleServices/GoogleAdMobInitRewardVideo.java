/*
 * Creates the shared IronSource manager for rewarded videos from Lua and starts its
 * initialization. Argument 1 is the app key, and argument 2 a Lua function whose reference is
 * stored in DataManager for rewarded-video reporting. An optional argument 3 is a comma-separated
 * list of key:value settings. The manager is kept in DataManager.isManager, which the load and
 * show functions check before acting. A non-null manager also makes later init calls return early.
 */
package velmeren.plugin.GoogleServices;

import android.content.Context;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntimeTaskDispatcher;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.HashMap;
import java.util.Map;

import velmeren.plugin.Manager.CallbackManager;
import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.IronSourceManager;
import velmeren.plugin.Manager.Log;

public class GoogleAdMobInitRewardVideo implements NamedJavaFunction{

    private CoronaRuntimeTaskDispatcher mDispatcher = null;
    private String prevVideoAdapter = null;

    @Override
    public String getName() {
        return "initRewardedVideo";
    }

    private static class InitParams {
        String rewardedAdUnitId = null;
    }

    @Override
    public int invoke(final LuaState luaState) {
        DataManager.PrintVersion();
        final Context applicationContext = CoronaEnvironment.getApplicationContext();
        final CoronaActivity activity =  CoronaEnvironment.getCoronaActivity();
        final DataManager manager = DataManager.getInstance();

        Log.d(DataManager.applicationTag, "Invoking Ironsource Init rewarded video");
        if (applicationContext == null || activity == null) {
            Log.d(DataManager.applicationTag, "Ironsource: Error Activity not found");
            return 0;
        }

        // isManager is reset to null only when creation or setup throws, so a failed init can be
        // retried while a successful one is not repeated.
        if (manager.isManager != null) {
            Log.d(DataManager.applicationTag, "Ironsource: Reward videos Already Initialized");
            return 0;
        }

        Log.d(DataManager.applicationTag, "Ironsource: Initilaizing rewarded videos");
        final String appKey = luaState.checkString(1);
        // Stored in DataManager so showRewardedVideo can report "not ready" to this same Lua
        // function.
        manager.adMobVideoCallbackRef = CallbackManager.getInstance().SaveCallbackFunction(luaState, 2);

        mDispatcher = new CoronaRuntimeTaskDispatcher(luaState);
        final String jsonData;
        if (luaState.isString(3)) {
            jsonData = luaState.checkString(3);
        }
        else {
            jsonData = null;
        }

        if (manager != null && activity != null) {
            try {
                // The manager must be assigned before SetParams runs, because the consent and
                // impression settings are applied directly to DataManager.isManager.
                manager.isManager = new IronSourceManager(activity, applicationContext, mDispatcher );
                final InitParams fParams = SetParams(jsonData);
                // rewardedAdUnitId stays null unless the settings string gave RewardedAdUnitId.
                // The third argument is passed as null and the ad format as "REWARDED_VIDEO".
                manager.isManager.init(appKey, fParams.rewardedAdUnitId, null, "REWARDED_VIDEO");
            } catch (Exception e) {
                Log.e("Thread Exception","Error while trying to initialize Ironsource inside UI Thread.");
                Log.e("Thread Exception","UI Thread probably died: " + e.getMessage());
                manager.isManager = null;
            }
        }
        return 0;
    }

    /**
     * Parses a string such as "GDPRConsent:0,RewardedAdUnitId:abc" by splitting on commas, then on
     * colons. Pairs without a colon are dropped, and text after a second colon is ignored, so
     * "a:b:c" stores a -> b. Keys and values are not trimmed, and a later duplicate key overwrites
     * an earlier one.
     */
    private InitParams SetParams(String jsonParams) {
        InitParams params = new InitParams();
        if (jsonParams != null) {
            Map<String, String> trackdata = new HashMap<String, String>();

            if (jsonParams.contains(":")) {
                String[] detailString = jsonParams.split(",");
                if (detailString.length > 0 ) {
                    for (String dataPair : detailString) {
                        String[] ss = dataPair.split(":");
                        if (ss.length >= 2) {
                            trackdata.put(ss[0], ss[1]);
                        }
                    }
                }
            }
            if (trackdata.containsKey("GDPRConsent")) {
                // A value of 0 passes true, and any other integer passes false. A non-numeric
                // value throws NumberFormatException, which invoke logs; init is then not called
                // and isManager is cleared.
                int param = Integer.parseInt(trackdata.get("GDPRConsent"));
                    DataManager.getInstance().isManager.setHasUserConsent((param == 0));
            }

            if (trackdata.containsKey("FIRImpressionReport")) {
                int param = Integer.parseInt(trackdata.get("FIRImpressionReport"));
                // 0 leaves the reporter off. Any other value starts it and passes false only for
                // 2: a value of 1 passes true, and 2 passes false.
                if (param != 0) {
                    DataManager.getInstance().isManager.initImpressionDataReporter(param != 2);
                }
            }

            if (trackdata.containsKey("RewardedAdUnitId")) {
                params.rewardedAdUnitId = trackdata.get("RewardedAdUnitId");
            }
        }
        return  params;
    }
}
