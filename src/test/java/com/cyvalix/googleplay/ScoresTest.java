/*
 * Signs in and checks the achievements and leaderboard bridge: the dashboard and a leaderboard
 * screen open as screens for a result, an unlock and a score reach the local service, and the
 * score is read back both directly and through the engine callback.
 */
package com.cyvalix.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.StartApp;
import com.google.android.gms.games.LocalPlayGames;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoresTest extends GamesTestCase {
	@Test
	public void achievementsAndLeaderboards() throws Exception {
		UnblockMePlay play = start(true);
		UnblockMe.gameCenterOpenDashboard();
		StartApp.settle();
		// The dashboard is the achievements screen, which is found by its action; the leaderboard
		// screen carries its id as an extra.
		assertEquals("com.google.android.gms.games.ACHIEVEMENTS", answer(play, Activity.RESULT_OK, null).getAction());
		UnblockMe.gameCenterShowLeaderboard("puzzles_solved");
		StartApp.settle();
		assertEquals("puzzles_solved", answer(play, Activity.RESULT_OK, null).getStringExtra("leaderboard"));

		UnblockMe.gameCenterUnlockAchievement("first_solve");
		UnblockMe.gameCenterSetScore("puzzles_solved", 42);
		StartApp.settle();
		assertTrue(LocalPlayGames.achievements.contains("first_solve"));
		assertEquals(42L, (long) LocalPlayGames.scores.get("puzzles_solved"));
		// gameCenterGetScore answers at once, while gameCenterLoadScore answers later through
		// loadScoreCallback.
		assertEquals(42, UnblockMePlay.gameCenterGetScore("puzzles_solved"));

		UnblockMe.gameCenterLoadScore("puzzles_solved");
		StartApp.settle();
		assertTrue(Engine.calls().toString(), Engine.called("loadScoreCallback(puzzles_solved, 42)"));
	}
}
