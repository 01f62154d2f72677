/*
 * The Lua function "showGoogleCMPConsentForm" posts a request to the shared IronSourceManager to
 * show the Google consent form on the UI thread, and returns no Lua values. It logs and does
 * nothing when there is no activity or initAds has not created the manager.
 */
package velmeren.plugin.GoogleServices;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import velmeren.plugin.Manager.DataManager;
import velmeren.plugin.Manager.Log;

public class ShowGoogleCMPConsentForm implements NamedJavaFunction {
    @Override
    public String getName() {
        return "showGoogleCMPConsentForm";
    }

    @Override
    public int invoke(LuaState L) {

        final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
        final DataManager finalManager = DataManager.getInstance();
        Log.d(DataManager.applicationTag, "Invoking ShowGoogleCMPConsentForm");

        // Both checks run on the calling thread; isManager is read again inside the runnable when
        // it runs.
        if (activity == null || finalManager.isManager == null) {
            Log.d(DataManager.applicationTag, "IS is not initialized");
            return 0;
        }

        // The outer catch covers failures in posting the runnable and the inner one covers the
        // form call; neither error reaches Lua.
        try {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        finalManager.isManager.showGoogleCMPConsentForm();
                    } catch (Exception ex) {
                        Log.e("Thread Exception", "Error while trying to showGoogleCMPConsentForm UI Thread.");
                    }
                }
            });
        } catch (Exception ex) {
            Log.e(DataManager.applicationTag, "showGoogleCMPConsentForm exception " + ex);
        }

        return 0;
    }
}
