/*
 * Shows the EULA window when it has not been accepted yet and reports progress to a Lua callback
 * as status strings. The Lua function at argument 1 is saved only when an ad manager exists, and
 * the acceptance check and the window both run on the UI thread. An earlier acceptance yields
 * "showed". Otherwise "showing" is sent before the window opens, and the window's listener later
 * sends "accepted" or "canceled".
 */
package plugin.fingersoftsdk.Common;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.fingersoft.fsadsdk.advertising.EULAListener;
import com.fingersoft.fsadsdk.advertising.EulaWindow;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/***
 * Shows the EULA notice
 */
public class ShowEula implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showEula";
    }

    /**
     * Show the EULA window
     *
     * @param L The Lua state
     * @return The number of items in the Lua stack resulting from the function is returned (0 here).
     */
    @Override
    public int invoke(LuaState L) {

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke showEula");
        // Without an ad manager the callback is never saved and Lua hears nothing back.
        if (DataManager.getInstance().adManager != null) {

            final int listener = CallbackManager.getInstance().SaveCallbackFunction(L, 1);


            // Each outcome builds its own one-element list, so the callbacks never share a status
            // value.
            final EULAListener eulaListener = new EULAListener() {

                public void onEULAAccepted() {
                    List<String> list = new ArrayList<String>();
                    list.add("accepted");
                    CallbackManager.getInstance().CallToCallbackFunction(L, listener, list, false);
                }

                public void onEULACanceled() {

                    List<String> list = new ArrayList<String>();
                    list.add("canceled");
                    CallbackManager.getInstance().CallToCallbackFunction(L, listener, list, false);
                }
            };

            CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    if (EulaWindow.isEulaAcceptedAlready(activity)) {
                        Log.d(DataManager.getInstance().applicationTag, "Eula is already shown");
                        List<String> list = new ArrayList<String>();
                        list.add("showed");

                        CallbackManager.getInstance().CallToCallbackFunction(L, listener, list, false);
                    } else {
                        Log.d(DataManager.getInstance().applicationTag, "Showing Eula");
                        List<String> list = new ArrayList<String>();
                        list.add("showing");
                        // This is the only call here that passes true as the last argument, and it
                        // comes before showEulaWindow, so Lua receives "showing" before any accept
                        // or cancel result.
                        CallbackManager.getInstance().CallToCallbackFunction(L, listener, list, true);
                        DataManager.getInstance().adManager.showEulaWindow(eulaListener);

                    }
                }
            });
        }

        // Returns at once, and every status arrives later through the saved callback.
        return 0;
    }
}
