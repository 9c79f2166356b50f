/*
 * Stand-in for the native engine: UpgradeAppTask's native methods, each recorded in Engine.
 */
package org.cocos2dx.lib.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@Implements(className = "com.cyvalix.unblockme.UpgradeAppTask", isInAndroidSdk = false)
public class ShadowUpgradeAppTask extends ShadowPausedAsyncTask<Void, Void, Void> {
	@Implementation
	protected void upgradeAppNative(int ptr) {
		Engine.record("upgradeAppNative", ptr);
	}

	@Implementation
	protected void didFinishUpgradeAppNative(int ptr) {
		Engine.record("didFinishUpgradeAppNative", ptr);
	}
}
