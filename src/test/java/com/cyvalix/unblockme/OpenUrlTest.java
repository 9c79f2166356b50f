/*
 * Checks that each UnblockMe page entry point starts exactly one ACTION_VIEW intent on the
 * launched activity, carrying the expected address. The activity lives in a static field because
 * the static opens helper reads started intents from its shadow.
 */
package com.cyvalix.unblockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvalix.unblockmefree.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Facebook, Twitter, EULA, policy and engine-given pages open in the browser. */
@RunWith(RobolectricTestRunner.class)
public class OpenUrlTest {
	private static Activity activity;

	private static void opens(Runnable entryPoint, String url) throws Exception {
		entryPoint.run();
		StartApp.settle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
		// The null check proves each entry point starts only one activity, so the next opens call
		// sees its own intent and not a leftover.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void pagesOpenAsViewIntents() throws Exception {
		activity = StartApp.launch();
		opens(UnblockMe::openFacebookUrl, "http://www.facebook.com/puzzlestudio");
		opens(UnblockMe::openTwitterUrl, "http://twitter.com/puzzlestudio");
		opens(UnblockMe::openEULAUrl, "http://www.puzzlestudio.example/eula/");
		opens(UnblockMe::openPolicy, "http://www.puzzlestudio.example/privacy/");
		opens(() -> UnblockMe.openURL("https://example.com/more?from=ubm"), "https://example.com/more?from=ubm");
	}
}
