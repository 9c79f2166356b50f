/*
 * Stand-in for the native engine: AdsManager's native callbacks, each recorded in Engine.
 */
package org.cocos2dx.lib.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.cyvalix.ads.AdsManager", isInAndroidSdk = false)
public class ShadowAdsManager {
	@Implementation
	protected static void callbackFreeHintReadyStatus(boolean ready) {
		Engine.record("callbackFreeHintReadyStatus", ready);
	}

	@Implementation
	protected static void callbackFreeHintReward(int credit) {
		Engine.record("callbackFreeHintReward", credit);
	}

	@Implementation
	protected static void callbackInterstitialAdClosed() {
		Engine.record("callbackInterstitialAdClosed");
	}

	@Implementation
	protected static void callbackOneTimeHintReward(int credit) {
		Engine.record("callbackOneTimeHintReward", credit);
	}
}
