/*
 * Sends app analytics to Flurry and Google Analytics. onCreate looks up each service's id in a map
 * under FLURRY_KEY and GOOGLE_ANALYTICS_KEY, starts a Flurry session and builds a tracker, and
 * onStop ends the Flurry session. logAnalyticsEvent sends each event to both services. The tracker
 * is kept in a static field, so onCreate must run before the first logAnalyticsEvent call.
 */
package com.cyvalix.analytics;

import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Map;

public class UnblockMeAnalyticsManager {

	private static final String TAG = "UnblockMeAnalyticsManager";

	/**
	 * Assigned only in onCreate; until then it is null.
	 */
	private static Tracker googleTracker;

	private static GoogleAnalytics googleAnalytics;

	public void onCreate(Context context,
			Map<String, String> analyticMapId) {
		String flurryId = analyticMapId.get(FLURRY_KEY);
		FlurryAgent.onStartSession(context, flurryId);
		Log.d(TAG, "Flurry " + flurryId);

		googleAnalytics = GoogleAnalytics.getInstance(context);
		String gaId = analyticMapId.get(GOOGLE_ANALYTICS_KEY);
		
		googleTracker = googleAnalytics.newTracker(gaId);

		Log.d(TAG, "Google Analytics " + gaId);
	}

	public void onStart() {

	}

	public void onStop(Context context) {
		FlurryAgent.onEndSession(context);
	}

	private static final UnblockMeAnalyticsManager instance = new UnblockMeAnalyticsManager();

	public static UnblockMeAnalyticsManager getInstance() {
		return instance;
	}

	public static final String FLURRY_KEY = "flurry";
	public static final String GOOGLE_ANALYTICS_KEY = "ga";

	public void logAnalyticsEvent(String event, Map<String, String> params) {
		FlurryAgent.logEvent(event, params);

		// Every event goes under the fixed category "UI" with its name as the action; the params
		// map reaches Flurry only.
		googleTracker.send(new HitBuilders.EventBuilder().setCategory("UI")
				.setAction(event).setLabel(null).build());
	}
}
