/*
 * Lua-callable stub registered under its returned name; any arguments passed from Lua are left
 * unread.
 */
package velmeren.plugin.VideoAdProvider;

import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

// Obsolete: only logs a warning.
public class AddVideoAdProviderChartboost implements NamedJavaFunction {
    @Override
	public String getName() {
		return "addVideoAdProviderChartboost";
	}

	@Override
	public int invoke(LuaState luaState) {
        Log.w( DataManager.applicationTag, "Invoke AddVideoAdProviderChartboost - OBSOLETE" );
		// Zero means no values are returned to the Lua script.
		return 0;
	}
}
