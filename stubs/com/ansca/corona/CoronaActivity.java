// Stand-in for the Corona engine's CoronaActivity: the activity that runs the engine and its Lua
// state. It tells the runtime listeners when it pauses, resumes and ends, and hands activity
// results to the handlers registered for them.
package com.ansca.corona;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.naef.jnlua.LuaState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CoronaActivity extends Activity {
	public interface OnActivityResultHandler {
		void onHandleActivityResult(CoronaActivity activity, int requestCode, int resultCode, Intent data);
	}

	private final Map<Integer, OnActivityResultHandler> resultHandlers = new HashMap<>();
	private int nextRequestCode = 1;
	private CoronaRuntime runtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		runtime = new CoronaRuntime(new LuaState());
		CoronaEnvironment.coronaActivity = this;
		CoronaEnvironment.runtimeListeners.clear();
	}

	public CoronaRuntime getRuntime() {
		return runtime;
	}

	public CoronaRuntimeTaskDispatcher getRuntimeTaskDispatcher() {
		return new CoronaRuntimeTaskDispatcher(runtime.getLuaState());
	}

	public int registerActivityResultHandler(OnActivityResultHandler handler) {
		resultHandlers.put(nextRequestCode, handler);
		return nextRequestCode++;
	}

	public void unregisterActivityResultHandler(OnActivityResultHandler handler) {
		resultHandlers.values().remove(handler);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		OnActivityResultHandler handler = resultHandlers.get(requestCode);
		if (handler != null) {
			handler.onHandleActivityResult(this, requestCode, resultCode, data);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (CoronaRuntimeListener listener : new ArrayList<>(CoronaEnvironment.runtimeListeners)) {
			listener.onSuspended(runtime);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (CoronaRuntimeListener listener : new ArrayList<>(CoronaEnvironment.runtimeListeners)) {
			listener.onResumed(runtime);
		}
	}

	@Override
	protected void onDestroy() {
		for (CoronaRuntimeListener listener : new ArrayList<>(CoronaEnvironment.runtimeListeners)) {
			listener.onExiting(runtime);
		}
		CoronaEnvironment.coronaActivity = null;
		super.onDestroy();
	}
}
