/*
 * Stand-in for the Google Mobile Ads mediation API (what a mediation adapter implements and is
 * given): a native ad request.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationNativeAdConfiguration extends MediationAdConfiguration {
	public MediationNativeAdConfiguration(Context context, Bundle serverParameters) {
		super(context, serverParameters);
	}
}
