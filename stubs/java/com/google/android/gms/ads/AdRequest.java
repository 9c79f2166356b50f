/*
 * Stand-in for Google Mobile Ads (a local placeholder ad network; see PlaceholderAd): an ad
 * request; the placeholder network needs nothing from it.
 */
package com.google.android.gms.ads;

import android.os.Bundle;

public class AdRequest {
	public static class Builder {
		public Builder addNetworkExtrasBundle(Class<?> adapterClass, Bundle extras) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
