/*
 * Stand-in for Google Play games services: achievements, unlocked in LocalPlayGames.achievements.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.LocalPlayGames;

public class Achievements {
	public Intent getAchievementsIntent(GoogleApiClient client) {
		return LocalPlayGames.screen("ACHIEVEMENTS");
	}

	public void unlock(GoogleApiClient client, String id) {
		if (LocalPlayGames.status(client) == GamesStatusCodes.STATUS_OK) {
			LocalPlayGames.achievements.add(id);
		}
	}
}
