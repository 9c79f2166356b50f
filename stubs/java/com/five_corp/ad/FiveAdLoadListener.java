/*
 * Stand-in for the FiveAd SDK: the result of an ad's load.
 */
package com.five_corp.ad;

public interface FiveAdLoadListener {
	void onFiveAdLoad(FiveAdInterface ad);

	void onFiveAdLoadError(FiveAdInterface ad, FiveAdErrorCode errorCode);
}
