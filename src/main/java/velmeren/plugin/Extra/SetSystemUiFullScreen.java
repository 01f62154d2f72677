/*
 * Switches the activity's window to sticky immersive full screen from Lua, hiding the status and
 * navigation bars on the UI thread. After setting the flags, it reads the requested orientation,
 * briefly requests a different one and then requests the target again, so the orientation request
 * is issued anew after the flag change. Landscape and reverse landscape pass through portrait, and
 * reverse portrait passes through landscape. Every other value, including unspecified or sensor
 * modes, ends as plain portrait.
 */
package velmeren.plugin.Extra;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class SetSystemUiFullScreen implements NamedJavaFunction {

    @Override
    public String getName() {
        return "setSystemUiFullScreen";
    }

    @Override
    public int invoke(LuaState L) {
        Log.d(DataManager.applicationTag, "Invoke SetSystemUiFullScreen");
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        if (activity == null) {
            return 0;
        }
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d(DataManager.applicationTag, "Setting UI Flags to FULLSCREEN and HIDE_NAVIGATION");
                // IMMERSIVE_STICKY lets a swipe show the bars only briefly before they hide again.
                // It takes effect only together with FULLSCREEN or HIDE_NAVIGATION, which are both
                // set here.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                int currentOrientation = activity.getRequestedOrientation();

                if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE)
                {
                    Log.d(DataManager.applicationTag, "Requested orientation is REVERSE_LANDSCAPE");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
                else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                {
                    Log.d(DataManager.applicationTag, "Requested orientation is LANDSCAPE");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else if (currentOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT)
                {
                    Log.d(DataManager.applicationTag, "Requested orientation is REVERSE_PORTRAIT");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
                else {
                    Log.d(DataManager.applicationTag, "Setting application to PORTRAIT mode");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            };
        });
        return 0;
    }
}
