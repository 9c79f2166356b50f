/*
 * Stand-in for the Google Mobile Ads mediation API (what a mediation adapter implements and is
 * given): a native ad's events.
 */
package com.google.android.gms.ads.mediation;

public interface MediationNativeAdCallback extends MediationAdCallback {
	void onAdLeftApplication();

	void onVideoPlay();

	void onVideoPause();

	void onVideoComplete();
}
