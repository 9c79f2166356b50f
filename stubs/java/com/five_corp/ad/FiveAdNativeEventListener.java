/*
 * Stand-in for the FiveAd SDK: the events of a native ad; the ones a listener needn't handle do
 * nothing.
 */
package com.five_corp.ad;

public interface FiveAdNativeEventListener {
	default void onClick(FiveAdNative ad) {
	}

	default void onImpression(FiveAdNative ad) {
	}

	default void onPause(FiveAdNative ad) {
	}

	default void onPlay(FiveAdNative ad) {
	}

	default void onRemove(FiveAdNative ad) {
	}

	default void onViewThrough(FiveAdNative ad) {
	}

	void onViewError(FiveAdNative ad, FiveAdErrorCode errorCode);
}
