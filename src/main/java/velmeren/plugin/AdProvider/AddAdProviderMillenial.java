/*
 * Lua-callable function that ignores whatever Lua passes in, emits one fixed Log.w message, and
 * returns nothing.
 */
package velmeren.plugin.AdProvider;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class AddAdProviderMillenial implements NamedJavaFunction {

    @Override
    public String getName() {
        // Lua scripts reach this function by this exact name.
        return "addAdProviderMillenial";
    }

    @Override
    public int invoke(LuaState luaState) {

        Log.w (DataManager.applicationTag, "Invoke AddAdProviderMillenial - OBSOLETE");
        return 0;

    }
}
