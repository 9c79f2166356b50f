/*
 * Stand-in for the native engine: UpdateScoresTask's native methods, each recorded in Engine.
 */
package org.cocos2dx.lib.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@Implements(className = "com.cyvalix.unblockme.UpdateScoresTask", isInAndroidSdk = false)
public class ShadowUpdateScoresTask extends ShadowPausedAsyncTask<Void, Void, Void> {
	@Implementation
	protected void updateScoresNative(int ptr) {
		Engine.record("updateScoresNative", ptr);
	}

	@Implementation
	protected void didFinishUpdateScoresNative(int ptr) {
		Engine.record("didFinishUpdateScoresNative", ptr);
	}
}
