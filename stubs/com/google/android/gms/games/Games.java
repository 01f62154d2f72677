// Stand-in for Google Play Games services' Games: the games API a client is built with, sign-out
// from the local player service, and the signed-in player's achievements and saved games.
package com.google.android.gms.games;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.LocalPlayerService;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.snapshot.Snapshots;

public final class Games {
	public static final Api API = new Api();
	public static final Achievements Achievements = new Achievements();
	public static final Snapshots Snapshots = new Snapshots();

	private Games() {
	}

	public static PendingResult<Status> signOut(GoogleApiClient client) {
		checkConnected(client);
		LocalPlayerService.signOut(client.getContext());
		return new PendingResult<>(new Status(0));
	}

	/** Stand-in part: throws, as the real calls do, when the client is not connected to games. */
	public static void checkConnected(GoogleApiClient client) {
		if (!client.isConnected()) {
			throw new IllegalStateException("GoogleApiClient is not connected yet.");
		}
		if (!client.hasConnectedApi(API)) {
			throw new IllegalArgumentException("GoogleApiClient is not configured to use the Games API.");
		}
	}

	/** Stand-in part: the signed-in player's stored data of one kind. */
	public static SharedPreferences playerData(GoogleApiClient client, String kind) {
		checkConnected(client);
		Context context = client.getContext();
		return context.getSharedPreferences("gms_games_" + kind + "_" + LocalPlayerService.signedInPlayer(context), Context.MODE_PRIVATE);
	}
}
