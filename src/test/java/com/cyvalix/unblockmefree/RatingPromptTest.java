/*
 * Drives RatingDialog by editing its SharedPreferences file between launches and checking whether
 * a new alert dialog appears. The prompt needs a launch count and a first-launch age, and is
 * stopped for good by rating or the never button, or held back for two days by the later button.
 * start detects a prompt by comparing the latest alert dialog before and after a launch, and
 * prompt sets the stored values so the coming launch meets both thresholds.
 */
package com.cyvalix.unblockmefree;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.RatingBar;

import com.cyvalix.ratingdialog.RatingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rating prompt counted at each start (5 launches, 3 days, reminded after 2 days). */
@RunWith(RobolectricTestRunner.class)
public class RatingPromptTest {
	/**
	 * One day in milliseconds; the long literal keeps the product from int overflow.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private Activity game;

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("com.cyvalix.unblockmefree.ratedialog", 0);
	}

	private static void daysAgo(String key, int days) {
		// commit writes synchronously, so the next launch reads the new value.
		prefs().edit().putLong(key, System.currentTimeMillis() - days * DAY).commit();
	}

	/** Starts the game; returns the prompt if this start showed one. */
	private AlertDialog start() throws Exception {
		Dialog before = ShadowAlertDialog.getLatestAlertDialog();
		game = StartApp.launch();
		Dialog latest = ShadowAlertDialog.getLatestAlertDialog();
		// Identity comparison: the same dialog object as before means this start showed no prompt.
		return latest != before ? (AlertDialog) latest : null;
	}

	/** The fifth launch, the first one 3 days ago; returns the prompt if shown. */
	private AlertDialog prompt() throws Exception {
		// A stored count of 4 makes this launch the fifth, and the first launch is moved 3 days
		// back, so both thresholds are met.
		prefs().edit().putLong("launch_count", 4).commit();
		daysAgo("date_firstlaunch", 3);
		return start();
	}

	@Test
	public void promptAfterLaunchAndDayCountsThenRateOpensTheStore() throws Exception {
		assertNull(start());
		assertFalse(RatingDialog.isUpdateVersion());
		daysAgo("date_firstlaunch", 3);
		for (int launch = 2; launch < 5; launch++) {
			assertNull(start());
		}
		// With the first-launch time set to 0 the fifth launch still shows no prompt.
		prefs().edit().putLong("date_firstlaunch", 0).commit();
		assertNull(start());
		assertEquals(5, prefs().getLong("launch_count", 0));
		// The prompt flag stays false until a prompt is answered.
		assertFalse(RatingDialog.havePromptForRating());

		AlertDialog dialog = prompt();
		assertNotNull(dialog);
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(5);
		dialog.findViewById(R.id.submit_button).performClick();
		Intent store = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.cyvalix.unblockmefree", store.getDataString());
		assertTrue(RatingDialog.havePromptForRating());
		// After rating, even a launch that meets both thresholds shows no prompt.
		assertNull(prompt());
	}

	@Test
	public void newVersionRestartsTheCount() throws Exception {
		assertNull(start());
		// Writing versioncode 1551 makes the next start treat the app as updated: the count
		// restarts at 1, so prompt's setup shows nothing.
		prefs().edit().putInt("versioncode", 1551).commit();
		assertNull(prompt());
		assertEquals(1, prefs().getLong("launch_count", 0));
		assertTrue(RatingDialog.isUpdateVersion());
	}

	@Test
	public void feedbackSendsAMailOnlyWithText() throws Exception {
		start();
		AlertDialog dialog = prompt();
		((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3);
		// With three stars, submit stays disabled until feedback text is typed, and then sends a
		// mail instead of opening the store.
		assertFalse(dialog.findViewById(R.id.submit_button).isEnabled());
		((EditText) dialog.findViewById(R.id.feedback_text)).setText("Level 12 is too hard");
		assertTrue(dialog.findViewById(R.id.submit_button).isEnabled());
		dialog.findViewById(R.id.submit_button).performClick();
		Intent mail = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"support@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Level 12 is too hard", mail.getStringExtra(Intent.EXTRA_TEXT));
		assertFalse(dialog.isShowing());
		assertNull(prompt());
	}

	@Test
	public void laterRemindsAfterTwoDays() throws Exception {
		start();
		// The later button marks the prompt as shown, so it stays hidden until the reminder date
		// is 2 days old; then a plain start prompts again.
		prompt().findViewById(R.id.later_button).performClick();
		assertTrue(RatingDialog.havePromptForRating());
		assertNull(prompt());
		daysAgo("date_reminder_pressed", 2);
		assertNotNull(start());
	}

	@Test
	public void neverStopsThePrompt() throws Exception {
		start();
		// The Cancle button stops the prompt for good, even when both thresholds are met.
		prompt().findViewById(R.id.Cancle).performClick();
		assertTrue(RatingDialog.havePromptForRating());
		assertNull(prompt());
	}
}
