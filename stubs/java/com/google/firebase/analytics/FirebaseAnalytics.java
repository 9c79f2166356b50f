/*
 * Stand-in for Firebase Analytics: each event, user property and screen name it is given is
 * written to the log (tag "FirebaseAnalytics") instead of being sent. Only the members
 * FirebaseAnalyticController calls.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;

	private FirebaseAnalytics() {
	}

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	/**
	 * Any name is logged here, while Firebase drops events whose name is not up to 40 letters,
	 * digits or underscores starting with a letter.
	 */
	public void logEvent(String name, Bundle params) {
		Log.i(TAG, "event " + name + " " + params);
	}

	public void setUserProperty(String name, String value) {
		Log.i(TAG, "user property " + name + "=" + value);
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		Log.i(TAG, "screen " + screenName + " class " + (screenClassOverride != null ? screenClassOverride : activity.getClass().getSimpleName()));
	}
}
