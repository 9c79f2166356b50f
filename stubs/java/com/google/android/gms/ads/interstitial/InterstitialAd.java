/*
 * Stand-in for Google Mobile Ads: the placeholder network's interstitial (see PlaceholderAd).
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.PlaceholderAd;

public class InterstitialAd extends PlaceholderAd {
	/**
	 * The context, ad unit ID and request are ignored here, and show() ignores its activity; the
	 * real SDK uses them to request and show the ad.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
		loaded(callback, new InterstitialAd());
	}

	public void show(Activity activity) {
		present(null);
	}
}
