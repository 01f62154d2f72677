/*
 * Reports a purchase to AppsFlyer from Lua, taking currency, price and product id, plus an
 * optional public key, signature and signed data. When all three extra strings are present, the
 * purchase goes through the SDK's validate-and-log call, and its outcome reaches the validator
 * listener registered in AppsFlyerInit. Otherwise a plain purchase event is logged, and the stored
 * validation callback, if any, is told "success" directly. Nothing is sent until AppsFlyerInit has
 * set the shared initialized flag.
 */
package velmeren.plugin.AppsFlyer;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import velmeren.plugin.Manager.CallbackManager;
import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class AppsFlyerTrackRevenue implements NamedJavaFunction {

    @Override
    public String getName() {
        return "appsFlyerTrackRevenue";
    }

    @Override
    public int invoke(final LuaState luaState) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            return 0;
        }

        Log.d(DataManager.applicationTag, "Invoke appsFlyerTrackRevenue");
        try {
            String currency = "";
            float price = 0;
            String productId = "";
            String publicKey = "";
            String signature = "";
            String signedData = "";
            boolean isIAP = false;

            currency = luaState.checkString(1);

            // The Lua number is narrowed to float. On the validation path, String.valueOf then
            // turns a price like 4.99 into the string "4.99".
            price = (float) luaState.checkNumber(2);

            productId = luaState.checkString(3);

            // All three extra arguments must be strings. If any is absent or of another type, the
            // call is treated as a non-IAP purchase and the extra arguments are not read.
            if (luaState.isString(4) && luaState.isString(5) && luaState.isString(6)) {
                isIAP = true;
                publicKey = luaState.checkString(4);
                signature = luaState.checkString(5);
                signedData = luaState.checkString(6);
            }
            if (DataManager.getInstance().appsFlyerInitialized) {
                if (isIAP) {
                    final Map<String, String> validationData = new HashMap<String, String>();
                        validationData.put(AFInAppEventParameterName.PRICE, String.valueOf(price));
                        // The price goes in twice: as the revenue string argument and inside the
                        // additional parameters map.
                        AppsFlyerLib.getInstance().validateAndLogInAppPurchase(activity, publicKey, signature, signedData, String.valueOf(price), currency, validationData);
                } else {
                    Map<String, Object> eventValue = new HashMap<String, Object>();
                            eventValue.put(AFInAppEventParameterName.REVENUE, price);
                            eventValue.put(AFInAppEventParameterName.CONTENT_ID, productId);
                            eventValue.put(AFInAppEventParameterName.CURRENCY, currency);
                            AppsFlyerLib.getInstance().logEvent(activity, AFInAppEventType.PURCHASE, eventValue);
                            // No validation if it is not IAP
                        if (DataManager.getInstance().appsFlyerValidationRef != -1) {
                            List<String> names = new ArrayList<String>();
                            names.add("success");
                           CallbackManager.getInstance().CallToCallbackFunction(luaState, DataManager.getInstance().appsFlyerValidationRef, names, true);
                        }
                }
            }
            else
            {
                Log.d(DataManager.applicationTag, "Appsflyer is not initialized, please call AppsFlyerInit before calling TrackRevenue");
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
