// Stand-in for Google Play services' PendingResult: the outcome of a call to the local services,
// known when the call returns. await() gives it; setResultCallback hands it to the callback on the
// main looper, where the real one delivers.
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class PendingResult<R extends Result> {
	private final R result;

	public PendingResult(R result) {
		this.result = result;
	}

	public R await() {
		return result;
	}

	public void setResultCallback(final ResultCallback<? super R> callback) {
		new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
	}
}
