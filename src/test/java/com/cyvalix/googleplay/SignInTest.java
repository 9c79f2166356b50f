package com.cyvalix.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.StartApp;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.LocalPlayGames;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends GamesTestCase {
	@Test
	public void connectsAndSignsOutInTheGamesScreens() throws Exception {
		UnblockMePlay play = start(false);
		assertFalse(UnblockMe.isGameCenterReady());
		UnblockMe.connectGameCenter();
		StartApp.settle();
		assertTrue(Engine.calls().toString(), Engine.called("gameCenterReadyNative()"));
		assertTrue(UnblockMe.isGameCenterReady());
		assertEquals("local_player", UnblockMePlay.getMyPlayerId());
		assertEquals("Local Player", UnblockMePlay.getMyDisplayName());

		UnblockMe.gameCenterOpenDashboard();
		StartApp.settle();
		answer(play, GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED, null);
		assertTrue(Engine.called("gameCenterSignOutNative()"));
		assertFalse(UnblockMe.isGameCenterReady());
		assertNull(UnblockMePlay.getMyPlayerId());
		assertEquals(1, UnblockMePlay.getSignOutCount());
	}

	@Test
	public void cancelledSignInIsCounted() throws Exception {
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
		play.signOut();
		UnblockMe.gameCenterAreYouConnect();
		StartApp.settle();
		assertFalse(UnblockMe.isGameCenterReady());
	}
}
