/*
 * Exposes to Lua a function that leaves the stack untouched and just hands a fixed message to
 * Log.w.
 */
package velmeren.plugin.AdProvider;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class AddAdProviderFacebook implements NamedJavaFunction {

    @Override
    public String getName() {
        // Lua scripts call this function by this exact name once it is registered.
        return "addAdProviderFacebook";
    }

    @Override
    public int invoke(LuaState luaState) {

        Log.w (DataManager.applicationTag, "Invoke AddAdProviderFacebook - OBSOLETE");
        return 0;

    }
}
