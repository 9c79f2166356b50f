/*
 * Stand-in for the Google Mobile Ads mediation API (what a mediation adapter implements and is
 * given): a loaded rewarded ad.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
	void showAd(Context context);
}
