/*
 * Stand-in for the Google Mobile Ads mediation API (what a mediation adapter implements and is
 * given): the end of an adapter's initialize.
 */
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
	void onInitializationSucceeded();

	void onInitializationFailed(String error);
}
