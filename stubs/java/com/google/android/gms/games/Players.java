/*
 * Stand-in for Google Play games services: the signed-in player (LocalPlayGames.ME).
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.GoogleApiClient;

public class Players {
	public Player getCurrentPlayer(GoogleApiClient client) {
		return client.hasConnectedApi(Games.API) ? LocalPlayGames.ME : null;
	}

	public String getCurrentPlayerId(GoogleApiClient client) {
		Player player = getCurrentPlayer(client);
		return player == null ? null : player.getPlayerId();
	}
}
