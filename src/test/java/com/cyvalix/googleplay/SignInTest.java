/*
 * Checks the sign-in lifecycle: connecting tells the engine the service is ready and fills in the
 * player's id and name, a sign-out made inside a games screen comes back as
 * RESULT_RECONNECT_REQUIRED and is counted once, and a cancelled sign-in screen is counted without
 * reporting ready. signOutInTheScreen replays the activity lifecycle around that result in both
 * orders, since the result may come before or after the restart.
 */
package com.cyvalix.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.StartApp;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.LocalPlayGames;

import java.util.Collections;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends GamesTestCase {
	@Test
	public void connectsAndSignsOutInTheGamesScreens() throws Exception {
		start(false);
		assertFalse(UnblockMe.isGameCenterReady());
		UnblockMe.connectGameCenter();
		StartApp.settle();
		assertTrue(Engine.calls().toString(), Engine.called("gameCenterReadyNative()"));
		assertTrue(UnblockMe.isGameCenterReady());
		assertEquals("local_player", UnblockMePlay.getMyPlayerId());
		assertEquals("Local Player", UnblockMePlay.getMyDisplayName());

		signOutInTheScreen(true);
		// The sign-out reaches the engine exactly once.
		assertEquals(1, Collections.frequency(Engine.calls(), "gameCenterSignOutNative()"));
		assertFalse(UnblockMe.isGameCenterReady());
		assertNull(UnblockMePlay.getMyPlayerId());
		assertEquals(1, UnblockMePlay.getSignOutCount());
		// Signing in again asks for the sign-in screen.
		UnblockMe.connectGameCenter();
		StartApp.settle();
		assertEquals("com.google.android.gms.games.SIGN_IN",
				shadowOf(controller.get()).getNextStartedActivityForResult().intent.getAction());
	}

	/**
	 * Opens the achievements screen, which stops the activity while it shows. The player signs
	 * out in it, and its result comes after the activity's start again or before it.
	 */
	private static void signOutInTheScreen(boolean resultAfterStart) throws Exception {
		UnblockMe.gameCenterOpenDashboard();
		StartApp.settle();
		Intent screen = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		// A screen shown over the activity pauses and then stops it.
		controller.pause().stop();
		// From now on the service has no signed-in player, so a reconnect finds nobody.
		LocalPlayGames.playerSignedIn = false;
		if (resultAfterStart)
			controller.restart();
		shadowOf(controller.get()).receiveResult(screen, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		if (!resultAfterStart)
			controller.restart();
		controller.resume();
		StartApp.settle();
	}

	@Test
	public void cancelledSignInIsCounted() throws Exception {
		// Signed out before launch, so the first connect has to open the sign-in screen.
		LocalPlayGames.playerSignedIn = false;
		UnblockMePlay play = start(false);
		UnblockMe.gameCenterAreYouConnect();
		StartApp.settle();
		assertEquals("com.google.android.gms.games.SIGN_IN", answer(play, Activity.RESULT_CANCELED, null).getAction());
		assertEquals(1, UnblockMePlay.getSignInCancellationCount());
		assertFalse(UnblockMe.isGameCenterReady());
		assertFalse(Engine.called("gameCenterReadyNative()"));
	}

	@Test
	public void onlyTheFirstAreYouConnectConnects() throws Exception {
		UnblockMePlay play = start(false);
		UnblockMe.gameCenterAreYouConnect();
		StartApp.settle();
		assertTrue(UnblockMe.isGameCenterReady());
		signOutInTheScreen(false);
		assertEquals(1, UnblockMePlay.getSignOutCount());
		// Only the first call connects: after the sign-out, a second call neither signs in nor
		// opens a screen.
		UnblockMe.gameCenterAreYouConnect();
		StartApp.settle();
		assertFalse(UnblockMe.isGameCenterReady());
		assertNull(shadowOf(play).getNextStartedActivityForResult());
	}
}
