/*
 * Stand-in for the Google Mobile Ads mediation API (what a mediation adapter implements and is
 * given): a loaded interstitial.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationInterstitialAd {
	void showAd(Context context);
}
