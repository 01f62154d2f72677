/*
 * Keeps a single DataManager, created when the class loads and reached through getInstance, whose
 * public mutable fields hold SDK objects, flags and Lua callback references shared by the plugin's
 * API functions. Callers read and write these fields directly, with no synchronization.
 */
package plugin.fingersoftsdk.Manager;

import com.facebook.appevents.AppEventsLogger;
import com.fingersoft.fsadsdk.advertising.AdManager;
import com.fingersoft.fsadsdk.statistics.Appsflyer;
import com.fingersoft.fssdk.account.IAPValidationListener;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import plugin.fingersoftsdk.GoogleServices.GameHelper;

public class DataManager {

    private static DataManager ourInstance = new DataManager();

    /**
     * Tag passed to Log.d by every API function in this document.
     */
    public String applicationTag = "FSAdJavaWrapper";

    /**
     * The video provider functions read this field and skip their UI-thread step while it is null.
     */
    public AdManager adManager = null;
    public Appsflyer appsFlyer = null;
    public boolean adMobInit = false;
    public RewardedVideoAd adMobAd = null;
    /**
     * Callback reference fields start at -1 and keep that value until a caller assigns them.
     */
    public int adMobVideoCallbackRef = -1;
    public String adMobParams = "";
    public IAPValidationListener appsFlyerValidator = null;
    public int appsFlyerValidationRef = -1;
    public GameHelper gameHelper = null;
    public boolean facebookInitalized = false;
    public AppEventsLogger facebookLogger = null;
    public boolean loggingEnabled = false;
    public int snapshotSaveRequest = -1;

    public static DataManager getInstance() {
        return ourInstance;
    }

    private DataManager() {
    }
}
