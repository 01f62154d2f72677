/*
 * Handles a Lua call by passing a fixed message to Log.w; the luaState argument is never read.
 */
package velmeren.plugin.AdProvider;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class AddAdProviderInneractive implements NamedJavaFunction {

    @Override
    public String getName() {
        return "addAdProviderInneractive";
    }

    @Override
    public int invoke(LuaState luaState) {

        Log.w (DataManager.applicationTag, "Invoke AddAdProviderInneractive - OBSOLETE");
        // No values are pushed, so the call yields nothing in Lua.
        return 0;

    }
}
