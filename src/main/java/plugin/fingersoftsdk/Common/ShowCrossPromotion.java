/*
 * Turns an integer code from Lua into a cross-promotion event and passes it to the ad manager. The
 * code at argument 1 is read and checked, then a switch maps it to a CrossPromotionManager event.
 * The event is forwarded on the calling thread when an ad manager exists. A code that cannot be
 * mapped ends the call with nothing pushed.
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.CrossPromotionManager;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class ShowCrossPromotion implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showCrossPromotion";
    }

    /**
     * Show cross promotion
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
        Log.d(DataManager.getInstance().applicationTag, "Invoke ShowCrossPromotion");
        final int eventType;
        try {
            // A missing or non-integer argument makes checkInteger throw, and the catch prints the
            // trace and returns without sending an event.
            eventType = L.checkInteger(1);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

        CrossPromotionManager.CrossPromotionEvent event = null;

        switch (eventType) {
            // Code 1 is refused on this platform: it is logged and nothing is forwarded.
            case 1:
                Log.d(DataManager.getInstance().applicationTag, "Android game start promotion not supported!");
                return 0;
            case 2:
                event = CrossPromotionManager.CrossPromotionEvent.EVENT_GAME_COMPLETED;
                break;
            case 3:
                event = CrossPromotionManager.CrossPromotionEvent.EVENT_RECORD_ACHIEVED;
                break;
            // Codes 4 to 8 map in order to the five custom events, so 4 gives EVENT_CUSTOM_EVENT_1
            // and 8 gives EVENT_CUSTOM_EVENT_5.
            case 4:
                event = CrossPromotionManager.CrossPromotionEvent.EVENT_CUSTOM_EVENT_1;
                break;
            case 5:
                event = CrossPromotionManager.CrossPromotionEvent.EVENT_CUSTOM_EVENT_2;
                break;
            case 6:
                event = CrossPromotionManager.CrossPromotionEvent.EVENT_CUSTOM_EVENT_3;
                break;
            case 7:
                event = CrossPromotionManager.CrossPromotionEvent.EVENT_CUSTOM_EVENT_4;
                break;
            case 8:
                event = CrossPromotionManager.CrossPromotionEvent.EVENT_CUSTOM_EVENT_5;
                break;
            // Any code outside 1 to 8, for example 0 or 9, is ignored without a log, so event is
            // never null past the switch.
            default:
                return 0;
        }

        if (DataManager.getInstance().adManager != null) {
            DataManager.getInstance().adManager.onCrossPromotionEvent(event);
        }

        return 0;

    }
}
