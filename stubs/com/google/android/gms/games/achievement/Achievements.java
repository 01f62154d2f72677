// Stand-in for Play Games' Achievements: the signed-in player's achievements, kept in
// SharedPreferences. With no console definitions, an achievement exists once it is unlocked or
// incremented, and increments keep their steps without ever completing it.
package com.google.android.gms.games.achievement;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Achievements {
	public interface LoadAchievementsResult extends Result {
		AchievementBuffer getAchievements();
	}

	public void unlock(GoogleApiClient client, String id) {
		update(client, id, true, 0);
	}

	public void increment(GoogleApiClient client, String id, int numSteps) {
		update(client, id, false, numSteps);
	}

	private synchronized void update(GoogleApiClient client, String id, boolean unlock, int numSteps) {
		SharedPreferences stored = Games.playerData(client, "achievements");
		String old = stored.getString(id, null);
		Achievement before = old == null ? new Achievement(id, Achievement.STATE_REVEALED, 0, 0) : Achievement.read(id, old);
		int state = unlock ? Achievement.STATE_UNLOCKED : before.getState();
		Achievement after = new Achievement(id, state, before.getSteps() + numSteps, System.currentTimeMillis());
		stored.edit().putString(id, after.stored()).commit();
	}

	/**
	 * forceReload is ignored here. The list is always read afresh from SharedPreferences and is
	 * ready before this returns, whereas Play Games loads it asynchronously and may answer from
	 * its cache when forceReload is false.
	 */
	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		final List<Achievement> achievements = new ArrayList<>();
		for (Map.Entry<String, ?> entry : new TreeMap<>(Games.playerData(client, "achievements").getAll()).entrySet()) {
			achievements.add(Achievement.read(entry.getKey(), (String) entry.getValue()));
		}
		final AchievementBuffer buffer = new AchievementBuffer(achievements);
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
			@Override
			public Status getStatus() {
				return new Status(0);
			}

			@Override
			public AchievementBuffer getAchievements() {
				return buffer;
			}
		});
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		Games.checkConnected(client);
		return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
	}
}
