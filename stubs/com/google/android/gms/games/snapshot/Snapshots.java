// Stand-in for Play Games' Snapshots (saved games): the signed-in player's saves, kept in
// SharedPreferences. A commit over a save that changed since its snapshot was opened is kept as a
// conflict; opens report the oldest conflict (status 4004) until resolveConflict settles each.
package com.google.android.gms.games.snapshot;

import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.UUID;

public class Snapshots {
	public interface OpenSnapshotResult extends Result {
		Snapshot getSnapshot();

		Snapshot getConflictingSnapshot();

		String getConflictId();
	}

	public interface CommitSnapshotResult extends Result {
	}

	/**
	 * The save is read and the result built on the calling thread before this returns, whereas
	 * Play Games does the work asynchronously and delivers it through the PendingResult.
	 * commitAndClose and resolveConflict behave the same way here.
	 */
	public synchronized PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
		try {
			JSONObject save = read(Games.playerData(client, "snapshots"), fileName);
			if (save == null && !createIfNotFound) {
				return opened(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null, null);
			}
			return opened(save == null ? newSave(fileName) : save);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot, SnapshotMetadataChange metadataChange) {
		SharedPreferences saves = Games.playerData(client, "snapshots");
		String name = snapshot.getMetadata().getUniqueName();
		try {
			JSONObject save = read(saves, name);
			save = save == null ? newSave(name) : save;
			JSONObject record = snapshot.record().put("modified", System.currentTimeMillis());
			for (Iterator<String> keys = metadataChange.fields.keys(); keys.hasNext(); ) {
				String key = keys.next();
				record.put(key, metadataChange.fields.get(key));
			}
			snapshot.getSnapshotContents().close();
			if (save.getInt("version") == snapshot.openedVersion) {
				save.put("version", snapshot.openedVersion + 1).put("current", record);
			} else {
				save.getJSONArray("conflicts").put(record.put("id", UUID.randomUUID().toString()));
			}
			saves.edit().putString(name, save.toString()).commit();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		final Status status = new Status(GamesStatusCodes.STATUS_OK);
		return new PendingResult<CommitSnapshotResult>(() -> status);
	}

	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
		snapshot.getSnapshotContents().close();
	}

	public synchronized PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		SharedPreferences saves = Games.playerData(client, "snapshots");
		String name = snapshot.getMetadata().getUniqueName();
		try {
			JSONObject save = read(saves, name);
			JSONArray conflicts = save == null ? new JSONArray() : save.getJSONArray("conflicts");
			for (int i = 0; i < conflicts.length(); i++) {
				if (conflicts.getJSONObject(i).getString("id").equals(conflictId)) {
					conflicts.remove(i);
					save.put("version", save.getInt("version") + 1).put("current", snapshot.record());
					saves.edit().putString(name, save.toString()).commit();
					return opened(save);
				}
			}
			return opened(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT_MISSING, null, null, null);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public Intent getSelectSnapshotIntent(GoogleApiClient client, String title, boolean allowAddButton, boolean allowDelete, int maxSnapshots) {
		Games.checkConnected(client);
		return new Intent("com.google.android.gms.games.SHOW_SELECT_SNAPSHOT")
				.putExtra("title", title)
				.putExtra("allowAddButton", allowAddButton)
				.putExtra("allowDelete", allowDelete)
				.putExtra("maxSnapshots", maxSnapshots);
	}

	private static JSONObject read(SharedPreferences saves, String name) throws JSONException {
		String save = saves.getString(name, null);
		return save == null ? null : new JSONObject(save);
	}

	private static JSONObject newSave(String name) throws JSONException {
		return new JSONObject().put("version", 0).put("current", new JSONObject().put("name", name)).put("conflicts", new JSONArray());
	}

	private static PendingResult<OpenSnapshotResult> opened(JSONObject save) throws JSONException {
		int version = save.getInt("version");
		Snapshot current = new Snapshot(save.getJSONObject("current"), version);
		JSONArray conflicts = save.getJSONArray("conflicts");
		if (conflicts.length() == 0) {
			return opened(GamesStatusCodes.STATUS_OK, current, null, null);
		}
		JSONObject conflict = conflicts.getJSONObject(0);
		return opened(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, current, new Snapshot(conflict, version), conflict.getString("id"));
	}

	private static PendingResult<OpenSnapshotResult> opened(int statusCode, final Snapshot snapshot, final Snapshot conflicting, final String conflictId) {
		final Status status = new Status(statusCode);
		return new PendingResult<OpenSnapshotResult>(new OpenSnapshotResult() {
			@Override
			public Status getStatus() {
				return status;
			}

			@Override
			public Snapshot getSnapshot() {
				return snapshot;
			}

			@Override
			public Snapshot getConflictingSnapshot() {
				return conflicting;
			}

			@Override
			public String getConflictId() {
				return conflictId;
			}
		});
	}
}
