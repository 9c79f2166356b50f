/*
 * Runs TwitterLogin and TwitterTweet under Robolectric against one local TwitterApiServer, which
 * is kept in a static field and shared by both tests. approve starts sign-in, takes the browser
 * intent and reads the callback from the server's redirect. openLogin hands a callback, real or
 * spoiled, back to TwitterLogin as a VIEW intent and waits until the activity finishes. All
 * waiting goes through await.
 */
package com.cyvalix.unblockmesocial.twitter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;

import com.cyvalix.unblockmesocial.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import twitterapi.TwitterApiServer;

/** TwitterLogin and TwitterTweet against the loopback Twitter API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
	// One server: twitter4j keeps the settings it first reads.
	private static TwitterApiServer server;
	private Context app;

	@Before
	public void setUp() throws Exception {
		if (server == null) {
			server = new TwitterApiServer("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
			server.point();
		}
		// Emptied so that the exact-list check on the statuses sees only this test's tweet.
		server.statuses.clear();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Polls at most 100 times at 50 ms, so for about 5 seconds; on timeout it just returns, and
	 * the caller's next assertion or lookup fails.
	 */
	private static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			// The sleep gives background threads time; idling then runs whatever they posted to
			// the paused main looper.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Waits until an activity start is recorded, then takes it off the queue, so each start is
	 * seen only once.
	 */
	private Intent nextStarted() throws InterruptedException {
		await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private Activity openLogin(Uri callback) throws InterruptedException {
		Activity login = Robolectric.buildActivity(TwitterLogin.class, new Intent(Intent.ACTION_VIEW, callback)).setup().get();
		await(login::isFinishing);
		return login;
	}

	/** Opens TwitterLogin and approves in the browser (the server signs its player in); returns the callback. */
	private Uri approve() throws Exception {
		Robolectric.buildActivity(TwitterLogin.class).setup();
		Intent browser = nextStarted();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		HttpURLConnection page = (HttpURLConnection) new URL(browser.getDataString()).openConnection();
		// The redirect is read, not followed: its Location is the callback, carrying oauth_token
		// and oauth_verifier.
		page.setInstanceFollowRedirects(false);
		return Uri.parse(page.getHeaderField("Location"));
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences("com.example.android-twitter-oauth-demo", Context.MODE_PRIVATE);
	}

	@Test
	public void signsInStoresTokensAndTweetsTheTypedStatus() throws Exception {
		Uri callback = approve();
		assertTrue(callback.toString().startsWith(TwitterLogin.CALLBACK_URL));
		openLogin(callback);
		assertEquals(TwitterTweet.class.getName(), nextStarted().getComponent().getClassName());
		// The empty default turns a missing token into a plain assertion failure.
		assertTrue(prefs().getString("access_token", "").startsWith("1-"));
		assertFalse(prefs().getString("access_token_secret", "").isEmpty());

		Activity tweet = Robolectric.buildActivity(TwitterTweet.class).setup().get();
		((EditText) tweet.findViewById(R.id.status)).setText("Solved puzzle 12 in 9 moves");
		tweet.findViewById(R.id.tweet).performClick();
		// The activity finishes at once, but the status reaches the server later, hence the wait.
		assertTrue(tweet.isFinishing());
		await(() -> !server.statuses.isEmpty());
		assertEquals(List.of("Solved puzzle 12 in 9 moves"), server.statuses);
	}

	@Test
	public void failedSignInStoresNothing() throws Exception {
		Uri callback = approve();
		openLogin(Uri.parse(TwitterLogin.CALLBACK_URL + "?denied=" + callback.getQueryParameter("oauth_token")));
		// Prefixing spoils the verifier, so oauth_verifier=abc becomes oauth_verifier=forgedabc.
		openLogin(Uri.parse(callback.toString().replace("oauth_verifier=", "oauth_verifier=forged")));
		// approve already took the browser intent, so null means that neither callback started any
		// activity.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertFalse(prefs().contains("access_token"));
	}
}
