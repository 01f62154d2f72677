/*
 * Exposes firebaseTrackEvent, which records no event: it writes a debug line when a Corona
 * activity exists and always returns a single false to Lua.
 */
package plugin.fingersoftsdk.Firebase;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class FirebaseTrackEvent implements NamedJavaFunction {

    public FirebaseTrackEvent() {
    }

    @Override
    public String getName() {
        return "firebaseTrackEvent";
    }

    @Override
    public int invoke(LuaState L) {

        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        // Both paths push false and return 1, so Lua callers always get exactly one boolean back
        // whether or not an activity exists.
        if (activity == null) {
            L.pushBoolean(false);
            return 1;
        }

        Log.d(DataManager.getInstance().applicationTag, "Invoke firebaseTrackEvent - OBSOLETE");

        L.pushBoolean(false);
        return 1;
    }
}
