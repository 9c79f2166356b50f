/*
 * Stand-in for the native engine: StorageSecure's key native, recorded in Engine. It answers a
 * 16-byte stand-in key.
 */
package org.cocos2dx.lib.shadows;

import java.nio.charset.StandardCharsets;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.cyvalix.googleplay.StorageSecure", isInAndroidSdk = false)
public class ShadowStorageSecure {
	@Implementation
	protected static byte[] getKey() {
		Engine.record("getKey");
		return "0123456789abcdef".getBytes(StandardCharsets.US_ASCII);
	}
}
