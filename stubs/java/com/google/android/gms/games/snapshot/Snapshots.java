/*
 * Stand-in for Google Play games services: saved games of the local service, kept in
 * LocalPlayGames.snapshots by name. open() hands out a copy, kept in LocalPlayGames.openSnapshots
 * until commitAndClose() stores it or discardAndClose() drops it. A
 * conflict arises only when a run or test puts the other version in LocalPlayGames.conflicts:
 * open() then reports both (the stored one first) until resolveConflict() stores the chosen one.
 */
package com.google.android.gms.games.snapshot;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.LocalPlayGames;

public class Snapshots {
	public static class OpenSnapshotResult extends Status {
		private final Snapshot mSnapshot;
		private final Snapshot mConflictingSnapshot;

		OpenSnapshotResult(int statusCode, Snapshot snapshot, Snapshot conflictingSnapshot) {
			super(statusCode);
			mSnapshot = snapshot;
			mConflictingSnapshot = conflictingSnapshot;
		}

		public Snapshot getSnapshot() {
			return mSnapshot;
		}

		public Snapshot getConflictingSnapshot() {
			return mConflictingSnapshot;
		}

		/**
		 * The conflict id here is the snapshot's unique name, the key resolveConflict removes from
		 * conflicts; Play Games issues a separate conflict id.
		 */
		public String getConflictId() {
			return mConflictingSnapshot == null ? null : mSnapshot.getMetadata().mUniqueName;
		}
	}

	public static class CommitSnapshotResult extends Status {
		CommitSnapshotResult(int statusCode) {
			super(statusCode);
		}
	}

	public static class DeleteSnapshotResult extends Status {
		DeleteSnapshotResult(int statusCode) {
			super(statusCode);
		}
	}

	/**
	 * No check on fileName here; Play Games accepts only 1 to 100 characters of letters, digits,
	 * '-', '.', '_' or '~'.
	 */
	public PendingResult<OpenSnapshotResult> open(GoogleApiClient client, String fileName, boolean createIfNotFound) {
		synchronized (LocalPlayGames.class) {
			int status = LocalPlayGames.status(client);
			Snapshot stored = LocalPlayGames.snapshots.get(fileName);
			if (status == GamesStatusCodes.STATUS_OK && stored == null && createIfNotFound) {
				stored = new Snapshot(fileName, new byte[0], System.currentTimeMillis());
				LocalPlayGames.snapshots.put(fileName, stored);
			}
			if (status != GamesStatusCodes.STATUS_OK || stored == null) {
				return new PendingResult<>(new OpenSnapshotResult(status != GamesStatusCodes.STATUS_OK ? status
						: GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null, null));
			}
			Snapshot other = LocalPlayGames.conflicts.get(fileName);
			Snapshot snapshot = stored.copy(stored.getMetadata().getLastModifiedTimestamp());
			LocalPlayGames.openSnapshots.add(snapshot);
			if (other == null) {
				return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_OK, snapshot, null));
			}
			Snapshot conflicting = other.copy(other.getMetadata().getLastModifiedTimestamp());
			LocalPlayGames.openSnapshots.add(conflicting);
			return new PendingResult<>(new OpenSnapshotResult(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT, snapshot,
					conflicting));
		}
	}

	public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient client, String conflictId, Snapshot snapshot) {
		synchronized (LocalPlayGames.class) {
			if (LocalPlayGames.status(client) == GamesStatusCodes.STATUS_OK) {
				LocalPlayGames.conflicts.remove(conflictId);
				LocalPlayGames.openSnapshots.removeIf(open -> open.getMetadata().mUniqueName.equals(conflictId));
				LocalPlayGames.snapshots.put(conflictId, snapshot.copy(System.currentTimeMillis()));
			}
			return open(client, conflictId, false);
		}
	}

	public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient client, Snapshot snapshot,
			SnapshotMetadataChange metadataChange) {
		synchronized (LocalPlayGames.class) {
			int status = LocalPlayGames.status(client);
			if (status == GamesStatusCodes.STATUS_OK) {
				LocalPlayGames.snapshots.put(snapshot.getMetadata().mUniqueName, snapshot.copy(System.currentTimeMillis()));
				LocalPlayGames.openSnapshots.remove(snapshot);
			}
			return new PendingResult<>(new CommitSnapshotResult(status));
		}
	}

	public void discardAndClose(GoogleApiClient client, Snapshot snapshot) {
		synchronized (LocalPlayGames.class) {
			LocalPlayGames.openSnapshots.remove(snapshot);
		}
	}

	public PendingResult<DeleteSnapshotResult> delete(GoogleApiClient client, Snapshot.SnapshotMetadata metadata) {
		synchronized (LocalPlayGames.class) {
			int status = LocalPlayGames.status(client);
			if (status == GamesStatusCodes.STATUS_OK && LocalPlayGames.snapshots.remove(metadata.mUniqueName) == null) {
				status = GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND;
			}
			return new PendingResult<>(new DeleteSnapshotResult(status));
		}
	}
}
