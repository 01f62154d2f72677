/*
 * Exposes "googlePlayOpenAchievementsView", which opens the Google Play achievements screen using
 * the shared GameHelper's API client. It reports "failed", "opened" and "closed" events to an
 * optional Lua callback. invoke returns one boolean to Lua: false when there is no activity or
 * helper, or when posting the launch throws, and true otherwise. The screen starts on the UI
 * thread with a request code obtained by registering this object as result handler.
 * onHandleActivityResult then sends "closed" through the activity's runtime dispatcher and
 * disconnects the helper when the screen asks for a reconnect.
 */
package plugin.fingersoftsdk.GoogleServices;

import android.content.Intent;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GooglePlayOpenAchievementsView implements CoronaActivity.OnActivityResultHandler, NamedJavaFunction {

    /**
     * -1 marks "no callback"; onHandleActivityResult skips the "closed" event in that case.
     */
    private int mCallbackRef = -1;

    @Override
    public String getName() {
        return "googlePlayOpenAchievementsView";
    }

    @Override
    public int invoke(final LuaState luaState) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();

        final DataManager manager = DataManager.getInstance();

        Log.d(manager.applicationTag, "Invoking googlePlayOpenAchievementsView");

        // The callback is optional: any non-function argument 1 leaves mCallbackRef at -1.
        if (luaState.isFunction(1))
            mCallbackRef = CallbackManager.getInstance().SaveCallbackFunction(luaState, 1);
        else
            mCallbackRef = -1;

        if (activity == null || manager.gameHelper == null) {
            Log.d(manager.applicationTag, "Game Helper is not initialized");
            luaState.pushBoolean(false);

            List<String> eventData = new ArrayList<String>();
            eventData.add("failed");

            // The failure event is delivered right away on the calling Lua state, after false has
            // been pushed as the return value.
            CallbackManager.getInstance().CallToCallbackFunction(luaState, mCallbackRef, eventData, true);
            return 1;
        }

        // The try covers only posting the Runnable; an exception thrown inside run() happens later
        // on the UI thread and never reaches this catch.
        try {
            final GooglePlayOpenAchievementsView self = this;

            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // The request code returned by registration is the one the screen is started
                    // with, so its result comes back to onHandleActivityResult.
                    final int listenerCode = activity.registerActivityResultHandler(self);

                    Intent achievementsIntent = Games.Achievements.getAchievementsIntent(manager.gameHelper.mGoogleApiClient);
                    activity.startActivityForResult(achievementsIntent, listenerCode);

                    List<String> eventData = new ArrayList<String>();
                    eventData.add("opened");

                    // "opened" is sent from the UI thread using the LuaState captured by invoke,
                    // not through a runtime dispatcher.
                    CallbackManager.getInstance().CallToCallbackFunction(luaState, mCallbackRef, eventData, true);
                }
            });
        } catch (Exception ignored) {
            luaState.pushBoolean(false);

            List<String> eventData = new ArrayList<String>();
            eventData.add("failed");

            CallbackManager.getInstance().CallToCallbackFunction(luaState, mCallbackRef, eventData, true);
            return 1;
        }
        // true means the launch was posted to the UI thread, not that the screen has opened.
        luaState.pushBoolean(true);
        return 1;
    }

    @Override
    public void onHandleActivityResult(CoronaActivity coronaActivity, final int requestCode, final int result, Intent intent) {
        Log.d(DataManager.getInstance().applicationTag, "open achievements - activity result");
        // Unregistering first ties each registration to exactly one launch's result.
        coronaActivity.unregisterActivityResultHandler(this);

        if (mCallbackRef != -1) {
            //Create a task that calls a Corona function.
            //---------------------------------------------------------------
            CoronaRuntimeTask task = new CoronaRuntimeTask() {
                @Override
                public void executeUsing(CoronaRuntime runtime) {
                    List<String> eventData = new ArrayList<String>();
                    eventData.add("closed");

                    CallbackManager.getInstance().CallToCallbackFunction(runtime.getLuaState(), mCallbackRef, eventData, false);
                }
            };
            // The task goes through the activity's dispatcher because this class keeps none of its
            // own.
            coronaActivity.getRuntimeTaskDispatcher().send(task);
            //---------------------------------------------------------------
        }
        // The achievements screen asks for a reconnect: drop the connection
        if (result == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED && DataManager.getInstance().gameHelper != null)
            DataManager.getInstance().gameHelper.disconnect();
    }
}
