/*
 * Stand-in for Google Play games services: a saved-game snapshot, its contents in memory and its
 * metadata (name, last modified time).
 */
package com.google.android.gms.games.snapshot;

import java.io.IOException;

public class Snapshot {
	public static class SnapshotMetadata {
		final String mUniqueName;
		private final long mLastModifiedTimestamp;

		SnapshotMetadata(String uniqueName, long lastModifiedTimestamp) {
			mUniqueName = uniqueName;
			mLastModifiedTimestamp = lastModifiedTimestamp;
		}

		public long getLastModifiedTimestamp() {
			return mLastModifiedTimestamp;
		}
	}

	public static class SnapshotContents {
		private byte[] mData;

		SnapshotContents(byte[] data) {
			mData = data.clone();
		}

		public byte[] readFully() throws IOException {
			return mData.clone();
		}

		/**
		 * Always reports success here; in Play Games writeBytes gives false when the write fails.
		 */
		public boolean writeBytes(byte[] content) {
			mData = content.clone();
			return true;
		}
	}

	private final SnapshotMetadata mMetadata;
	private final SnapshotContents mContents;

	public Snapshot(String uniqueName, byte[] data, long lastModifiedTimestamp) {
		mMetadata = new SnapshotMetadata(uniqueName, lastModifiedTimestamp);
		mContents = new SnapshotContents(data);
	}

	public SnapshotMetadata getMetadata() {
		return mMetadata;
	}

	public SnapshotContents getSnapshotContents() {
		return mContents;
	}

	Snapshot copy(long lastModifiedTimestamp) {
		return new Snapshot(mMetadata.mUniqueName, mContents.mData, lastModifiedTimestamp);
	}
}
