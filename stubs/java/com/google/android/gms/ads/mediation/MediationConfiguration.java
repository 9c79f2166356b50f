/*
 * Stand-in for the Google Mobile Ads mediation API (what a mediation adapter implements and is
 * given): the server parameters an adapter is initialized with.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;

public class MediationConfiguration {
	private final Bundle serverParameters;

	public MediationConfiguration(Bundle serverParameters) {
		this.serverParameters = serverParameters;
	}

	public Bundle getServerParameters() {
		return serverParameters;
	}
}
