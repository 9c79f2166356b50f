/*
 * Stand-in for Google's consent SDK (UMP): the user's consent. The update always succeeds and ads
 * may be requested unless a run or test says the user forbade them (ConsentInformation.adsAllowed).
 */
package com.google.android.ump;

import android.app.Activity;

import com.google.android.gms.ads.PlaceholderAd;

public class ConsentInformation {
	/** The consent the stand-in reports: false for a user who forbade ads. */
	public static boolean adsAllowed = true;

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError error);
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters parameters,
			OnConsentInfoUpdateSuccessListener success, OnConsentInfoUpdateFailureListener failure) {
		// activity and parameters are ignored and failure is never called here; UMP calls it when
		// the update fails, for example offline.
		PlaceholderAd.post(success::onConsentInfoUpdateSuccess);
	}

	public boolean canRequestAds() {
		return adsAllowed;
	}
}
