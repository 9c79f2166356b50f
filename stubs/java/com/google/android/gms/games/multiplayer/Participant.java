/*
 * Stand-in for Google Play games services: a player in a room or an invitation. Everyone in a
 * room of the local service has joined it.
 */
package com.google.android.gms.games.multiplayer;

import com.google.android.gms.games.Player;

public class Participant {
	public static final int STATUS_JOINED = 2;

	private final String mParticipantId;
	private final Player mPlayer;

	public Participant(String participantId, Player player) {
		mParticipantId = participantId;
		mPlayer = player;
	}

	public int getStatus() {
		return STATUS_JOINED;
	}

	public String getParticipantId() {
		return mParticipantId;
	}

	public Player getPlayer() {
		return mPlayer;
	}

	public String getDisplayName() {
		return mPlayer.getDisplayName();
	}

	public String getHiResImageUrl() {
		return mPlayer.getHiResImageUrl();
	}

	public String getIconImageUrl() {
		return mPlayer.getIconImageUrl();
	}
}
