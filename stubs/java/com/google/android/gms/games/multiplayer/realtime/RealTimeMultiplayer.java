/*
 * Stand-in for Google Play games services: real-time rooms of the local service. A created room
 * holds the player, the invited players and, with auto-match criteria, LocalPlayGames.FRIEND; a
 * joined room holds the inviter and the player. Everyone joins at once, and the room answers
 * through the listeners of its RoomConfig on the main thread. Sent messages are kept in
 * LocalPlayGames.messages; friendSends() and connectionLost() play the other side.
 */
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.LocalPlayGames;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;

import java.util.ArrayList;
import java.util.List;

public class RealTimeMultiplayer {
	public interface ReliableMessageSentCallback {
		void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
	}

	private static final int OK = GamesStatusCodes.STATUS_OK;
	private static RoomConfig sConfig;

	public void create(GoogleApiClient client, final RoomConfig config) {
		final int status = LocalPlayGames.status(client);
		if (status != OK) {
			LocalPlayGames.post(() -> config.mRoomListener.onRoomCreated(status, null));
			return;
		}
		ArrayList<Participant> participants = new ArrayList<>();
		participants.add(new Participant("p_me", LocalPlayGames.ME));
		if (config.mInvitees != null) {
			for (String playerId : config.mInvitees) {
				participants.add(new Participant("p_" + playerId, new Player(playerId, playerId)));
			}
		}
		// Only whether criteria are set matters here: exactly one player, LocalPlayGames.FRIEND,
		// joins, and the minimum and maximum in the Bundle are never read, whereas Play Games
		// auto-matches a number of players within that range.
		if (config.mAutoMatchCriteria != null) {
			participants.add(new Participant("p_friend", LocalPlayGames.FRIEND));
		}
		final Room room = enter(config, participants);
		LocalPlayGames.post(() -> {
			config.mRoomListener.onRoomCreated(OK, room);
			connect(config, room);
		});
	}

	public void join(GoogleApiClient client, final RoomConfig config) {
		int status = LocalPlayGames.status(client);
		Invitation invitation = status == OK ? LocalPlayGames.takeInvitation(config.mInvitationId) : null;
		if (invitation == null) {
			final int code = status == OK ? GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID : status;
			LocalPlayGames.post(() -> config.mRoomListener.onJoinedRoom(code, null));
			return;
		}
		ArrayList<Participant> participants = new ArrayList<>();
		participants.add(invitation.getInviter());
		participants.add(new Participant("p_me", LocalPlayGames.ME));
		final Room room = enter(config, participants);
		LocalPlayGames.post(() -> {
			config.mRoomListener.onJoinedRoom(OK, room);
			connect(config, room);
		});
	}

	private static Room enter(RoomConfig config, ArrayList<Participant> participants) {
		Room room = new Room("room_" + LocalPlayGames.nextId(), config.mVariant, participants);
		LocalPlayGames.room = room;
		sConfig = config;
		return room;
	}

	private static void connect(RoomConfig config, Room room) {
		List<String> peers = new ArrayList<>();
		for (Participant participant : room.getParticipants()) {
			if (participant.getPlayer() != LocalPlayGames.ME) {
				peers.add(participant.getParticipantId());
			}
		}
		config.mStatusListener.onPeerJoined(room, peers);
		config.mStatusListener.onConnectedToRoom(room);
		config.mStatusListener.onPeersConnected(room, peers);
		config.mRoomListener.onRoomConnected(OK, room);
	}

	public void leave(GoogleApiClient client, final RoomUpdateListener listener, final String roomId) {
		Room room = LocalPlayGames.room;
		if (room != null && room.getRoomId().equals(roomId)) {
			LocalPlayGames.room = null;
		}
		LocalPlayGames.post(() -> listener.onLeftRoom(OK, roomId));
	}

	public void declineInvitation(GoogleApiClient client, String invitationId) {
		LocalPlayGames.takeInvitation(invitationId);
	}

	public int sendReliableMessage(GoogleApiClient client, final ReliableMessageSentCallback callback,
			byte[] messageData, String roomId, final String recipientParticipantId) {
		Room room = LocalPlayGames.room;
		if (LocalPlayGames.status(client) != OK || room == null || !room.getRoomId().equals(roomId)) {
			return -1;
		}
		LocalPlayGames.messages.add(recipientParticipantId + ": " + new String(messageData));
		final int token = LocalPlayGames.nextId();
		if (callback != null) {
			LocalPlayGames.post(() -> callback.onRealTimeMessageSent(OK, token, recipientParticipantId));
		}
		return token;
	}

	/** The other participant sends data to the player. */
	public static void friendSends(final String senderParticipantId, final byte[] data) {
		final RoomConfig config = sConfig;
		LocalPlayGames.post(() -> config.mMessageListener.onRealTimeMessageReceived(new RealTimeMessage(senderParticipantId, data)));
	}

	/** The player's connection to the room drops. */
	public static void connectionLost() {
		final Room room = LocalPlayGames.room;
		final RoomConfig config = sConfig;
		LocalPlayGames.room = null;
		LocalPlayGames.post(() -> config.mStatusListener.onDisconnectedFromRoom(room));
	}

	/**
	 * minPlayers and maxPlayers are ignored here; Play Games uses them to bound how many opponents
	 * the player may pick on that screen.
	 */
	public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers) {
		return LocalPlayGames.screen("SELECT_OPPONENTS");
	}

	/**
	 * minParticipantsToStart is ignored here; Play Games' waiting room uses it to decide when to
	 * offer the player a start before everyone has connected.
	 */
	public Intent getWaitingRoomIntent(GoogleApiClient client, Room room, int minParticipantsToStart) {
		return LocalPlayGames.screen("WAITING_ROOM").putExtra("room", room.getRoomId());
	}
}
