/*
 * Exposes googlePlayIncrementAchievement, which increments a Play Games achievement by a step
 * count through the shared game helper's API client. Lua passes the achievement id and the amount,
 * and nothing is returned.
 */
package plugin.fingersoftsdk.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.games.Games;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GooglePlayIncrementAchievement implements NamedJavaFunction {

	@Override
	public String getName()
	{
		return "googlePlayIncrementAchievement";
	}

	@Override
	public int invoke(LuaState L)
	{
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		final DataManager finalManager = DataManager.getInstance();

		Log.d(finalManager.applicationTag, "Invoking googlePlayIncrementAchievement");

		if (activity == null || finalManager.gameHelper == null)
		{
			Log.d(finalManager.applicationTag, "Game Helper is not initialized");
			return 0;
		}

		// Grab achivement data from lua
		String achivementId = L.checkString(1);
		int amount = L.checkInteger(2);

		// Call native
		try {
			// The client is passed as it is; this code does not check whether it is connected.
			Games.Achievements.increment(finalManager.gameHelper.mGoogleApiClient, achivementId, amount);
		} catch (Exception e) {
			// Failures are only logged, and Lua gets no sign of them.
			Log.d(finalManager.applicationTag, "Error while incrementing achievement");
		}
		return 0;
	}

}
