/*
 * Exposes a Lua function that takes a package name and returns true when the package manager finds
 * an installed package of that name, and false otherwise or when there is no activity.
 */
package plugin.fingersoftsdk.Extra;

import android.content.pm.PackageManager;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class IsPackageInstalled implements NamedJavaFunction {

    @Override
    public String getName() {
        return "isPackageInstalled";
    }

    @Override
    public int invoke(LuaState luaState) {
        CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if (activity == null) {
            luaState.pushBoolean(false);
            return 1;
        }
        Log.d(DataManager.getInstance().applicationTag, "Invoke isPackageInstalled");
        // The argument is checked outside the try, so a rejected argument throws out of invoke
        // instead of yielding false; only NameNotFoundException is caught.
        final String packageName = luaState.checkString(1);
        try {
            // The returned info is discarded; a call that does not throw is what counts as
            // installed.
            activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            Log.d(DataManager.getInstance().applicationTag, packageName + " is installed");
            luaState.pushBoolean(true);
        } catch (PackageManager.NameNotFoundException e) {
            Log.d(DataManager.getInstance().applicationTag, packageName + " NOT found");
            luaState.pushBoolean(false);
        }
        return 1;
    }

}
