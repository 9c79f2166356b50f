/*
 * Stand-in for Google Play games services: a room of the local service, its variant and its
 * participants.
 */
package com.google.android.gms.games.multiplayer.realtime;

import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;

public class Room {
	private final String mRoomId;
	private final int mVariant;
	private final ArrayList<Participant> mParticipants;

	public Room(String roomId, int variant, ArrayList<Participant> participants) {
		mRoomId = roomId;
		mVariant = variant;
		mParticipants = participants;
	}

	public String getRoomId() {
		return mRoomId;
	}

	public int getVariant() {
		return mVariant;
	}

	public ArrayList<Participant> getParticipants() {
		return new ArrayList<>(mParticipants);
	}

	public String getParticipantId(String playerId) {
		for (Participant participant : mParticipants) {
			if (participant.getPlayer().getPlayerId().equals(playerId)) {
				return participant.getParticipantId();
			}
		}
		return null;
	}
}
