// Stand-in for the Corona engine's CoronaEnvironment: the running activity and the runtime's listeners.
package com.ansca.corona;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CoronaEnvironment {
	static CoronaActivity coronaActivity;
	static final List<CoronaRuntimeListener> runtimeListeners = new ArrayList<>();

	public static CoronaActivity getCoronaActivity() {
		return coronaActivity;
	}

	public static Context getApplicationContext() {
		return coronaActivity == null ? null : coronaActivity.getApplicationContext();
	}

	public static void addRuntimeListener(CoronaRuntimeListener listener) {
		runtimeListeners.add(listener);
	}
}
