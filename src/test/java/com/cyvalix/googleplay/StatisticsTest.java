/*
 * Checks the statistics snapshot through the UnblockMe bridge: saving, merging with stored data,
 * loading, deleting, and resolving conflicts. Each call carries a request id that comes back in
 * its callback, together with success and the data. When the player is signed out, a last argument
 * of true gives no sign-in and no callback, while false starts sign-in.
 */
package com.cyvalix.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.StartApp;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.LocalPlayGames;
import com.google.android.gms.games.snapshot.Snapshot;

import java.util.Arrays;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest extends GamesTestCase {
	/**
	 * Snapshot name the statistics are stored under.
	 */
	private static final String NAME = "ubms_statistics";

	@Test
	public void savedMergedLoadedAndDeleted() throws Exception {
		start(true);
		UnblockMe.gameCenterSaveStatistics(1, false, "A".getBytes());
		StartApp.settle();
		assertTrue(Engine.calls().toString(), Engine.called("saveStatisticsCallback(1, true, A)"));
		// Stored data exists, so the engine is asked to merge the new B with the stored A, and the
		// result BA is saved.
		UnblockMe.gameCenterSaveStatistics(2, true, "B".getBytes());
		StartApp.settle();
		assertTrue(Engine.called("mergeStatisticsCallback(B, A)"));
		assertTrue(Engine.called("saveStatisticsCallback(2, true, BA)"));
		UnblockMe.gameCenterLoadStatistics(3, false);
		StartApp.settle();
		assertTrue(Engine.called("loadStatisticsCallback(3, true, BA)"));
		// Every opened snapshot has been closed again.
		assertTrue(LocalPlayGames.openSnapshots.isEmpty());
		UnblockMe.gameCenterDeleteStatistics(4, false);
		StartApp.settle();
		assertTrue(Engine.called("deleteStatisticsCallback(4, true)"));
		assertFalse(LocalPlayGames.snapshots.containsKey(NAME));
	}

	@Test
	public void signedOutStartsSignInOnlyInTheForeground() throws Exception {
		start(false);
		UnblockMe.gameCenterLoadStatistics(1, true);
		StartApp.settle();
		assertTrue(Engine.calls().isEmpty());
		UnblockMe.gameCenterLoadStatistics(2, false);
		StartApp.settle();
		assertEquals(Arrays.asList("gameCenterReadyNative()"), Engine.calls());
	}

	@Test
	public void servicesUnavailableFailsAtOnce() throws Exception {
		// With Play services missing, the save fails at once with null data and an alert explains
		// why.
		LocalPlayGames.availability = ConnectionResult.SERVICE_MISSING;
		start(false);
		UnblockMe.gameCenterSaveStatistics(1, false, "A".getBytes());
		StartApp.settle();
		assertEquals(Arrays.asList("saveStatisticsCallback(1, false, null)"), Engine.calls());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Google Play services is not available on this device.", shadowOf(dialog).getMessage());
	}

	@Test
	public void nullDataFailsWithoutTouchingTheSnapshot() throws Exception {
		start(true);
		// Null data fails before any snapshot is opened, so nothing is stored.
		UnblockMe.gameCenterSaveStatistics(1, false, null);
		StartApp.settle();
		assertEquals(Arrays.asList("saveStatisticsCallback(1, false, null)"), Engine.calls());
		assertTrue(LocalPlayGames.snapshots.isEmpty());
	}

	@Test
	public void conflictIsMerged() throws Exception {
		start(true);
		UnblockMe.gameCenterSaveStatistics(1, true, "A".getBytes());
		StartApp.settle();
		// A conflicting version encoded the way the app stores it; loading must resolve it.
		LocalPlayGames.conflicts.put(NAME, new Snapshot(NAME, StorageSecure.encodeData("C".getBytes()), 1));
		UnblockMe.gameCenterLoadStatistics(2, true);
		StartApp.settle();
		// The stored data comes first and the conflict second, so A and C merge to AC.
		assertTrue(Engine.called("mergeStatisticsCallback(A, C)"));
		assertTrue(Engine.called("loadStatisticsCallback(2, true, AC)"));
		assertTrue(LocalPlayGames.conflicts.isEmpty());
	}

	@Test
	public void conflictWithAnUnreadableVersionIsSettledByTheNewer() throws Exception {
		start(true);
		// Stored bytes that don't decode, facing a readable conflict with the higher version
		// number.
		LocalPlayGames.snapshots.put(NAME, new Snapshot(NAME, "unreadable".getBytes(), 1));
		LocalPlayGames.conflicts.put(NAME, new Snapshot(NAME, StorageSecure.encodeData("N".getBytes()), 2));
		UnblockMe.gameCenterLoadStatistics(2, true);
		StartApp.settle();
		assertTrue(Engine.calls().toString(), Engine.called("loadStatisticsCallback(2, true, N)"));
		// With one side unreadable there is no merge; the readable version 2 is kept over version
		// 1.
		assertFalse(Engine.calls().toString().contains("merge"));
	}
}
