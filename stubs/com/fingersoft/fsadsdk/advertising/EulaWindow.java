// Stand-in for the maker's ad SDK's EulaWindow: a plain EULA dialog with "Accept" and "Cancel";
// Accept stores the acceptance in the SDK's SharedPreferences, where isEulaAcceptedAlready reads it.
package com.fingersoft.fsadsdk.advertising;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

public class EulaWindow {
    public static boolean isEulaAcceptedAlready(Context context) {
        return AdManager.prefs(context).getBoolean("eula_accepted", false);
    }

    static AlertDialog show(final Activity activity, final EULAListener listener) {
        return new AlertDialog.Builder(activity).setTitle("EULA").setMessage("End user licence agreement")
                .setCancelable(false)
                .setPositiveButton("Accept", (dialog, which) -> {
                    AdManager.prefs(activity).edit().putBoolean("eula_accepted", true).apply();
                    listener.onEULAAccepted();
                })
                .setNegativeButton("Cancel", (dialog, which) -> listener.onEULACanceled())
                .show();
    }
}
