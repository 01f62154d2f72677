/*
 * Exposes facebookTrackEvent to Lua: argument 1 is the event name, and for twelve standard event
 * names the following Lua arguments are read in a fixed order into a Bundle under standard
 * parameter keys before logging through the stored AppEventsLogger. Any other name is logged as a
 * custom event with no parameters. Nothing is logged unless facebookInit has set
 * facebookInitalized. Wrong or missing arguments make a check call throw, which the catch prints,
 * and the event is dropped.
 */
package plugin.fingersoftsdk.Facebook;

import android.os.Bundle;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class FacebookTrackEvent implements NamedJavaFunction {
    @Override
    public String getName() {
        return "facebookTrackEvent";
    }

    @Override
    public int invoke(LuaState state) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if(activity == null)
            return 0;
        Log.d(DataManager.getInstance().applicationTag, "Invoke FacebookTrackEvent");
        try {
            if(DataManager.getInstance().facebookInitalized) {
                Log.d(DataManager.getInstance().applicationTag, "Tracking facebook event");
                // checkString throws if argument 1 is not a string; the exception is caught below,
                // so nothing is logged.
                String eventName = state.checkString(1);
                Bundle parms = new Bundle();
                boolean useInternalEvent = true;
                // Stays -1 for any name not listed, which selects the default branch of the second
                // switch.
                int action = -1;
                switch (eventName) {
                    case "fb_mobile_complete_registration":
                        action = 0;
                        break;
                    case "fb_mobile_search":
                        action = 1;
                        break;
                    case "fb_mobile_rate":
                        action = 2;
                        break;
                    case "fb_mobile_tutorial_completion":
                        action = 3;
                        break;
                    case "fb_mobile_add_to_wishlist":
                        action = 4;
                        break;
                    case "fb_mobile_add_to_cart":
                        action = 5;
                        break;
                    case "fb_mobile_content_view":
                        action = 6;
                        break;
                    case "fb_mobile_initiated_checkout":
                        action = 7;
                        break;
                    case "fb_mobile_add_payment_info":
                        action = 8;
                        break;
                    case "fb_mobile_level_achieved":
                        action = 9;
                        break;
                    case "fb_mobile_achievement_unlocked":
                        action = 10;
                        break;
                    case "fb_mobile_spent_credits":
                        action = 11;
                        break;

                }
                // Default is written first but still matches only values without their own case,
                // i.e. -1, turning the event into a custom one.
                switch (action) {
                    default:
                        useInternalEvent = false;
                        break;
                    case 0:
                        // Example: ("fb_mobile_complete_registration", "email") logs
                        // fb_registration_method = "email".
                        String registrationMethod = state.checkString(2);
                        parms.putString("fb_registration_method", registrationMethod);
                        break;
                    case 1:
                        String contentType = state.checkString(2);
                        String searchString = state.checkString(3);
                        // checkBoolean without a default requires an actual boolean; a missing
                        // argument 4 throws and the whole event is dropped.
                        boolean isSuccess = state.checkBoolean(4);
                        parms.putString("fb_content_type", contentType);
                        parms.putString("fb_search_string", searchString);
                        parms.putBoolean("fb_success", isSuccess);
                        break;
                    case 2:
                        contentType = state.checkString(2);
                        String contentId = state.checkString(3);
                        // The rating maximum must be a number and is stored as an int.
                        int maxRatingValue = state.checkInteger(4);
                        parms.putString("fb_content_type", contentType);
                        parms.putString("fb_content_id", contentId);
                        parms.putInt("fb_max_rating_value", maxRatingValue);
                        break;
                    case 3:
                        // Tutorial completion reads success first and content id second, the
                        // reverse of the order used by search.
                        isSuccess = state.checkBoolean(2);
                        contentId = state.checkString(3);
                        parms.putBoolean("fb_success", isSuccess);
                        parms.putString("fb_content_id", contentId);
                        break;
                    // Wishlist, add to cart and content view share one layout: content type,
                    // content id and currency code as arguments 2 to 4; no amount is read.
                    case 4:
                    case 5:
                    case 6:
                        contentType = state.checkString(2);
                        contentId = state.checkString(3);
                        String currency = state.checkString(4);

                        parms.putString("fb_content_type", contentType);
                        parms.putString("fb_content_id", contentId);
                        parms.putString("fb_currency", currency);

                        break;
                    // Example: ("fb_mobile_initiated_checkout", "product", "sku1", 3, true, "USD")
                    // logs fb_num_items = 3, fb_payment_info_available = true and fb_currency =
                    // "USD".
                    case 7:
                        contentType = state.checkString(2);
                        contentId = state.checkString(3);
                        int numItems = state.checkInteger(4);
                        boolean paymentInfoAvailable = state.checkBoolean(5);
                        currency = state.checkString(6);

                        parms.putString("fb_content_type", contentType);
                        parms.putString("fb_content_id", contentId);
                        parms.putInt("fb_num_items", numItems);
                        parms.putBoolean("fb_payment_info_available", paymentInfoAvailable);
                        parms.putString("fb_currency", currency);
                        break;
                    case 8:
                        isSuccess = state.checkBoolean(2);
                        parms.putBoolean("fb_success", isSuccess);
                        break;
                    case 9:
                        String level = state.checkString(2);
                        parms.putString("fb_level", level);
                        break;
                    case 10:
                        String description = state.checkString(2);
                        parms.putString("fb_description", description);
                        break;
                    case 11:
                        // Spent credits stores the currency type under fb_content_type and the
                        // total, read as a string, under fb_content_id.
                        String currencyType = state.checkString(2);
                        String totalCredits = state.checkString(3);
                        parms.putString("fb_content_type", currencyType);
                        parms.putString("fb_content_id", totalCredits);
                        break;
                }
                // Only matched names carry parameters; an unmatched name reaches the else branch
                // with an empty Bundle that is never sent.
                if (useInternalEvent) {
                    Log.d(DataManager.getInstance().applicationTag, "Logging event " + eventName + " with parameters: " + parms.toString());
                    // facebookLogger is set together with facebookInitalized in facebookInit, so
                    // it is expected to be non-null whenever this branch runs.
                    DataManager.getInstance().facebookLogger.logEvent(eventName, parms);
                } else {
                    Log.d(DataManager.getInstance().applicationTag, "Logging custom event " + eventName);
                    DataManager.getInstance().facebookLogger.logEvent(eventName);
                }
            } else {
                Log.d(DataManager.getInstance().applicationTag, "Facebook sdk was not enabled. Please run 'facebookInit' first");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
