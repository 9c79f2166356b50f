/*
 * Stand-in for Google Play games services: leaderboards, the player's best (highest) score per
 * leaderboard kept in LocalPlayGames.scores.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.LocalPlayGames;

public class Leaderboards {
	public static class LeaderboardScore {
		private final long mRawScore;

		LeaderboardScore(long rawScore) {
			mRawScore = rawScore;
		}

		public long getRawScore() {
			return mRawScore;
		}
	}

	public static class LoadPlayerScoreResult extends Status {
		private final LeaderboardScore mScore;

		LoadPlayerScoreResult(int statusCode, LeaderboardScore score) {
			super(statusCode);
			mScore = score;
		}

		public LeaderboardScore getScore() {
			return mScore;
		}
	}

	public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
		return LocalPlayGames.screen("LEADERBOARD").putExtra("leaderboard", leaderboardId);
	}

	public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
		if (LocalPlayGames.status(client) == GamesStatusCodes.STATUS_OK) {
			// Always keeps the higher score; real leaderboards can instead be set to rank lower
			// scores as better.
			LocalPlayGames.scores.merge(leaderboardId, score, Math::max);
		}
	}

	public PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient client,
			String leaderboardId, int span, int leaderboardCollection) {
		// The span and collection are ignored here, so every request gets the single stored score.
		int status = LocalPlayGames.status(client);
		Long score = status == GamesStatusCodes.STATUS_OK ? LocalPlayGames.scores.get(leaderboardId) : null;
		return new PendingResult<>(new LoadPlayerScoreResult(status, score == null ? null : new LeaderboardScore(score)));
	}
}
