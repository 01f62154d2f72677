// Stand-in for Play Games' SnapshotMetadata: a saved game's name, when it was last changed, and
// what its commits set, as Snapshots stores them. It is Parcelable, so the saved-games picker's
// answer can carry it as its record.
package com.google.android.gms.games.snapshot;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class SnapshotMetadata implements Parcelable {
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(record.toString());
	}

	public static final Creator<SnapshotMetadata> CREATOR = new Creator<SnapshotMetadata>() {
		@Override
		public SnapshotMetadata createFromParcel(Parcel source) {
			try {
				return new SnapshotMetadata(new JSONObject(source.readString()));
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
		}

		@Override
		public SnapshotMetadata[] newArray(int size) {
			return new SnapshotMetadata[size];
		}
	};
}
