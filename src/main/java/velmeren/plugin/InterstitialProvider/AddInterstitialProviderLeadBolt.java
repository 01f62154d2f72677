/*
 * Handles a Lua call with a single Log.w message and returns nothing, whatever arguments Lua
 * supplies.
 */
package velmeren.plugin.InterstitialProvider;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class AddInterstitialProviderLeadBolt implements NamedJavaFunction {

    @Override
    public String getName() {
        // This string is the name Lua code uses to reach the function.
        return "addInterstitialProviderLeadBolt";
    }

    @Override
    public int invoke(LuaState luaState) {

        Log.w (DataManager.applicationTag, "Invoke AddInterstitialProviderLeadBolt - OBSOLETE");
        return 0;
    }
}
