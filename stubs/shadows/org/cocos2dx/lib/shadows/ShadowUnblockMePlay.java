/*
 * Stand-in for the native engine: UnblockMePlay's native methods, each recorded in Engine. The
 * merge callbacks answer a plain merge: the two byte arrays one after the other (or the one that
 * is not null).
 */
package org.cocos2dx.lib.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.cyvalix.googleplay.UnblockMePlay", isInAndroidSdk = false)
public class ShadowUnblockMePlay extends ShadowUnblockMe {
	@Implementation
	protected static void onInvitationCount(int count) {
		Engine.record("onInvitationCount", count);
	}

	@Implementation
	protected void loadScoreCallback(String scoreId, long score) {
		Engine.record("loadScoreCallback", scoreId, score);
	}

	@Implementation
	protected byte[] mergeStatisticsCallback(byte[] data, byte[] otherData) {
		Engine.record("mergeStatisticsCallback", data, otherData);
		return merge(data, otherData);
	}

	@Implementation
	protected void loadStatisticsCallback(int ptr, boolean success, byte[] data) {
		Engine.record("loadStatisticsCallback", ptr, success, data);
	}

	@Implementation
	protected void saveStatisticsCallback(int ptr, boolean success, byte[] data) {
		Engine.record("saveStatisticsCallback", ptr, success, data);
	}

	@Implementation
	protected void deleteStatisticsCallback(int ptr, boolean success) {
		Engine.record("deleteStatisticsCallback", ptr, success);
	}

	@Implementation
	protected void onMultiplayerReceiveData(byte[] data) {
		Engine.record("onMultiplayerReceiveData", data);
	}

	@Implementation
	protected void onAcceptInvite() {
		Engine.record("onAcceptInvite");
	}

	@Implementation
	protected void onMultiplayerConnected() {
		Engine.record("onMultiplayerConnected");
	}

	@Implementation
	protected void onMultiplayerLostConnect() {
		Engine.record("onMultiplayerLostConnect");
	}

	@Implementation
	protected void onMultiplayerMyImage(String fileName, String contentType) {
		Engine.record("onMultiplayerMyImage", fileName, contentType);
	}

	@Implementation
	protected void onMultiplayerFriendImage(String fileName, String contentType) {
		Engine.record("onMultiplayerFriendImage", fileName, contentType);
	}

	@Implementation
	protected void deleteMulitplayerDataCallback(boolean success) {
		Engine.record("deleteMulitplayerDataCallback", success);
	}

	@Implementation
	protected void saveMultiplayerDataCallback(boolean success, byte[] data) {
		Engine.record("saveMultiplayerDataCallback", success, data);
	}

	@Implementation
	protected byte[] mergeMultiplayerCallback(byte[] data, byte[] otherData) {
		Engine.record("mergeMultiplayerCallback", data, otherData);
		return merge(data, otherData);
	}

	@Implementation
	protected void loadMultiplayerDataCallback(boolean success, byte[] data) {
		Engine.record("loadMultiplayerDataCallback", success, data);
	}

	private static byte[] merge(byte[] data, byte[] otherData) {
		if (data == null || otherData == null) {
			return data == null ? otherData : data;
		}
		byte[] merged = new byte[data.length + otherData.length];
		System.arraycopy(data, 0, merged, 0, data.length);
		System.arraycopy(otherData, 0, merged, data.length, otherData.length);
		return merged;
	}
}
