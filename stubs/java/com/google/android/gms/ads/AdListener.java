/*
 * Stand-in for Google Mobile Ads (a local placeholder ad network; see PlaceholderAd): the banner's
 * events.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(LoadAdError error) {
	}

	public void onAdClicked() {
	}

	public void onAdOpened() {
	}

	public void onAdImpression() {
	}

	public void onAdClosed() {
	}
}
