/*
 * Stand-in for Google Play games services: the player's pending invitations
 * (LocalPlayGames.invitations) and the listener told of new ones.
 */
package com.google.android.gms.games.multiplayer;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.LocalPlayGames;

import java.util.ArrayList;
import java.util.List;

public class Invitations {
	/**
	 * Offers only getCount and needs no release, unlike the real InvitationBuffer, a data buffer
	 * read with get() and released after use.
	 */
	public static class InvitationBuffer {
		private final List<Invitation> mInvitations;

		InvitationBuffer(List<Invitation> invitations) {
			mInvitations = invitations;
		}

		public int getCount() {
			return mInvitations.size();
		}
	}

	public static class LoadInvitationsResult extends Status {
		private final InvitationBuffer mInvitations;

		LoadInvitationsResult(int statusCode, InvitationBuffer invitations) {
			super(statusCode);
			mInvitations = invitations;
		}

		public InvitationBuffer getInvitations() {
			return mInvitations;
		}
	}

	public void registerInvitationListener(GoogleApiClient client, OnInvitationReceivedListener listener) {
		LocalPlayGames.invitationListener = listener;
	}

	public void unregisterInvitationListener(GoogleApiClient client) {
		LocalPlayGames.invitationListener = null;
	}

	public PendingResult<LoadInvitationsResult> loadInvitations(GoogleApiClient client) {
		int status = LocalPlayGames.status(client);
		List<Invitation> invitations = new ArrayList<>();
		if (status == GamesStatusCodes.STATUS_OK) {
			synchronized (LocalPlayGames.class) {
				invitations.addAll(LocalPlayGames.invitations);
			}
		}
		return new PendingResult<>(new LoadInvitationsResult(status, new InvitationBuffer(invitations)));
	}

	public Intent getInvitationInboxIntent(GoogleApiClient client) {
		return LocalPlayGames.screen("INVITATION_INBOX");
	}
}
