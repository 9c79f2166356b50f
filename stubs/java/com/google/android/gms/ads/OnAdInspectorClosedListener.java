/*
 * Stand-in for Google Mobile Ads (a local placeholder ad network; see PlaceholderAd): told when the
 * ad inspector closes.
 */
package com.google.android.gms.ads;

public interface OnAdInspectorClosedListener {
	void onAdInspectorClosed(AdInspectorError error);
}
