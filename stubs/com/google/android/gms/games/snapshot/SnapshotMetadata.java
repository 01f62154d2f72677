// Stand-in for Play Games' SnapshotMetadata: a saved game's name, when it was last changed, and
// what its commits set, as Snapshots stores them.
package com.google.android.gms.games.snapshot;

import org.json.JSONObject;

public class SnapshotMetadata {
	final JSONObject record;

	SnapshotMetadata(JSONObject record) {
		this.record = record;
	}

	public String getUniqueName() {
		return record.optString("name");
	}

	public long getLastModifiedTimestamp() {
		return record.optLong("modified");
	}
}
