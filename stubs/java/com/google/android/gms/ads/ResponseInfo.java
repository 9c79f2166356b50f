/*
 * Stand-in for Google Mobile Ads (a local placeholder ad network; see PlaceholderAd): which network
 * served an ad: always the placeholder network.
 */
package com.google.android.gms.ads;

import com.google.ads.mediation.admob.AdMobAdapter;

public class ResponseInfo {
	public String getMediationAdapterClassName() {
		return AdMobAdapter.class.getName();
	}
}
