/*
 * Stand-in for Google Mobile Ads (a local placeholder ad network; see PlaceholderAd): told the
 * reward of a rewarded ad.
 */
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
	void onUserEarnedReward(RewardItem reward);
}
