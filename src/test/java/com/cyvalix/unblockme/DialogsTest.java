/*
 * Checks that the engine's dialog requests, made through UnblockMe's static entry points, show and
 * close real Android dialogs, and that alert button presses come back as engine calls. Each
 * request is followed by StartApp.settle so the main looper runs the posted work before
 * ShadowDialog.getLatestDialog is read. The alert and click helpers wrap that request, settle and
 * read pattern. Setup clears the recorded engine calls so each test's expected list starts empty.
 */
package com.cyvalix.unblockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.View;

import com.cyvalix.unblockmefree.StartApp;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Progress, waiting and alert dialogs asked for by the engine. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
	@Before
	public void start() throws Exception {
		// Launch comes before clearing, so calls made during startup never reach a test's
		// assertions.
		StartApp.launch();
		Engine.clear();
	}

	@Test
	public void progressAndWaitingDialogsShowAndClose() throws Exception {
		UnblockMe.showProgressDialogJNI("Loading puzzles");
		// The dialog appears only after the main looper has run, so reading the latest dialog
		// before settling would miss it.
		StartApp.settle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals("Loading puzzles", shadowOf(progress).getMessage().toString());
		UnblockMe.closeProgressDialogJNI();
		StartApp.settle();
		assertFalse(progress.isShowing());

		UnblockMe.showWaitingDialogJNI();
		StartApp.settle();
		ProgressDialog waiting = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(waiting.isShowing());
		assertEquals("Please wait...", shadowOf(waiting).getMessage().toString());
		UnblockMe.closeWaitingDialogJNI();
		StartApp.settle();
		assertFalse(waiting.isShowing());
	}

	private static AlertDialog alert(int tag, String others) throws Exception {
		// Every alert passes 77 as its first argument, which comes back as the first number of
		// each alertCallbackNative; the tag comes back second and the button index third.
		UnblockMe.alertView(77, tag, "Reset", "Reset all statistics?", "OK", others);
		StartApp.settle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static void click(AlertDialog dialog, int which) throws Exception {
		dialog.getButton(which).performClick();
		StartApp.settle();
	}

	@Test
	public void alertButtonReachesEngine() throws Exception {
		AlertDialog dialog = alert(5, "Cancel");
		assertEquals("Reset", shadowOf(dialog).getTitle().toString());
		assertEquals("Reset all statistics?", shadowOf(dialog).getMessage().toString());
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertFalse(dialog.isShowing());
		// The single extra title "Cancel" goes on the negative button and reports index 1; the
		// positive "OK" button reports 0.
		assertEquals("[alertCallbackNative(77, 5, 1)]", Engine.calls().toString());
	}

	@Test
	public void alertWithOneAndThreeTitlesGivesButtonIndices() throws Exception {
		AlertDialog one = alert(1, "");
		assertEquals(View.VISIBLE, one.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
		assertEquals(View.GONE, one.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertEquals(View.GONE, one.getButton(DialogInterface.BUTTON_NEUTRAL).getVisibility());
		click(one, DialogInterface.BUTTON_POSITIVE);

		// With two extra titles split on a line break, the first goes on the neutral button and
		// the second on the negative one; both "\r\n" and "\n" separators are exercised.
		AlertDialog three = alert(3, "Retry\r\nCancel");
		assertEquals("Retry", three.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals("Cancel", three.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		click(three, DialogInterface.BUTTON_NEUTRAL);
		click(alert(3, "Retry\nCancel"), DialogInterface.BUTTON_NEGATIVE);
		click(alert(3, "Retry\nCancel"), DialogInterface.BUTTON_POSITIVE);
		// Traced: the one-button alert's positive press gives 0; on the three-button alerts
		// neutral gives 1, negative gives 2 and positive gives 0.
		assertEquals("[alertCallbackNative(77, 1, 0), alertCallbackNative(77, 3, 1), "
				+ "alertCallbackNative(77, 3, 2), alertCallbackNative(77, 3, 0)]", Engine.calls().toString());
	}
}
