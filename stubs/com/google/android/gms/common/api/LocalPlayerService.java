// Stand-in part with no counterpart in Google Play services: the local player service the sign-in
// stand-in talks to. It keeps in SharedPreferences whether the device's player is signed in and
// the player's id, so a sign-in lasts across runs until the player signs out.
package com.google.android.gms.common.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class LocalPlayerService {
	private LocalPlayerService() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("gms_local_player_service", Context.MODE_PRIVATE);
	}

	/** The signed-in player's id, or null when nobody is signed in. */
	public static String signedInPlayer(Context context) {
		SharedPreferences prefs = prefs(context);
		return prefs.getBoolean("signed_in", false) ? prefs.getString("player_id", null) : null;
	}

	public static void signIn(Context context) {
		SharedPreferences prefs = prefs(context);
		prefs.edit().putBoolean("signed_in", true)
				.putString("player_id", prefs.getString("player_id", UUID.randomUUID().toString())).commit();
	}

	public static void signOut(Context context) {
		prefs(context).edit().putBoolean("signed_in", false).commit();
	}
}
