/*
 * Stand-in for the FiveAd SDK: the placeholder network's interstitial (see PlaceholderFiveAd).
 */
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdInterstitial extends PlaceholderFiveAd {
	private FiveAdInterstitialEventListener listener;

	/**
	 * Activity and slot id are ignored; every slot serves the placeholder.
	 */
	public FiveAdInterstitial(Activity activity, String slotId) {
	}

	public void setEventListener(FiveAdInterstitialEventListener listener) {
		this.listener = listener;
	}

	public void showAd() {
		post(() -> {
			listener.onFullScreenOpen(this);
			listener.onImpression(this);
			listener.onPlay(this);
			listener.onViewThrough(this);
			closed();
			listener.onFullScreenClose(this);
		});
	}
}
