package plugin.fingersoftsdk.Manager;

/**
 * Plugin log. Debug lines are written only after withLogging turned logging on; errors always.
 */
public class Log {

    public static void d(String tag, String message) {
        if (DataManager.getInstance().loggingEnabled) {
            android.util.Log.d(tag, message);
        }
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
