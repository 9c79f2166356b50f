/*
 * Stand-in for Google Play games services: the service itself, on this machine and in memory.
 * One local player (ME) signs in; snapshots, scores, achievements, invitations, the room and the
 * messages sent in it are kept here, and its screens are Intents that the activity starts for a
 * result (a run or test answers them). Runs and tests set the service up through the public
 * members below; reset() brings it back to its start. Player images are at
 * <playgames.images>/<player id>.png, "playgames.images" being a system property that a run points
 * at a server on this machine.
 */
package com.google.android.gms.games;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.snapshot.Snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class LocalPlayGames {
	public static final Player ME = new Player("local_player", "Local Player");
	/** The other player: the one auto-matching finds, and the inviter of invite(). */
	public static final Player FRIEND = new Player("friend_player", "Friend");

	/** What GoogleApiAvailability answers: ConnectionResult.SUCCESS or an error code. */
	public static int availability;
	/** Whether the player is signed in on this device; if not, connecting needs the sign-in screen. */
	public static boolean playerSignedIn;
	/** An invitation the player opened from a notification: the next connection hands it over. */
	public static Invitation openedInvitation;
	public static final Map<String, Long> scores = new HashMap<>();
	public static final Set<String> achievements = new HashSet<>();
	public static final Map<String, Snapshot> snapshots = new HashMap<>();
	/** Per snapshot name, the other version of a conflict that open() reports until it is resolved. */
	public static final Map<String, Snapshot> conflicts = new HashMap<>();
	/** Snapshots that open() handed out and that are not yet committed or discarded. */
	public static final List<Snapshot> openSnapshots = new ArrayList<>();
	public static final List<Invitation> invitations = new ArrayList<>();
	public static OnInvitationReceivedListener invitationListener;
	/** The room the player is in, and the messages sent in it ("participant id: data"). */
	public static Room room;
	public static final List<String> messages = new ArrayList<>();
	private static int sCount;

	static {
		reset();
	}

	private LocalPlayGames() {
	}

	public static synchronized void reset() {
		availability = ConnectionResult.SUCCESS;
		playerSignedIn = true;
		openedInvitation = null;
		scores.clear();
		achievements.clear();
		snapshots.clear();
		conflicts.clear();
		openSnapshots.clear();
		invitations.clear();
		invitationListener = null;
		room = null;
		messages.clear();
	}

	/** A friend invites the player: kept until accepted or declined, and told to the listener. */
	public static synchronized Invitation invite() {
		final Invitation invitation = new Invitation("invitation_" + nextId(), new Participant("p_friend", FRIEND));
		invitations.add(invitation);
		final OnInvitationReceivedListener listener = invitationListener;
		if (listener != null) {
			post(() -> listener.onInvitationReceived(invitation));
		}
		return invitation;
	}

	public static synchronized Invitation takeInvitation(String invitationId) {
		for (Invitation invitation : invitations) {
			if (invitation.getInvitationId().equals(invitationId)) {
				invitations.remove(invitation);
				return invitation;
			}
		}
		return null;
	}

	public static synchronized int nextId() {
		return ++sCount;
	}

	public static ConnectionResult connectionFailure() {
		if (availability != ConnectionResult.SUCCESS) {
			return new ConnectionResult(availability, null);
		}
		return playerSignedIn ? null : new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED, screen("SIGN_IN"));
	}

	public static synchronized Bundle connectionHint() {
		if (openedInvitation == null) {
			return null;
		}
		Bundle hint = new Bundle();
		hint.putParcelable("invitation", openedInvitation);
		openedInvitation = null;
		return hint;
	}

	public static int status(GoogleApiClient client) {
		return client.hasConnectedApi(Games.API) ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED;
	}

	public static Intent screen(String name) {
		return new Intent("com.google.android.gms.games." + name);
	}

	public static String imageUrl(String name) {
		String images = System.getProperty("playgames.images");
		return images == null ? null : images + "/" + name + ".png";
	}

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}
}
