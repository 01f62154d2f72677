/*
 * Holds plugin-wide state in a single eagerly created instance whose public fields other plugin
 * code reads and writes directly. Reset puts every field back to its initial value, and
 * PrintVersion logs the plugin name and version.
 */
package velmeren.plugin.Manager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import velmeren.plugin.GoogleServices.GoogleServicesManager;

public class DataManager
{
    static final String PLUGIN_NAME = "MM";
    static final String VERSION_CODE = "1.3";
    public static String applicationTag = "FSAdJavaWrapper";

    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static DataManager ourInstance = new DataManager();

    public static DataManager getInstance() {
        return ourInstance;
    }

    private DataManager() {

    }

    public boolean appsFlyerInitialized = false;
    /**
     * -1 means no callback reference is stored, and Reset restores this value.
     */
    public int     adMobVideoCallbackRef = -1;
    public ArrayList<String> adMobTestDevices = null;
    public IronSourceManager isManager = null;
    public int     appsFlyerValidationRef = -1;
    public GoogleServicesManager googleServices;
    public boolean loggingEnabled = false;
    public FirebaseAnalytics firebaseAnalytics = null;

    /**
     * Each field is set to the same value as its declaration, so after Reset the instance looks
     * freshly created.
     */
    public void Reset()
    {
        Log.d(applicationTag, "Reset datamanager");
        appsFlyerInitialized = false;
        adMobVideoCallbackRef = -1;
        adMobTestDevices = null;
        isManager = null;
        appsFlyerValidationRef = -1;
        googleServices = null;
        loggingEnabled = false;
        firebaseAnalytics = null;
    }

    public static void PrintVersion()
    {
        // Name and version are joined with no separator, so this logs "Plugin version - MM1.3".
        Log.d(applicationTag, "Plugin version - " + PLUGIN_NAME + VERSION_CODE);
    }
}
