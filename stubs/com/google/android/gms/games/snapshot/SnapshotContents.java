// Stand-in for Play Games' SnapshotContents: the bytes of an opened saved game, readable and
// writable until the snapshot is committed and closed.
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class SnapshotContents {
	private byte[] bytes;
	private boolean closed;

	SnapshotContents(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] readFully() throws IOException {
		if (closed) {
			throw new IOException("The snapshot is closed");
		}
		return bytes.clone();
	}

	public boolean writeBytes(byte[] content) {
		if (closed) {
			return false;
		}
		bytes = content.clone();
		return true;
	}

	byte[] bytes() {
		return bytes;
	}

	void close() {
		closed = true;
	}
}
