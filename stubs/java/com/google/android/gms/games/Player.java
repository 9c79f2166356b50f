/*
 * Stand-in for Google Play games services: a player of the local games service. Image URLs come
 * from the "playgames.images" setting (LocalPlayGames.imageUrl), null when it is not set.
 */
package com.google.android.gms.games;

public class Player {
	private final String mPlayerId;
	private final String mDisplayName;

	public Player(String playerId, String displayName) {
		mPlayerId = playerId;
		mDisplayName = displayName;
	}

	public String getPlayerId() {
		return mPlayerId;
	}

	public String getDisplayName() {
		return mDisplayName;
	}

	public String getHiResImageUrl() {
		return LocalPlayGames.imageUrl(mPlayerId);
	}

	public String getIconImageUrl() {
		return LocalPlayGames.imageUrl(mPlayerId + "_icon");
	}
}
