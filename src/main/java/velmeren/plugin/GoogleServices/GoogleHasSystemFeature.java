/*
 * Exposes a Lua function named googleHasSystemFeature that asks the Android package manager
 * whether the device has a named system feature. It takes the feature name as the first Lua
 * argument and returns one boolean.
 */
package velmeren.plugin.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class GoogleHasSystemFeature implements NamedJavaFunction
{
        @Override
        public String getName()
        {
            return "googleHasSystemFeature";
        }

        @Override
        public int invoke( LuaState luaState )
        {
            final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
            String feature = null;

            // A non-string first argument leaves feature null, and that null is passed on as is.
            if (luaState.isString(1))
            {
                feature = luaState.checkString(1);
            }

            Log.d(DataManager.applicationTag, "Invoking googleHasSystemFeature - " + feature);

            boolean result = activity.getPackageManager().hasSystemFeature(feature);

            luaState.pushBoolean(result);

            // Tells Lua that one value, the boolean, was pushed.
            return 1;
        }
}
