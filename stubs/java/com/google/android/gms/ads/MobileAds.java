/*
 * Stand-in for Google Mobile Ads (the placeholder network, see PlaceholderAd): the SDK itself.
 * Initializing succeeds; muting and the ad inspector, which has no screen here, are written to the
 * log.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	private static final String TAG = "MobileAds";

	public static void initialize(Context context, OnInitializationCompleteListener listener) {
		PlaceholderAd.post(() -> listener.onInitializationComplete(new InitializationStatus() {
		}));
	}

	public static void setAppMuted(boolean muted) {
		Log.i(TAG, "app muted: " + muted);
	}

	/**
	 * Ignored; test device ids have no effect here.
	 */
	public static void setRequestConfiguration(RequestConfiguration configuration) {
	}

	public static void openAdInspector(Context context, OnAdInspectorClosedListener listener) {
		Log.i(TAG, "ad inspector opened and closed");
		PlaceholderAd.post(() -> listener.onAdInspectorClosed(null));
	}
}
