/*
 * Stand-in for Google Mobile Ads: the placeholder network's rewarded ad (see PlaceholderAd); it
 * grants RewardItem.DEFAULT_REWARD.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.PlaceholderAd;

public class RewardedAd extends PlaceholderAd {
	/**
	 * The context, ad unit ID and request are ignored here, and show() ignores its activity; the
	 * real SDK uses them.
	 */
	public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
		loaded(callback, new RewardedAd());
	}

	public void show(Activity activity, OnUserEarnedRewardListener listener) {
		present(() -> listener.onUserEarnedReward(RewardItem.DEFAULT_REWARD));
	}
}
