/*
 * Stand-in for the FiveAd SDK: the placeholder network's rewarded ad (see PlaceholderFiveAd). A
 * test sets buildFails to have the SDK fail to build one.
 */
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdVideoReward extends PlaceholderFiveAd {
	public static boolean buildFails;
	private FiveAdVideoRewardEventListener listener;

	/**
	 * Activity and slot id are ignored.
	 */
	public FiveAdVideoReward(Activity activity, String slotId) {
		if (buildFails) throw new IllegalStateException("The rewarded ad could not be built.");
	}

	public void setEventListener(FiveAdVideoRewardEventListener listener) {
		this.listener = listener;
	}

	public void showAd() {
		post(() -> {
			listener.onFullScreenOpen(this);
			listener.onImpression(this);
			listener.onPlay(this);
			listener.onViewThrough(this);
			listener.onReward(this);
			closed();
			listener.onFullScreenClose(this);
		});
	}
}
