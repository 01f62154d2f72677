/*
 * Lua function appsFlyerInit sets up the shared AppsFlyer tracker from a developer key, a
 * conversion callback and an optional validation callback. While DataManager.appsFlyer is still
 * null, it saves the callbacks through CallbackManager. It then builds a conversion listener that
 * forwards each attribution event to Lua, and it stores an IAP validation listener in DataManager
 * for appsFlyerTrackRevenue to pass to purchase validation. The tracker itself is constructed
 * later on the UI thread, and calls made after that only log. Errors are printed, and Lua always
 * receives zero values.
 */
package plugin.fingersoftsdk.AppsFlyer;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.fingersoft.fsadsdk.statistics.Appsflyer;
import com.fingersoft.fssdk.account.IAPValidationListener;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import plugin.fingersoftsdk.Manager.CallbackManager;
import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

/**
 * Implements the appsFlyerInit() Lua function.
 */
@SuppressWarnings("unused")
public class AppsFlyerInit implements NamedJavaFunction {
	/**
	 * Gets the name of the Lua function as it would appear in the Lua script.
	 * 
	 * @return Returns the name of the custom Lua function.
	 */
	@Override
	public String getName() {
		return "appsFlyerInit";
	}

	/**
	 * This method is called when the Lua function is called.
	 * 
	 * @param luaState
	 *            Reference to the Lua state. Needed to retrieve the Lua
	 *            function's parameters and to return values back to Lua.
	 * @return Returns the number of values to be returned by the Lua function.
	 */

	@Override
	public int invoke(LuaState luaState) {
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity == null)
			return 0;

		Log.d(DataManager.getInstance().applicationTag, "Invoke AppsFlyerInit");
		try {
			// A non-string key throws, and the outer catch prints it, so nothing is created or
			// saved.
			final String devKey = luaState.checkString(1);

			if (DataManager.getInstance().appsFlyer == null) {

				Log.d(DataManager.getInstance().applicationTag,	"AppsFlyerInit creating new instance for AppFlyer");

				// Argument 2 is saved unconditionally, while argument 3 is saved only when it is a
				// function.
				final int refKey = CallbackManager.getInstance().SaveCallbackFunction(luaState, 2);

				// -1 means no validation callback; both validator handlers and
				// appsFlyerTrackRevenue skip the call when they see it.
				int validationRef = -1;

				if (luaState.isFunction(3)) {
					validationRef = CallbackManager.getInstance().SaveCallbackFunction(luaState, 3);
					// Kept in DataManager so appsFlyerTrackRevenue can report "success" to the
					// same callback when it tracks revenue without validation.
					DataManager.getInstance().appsFlyerValidationRef = validationRef;
				}

				// One list is shared by all four handlers: slot 0 stays "AppsFlyer" and each event
				// overwrites slot 1, so a loaded install sends ("AppsFlyer", "dataloaded"). The
				// conversion data maps are not forwarded.
				final List<String> names = new ArrayList<String>();

				names.add("AppsFlyer");
				names.add("");

				final AppsFlyerConversionListener appsFlyerListener = new AppsFlyerConversionListener() {

					

					@Override
					public void onAppOpenAttribution(
							Map<String, String> conversionData) {
						Log.d(DataManager.getInstance().applicationTag, "onAppOpenAttribution");
						names.set(1, "openattribution");
						CallbackManager.getInstance().CallToCallbackFunction(
								luaState, refKey, names, true);
					}

					@Override
					public void onAttributionFailure(String errorMessage) {
						Log.d(DataManager.getInstance().applicationTag, "onAttributionFailure");
						names.set(1, "attributionfailure");
						CallbackManager.getInstance().CallToCallbackFunction(
								luaState, refKey, names, true);
					}

					@Override
					public void onInstallConversionDataLoaded(
							Map<String, String> conversionData) {
						Log.d(DataManager.getInstance().applicationTag, "onInstallConversionDataLoaded");
						names.set(1, "dataloaded");
						CallbackManager.getInstance().CallToCallbackFunction(
								luaState, refKey, names, true);
					}

					@Override
					public void onInstallConversionFailure(String errorMessage) {
						Log.d(DataManager.getInstance().applicationTag, "onInstallConversionFailure");
						names.set(1, "conversionfailure");
						CallbackManager.getInstance().CallToCallbackFunction(
								luaState, refKey, names, true);
					}

				};

				// validationRef is reassigned above, so it is not effectively final and the
				// anonymous listener can capture only this final copy.
				final int validationRefKey = validationRef;
				// The validator is stored right away, before the tracker exists on the UI thread.
				DataManager.getInstance().appsFlyerValidator = new IAPValidationListener() {

					@Override
					public void onIapSuccess() {
						Log.d(DataManager.getInstance().applicationTag,
								"onIapSuccess");
						if (validationRefKey != -1) {
							// Each result builds a fresh one-item list, "success" or "failed", so
							// it does not touch the conversion listener's shared list.
							List<String> names = new ArrayList<String>();
							names.add("success");
							CallbackManager.getInstance()
									.CallToCallbackFunction(luaState,
											validationRefKey, names, true);
						}
					}

					@Override
					public void onIapFailed(String message) {
						Log.d(DataManager.getInstance().applicationTag,
								"onIapFailed - Message from Appsflyer: "
										+ message);
						if (validationRefKey != -1) {
							List<String> names = new ArrayList<String>();
							names.add("failed");
							CallbackManager.getInstance()
									.CallToCallbackFunction(luaState,
											validationRefKey, names, true);
						}

					}
				};

				// appsFlyer stays null until this runnable runs, so track calls that arrive
				// earlier only log that AppsFlyer is not initialized.
				CoronaEnvironment.getCoronaActivity().runOnUiThread(
						new Runnable() {
							@Override
							public void run() {
								DataManager.getInstance().appsFlyer = new Appsflyer(
										activity, devKey, appsFlyerListener);

								// The library's debug log is switched off only when plugin logging
								// is disabled; otherwise it keeps the library's own setting.
								if (!DataManager.getInstance().loggingEnabled)
									AppsFlyerLib.getInstance().setDebugLog(
											false);
							}
						});

			} else {
				// Callbacks passed on a repeat call are not saved, so the first call's callbacks
				// stay in effect.
				Log.d(DataManager.getInstance().applicationTag,
						"AppsFlyerInit Appsflyer was already initialized");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}
