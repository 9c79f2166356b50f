/*
 * Stand-in for Google Play games services: metadata changes made on commit (the local service
 * keeps none but the modified time).
 */
package com.google.android.gms.games.snapshot;

public final class SnapshotMetadataChange {
	public static final SnapshotMetadataChange EMPTY_CHANGE = new SnapshotMetadataChange();

	private SnapshotMetadataChange() {
	}
}
