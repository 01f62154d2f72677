/*
 * Exposes googlePlayIsConnected, which returns one boolean to Lua: true only when an activity and
 * the shared game helper exist and the helper reports it is signed in.
 */
package plugin.fingersoftsdk.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GooglePlayIsConnected implements NamedJavaFunction {

	@Override
	public String getName()
	{
		return "googlePlayIsConnected";
	}

	@Override
	public int invoke(LuaState L)
	{
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		final DataManager finalManager = DataManager.getInstance();

		Log.d(finalManager.applicationTag, "Invoking googlePlayIsConnected");

		// Every path pushes exactly one value and returns 1, so Lua gets false rather than nothing
		// when the helper or activity is missing.
		if (activity == null || finalManager.gameHelper == null)
		{
			Log.d(finalManager.applicationTag, "Game Helper is not initialized");
			L.pushBoolean(false);
			return 1;
		}

		// Check if we are signed in
		if(finalManager.gameHelper.isSignedIn()) {
			Log.d(finalManager.applicationTag, "Game helper is signed in");
			L.pushBoolean(true);
		} else {
			Log.d(finalManager.applicationTag, "Game helper is not signed in");
			L.pushBoolean(false);
		}

		return 1;
	}
}
