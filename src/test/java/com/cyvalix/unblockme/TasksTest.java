/*
 * Checks that solvePuzzle, appUpdated and updateScores each show a progress dialog, run their
 * native call as an AsyncTask, then close the dialog and report completion to the engine. The
 * AsyncTask executor is swapped for a paused executor, so check can see the open dialog and an
 * empty call list before background.runAll releases the work. Each check clears the calls at its
 * end, so the three checks run in sequence.
 */
package com.cyvalix.unblockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.os.Looper;

import com.cyvalix.unblockmefree.StartApp;

import java.util.List;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Solve puzzle, app updated and update scores run their native work behind a dialog. */
@RunWith(RobolectricTestRunner.class)
public class TasksTest {
	/** Holds each task's native work until the check has seen its dialog. */
	private final PausedExecutorService background = new PausedExecutorService();

	/**
	 * Order matters: idle first so the dialog is shown, assert nothing reached the engine yet, run
	 * the held work, then settle so whatever the finished task posts to the main looper runs and
	 * closes the dialog.
	 */
	private void check(String message, String... calls) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		assertTrue(dialog.isShowing());
		assertEquals(List.of(), Engine.calls());
		background.runAll();
		StartApp.settle();
		assertFalse(dialog.isShowing());
		assertEquals(String.join(", ", calls), String.join(", ", Engine.calls()));
		Engine.clear();
	}

	@Test
	public void tasksRunNativeWorkThenTellTheEngine() throws Exception {
		StartApp.launch();
		// Set after launch, so only the tasks started below are held by the paused executor.
		ShadowPausedAsyncTask.overrideExecutor(background);
		Engine.clear();
		UnblockMe.solvePuzzle(11, "bbb...|.a.a..", 5, 2);
		check("Solving puzzle…", "solvePuzzleNative(11, bbb...|.a.a.., 5, 2)", "didFinishSolvePuzzleNative(11)");
		UnblockMe.appUpdated(12);
		check("Updating data…", "upgradeAppNative(12)", "didFinishUpgradeAppNative(12)");
		UnblockMe.updateScores(13);
		check("Updating data…", "updateScoresNative(13)", "didFinishUpdateScoresNative(13)");
	}
}
