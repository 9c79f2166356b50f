/*
 * Stand-in for Google Mobile Ads (a local placeholder ad network; see PlaceholderAd): a load error.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(int code, String message, String domain) {
		super(code, message, domain);
	}
}
