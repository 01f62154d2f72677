// Stand-in for the maker's ad SDK's ApplicationSettings: the settings the SDK keeps for the app,
// read from their own SharedPreferences file, with the caller's default for a missing name.
package com.fingersoft.fsadsdk.advertising;

import android.content.Context;
import android.content.SharedPreferences;

public class ApplicationSettings {
    private static SharedPreferences settings(Context context) {
        return context.getSharedPreferences("fsadsdk_settings", Context.MODE_PRIVATE);
    }

    public static int getValueInt(Context context, String name, int defaultValue) {
        return settings(context).getInt(name, defaultValue);
    }

    public static String getValueString(Context context, String name, String defaultValue) {
        return settings(context).getString(name, defaultValue);
    }
}
