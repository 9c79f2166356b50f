/*
 * Stand-in for Google Mobile Ads: the local placeholder ad network it serves. Every load succeeds,
 * banners (AdView) show one solid shape with the word "Ad", and a full-screen ad, once shown,
 * reports itself shown, then grants a rewarded ad's reward, then reports itself dismissed. Results
 * come on the main thread, as the SDK's own callbacks do.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public abstract class PlaceholderAd {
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
			if (callback != null) callback.onAdShowedFullScreenContent();
			if (reward != null) reward.run();
			if (callback != null) callback.onAdDismissedFullScreenContent();
		});
	}
}
