/*
 * Stand-in for the Google Mobile Ads mediation API (what a mediation adapter implements and is
 * given): a rewarded ad's events.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

public interface MediationRewardedAdCallback extends MediationAdCallback {
	void onAdFailedToShow(AdError error);

	void onUserEarnedReward(RewardItem reward);

	void onVideoStart();

	void onVideoComplete();
}
