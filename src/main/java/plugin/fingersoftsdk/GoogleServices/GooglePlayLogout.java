/*
 * Exposes a Lua-callable "googlePlayLogout" that signs out through the shared GameHelper and then
 * drops it from DataManager, so a later googlePlayLogin builds a new helper; it returns no values
 * to Lua.
 */
package plugin.fingersoftsdk.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GooglePlayLogout implements NamedJavaFunction {
    @Override
    public String getName() {
        return "googlePlayLogout";
    }

    @Override
    public int invoke(LuaState state) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        final DataManager manager = DataManager.getInstance();

        Log.d(manager.applicationTag, "Invoking googlePlayLogout");

        if (activity == null || manager.gameHelper == null) {
            Log.d(manager.applicationTag, "Game Helper is not initialized");
            return 0;
        }

        // A SecurityException from signOut is swallowed so that the helper is still cleared on the
        // next line.
        try {
            manager.gameHelper.signOut();
        } catch (SecurityException ignored) {
        }
        manager.gameHelper = null;

        return 0;
    }
}
