/*
 * Starts the AppsFlyer SDK from Lua, guarded by a shared flag in DataManager so that only a call
 * made while the flag is unset does any setup. Argument 1 is the dev key and argument 2 the
 * listener for attribution events. An optional function at argument 3 receives in-app purchase
 * validation results. Its reference is also stored in DataManager so the revenue-tracking function
 * can reuse it. Two SDK listeners forward each event to Lua as a list such as ["AppsFlyer",
 * "dataloaded"]. The SDK is then initialized, given the validator and started on the UI thread.
 */
package velmeren.plugin.AppsFlyer;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import velmeren.plugin.Manager.CallbackManager;
import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class AppsFlyerInit implements NamedJavaFunction{

    @Override
    public String getName() {
        return "appsFlyerInit";
    }

    @Override
    public int invoke(final LuaState luaState) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        // Without an activity the flag is not touched, so a later call can still do the first-time
        // setup.
        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.applicationTag, "Invoke AppsFlyerInit");

        try {
            int luaListener = -1;
            int isValidationCallback = -1;

            // A non-string key makes checkString throw before the flag is set. The exception is
            // caught below, so initialization can still be attempted again.
            final String afDevKey = luaState.checkString(1);

            if (!DataManager.getInstance().appsFlyerInitialized) {
                Log.d(DataManager.applicationTag, "AppsFlyerInit creating new instance for AppFlyer");
                // The flag is set before the UI-thread task starts the SDK, so a second call made
                // while that task is still pending is already treated as initialized.
                DataManager.getInstance().appsFlyerInitialized = true;

                // This reference is captured as refKey and reused by every conversion event, so
                // the same Lua listener can be called many times.
                luaListener =  CallbackManager.getInstance().SaveCallbackFunction(luaState, 2);
                if (luaState.isFunction(3)) {
                    isValidationCallback = CallbackManager.getInstance().SaveCallbackFunction(luaState, 3);
                    // Kept in DataManager so AppsFlyerTrackRevenue can report non-IAP purchases
                    // through the same function. When no function is given, the value set here
                    // stays unchanged.
                    DataManager.getInstance().appsFlyerValidationRef = isValidationCallback;
                }

                // One list is shared by all four conversion callbacks. Each overwrites index 1
                // with its event name before calling Lua; a failed conversion lookup, for example,
                // sends ["AppsFlyer", "conversionfailure"].
                final List<String> names = new ArrayList<String>();
                names.add("AppsFlyer");
                names.add("");  // slot for the event name set by each listener callback

                final int refKey = luaListener;

                     AppsFlyerConversionListener _conversionListener = new AppsFlyerConversionListener() {
                        @Override
                        public void onConversionDataSuccess(Map<String, Object> conversionData) {
                            Log.d(DataManager.applicationTag, "onInstallConversionDataLoaded");
                            names.set(1, "dataloaded");
                            CallbackManager.getInstance().CallToCallbackFunction(luaState, refKey, names, true);
                        }

                        @Override
                        public void onConversionDataFail(String errorMessage) {
                            Log.d(DataManager.applicationTag, "onInstallConversionFailure");
                            names.set(1, "conversionfailure");
                            CallbackManager.getInstance().CallToCallbackFunction(luaState, refKey, names, true);
                        }
                        @Override
                        public void onAppOpenAttribution(Map<String, String> attributionData) {
                            Log.d(DataManager.applicationTag, "onAppOpenAttribution");
                            names.set(1, "openattribution");
                            CallbackManager.getInstance().CallToCallbackFunction(luaState, refKey, names, true);
                        }

                        @Override
                        public void onAttributionFailure(String errorMessage) {
                            Log.d(DataManager.applicationTag, "onAttributionFailure");
                            names.set(1, "attributionfailure");
                            CallbackManager.getInstance().CallToCallbackFunction(luaState, refKey, names, true);
                        }
                    };

                    final int validationRefKey = isValidationCallback;

                    // Validation outcomes go only to the optional function. When none was given,
                    // validationRefKey is -1 and the outcome is only logged.
                    AppsFlyerInAppPurchaseValidatorListener _validatorListener = new AppsFlyerInAppPurchaseValidatorListener() {
                        @Override
                        public void onValidateInApp() {
                            Log.d(DataManager.applicationTag, "onIapSuccess");
                            if (validationRefKey != -1) {
                                List<String> names = new ArrayList<String>();
                                names.add("success");
                               CallbackManager.getInstance().CallToCallbackFunction(luaState, validationRefKey, names, true);
                            }
                        }
                        @Override
                        public  void onValidateInAppFailure(String errorMessage){
                            Log.d(DataManager.applicationTag, "onIapFailed - Message from Appsflyer: " + errorMessage);
                            if (validationRefKey != -1) {
                                List<String> names = new ArrayList<String>();
                                names.add("failed");
                                CallbackManager.getInstance().CallToCallbackFunction(luaState, validationRefKey, names, true);
                            }

                        }
                    };

                CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // init runs before start, so the dev key and conversion listener are in
                        // place when the SDK starts. The validator listener is registered between
                        // the two calls.
                        AppsFlyerLib.getInstance().init(afDevKey, _conversionListener, activity.getApplicationContext());
                        AppsFlyerLib.getInstance().registerValidatorListener(activity, _validatorListener);
                        AppsFlyerLib.getInstance().start(activity.getApplication());
                        AppsFlyerLib.getInstance().setDebugLog(false);
                    };
                });
            }
            else
            {
                Log.d(DataManager.applicationTag, "AppsFlyerInit Appsflyer was already initialized");
            }

        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
