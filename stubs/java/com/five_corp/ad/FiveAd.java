/*
 * Stand-in for the FiveAd SDK (the local placeholder ad network, see PlaceholderFiveAd): the SDK,
 * initialized once per process. A test sets initialized false for a process where it has not
 * started yet.
 */
package com.five_corp.ad;

import android.content.Context;
import android.util.Log;

public class FiveAd {
	public static boolean initialized;

	public static boolean isInitialized() {
		return initialized;
	}

	public static void initialize(Context context, FiveAdConfig config) {
		Log.i("FiveAd", "initialized for app " + config.appId + (config.isTest ? " (test)" : ""));
		initialized = true;
	}
}
