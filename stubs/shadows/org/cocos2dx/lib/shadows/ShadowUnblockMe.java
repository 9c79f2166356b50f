/*
 * Stand-in for the native engine: UnblockMe's native methods, each recorded in Engine.
 */
package org.cocos2dx.lib.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(className = "com.cyvalix.unblockme.UnblockMe", isInAndroidSdk = false)
public class ShadowUnblockMe extends ShadowActivity {
	@Implementation
	protected void alertCallbackNative(int ptr, int tag, int buttonIndex) {
		Engine.record("alertCallbackNative", ptr, tag, buttonIndex);
	}

	@Implementation
	protected void gameCenterReadyNative() {
		Engine.record("gameCenterReadyNative");
	}

	@Implementation
	protected void gameCenterSignOutNative() {
		Engine.record("gameCenterSignOutNative");
	}

	@Implementation
	protected void initFullUpgrade(boolean isOn) {
		Engine.record("initFullUpgrade", isOn);
	}

	@Implementation
	protected void onFullUpgradeChanged(boolean isOn) {
		Engine.record("onFullUpgradeChanged", isOn);
	}

	@Implementation
	protected void onAppStopNative() {
		Engine.record("onAppStopNative");
	}

	@Implementation
	protected void httpRequsetFailedNative(int delegate) {
		Engine.record("httpRequsetFailedNative", delegate);
	}

	@Implementation
	protected void httpRequsetSuccessNative(int delegate, String response) {
		Engine.record("httpRequsetSuccessNative", delegate, response);
	}

	@Implementation
	protected void clearNotifyCountNative() {
		Engine.record("clearNotifyCountNative");
	}
}
