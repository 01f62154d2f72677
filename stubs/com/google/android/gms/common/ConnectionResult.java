// Stand-in for Google Play services' ConnectionResult: why a client failed to connect. "Sign-in
// required" has a resolution, the sign-in screen: here it signs the player in to the local player
// service at once and answers the activity's onActivityResult with RESULT_OK on the main looper.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.LocalPlayerService;

import java.lang.reflect.Method;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public boolean hasResolution() {
		return errorCode == SIGN_IN_REQUIRED;
	}

	public void startResolutionForResult(final Activity activity, final int requestCode) throws IntentSender.SendIntentException {
		LocalPlayerService.signIn(activity);
		new Handler(Looper.getMainLooper()).post(() -> {
			try {
				Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
				onActivityResult.setAccessible(true);
				onActivityResult.invoke(activity, requestCode, Activity.RESULT_OK, null);
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		});
	}
}
