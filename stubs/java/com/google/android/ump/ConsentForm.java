/*
 * Stand-in for Google's consent SDK (UMP): the consent form, which the stand-in never needs to
 * show.
 */
package com.google.android.ump;

public interface ConsentForm {
	interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError error);
	}
}
