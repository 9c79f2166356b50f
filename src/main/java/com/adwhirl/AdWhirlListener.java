/*
 * Callbacks reporting whether an AdWhirlLayout received an ad, passing that layout.
 */
package com.adwhirl;

public interface AdWhirlListener {
	public void onReceiveAd(AdWhirlLayout layout);

	public void onFailToReceiveAd(AdWhirlLayout layout);
}
