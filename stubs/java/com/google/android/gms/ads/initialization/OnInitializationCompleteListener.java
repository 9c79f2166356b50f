/*
 * Stand-in for Google Mobile Ads (the placeholder network): told when initializing ends.
 */
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
	void onInitializationComplete(InitializationStatus status);
}
