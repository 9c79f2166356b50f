/*
 * Stand-in for the Google Mobile Ads mediation API (what a mediation adapter implements and is
 * given): the result of an adapter's load; onSuccess returns the callback for the ad's events.
 */
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationAdLoadCallback<MediationAdT, MediationAdCallbackT> {
	MediationAdCallbackT onSuccess(MediationAdT ad);

	void onFailure(AdError error);
}
