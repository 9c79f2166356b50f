/*
 * Stand-in for Google Mobile Ads (a local placeholder ad network; see PlaceholderAd): a version
 * number.
 */
package com.google.android.gms.ads;

public class VersionInfo {
	private final String version;

	public VersionInfo(int major, int minor, int micro) {
		version = major + "." + minor + "." + micro;
	}

	@Override
	public String toString() {
		return version;
	}
}
