/*
 * Stand-in for the FiveAd SDK: the events of an interstitial ad; the ones a listener needn't handle
 * do nothing.
 */
package com.five_corp.ad;

public interface FiveAdInterstitialEventListener {
	default void onClick(FiveAdInterstitial ad) {
	}

	default void onFullScreenClose(FiveAdInterstitial ad) {
	}

	default void onFullScreenOpen(FiveAdInterstitial ad) {
	}

	default void onImpression(FiveAdInterstitial ad) {
	}

	default void onPause(FiveAdInterstitial ad) {
	}

	default void onPlay(FiveAdInterstitial ad) {
	}

	default void onViewThrough(FiveAdInterstitial ad) {
	}

	void onViewError(FiveAdInterstitial ad, FiveAdErrorCode errorCode);
}
