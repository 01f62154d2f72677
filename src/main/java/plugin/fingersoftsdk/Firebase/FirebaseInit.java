/*
 * Exposes a Lua function named firebaseInit that does no Firebase setup: it only writes a debug
 * log when a Corona activity exists, and it returns no values to Lua.
 */
package plugin.fingersoftsdk.Firebase;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class FirebaseInit implements NamedJavaFunction {

    public FirebaseInit() {
    }

    @Override
    public String getName() {
        return "firebaseInit";
    }

    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // With no activity it returns before logging.
        if (activity == null) return 0;

        Log.d(DataManager.getInstance().applicationTag, "Invoke FirebaseInit - OBSOLETE");
        return 0;
    }
}
