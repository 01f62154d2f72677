/*
 * Exposes facebookInit to Lua; it initializes the Facebook SDK once and stores an AppEventsLogger
 * in the shared DataManager, where facebookInitalized tells FacebookTrackEvent and
 * FacebookTrackRevenue whether they may log. The SDK is used unless the ad manager exists and
 * ApplicationSettings holds facebook_enabled equal to 0. An optional boolean argument 1 turns on
 * verbose SDK logging. Exceptions are printed and swallowed, so Lua never gets results or errors
 * back.
 */
package plugin.fingersoftsdk.Facebook;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.fingersoft.fsadsdk.advertising.ApplicationSettings;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import plugin.fingersoftsdk.Manager.DataManager;
import plugin.fingersoftsdk.Manager.Log;

public class FacebookInit implements NamedJavaFunction {
    @Override
    public String getName() {
        return "facebookInit";
    }

    @Override
    public int invoke(LuaState state) {
        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        if(activity == null)
            return 0;
        Log.d(DataManager.getInstance().applicationTag, "Invoke FacebookInit");
        try {
            boolean useFacebook = true;

            // When adManager is null the settings are not read, so Facebook is enabled by default;
            // the settings lookup also defaults to 1, so a missing key enables it too.
            if( DataManager.getInstance().adManager == null) {
                Log.d(DataManager.getInstance().applicationTag, "AdManager was not initalized yet, inializing facebook without settings");
                useFacebook = true;
            } else if (ApplicationSettings.getValueInt(activity, "facebook_enabled", 1) == 0) {
               useFacebook = false;
            }

            // This check runs after the settings are read; a non-null logger returns early and
            // leaves facebookInitalized as it was.
            if(DataManager.getInstance().facebookLogger != null) {
                Log.d(DataManager.getInstance().applicationTag, "Facebook was already initialized");
                return 0;
            }

            if(useFacebook) {
                Log.d(DataManager.getInstance().applicationTag, "Initalizing faceobook sdk");

                // Must run before the logging setup, activateApp and newLogger calls below, which
                // rely on the initialized SDK.
                FacebookSdk.sdkInitialize(activity);
                Log.d(DataManager.getInstance().applicationTag, "Facebook application id: " + FacebookSdk.getApplicationId());
                // The default false means an absent or nil argument 1 leaves SDK logging off; a
                // value of another type raises a Lua error that the catch below swallows, so the
                // SDK stays initialized but no logger is stored.
                boolean enableFacebookLog = state.checkBoolean(1, false);
                if (enableFacebookLog) {
                    Log.d(DataManager.getInstance().applicationTag, "Enabling facebook logging");
                    FacebookSdk.setIsDebugEnabled(true);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.CACHE);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.INCLUDE_ACCESS_TOKENS);
                    FacebookSdk.addLoggingBehavior(LoggingBehavior.REQUESTS);

                }
                AppEventsLogger.activateApp(activity.getApplication());
                // The non-null logger is what later facebookInit calls test to skip
                // re-initialization, and facebookInitalized is what the tracking functions test.
                DataManager.getInstance().facebookLogger = AppEventsLogger.newLogger(activity);
                DataManager.getInstance().facebookInitalized = true;
            } else {
                Log.d(DataManager.getInstance().applicationTag, "Facebook sdk is disabled by settings");
                // The disabled path leaves facebookLogger null, so a later facebookInit call reads
                // the settings again and can still enable the SDK.
                DataManager.getInstance().facebookInitalized = false;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return 0;
    }
}
