/*
 * Exposes facebookTrackRevenue to Lua, logging a purchase of argument 1 (amount) in argument 2
 * (currency code) through the AppEventsLogger stored by facebookInit. Nothing is logged unless
 * facebookInitalized is true, and errors are printed and swallowed.
 */
package plugin.fingersoftsdk.Facebook;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.math.BigDecimal;
import java.util.Currency;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class FacebookTrackRevenue implements NamedJavaFunction {
    @Override
    public String getName() {
        return "facebookTrackRevenue";
    }

    @Override
    public int invoke(LuaState state) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if(activity == null)
            return 0;
        Log.d(DataManager.getInstance().applicationTag, "Invoke FacebookTrackRevenue");
        try {
            if(DataManager.getInstance().facebookInitalized) {
                Log.d(DataManager.getInstance().applicationTag, "Tracking facebook revenue");
                // BigDecimal.valueOf uses the double's shortest string form, so 0.99 is sent as
                // 0.99 rather than its binary expansion.
                double amount = state.checkNumber(1);
                String currency = state.checkString(2);

                // Currency.getInstance throws IllegalArgumentException for a string that is not an
                // ISO 4217 code; the catch below prints it and the purchase is not logged.
                DataManager.getInstance().facebookLogger.logPurchase(BigDecimal.valueOf(amount), Currency.getInstance(currency));
            } else  {
                Log.d(DataManager.getInstance().applicationTag, "Facebook sdk was not enabled. Please run 'facebookInit' first");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
