/*
 * Stand-in for the Google Mobile Ads mediation API: a native ad as an adapter hands it over, its
 * texts and its media view.
 */
package com.google.android.gms.ads.mediation;

import android.view.View;

public abstract class UnifiedNativeAdMapper {
	private String headline;
	private String body;
	private String callToAction;
	private String advertiser;
	private View mediaView;

	public final void setHeadline(String headline) {
		this.headline = headline;
	}

	public final String getHeadline() {
		return headline;
	}

	public final void setBody(String body) {
		this.body = body;
	}

	public final String getBody() {
		return body;
	}

	public final void setCallToAction(String callToAction) {
		this.callToAction = callToAction;
	}

	public final String getCallToAction() {
		return callToAction;
	}

	public final void setAdvertiser(String advertiser) {
		this.advertiser = advertiser;
	}

	public final String getAdvertiser() {
		return advertiser;
	}

	public final void setMediaView(View mediaView) {
		this.mediaView = mediaView;
	}

	public final View getMediaView() {
		return mediaView;
	}
}
