/*
 * Stand-in for Google Mobile Ads: the local placeholder ad network it serves. Every load succeeds,
 * banners (AdView) show one solid shape with the word "Ad", and a full-screen ad, once shown,
 * reports itself shown, then grants a rewarded ad's reward, then reports itself dismissed (or, while
 * a test sets showFails, that it failed to show). Results come on the main thread, as the SDK's own
 * callbacks do.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class PlaceholderAd {
	public static boolean showFails;
	private FullScreenContentCallback callback;

	public static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	protected static <AdT> void loaded(AdLoadCallback<AdT> callback, AdT ad) {
		post(() -> callback.onAdLoaded(ad));
	}

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	public ResponseInfo getResponseInfo() {
		return new ResponseInfo();
	}

	protected void present(Runnable reward) {
		post(() -> {
			if (showFails) {
				if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(0, "The ad could not be shown.", ""));
				return;
			}
			if (callback != null) callback.onAdShowedFullScreenContent();
			if (reward != null) reward.run();
			if (callback != null) callback.onAdDismissedFullScreenContent();
		});
	}
}
