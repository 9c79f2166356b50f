/*
 * Stand-in for Google Mobile Ads (the placeholder network, see PlaceholderAd): a banner size in dp.
 * The adaptive banner is as wide as asked and 50 dp high (90 dp from 728 dp wide).
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	private final int width;
	private final int height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	/**
	 * The SDK derives the height from the screen; here only the width matters.
	 */
	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		return new AdSize(width, width < 728 ? 50 : 90);
	}

	public int getWidthInPixels(Context context) {
		return Math.round(width * context.getResources().getDisplayMetrics().density);
	}

	public int getHeightInPixels(Context context) {
		return Math.round(height * context.getResources().getDisplayMetrics().density);
	}
}
