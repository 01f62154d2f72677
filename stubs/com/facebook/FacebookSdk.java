// Stand-in for the Facebook SDK's FacebookSdk: keeps the app context it is initialised with, reads
// the application id from the app's manifest meta-data com.facebook.sdk.ApplicationId, and keeps the
// debug switch and logging behaviours; a behaviour logs while debug is on and it was added.
package com.facebook;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.EnumSet;
import java.util.Set;

public final class FacebookSdk {
	private static Context context;
	private static boolean debugEnabled;
	private static final Set<LoggingBehavior> loggingBehaviors = EnumSet.noneOf(LoggingBehavior.class);

	public static void sdkInitialize(Context applicationContext) {
		context = applicationContext.getApplicationContext();
	}

	public static String getApplicationId() {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return info.metaData == null ? null : info.metaData.getString("com.facebook.sdk.ApplicationId");
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	public static void setIsDebugEnabled(boolean enabled) {
		debugEnabled = enabled;
	}

	public static void addLoggingBehavior(LoggingBehavior behavior) {
		loggingBehaviors.add(behavior);
	}

	public static boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
		return debugEnabled && loggingBehaviors.contains(behavior);
	}
}
