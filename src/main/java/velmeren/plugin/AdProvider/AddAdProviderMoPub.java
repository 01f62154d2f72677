/*
 * Lua-callable function that sends one fixed message to Log.w and leaves the Lua stack as it found
 * it.
 */
package velmeren.plugin.AdProvider;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class AddAdProviderMoPub implements NamedJavaFunction {

    @Override
    public String getName() {
        return "addAdProviderMoPub";
    }

    @Override
    public int invoke(LuaState luaState) {

        Log.w (DataManager.applicationTag, "Invoke AddAdProviderMoPub - OBSOTELETE");
        // Zero results are reported to Lua.
        return 0;

    }
}
