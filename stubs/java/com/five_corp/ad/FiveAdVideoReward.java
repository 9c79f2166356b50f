/*
 * Stand-in for the FiveAd SDK: the placeholder network's rewarded ad (see PlaceholderFiveAd).
 */
package com.five_corp.ad;

import android.app.Activity;

public class FiveAdVideoReward extends PlaceholderFiveAd {
	private FiveAdVideoRewardEventListener listener;

	public FiveAdVideoReward(Activity activity, String slotId) {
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
