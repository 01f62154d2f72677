// Stand-in for Play Games' SnapshotMetadataChange: the metadata a commit sets; what it leaves
// unset stays as it was. The cover image is kept as PNG.
package com.google.android.gms.games.snapshot;

import android.graphics.Bitmap;
import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;

public class SnapshotMetadataChange {
	final JSONObject fields;

	private SnapshotMetadataChange(JSONObject fields) {
		this.fields = fields;
	}

	public static final class Builder {
		private final JSONObject fields = new JSONObject();

		public Builder setDescription(String description) {
			return set("description", description);
		}

		public Builder setPlayedTimeMillis(long playedTimeMillis) {
			return set("playedTime", playedTimeMillis);
		}

		public Builder setProgressValue(long progressValue) {
			return set("progress", progressValue);
		}

		public Builder setCoverImage(Bitmap coverImage) {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			coverImage.compress(Bitmap.CompressFormat.PNG, 100, png);
			return set("coverImage", Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
		}

		public SnapshotMetadataChange build() {
			return new SnapshotMetadataChange(fields);
		}

		private Builder set(String name, Object value) {
			try {
				fields.put(name, value);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
			return this;
		}
	}
}
