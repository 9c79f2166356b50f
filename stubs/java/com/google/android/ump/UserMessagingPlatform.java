/*
 * Stand-in for Google's consent SDK (UMP): one consent for the app; no form is required, so the
 * form step reports itself dismissed without an error.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.PlaceholderAd;

public class UserMessagingPlatform {
	private static final ConsentInformation consentInformation = new ConsentInformation();

	public static ConsentInformation getConsentInformation(Context context) {
		return consentInformation;
	}

	public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		PlaceholderAd.post(() -> listener.onConsentFormDismissed(null));
	}
}
