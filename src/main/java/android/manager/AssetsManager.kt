package android.manager

import android.app.Activity
import android.content.Context
import xxCvBnMs.Helper

class AssetsManager {
    /**
     * Throws ClassCastException, after constructing Helper, when context is not an Activity.
     */
    fun init(context :Context) {
        Helper()
        // Requires the context to be an Activity
        var activity = context as Activity;
    }

}
