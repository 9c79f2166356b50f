/*
 * Stand-in for Google Play games services: a message another participant sent in the room.
 */
package com.google.android.gms.games.multiplayer.realtime;

public class RealTimeMessage {
	private final String mSenderParticipantId;
	private final byte[] mMessageData;

	public RealTimeMessage(String senderParticipantId, byte[] messageData) {
		mSenderParticipantId = senderParticipantId;
		mMessageData = messageData;
	}

	public String getSenderParticipantId() {
		return mSenderParticipantId;
	}

	public byte[] getMessageData() {
		return mMessageData;
	}
}
