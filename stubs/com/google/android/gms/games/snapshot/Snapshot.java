// Stand-in for Play Games' Snapshot: a saved game as opened: its contents, its metadata, and the
// version it was opened at, so that a commit can tell whether the save changed meanwhile.
package com.google.android.gms.games.snapshot;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

public class Snapshot {
	private final SnapshotMetadata metadata;
	private final SnapshotContents contents;
	final int openedVersion;

	Snapshot(JSONObject record, int openedVersion) {
		metadata = new SnapshotMetadata(record);
		contents = new SnapshotContents(Base64.decode(record.optString("data"), Base64.NO_WRAP));
		this.openedVersion = openedVersion;
	}

	public SnapshotMetadata getMetadata() {
		return metadata;
	}

	public SnapshotContents getSnapshotContents() {
		return contents;
	}

	/** What Snapshots stores for this snapshot: its metadata with its contents as they are now. */
	JSONObject record() throws JSONException {
		JSONObject record = new JSONObject(metadata.record.toString());
		record.remove("id");
		return record.put("data", Base64.encodeToString(contents.bytes(), Base64.NO_WRAP));
	}
}
