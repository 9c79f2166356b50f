/*
 * Stand-in for Google Mobile Ads (the placeholder network): a reward; the placeholder's is 1.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
	RewardItem DEFAULT_REWARD = () -> 1;

	/**
	 * Only the amount is kept; the real RewardItem also has getType().
	 */
	int getAmount();
}
