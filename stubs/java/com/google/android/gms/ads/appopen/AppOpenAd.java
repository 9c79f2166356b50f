/*
 * Stand-in for Google Mobile Ads: the placeholder network's app-open ad (see PlaceholderAd).
 */
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.PlaceholderAd;

public class AppOpenAd extends PlaceholderAd {
	public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
	}

	/**
	 * Unit id and request are ignored; the load always succeeds.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback callback) {
		loaded(callback, new AppOpenAd());
	}

	public void show(Activity activity) {
		present(null);
	}
}
