// Stand-in for Play Games' GamesActivityResultCodes: what a games screen answers besides OK.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	public static final int RESULT_RECONNECT_REQUIRED = 10001;

	private GamesActivityResultCodes() {
	}
}
