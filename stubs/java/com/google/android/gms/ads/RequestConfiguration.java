/*
 * Stand-in for Google Mobile Ads (a local placeholder ad network; see PlaceholderAd): the request
 * settings; the placeholder network needs none of them.
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
	public static class Builder {
		public Builder setTestDeviceIds(List<String> testDeviceIds) {
			return this;
		}

		public RequestConfiguration build() {
			return new RequestConfiguration();
		}
	}
}
