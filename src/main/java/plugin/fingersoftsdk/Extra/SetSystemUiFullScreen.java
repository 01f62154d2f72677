/*
 * Exposes setSystemUiFullScreen to Lua; it hides the status and navigation bars in sticky
 * immersive mode, then re-applies the activity's requested orientation by briefly requesting
 * another one and switching back. All window work is posted with runOnUiThread because view
 * changes must run on the UI thread, so invoke returns 0 before the flags are actually applied.
 */
package plugin.fingersoftsdk.Extra;

import android.content.pm.ActivityInfo;
import android.view.View;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class SetSystemUiFullScreen implements NamedJavaFunction {
    @Override
    public String getName() {
        return "setSystemUiFullScreen";
    }

    @Override
    public int invoke(LuaState state) {
        Log.d(DataManager.getInstance().applicationTag, "Invoke SetSystemUiFullScreen");
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if(activity == null)
            return 0;

        // The Runnable uses the captured final activity, so both references point to the same
        // activity already null-checked above.
        CoronaEnvironment.getCoronaActivity().runOnUiThread(new Runnable() {
            public void run() {
                Log.d(DataManager.getInstance().applicationTag, "Setting UI Flags to FULLSCREEN and HIDE_NAVIGATION");
                // With IMMERSIVE_STICKY, a swipe from the edge shows the bars only transiently and
                // they hide again without this code being called again.
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                //Re-apply the requested orientation by switching away and back
                int orientation = activity.getRequestedOrientation();
                // Each branch requests the other axis first and then the original, e.g.
                // REVERSE_LANDSCAPE goes PORTRAIT then REVERSE_LANDSCAPE, so the final requested
                // value equals the one read above.
                if(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    Log.d(DataManager.getInstance().applicationTag, "Requested orientation is REVERSE_LANDSCAPE");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    Log.d(DataManager.getInstance().applicationTag, "Requested orientation is LANDSCAPE");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if(orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    Log.d(DataManager.getInstance().applicationTag, "Requested orientation is REVERSE_PORTRAIT");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                } else {
                    // Every other value, including PORTRAIT, SENSOR or UNSPECIFIED, ends as fixed
                    // PORTRAIT, so a sensor-driven or unspecified request is replaced rather than
                    // restored.
                    Log.d(DataManager.getInstance().applicationTag, "Setting application to PORTRAIT mode");
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }
        });

        return 0;
    }
}
