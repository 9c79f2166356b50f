/*
 * Checks that analytics from the engine and from AnalyticsManager's share entry points end up as
 * Firebase Analytics log lines under the "FirebaseAnalytics" tag, read through Robolectric's
 * ShadowLog. firebaseLog idles the main looper first, so events posted there are logged before the
 * log is read. Each test clears the log after launch so only its own events are compared.
 */
package com.cyvalix.unblockmefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyvalix.analytics.AnalyticsManager;
import com.cyvalix.unblockme.UnblockMe;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Analytics from the engine and the share* entry points to the Firebase stand-in's log. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
	private static List<String> firebaseLog() {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> log = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAnalytics")) {
			log.add(item.msg);
		}
		return log;
	}

	@Test
	public void engineEventWithItsParameterReachesFirebase() throws Exception {
		StartApp.launch();
		ShadowLog.clear(); // the ads' own events at the start
		// Spaces in the event name become underscores, while the parameter name and value are
		// passed unchanged, quotes included.
		UnblockMe.sendAnalyticData("Game Play", "Event", "Show \"Interstitial\"");
		assertEquals(List.of("event Game_Play Bundle[{Event=Show \"Interstitial\"}]"), firebaseLog());
	}

	@Test
	public void shareEntryPointsReplaceSpacesAndPassBadJsonAsNoParameters() throws Exception {
		StartApp.launch();
		ShadowLog.clear(); // the ads' own events at the start
		AnalyticsManager.shareLogEvent("Level Complete");
		// Malformed JSON parameters give an event with a null bundle instead of an error.
		AnalyticsManager.shareLogEventWithParams("Ads Banner Load", "{ \"Event\" : ");
		// Only the property name has its spaces replaced; the value keeps them.
		AnalyticsManager.shareSetUserProperty("Hint Count", "3 left");
		AnalyticsManager.shareSetScreenName("Main Menu");
		AnalyticsManager.shareLogPayment("Hint Pack", 2, 0.99);
		List<String> log = firebaseLog();
		// The screen name is also underscored, and the screen class is reported as UnblockMeFree.
		assertEquals(List.of("event Level_Complete Bundle[{}]", "event Ads_Banner_Load null",
				"user property Hint_Count=3 left", "screen Main_Menu class UnblockMeFree"), log.subList(0, 4));
		assertEquals(5, log.size());
		// The payment line is checked piece by piece, so the test does not depend on the order in
		// which its bundle prints keys.
		for (String part : new String[] {"event Payment Bundle", "item_id=Hint Pack", "quantity=2", "price=0.99"}) {
			assertTrue(log.get(4), log.get(4).contains(part));
		}
	}
}
