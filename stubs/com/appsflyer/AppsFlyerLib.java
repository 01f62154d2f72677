// Stand-in for the AppsFlyer SDK's AppsFlyerLib: the one library instance and its debug-log switch
// (on until turned off), which lets the library's own diagnostics reach android.util.Log.
package com.appsflyer;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	private boolean debugLog = true;

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void setDebugLog(boolean debugLog) {
		this.debugLog = debugLog;
	}

	public boolean isDebugLog() {
		return debugLog;
	}
}
