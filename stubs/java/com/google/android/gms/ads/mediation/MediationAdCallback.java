/*
 * Stand-in for the Google Mobile Ads mediation API (what a mediation adapter implements and is
 * given): the events every mediated ad reports.
 */
package com.google.android.gms.ads.mediation;

public interface MediationAdCallback {
	void onAdOpened();

	void onAdClosed();

	void reportAdImpression();

	void reportAdClicked();
}
