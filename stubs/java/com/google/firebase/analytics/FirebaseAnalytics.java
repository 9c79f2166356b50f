/*
 * Stand-in for Firebase Analytics: writes each event, screen and user property to the log. The
 * members carry the names FirebaseAnalyticController calls (a: log an event, b: set a user
 * property).
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
	private static final String TAG = "FirebaseAnalytics";
	private static FirebaseAnalytics instance;

	public static synchronized FirebaseAnalytics getInstance(Context context) {
		if (instance == null) {
			instance = new FirebaseAnalytics();
		}
		return instance;
	}

	public void a(String name, Bundle params) {
		Log.i(TAG, "event " + name + " " + params);
	}

	public void b(String name, String value) {
		Log.i(TAG, "user property " + name + "=" + value);
	}

	public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
		Log.i(TAG, "screen " + screenName);
	}
}
