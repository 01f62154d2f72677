/*
 * Exposes a Lua function that loads the player's Google Play Games achievements and passes them to
 * a Lua callback. The callback is stored first. If the activity or the shared game helper is
 * missing, the callback is called at once with "failed". Otherwise the load result arrives in a
 * library callback, is moved to the UI thread and is then queued as a runtime task, so the Lua
 * stack is only touched on the Corona runtime thread. There the callback receives "success" and an
 * array of achievement tables.
 */
package plugin.fingersoftsdk.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.ansca.corona.CoronaRuntime;
import com.ansca.corona.CoronaRuntimeTask;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GooglePlayLoadAchievements implements NamedJavaFunction {

    @Override
    public String getName() {
        return "googlePlayLoadAchievements";
    }

    @Override
    public int invoke(final LuaState luaState) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        final DataManager manager = DataManager.getInstance();
        Log.d(manager.applicationTag, "Invoking googlePlayLoadAchievements");
        // The Lua function at argument 1 is saved before the readiness check, so the failure path
        // can also report through it.
        final int callbackRef = CallbackManager.getInstance().SaveCallbackFunction(luaState, 1);
        if (activity == null || manager.gameHelper == null) {
            Log.d(manager.applicationTag, "Game Helper is not initialized");
            List<String> names = new ArrayList<String>();
            names.add("failed");
            CallbackManager.getInstance().CallToCallbackFunction(luaState, callbackRef, names, false);
            return 0;
        }
        try {
            Log.d(manager.applicationTag, "Gameservices starting to load achievements");
            // The second argument true forces a fresh load instead of cached data. The call
            // returns at once and onResult runs later, so invoke has already returned 0 when the
            // callback fires.
            Games.Achievements.load(manager.gameHelper.mGoogleApiClient, true).setResultCallback(new ResultCallback<Achievements.LoadAchievementsResult>() {
                @Override
                public void onResult(Achievements.LoadAchievementsResult result) {
                    final AchievementBuffer buffer = result.getAchievements();
                    Log.d(manager.applicationTag, "Gameservices achievements loaded");
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            try{
                                CoronaRuntimeTask task = new CoronaRuntimeTask() {
                                    @Override
                                    public void executeUsing(CoronaRuntime coronaRuntime) {
                                        LuaState state = coronaRuntime.getLuaState();
                                        // The saved function is pushed and its registry reference
                                        // is released in the same step, so each stored reference
                                        // serves exactly one callback call.
                                        state.rawGet(LuaState.REGISTRYINDEX, callbackRef);
                                        state.unref(LuaState.REGISTRYINDEX, callbackRef);

                                        state.pushString("success");
                                        // The array part is presized to the achievement count.
                                        // Each entry is a table with 6 fields stored at Lua index
                                        // i+1, so the first achievement (i = 0) lands at index 1
                                        // as Lua arrays expect.
                                        state.newTable(buffer.getCount(), 0);
                                        Achievement mAchievement;

                                        for (int i = 0; i < buffer.getCount(); i++) {
                                            mAchievement = buffer.get(i);
                                            state.newTable(0, 6);
                                            state.pushString(mAchievement.getAchievementId());
                                            state.setField(-2, "identifier");
                                            state.pushString(mAchievement.getName());
                                            state.setField(-2, "title");
                                            state.pushString(mAchievement.getDescription());
                                            state.setField(-2, "description");
                                            // isCompleted and isHidden both come from the single
                                            // state value, so at most one of the two is true for
                                            // any achievement.
                                            state.pushBoolean(mAchievement.getState() == Achievement.STATE_UNLOCKED);
                                            state.setField(-2, "isCompleted");
                                            state.pushBoolean(mAchievement.getState() == Achievement.STATE_HIDDEN);
                                            state.setField(-2, "isHidden");
                                            state.pushNumber(mAchievement.getLastUpdatedTimestamp());
                                            state.setField(-2, "lastReportedDate");
                                            state.rawSet(-2, i+1);
                                        }

                                        // Calls the Lua function with two arguments, the status
                                        // string and the array, and expects no results. The buffer
                                        // is released only after every table has been filled from
                                        // it.
                                        state.call(2, 0);
                                        buffer.release();
                                    }
                                };
                                activity.getRuntimeTaskDispatcher().send(task);

                            } catch (Exception e) {
                                Log.e(manager.applicationTag, "googlePlayLoadAchievements inner exception " + e);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Log.e(manager.applicationTag, "googlePlayLoadAchievements exception " + e);
        }
        return 0;
    }
}
