/*
 * Checks from Lua whether a network connection is active, off the calling thread, and reports the
 * answer to a Lua callback. The callback at argument 1 is saved first. A background task then asks
 * the ConnectivityManager for the active network and passes the string "true" or "false" to
 * CallbackManager.runCallbackFunc together with the activity.
 */
package velmeren.plugin.Extra;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import velmeren.plugin.Manager.CallbackManager;
import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class CheckNetworkConnectionAsync implements NamedJavaFunction {

    @Override
    public String getName() {
        return "checkNetworkConnectionAsync";
    }

    @Override
    public int invoke(final LuaState L) {
        Log.d(DataManager.applicationTag, "Invoke checkNetworkConnection");
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        try {
            int listener = -1;
            listener = CallbackManager.getInstance().SaveCallbackFunction(L, 1);
            final int callbackRef = listener;

            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try{
                        ConnectivityManager cm = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                        // No active network (null, for example in airplane mode) counts as
                        // disconnected. A network that is still connecting counts as connected.
                        boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
                        List<String> names = new ArrayList<String>();
                        names.add((isConnected)?"true":"false");
                        // The answer is carried in the list as a string, "true" or "false", not as
                        // a boolean.
                        CallbackManager.getInstance().runCallbackFunc(activity, callbackRef, names, false);
                    } catch (Exception e) {
                        Log.e("Thread exception","Error while trying get network state");
                    }
                }
            });
        } catch (Exception e) {
            Log.e("Thread Exception","Error while trying to execute connection task");
        }
        return 0;
    }
}
