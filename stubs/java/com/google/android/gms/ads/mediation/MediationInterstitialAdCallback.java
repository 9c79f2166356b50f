/*
 * Stand-in for the Google Mobile Ads mediation API (what a mediation adapter implements and is
 * given): an interstitial's events.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback extends MediationAdCallback {
	void onAdLeftApplication();

	void onAdFailedToShow(AdError error);
}
