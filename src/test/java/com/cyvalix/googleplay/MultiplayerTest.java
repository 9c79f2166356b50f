/*
 * Drives the multiplayer bridge through the UnblockMe static calls: quick matches, invitations
 * from a dialog, a notification, the inbox or the friend list, data sent both ways, player images,
 * lost connections and saved multiplayer data. Each test signs in with start, makes a call,
 * settles, answers the screen the activity opened, and then checks the engine call log and the
 * shared state of LocalPlayGames.
 */
package com.cyvalix.googleplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.StartApp;
import com.google.android.gms.games.LocalPlayGames;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.shadows.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MultiplayerTest extends GamesTestCase {
	@Test
	public void quickMatchPlaysWithTheFriend() throws Exception {
		// Port 0 lets the system choose a free port; every request is answered with its own path
		// as the body, so a written file shows which URL was fetched.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] image = exchange.getRequestURI().getPath().getBytes();
			exchange.getResponseHeaders().set("Content-Type", "image/png");
			exchange.sendResponseHeaders(200, image.length);
			exchange.getResponseBody().write(image);
			exchange.close();
		});
		server.start();
		// Image downloads go to the local server; the property is cleared in finally so that later
		// tests never see it.
		System.setProperty("playgames.images", "http://127.0.0.1:" + server.getAddress().getPort());
		try {
			UnblockMePlay play = start(true);
			// With 3, 0, 0 the room variant equals the first argument, as
			// lostConnectionReachesTheEngineOnlyWithARoom shows; here the last two arguments give
			// 0x116.
			UnblockMe.multiplayerQuickMatch(6, 3, 1);
			StartApp.settle();
			// Quick match opens the waiting-room screen with the room id as an extra, and only
			// answering it OK connects.
			assertEquals(LocalPlayGames.room.getRoomId(), answer(play, Activity.RESULT_OK, null).getStringExtra("room"));
			assertTrue(Engine.calls().toString(), Engine.called("onMultiplayerConnected()"));
			assertEquals(0x116, LocalPlayGames.room.getVariant());
			assertEquals("Friend", UnblockMePlay.getFriendDisplayName());

			// With false the bytes go to the friend; with true, as in testModeLoopsDataBack, they
			// come straight back to the engine instead.
			UnblockMe.multiplayerSendData("move".getBytes(), false);
			RealTimeMultiplayer.friendSends("p_friend", "reply".getBytes());
			StartApp.settle();
			// messages records each sent message as the recipient's id and the text.
			assertEquals(Arrays.asList("p_friend: move"), LocalPlayGames.messages);
			assertTrue(Engine.called("onMultiplayerReceiveData(reply)"));

			UnblockMe.getMultiplayerMyImage();
			UnblockMe.getMultiplayerFriendImage();
			StartApp.settle();
			File mine = new File(Cocos2dxActivity.getWriteablePath(), "MPMyImage.png");
			File friends = new File(Cocos2dxActivity.getWriteablePath(), "MPFriendImage.png");
			// Passing the call log as the message shows every engine call when the check fails.
			assertTrue(Engine.calls().toString(), Engine.called("onMultiplayerMyImage(" + mine + ", image/png)"));
			assertTrue(Engine.called("onMultiplayerFriendImage(" + friends + ", image/png)"));
			// Each file holds the server's reply, which is the request path, so each image came
			// from its own player's URL.
			assertEquals("/local_player.png", new String(Files.readAllBytes(mine.toPath())));
			assertEquals("/friend_player.png", new String(Files.readAllBytes(friends.toPath())));

			UnblockMe.multiplayerDisconnect();
			StartApp.settle();
			assertNull(LocalPlayGames.room);
			assertNull(UnblockMePlay.getFriendDisplayName());
		} finally {
			System.clearProperty("playgames.images");
			server.stop(0);
		}
	}

	@Test
	public void testModeLoopsDataBack() throws Exception {
		// No sign-in and no room, yet test mode still echoes the data, and nothing goes to the
		// service.
		start(false);
		UnblockMe.multiplayerSendData("ping".getBytes(), true);
		StartApp.settle();
		assertEquals(Arrays.asList("onMultiplayerReceiveData(ping)"), Engine.calls());
		assertTrue(LocalPlayGames.messages.isEmpty());
	}

	@Test
	public void lostConnectionReachesTheEngineOnlyWithARoom() throws Exception {
		UnblockMePlay play = start(true);
		// Without a room a disconnect notice is ignored and nothing reaches the engine.
		play.onDisconnectedFromRoom(null);
		StartApp.settle();
		assertTrue(Engine.calls().isEmpty());
		UnblockMe.multiplayerQuickMatch(3, 0, 0);
		StartApp.settle();
		assertEquals(3, LocalPlayGames.room.getVariant());
		RealTimeMultiplayer.connectionLost();
		StartApp.settle();
		assertTrue(Engine.called("onMultiplayerLostConnect()"));
	}

	@Test
	public void aFailedStartCanBeRetriedAndASecondRequestWaitsForTheFirst() throws Exception {
		UnblockMePlay play = start(true);
		UnblockMe.multiplayerInvitationInbox();
		StartApp.settle();
		// The service holds no invitation with this id, so accepting it fails and the error alert
		// appears.
		Invitation withdrawn = new Invitation("withdrawn", new Participant("p_friend", LocalPlayGames.FRIEND));
		answer(play, Activity.RESULT_OK, new Intent().putExtra("invitation", withdrawn));
		assertEquals("An error occurred while starting the game. Please try again.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Two requests in a row open one screen; once it is answered no second screen follows, and
		// the match connects.
		UnblockMe.multiplayerQuickMatch(3, 0, 0);
		UnblockMe.multiplayerQuickMatch(3, 0, 0);
		StartApp.settle();
		answer(play, Activity.RESULT_OK, null);
		assertNull(shadowOf(play).getNextStartedActivityForResult());
		assertTrue(Engine.called("onMultiplayerConnected()"));
	}

	@Test
	public void invitationDeclinedThenAccepted() throws Exception {
		UnblockMePlay play = start(true);
		// invite shows the invitation dialog; declining it also leaves no pending invitation, so
		// the count is 0.
		LocalPlayGames.invite();
		StartApp.settle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Friend invites you to play together in the multiplayer mode!", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		StartApp.settle();
		// The count arrives through onInvitationCount, not as a return value.
		UnblockMePlay.getInvitationCount();
		StartApp.settle();
		assertEquals(Arrays.asList("onInvitationCount(0)"), Engine.calls());

		LocalPlayGames.invite();
		StartApp.settle();
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartApp.settle();
		assertTrue(Engine.called("onAcceptInvite()"));
		// Accepting opens the waiting room, and answering it connects.
		answer(play, Activity.RESULT_OK, null);
		assertTrue(Engine.called("onMultiplayerConnected()"));
		assertEquals("Friend", UnblockMePlay.getFriendDisplayName());
		assertTrue(LocalPlayGames.invitations.isEmpty());
	}

	@Test
	public void invitedFromANotificationTheInboxOrTheFriendList() throws Exception {
		// Set before start, as if the app was opened from an invitation notification; start then
		// sees a pending invite.
		LocalPlayGames.openedInvitation = LocalPlayGames.invite();
		UnblockMePlay play = start(true);
		assertTrue(UnblockMe.isMultiplayerFriendsInvited());
		UnblockMe.multiplayerInviteMatch();
		StartApp.settle();
		answer(play, Activity.RESULT_OK, null);
		assertFalse(UnblockMe.isMultiplayerFriendsInvited());
		assertEquals("Friend", UnblockMePlay.getFriendDisplayName());

		UnblockMe.multiplayerDisconnect();
		Invitation invitation = LocalPlayGames.invite();
		UnblockMe.multiplayerInvitationInbox();
		StartApp.settle();
		// The first answer picks the invitation in the inbox, and the second finishes the waiting
		// room it opens.
		answer(play, Activity.RESULT_OK, new Intent().putExtra("invitation", invitation));
		answer(play, Activity.RESULT_OK, null);
		assertTrue(LocalPlayGames.invitations.isEmpty());

		UnblockMe.multiplayerDisconnect();
		UnblockMe.multiplayerInviteFriends();
		StartApp.settle();
		// The friend list returns the chosen player ids, and the picked player becomes the friend.
		answer(play, Activity.RESULT_OK, new Intent().putStringArrayListExtra("players", new ArrayList<>(Arrays.asList("buddy"))));
		answer(play, Activity.RESULT_OK, null);
		assertEquals("buddy", UnblockMePlay.getFriendDisplayName());
		// One connection for each of the three ways into a match.
		assertEquals(3, Engine.calls().stream().filter("onMultiplayerConnected()"::equals).count());
	}

	@Test
	public void multiplayerDataSavedMergedLoadedAndDeleted() throws Exception {
		start(true);
		// The second save is merged with the stored data, newer first: L2 then L1 gives L2L1.
		UnblockMe.saveMultiplayerData("L1".getBytes());
		StartApp.settle();
		UnblockMe.saveMultiplayerData("L2".getBytes());
		StartApp.settle();
		assertTrue(Engine.calls().toString(), Engine.called("saveMultiplayerDataCallback(true, L2L1)"));
		UnblockMe.loadMulitplayerData();
		StartApp.settle();
		assertTrue(Engine.called("loadMultiplayerDataCallback(true, L2L1)"));
		// Every opened snapshot has been closed again.
		assertTrue(LocalPlayGames.openSnapshots.isEmpty());
		UnblockMe.deleteMulitplayerData();
		StartApp.settle();
		assertTrue(Engine.called("deleteMulitplayerDataCallback(true)"));
	}
}
