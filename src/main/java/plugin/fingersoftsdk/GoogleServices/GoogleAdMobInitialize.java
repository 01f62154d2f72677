/*
 * Exposes adMobInitialize, which starts the Mobile Ads SDK once with the app id given as Lua
 * argument 1. A flag in DataManager makes repeat calls return early, and nothing is returned to
 * Lua.
 */
package plugin.fingersoftsdk.GoogleServices;

import android.content.Context;

import com.ansca.corona.CoronaEnvironment;
import com.google.android.gms.ads.MobileAds;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class GoogleAdMobInitialize implements NamedJavaFunction
{

	@Override
	public String getName()
	{
		return "adMobInitialize";
	}

	@Override
	public int invoke(LuaState L)
	{
		// Setup data
		final Context context = CoronaEnvironment.getApplicationContext();
		final DataManager finalManager = DataManager.getInstance();

		Log.d(finalManager.applicationTag, "Invoking AdMob Initialize");

		if (context == null)
		{
			Log.d(finalManager.applicationTag, "AdMob: Error Activity not found");
			return 0;
		}

		// Check if we already initialized
		if (finalManager.adMobInit) {
			Log.d(finalManager.applicationTag, "AdMob: Already Initialized");
			return 0;
		}
		// The flag is set before the argument is read. If checkString raises a Lua error for a
		// missing id, later calls still see the flag and return early without initializing.
		finalManager.adMobInit = true;

		// Setup app id
		final String appId = L.checkString(1);
		Log.d(finalManager.applicationTag, "AdMob: Initilaizing AdMob with " + appId);

	    // Initialize AdMob library
	    MobileAds.initialize(context, appId);
		return 0;
	}
}
