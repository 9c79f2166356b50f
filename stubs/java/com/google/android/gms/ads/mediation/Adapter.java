/*
 * Stand-in for the Google Mobile Ads mediation API: a mediation adapter. An adapter serves the
 * formats whose load it overrides; the others are refused.
 */
package com.google.android.gms.ads.mediation;

import android.content.Context;

import com.google.android.gms.ads.VersionInfo;

import java.util.List;

public abstract class Adapter {
	public abstract VersionInfo getSDKVersionInfo();

	public abstract VersionInfo getVersionInfo();

	public abstract void initialize(Context context, InitializationCompleteCallback callback, List<MediationConfiguration> mediationConfigurations);

	/**
	 * Unlike the real Adapter, which reports an unserved format through callback.onFailure, these
	 * three loads throw here.
	 */
	public void loadInterstitialAd(MediationInterstitialAdConfiguration configuration, MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> callback) {
		throw new UnsupportedOperationException(getClass().getName() + " serves no interstitial");
	}

	public void loadRewardedAd(MediationRewardedAdConfiguration configuration, MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> callback) {
		throw new UnsupportedOperationException(getClass().getName() + " serves no rewarded ad");
	}

	public void loadNativeAd(MediationNativeAdConfiguration configuration, MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> callback) {
		throw new UnsupportedOperationException(getClass().getName() + " serves no native ad");
	}
}
