/*
 * Checks sharing to Facebook through the system share sheet and to Twitter through a view intent,
 * both via UnblockMe's engine entry points and via UnblockMeSocial directly. Every shared text
 * gets the same tags and store link appended. started idles the main looper before reading the
 * next started activity, since the shares are posted there. Each test launches first, so the
 * activity's shadow records what is started.
 */
package com.cyvalix.unblockmesocial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.StartApp;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** Sharing to Facebook (the share sheet) and Twitter, from the start and the engine's calls. */
@RunWith(RobolectricTestRunner.class)
public class UnblockMeSocialTest {
	/**
	 * Fixed text appended after every Facebook message, on its own line.
	 */
	private static final String TAGS_AND_LINK = "#unblockme #examplestudio #puzzle\n"
			+ "https://play.google.com/store/apps/details?id=com.cyvalix.unblockmefree";
	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = StartApp.launch();
	}

	private Intent started() {
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The text the share sheet was handed. */
	private String shared() {
		// Facebook shares arrive as a chooser that wraps an ACTION_SEND intent carrying the text.
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		return send.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void sharesToFacebookAndTwitterAndCountsSolvedPuzzles() throws Exception {
		UnblockMe.shareCompletedFB(2, "I solved puzzle 12 in 9 moves");
		assertEquals("I solved puzzle 12 in 9 moves\n" + TAGS_AND_LINK, shared());
		UnblockMe.shareStatisticsFB(1, "Relax: 40 puzzles solved");
		assertEquals("Relax: 40 puzzles solved\n" + TAGS_AND_LINK, shared());
		UnblockMeSocial.shareStatisticsFB(0, "100 puzzles solved");
		assertEquals("100 puzzles solved\n" + TAGS_AND_LINK, shared());

		UnblockMe.shareCompletedTW(0, "I solved puzzle 12!");
		Intent tweet = started();
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		// The tweet text is form-encoded: spaces become '+' and '!' becomes %21.
		assertEquals("https://twitter.com/intent/tweet?text=I+solved+puzzle+12%21", tweet.getDataString());
		// With no Twitter app installed the intent names no package, so the system picks the
		// handler.
		assertNull(tweet.getPackage());

		UnblockMe.solvedPuzzle();
		UnblockMe.solvedPuzzle();
		shadowOf(Looper.getMainLooper()).idle();
		// The count is read through reflection because the field is private; two solvedPuzzle
		// calls give 2.
		Field count = UnblockMeSocial.class.getDeclaredField("solvedPuzzlePerSessionCount");
		count.setAccessible(true);
		assertEquals(2, count.getInt(UnblockMeSocial.getInstance()));
	}

	@Test
	public void tweetGoesToTheTwitterAppWhenPresent() {
		ComponentName app = new ComponentName("com.twitter.android", "com.twitter.android.PostActivity");
		ShadowPackageManager packages = shadowOf(activity.getPackageManager());
		packages.addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("https");
		filter.addDataAuthority("twitter.com", null);
		// The registered activity accepts https view intents for twitter.com, which makes the
		// tweet intent target its package.
		packages.addIntentFilterForActivity(app, filter);
		UnblockMe.shareCompletedTW(0, "Solved");
		assertEquals("com.twitter.android", started().getPackage());
	}

	@Test
	public void sharesTagsAndLinkWithoutDescription() {
		// A null description leaves only the tags and link, with no leading line break.
		UnblockMe.shareCompletedFB(1, null);
		assertEquals(TAGS_AND_LINK, shared());
	}
}
