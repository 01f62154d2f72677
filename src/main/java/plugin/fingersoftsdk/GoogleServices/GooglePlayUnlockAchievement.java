package plugin.fingersoftsdk.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.games.Games;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Class that allow to unlock the achievements that we won (always unlocked never incremental)
 */
public class GooglePlayUnlockAchievement implements NamedJavaFunction {
	/**
	 * [Lua->Java] Name of the function
	 * @return the Lua function name
	 */
	@Override
	public String getName() {
		return "googlePlayUnlockAchievement";
	}

	/**
	 * [Lua->Java] LUA function to unlock the achievement with the given id
	 * @param luaState
	 * @return
	 */
	@Override
	public int invoke(LuaState luaState) {
		final CoronaActivity mActivity = CoronaEnvironment.getCoronaActivity();
		final DataManager mManager = DataManager.getInstance();

		Log.d(mManager.applicationTag, "Invoking googlePlayUnlockAchievement");
		// Without an activity or game helper it returns quietly, and Lua gets no indication.
		if (mActivity == null || mManager.gameHelper == null) {
			Log.d(mManager.applicationTag, "Game Helper is not initialized");
			return 0;
		}

		//[Lua->Java] Load stack parameters
		final String mAchievementId = luaState.checkString(1);
		try{
			// Fire-and-forget: the outcome is not reported back to Lua, and exceptions are only
			// logged.
			Games.Achievements.unlock(mManager.gameHelper.mGoogleApiClient, mAchievementId);
		} catch (Exception e){
			Log.d(mManager.applicationTag, "Error while unlocking achievement");
		}

		return 0;
	}
}
