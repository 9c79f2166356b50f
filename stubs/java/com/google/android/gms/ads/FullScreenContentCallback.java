/*
 * Stand-in for Google Mobile Ads (a local placeholder ad network; see PlaceholderAd): a full-screen
 * ad's events.
 */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
	public void onAdFailedToShowFullScreenContent(AdError error) {
	}

	public void onAdShowedFullScreenContent() {
	}

	public void onAdDismissedFullScreenContent() {
	}
}
