/*
 * Connects the game's native layer to Google Play Games: sign-in, achievements and leaderboards,
 * statistics and multiplayer data kept in snapshots, and two-player real-time rooms. Native code
 * sends requests as Message objects to the message* methods. These check Play Services and
 * sign-in, start a sign-in when needed, and then either call the Games API directly or run an
 * AsyncTask that blocks on snapshot calls away from the UI thread. Most results go back to native
 * code through a Runnable queued on mGLView, while dialogs and activity launches go through
 * runOnUiThread. A multiplayer match passes from a start* method through room creation or join and
 * the waiting-room activity to the room listeners. Along the way it shares mRoomId, mParticipants,
 * mMyId and the two start flags with the lazily built GameHelper.
 */
package com.cyvalix.googleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.Player;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.cyvalix.unblockme.HttpDownloadTask;
import com.cyvalix.unblockme.UnblockMe;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class UnblockMePlay extends UnblockMe
        implements GameHelper.GameHelperListener, RoomUpdateListener,
        RealTimeMessageReceivedListener, RoomStatusUpdateListener {

	// Client request flags
	// request only the GamesClient
	public final static int CLIENT_GAMES   = 1;
	// request only the PlusClient
	public final static int CLIENT_PLUS    = 2;
	
	// Specifies that the drive api is used.
	public final static int CLIENT_SNAPSHOT= 8;
	
	// request the GamesClient, the PlusClient and the drive api
	public final static int CLIENT_ALL     = 11;

	private static final String TAG = "UnblockMePlay";

	/**
	 * Caps nested conflict resolution in processSnapshotOpenResult. A call with retryCount 0
	 * recurses with 1, 2, 3 and 4. The call at 4 still resolves once more, but because 5 is not
	 * below 5 it stops and returns null, so five resolveConflict calls are made at most.
	 */
	private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 5;

	/**
	 * Snapshot names used by every open call for statistics and for multiplayer data; renaming
	 * either makes previously saved data unreachable under the new name.
	 */
	private static final String STATISTICS_FILENAME = "ubms_statistics";
	private static final String MULTIPLAYER_DATA_FILENAME = "ubms_multiplayer";

	// Request codes for the multiplayer activities
	static final int RC_WAITING_ROOM = 70000;
	/**
	 * onActivityResult chooses its branch by request code alone and then also forwards the code to
	 * the helper, so each of these codes must differ from the others and from
	 * RC_GAME_CENTER_ACTIVITY.
	 */
	static final int RC_INVITATION_INBOX = 70001;
	static final int RC_SELECT_PLAYERS = 70002;

	// Request code shared by the achievements and leaderboard activities
	private static final int RC_GAME_CENTER_ACTIVITY = 9002;
	
	/**
	 * Built by getGameHelper and set up in onCreate; nearly every method dereferences it, so none
	 * of them may run before onCreate.
	 */
	protected GameHelper mHelper;

	/**
	 * 9 is CLIENT_GAMES | CLIENT_SNAPSHOT (1 | 8), which the no-argument constructor keeps;
	 * CLIENT_ALL adds CLIENT_PLUS, giving 1 | 2 | 8 = 11.
	 */
	protected int mRequestedClients = 9;

	/**
	 * True from the launch of the achievements or leaderboard activity until its
	 * RC_GAME_CENTER_ACTIVITY result arrives; while set, both dashboards and every multiplayer
	 * start refuse to run.
	 */
	private boolean mIsGameCenterActivityStart = false;
	/**
	 * Set by each start* method before its activity or room request and cleared by
	 * endMultiplayerGame, showGameError or a cancelled player-select or inbox result; while set,
	 * no other match or dashboard can start.
	 */
	private boolean mIsMultiplayerStart = false;
	/**
	 * Read when the helper is first built and by logDebug; enableDebugLog keeps this flag and the
	 * helper's flag in step.
	 */
	protected boolean mDebugLog = false;

	// Room ID where the currently active game is taking place; null if we're
	// not playing.
	String mRoomId = null;

	// The participants in the currently active game
	ArrayList<Participant> mParticipants = null;

	// My participant ID in the currently active game
	String mMyId = null;

	/**
	 * The signed-in player's id, name and high-resolution image URL; updatePlayerData fills them
	 * after sign-in and onSignOut sets them back to null.
	 */
	private String mMyPlayerId;
	private String mMyDisplayName;
	private String mMyImageUrl;

	/**
	 * The opponent's name and image URL, taken from the room by updatePeerDisplay and cleared by
	 * endMultiplayerGame and onSignOut.
	 */
	private String mFriendDisplayName;
	private String mFriendImageUrl;

	/**
	 * Last known score per leaderboard id, filled when a score is submitted or loaded and read by
	 * gameCenterGetScore.
	 */
	HashMap<String, Long> mScores = new HashMap<String, Long>();

	/**
	 * Whatever is passed, setRequestedClients leaves mRequestedClients at CLIENT_ALL (11).
	 */
	protected UnblockMePlay(final int requestedClients)
	{
		super();

		setRequestedClients(requestedClients);
	}

	/**
	 * Keeps the field default of 9, so the helper is later built for games and snapshots only.
	 */
	protected UnblockMePlay() {
	}

	/**
	 * Prints to logcat only when mDebugLog is true; logWarn and logError always print.
	 */
	protected void logDebug(String message)
	{
		if (mDebugLog)
			Log.d(TAG, message);
	}

	protected void logWarn(String message)
	{
		Log.w(TAG, message);
	}

	protected void logError(String message)
	{
		Log.e(TAG, message);
	}


	/**
	 * mRequestedClients is read only when getGameHelper first builds the helper, so calling this
	 * after that point has no effect on the existing helper.
	 */
	protected void setRequestedClients(final int requestedClients)
	{
		// Always requests every client, whatever is passed in.
		this.mRequestedClients = CLIENT_ALL;
	}

	/**
	 * Builds the helper on first use with the current client flags and debug setting; the static
	 * count getters also go through here, so they can create it too.
	 */
	public GameHelper getGameHelper()
	{
		if (mHelper == null)
		{
			mHelper = new GameHelper(this, mRequestedClients);
			mHelper.enableDebugLog(mDebugLog);
		}
		return mHelper;

	}

	/**
	 * Nothing is reported to native code on a failed sign-in.
	 */
	@Override
	public void onSignInFailed() {

	}

	/**
	 * Runs after every successful sign-in. It loads the player's own data, resets the helper's
	 * sign-out state, replaces the invitation listener and finally tells native code on the GL
	 * thread that the game center is ready.
	 */
	@Override
	public void onSignInSucceeded()
	{
		updatePlayerData();
		mHelper.resetSignOut();
		// Unregistering first keeps a repeated sign-in from leaving two listeners that would each
		// show a dialog for the same invitation.
		Games.Invitations.unregisterInvitationListener(mHelper.getApiClient());
		Games.Invitations.registerInvitationListener(mHelper.getApiClient(),
				new OnInvitationReceivedListener()
				{
			public void onInvitationReceived(Invitation invitation)
			{
				// The listener may run off the UI thread, so the Accept/Decline dialog is built
				// inside runOnUiThread.
				if (invitation != null) {
					// show in-game popup to let user know of pending invitation
					final String userName = invitation.getInviter().getDisplayName();

					UnblockMePlay.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {

							AlertDialog.Builder builder = new AlertDialog.Builder(UnblockMePlay.this);
							builder.setTitle("Multiplayer Invites");
							builder.setMessage(userName + " invites you to play together in the multiplayer mode!");
							builder.setPositiveButton("Accept", new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The invitation must be stored in the helper before
									// startMultiplayerInviteMatch runs, because that method reads
									// the invitation id back from the helper.
									mHelper.setInvitation(invitation);
									onAcceptInvite();
									startMultiplayerInviteMatch();
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("Decline",  new DialogInterface.OnClickListener()
							{

								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Declining sends the refusal for this invitation id only and
									// starts no room.
									Games.RealTimeMultiplayer.declineInvitation(mHelper
											.getApiClient(), invitation.getInvitationId());
									dialog.dismiss();
								}

							});
							builder.show();

						}
					});



				}

			}

			public void onInvitationRemoved(String invitationId)
			{
			}
				});


		// Native entry points run on the GL thread, so the ready notice is queued there and not
		// called from the UI thread.
		mGLView.queueEvent(new Runnable() {
			@Override
			public void run()
			{
				gameCenterReadyNative();
			}
		});
	}

	/**
	 * Static so native code can call it without an instance; it reaches the running activity
	 * through mSelf and does nothing when there is none or when signed out.
	 */
	public static void getInvitationCount()
	{
		final UnblockMePlay self = (UnblockMePlay) mSelf;
		if (self != null)
		{
			if (self.isSignedIn())
			{
				try {
					PendingResult<Invitations.LoadInvitationsResult> invs =
							Games.Invitations.loadInvitations(self.mHelper.getApiClient());
					invs.setResultCallback(new ResultCallback<Invitations.LoadInvitationsResult>()
					{
						public void onResult(Invitations.LoadInvitationsResult result) {
							if (result != null)
							{
								// The count is taken from the loaded invitation buffer, and
								// onInvitationCount is called directly from the result callback
								// rather than queued on mGLView.
								onInvitationCount(result.getInvitations().getCount());
							}
						}
					});
				} catch (Exception e)
				{
					// Any exception from the load request is dropped, so in that case native code
					// gets no count at all.
					return;
				}

			}
		}
	}

	public static native void onInvitationCount(int count);

	/**
	 * Clears both the own and the friend player data so the static getters return null after
	 * sign-out, then counts the sign-out in the helper, where getSignOutCount reads it.
	 */
	@Override
	public void onSignOut()
	{
		mMyPlayerId = null;
		mMyDisplayName = null;
		mMyImageUrl = null;

		mFriendDisplayName = null;
		mFriendImageUrl = null;
		mHelper.incrementSignOut();

		mGLView.queueEvent(new Runnable() {
			@Override
			public void run()
			{
				gameCenterSignOutNative();
			}
		});
	}

	/**
	 * The helper has to exist and be set up before onStart, which calls mHelper.onStart.
	 */
	protected void onCreate(Bundle b)
	{
		super.onCreate(b);

		if (mHelper == null)
		{
			getGameHelper();
		}
		// setup registers this activity as the listener, so onSignInSucceeded and onSignOut can
		// only be called after this step.
		mHelper.setup(this);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// The helper's own connection work starts only after the superclass has started.
		mHelper.onStart(this);
	}

	protected void onStop()
	{
		super.onStop();
		mHelper.onStop();
	}

	/**
	 * Handles results of the dashboard, waiting-room, invitation-inbox and player-select
	 * activities, and then forwards every result to the helper and the superclass. The exception
	 * is a cancelled inbox or player-select result, which returns early and is not forwarded.
	 */
	protected void onActivityResult(int request, int response, Intent data)
	{

		switch (request) {
		// Clearing this flag is what allows the achievements or leaderboard view and any match to
		// be opened again.
		case RC_GAME_CENTER_ACTIVITY:
			// Back from the achievements or leaderboard view.
			mIsGameCenterActivityStart = false;
			break;

		case RC_WAITING_ROOM:
			// we got the result from the "waiting room" UI.
			if (response == Activity.RESULT_OK) {
				// ready to start playing
				logDebug("Starting game (waiting room returned OK).");

				// The game starts on native code's side through onMultiplayerConnected on the GL
				// thread; the waiting dialog is shown in the meantime.
				showWaitingDialog();
				mGLView.queueEvent(new Runnable() {
					@Override
					public void run()
					{
						onMultiplayerConnected();
					}
				});
			} else if (response == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
				// player indicated that they want to leave the room

				leaveRoom();
			} else if (response == Activity.RESULT_CANCELED) {
				// Dialog was cancelled (user pressed back key, for instance),
				// which means leaving the room too.

				leaveRoom();
			}

			break;
		// Any result other than RESULT_OK is treated as a cancel: the waiting dialog closes and
		// mIsMultiplayerStart is reset so a new match can be started.
		case RC_INVITATION_INBOX:
			if (response != Activity.RESULT_OK) {
				// canceled
				closeWaitingDialog();
				mIsMultiplayerStart = false;
				return;
			}
			Bundle extras = data.getExtras();
			if (extras != null)
			{
				// Joining uses the picked invitation's id with this activity as message and status
				// listener, the same setup that startMultiplayerInviteMatch uses.
				Invitation invitation = extras
						.getParcelable("invitation");
				if (invitation != null) {
					// accept invitation
					RoomConfig roomConfig = RoomConfig.builder(this)
							.setMessageReceivedListener(this)
							.setRoomStatusUpdateListener(this)
							.setInvitationIdToAccept(invitation.getInvitationId())
							.build();
					Games.RealTimeMultiplayer.join(mHelper.getApiClient(), roomConfig);

					// Keeps the screen awake during the handshake; leaveRoom and onLostConnection
					// clear the flag again.
					keepScreenOn();
				}
			}
			break;

		case RC_SELECT_PLAYERS:
			// we got the result from the "select players" UI -- ready to create the room
			if (response != Activity.RESULT_OK) {
				// user canceled
				closeWaitingDialog();
				mIsMultiplayerStart = false;
				return;
			}
			// Reuses the extras variable from the inbox branch, which is legal because all case
			// labels share one switch scope.
			extras = data.getExtras();
			if (extras != null)
			{
				// get the invitee list
				final ArrayList<String> invitees = data
						.getStringArrayListExtra("players");

				// get automatch criteria
				int minAutoMatchPlayers = data.getIntExtra("min_automatch_players", 0);
				int maxAutoMatchPlayers = data.getIntExtra("max_automatch_players", 0);

				Bundle autoMatchCriteria = null;
				// A room is created only when the picker returned a player list; without one,
				// nothing is created and mIsMultiplayerStart stays set.
				if (invitees != null)
				{
					// Automatching is added only when a minimum above zero was returned; for
					// example min 1 and max 1 asks the service to fill one more seat, while min 0
					// invites only the listed players.
					if (minAutoMatchPlayers > 0) {
						autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minAutoMatchPlayers,
								maxAutoMatchPlayers, 0);
					} else {
						autoMatchCriteria = null;
					}
					// create the room
					RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this)
							.setMessageReceivedListener(this)
							.setRoomStatusUpdateListener(this);
					roomConfigBuilder.addPlayersToInvite(invitees);

					if (autoMatchCriteria != null) {
						roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
					}
					RoomConfig roomConfig = roomConfigBuilder.build();


					Games.RealTimeMultiplayer.create(mHelper.getApiClient(), roomConfig);

					// prevent screen from sleeping during handshake
					keepScreenOn();

				}
			}
			break;
		default:
			break;
		}

		// We're dealing with google play game helper stuff.
		mHelper.onActivityResult(request, response, data);
		// Both forwards run after this class's own handling, so the helper sees each result only
		// after the flags above have been updated.
		super.onActivityResult(request, response, data);
	}

	protected GoogleApiClient getApiClient()
	{
		return mHelper.getApiClient();
	}

	protected boolean isSignedIn()
	{
		return mHelper.isSignedIn();
	}

	protected void beginUserInitiatedSignIn()
	{
		logDebug("beginUserInitiatedSignIn");
		mHelper.beginUserInitiatedSignIn();
	}

	protected void signOut()
	{
		mHelper.signOut();
	}

	protected void showAlert(String message)
	{
		mHelper.makeSimpleDialog(message).show();
	}

	protected void showAlert(String title, String message)
	{
		mHelper.makeSimpleDialog(title, message).show();
	}

	protected void enableDebugLog(boolean enabled)
	{
		mDebugLog = enabled;

		if (mHelper != null)
			mHelper.enableDebugLog(enabled);
	}

	@Deprecated
	protected void enableDebugLog(boolean enabled, String tag)
	{
		enableDebugLog(enabled);
	}


	protected String getInvitationId()
	{
		return mHelper.getInvitationId();
	}


	protected void reconnectClient()
	{
		mHelper.reconnectClient();
	}

	protected boolean hasSignInError()
	{
		return mHelper.hasSignInError();
	}

	protected GameHelper.SignInFailureReason getSignInError()
	{
		return mHelper.getSignInError();
	}

	/**
	 * Shows the Play Services error dialog when services are missing; passing false checks without
	 * showing anything.
	 */
	protected boolean isGooglePlayServicesAvailable()
	{
		return isGooglePlayServicesAvailable(true);
	}

	protected boolean isGooglePlayServicesAvailable(boolean showDialog)
	{
		return mHelper.checkPlayServices(showDialog);
	}

	/**
	 * Opens the achievements view when signed in; otherwise it starts an interactive sign-in on
	 * the UI thread, and it only logs when Play Services are unavailable.
	 */
	protected void messageOpenGameCenterDashboard(Message msg)
	{
		logDebug("ko");
		if (isGooglePlayServicesAvailable())
		{
			logDebug("Ok GooglePlayServicesAvailable ");
			if (isSignedIn())
			{

				showAchievements();
			}
			else
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						beginUserInitiatedSignIn();
					}
				});
			}
		}
		else
		{
			logDebug("Fail GooglePlayServicesAvailable ");
		}
	}

	/**
	 * Reads the leaderboard id under the key score_id, while the set-score and load-score messages
	 * use the key scoreId.
	 */
	protected void messageShowGameCenterLeaderboard(Message msg)
	{
		if (isGooglePlayServicesAvailable())
		{
			if (isSignedIn())
			{
				final String scoreId = msg.getData().getString("score_id");

				showLeaderboard(scoreId);
			}
			else
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						beginUserInitiatedSignIn();
					}
				});
			}
		}
	}

	/**
	 * Skipped while a match is being started or a dashboard is already open. The flag is set
	 * inside the Runnable, so it becomes true only once the UI thread has run it.
	 */
	public void showLeaderboard(final String scoreId) {
		if (!mIsMultiplayerStart && !mIsGameCenterActivityStart && isGooglePlayServicesAvailable()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					logDebug("Displaying Leaderboard");
					mIsGameCenterActivityStart = true;
					startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper
							.getApiClient(),scoreId), RC_GAME_CENTER_ACTIVITY);
				}
			});
		}
	}

	/**
	 * Follows the same guard and flag rule as showLeaderboard, but opens the achievements list
	 * instead.
	 */
	public void showAchievements() {
		if (!mIsMultiplayerStart && !mIsGameCenterActivityStart && isGooglePlayServicesAvailable()) {
			runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					logDebug("Displaying achievements");
					mIsGameCenterActivityStart = true;
					startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper
							.getApiClient()), RC_GAME_CENTER_ACTIVITY);
				}
			});
		}
	}

	/**
	 * The id arrives under the key moment_id and is mapped through getStringResourceByName before
	 * it is unlocked. Nothing happens when services are missing or the player is signed out, and
	 * no dialog is shown.
	 */
	protected void messageGameCenterUnlockAchievement(Message msg)
	{
		final String achievementId = msg.getData().getString("moment_id");
		if (isGooglePlayServicesAvailable(false) && isSignedIn())
		{
			logDebug("Unlocking achievements");
			try {
				// Any exception from the unlock call is dropped, so a failed unlock leaves no
				// trace and calls no callback.
				Games.Achievements.unlock(mHelper.getApiClient(), (getStringResourceByName(achievementId)));
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns the cached value from mScores, filled by messageGameCenterSetScore and
	 * messageGameCenterLoadScore; an id never cached, or no running activity, yields 0.
	 */
	public static long gameCenterGetScore(String scoreId) {
		UnblockMePlay self = (UnblockMePlay)mSelf;
		if (self != null) {
			self.logDebug("gameCenterGetScore");
			if (self.mScores.containsKey(scoreId)) {
				return self.mScores.get(scoreId);
			}

		}
		return 0;
	}

	/**
	 * Called on the GL thread by messageGameCenterLoadScore with the loaded raw score, or 0 when
	 * the result held no score.
	 */
	public native void loadScoreCallback(String scoreId, long score);

	/**
	 * Static reader of the helper's sign-in cancellation counter; it returns 0 when no activity is
	 * running.
	 */
	public static int getSignInCancellationCount() {
		int count = 0;
		UnblockMePlay self = (UnblockMePlay)mSelf;
		if (self != null) {
			self.logDebug("getSignInCancellationCount");
			count = self.getGameHelper().getSignInCancellations();
		}
		return count;
	}

	/**
	 * Static reader of the sign-out counter that onSignOut increments; it returns 0 when no
	 * activity is running.
	 */
	public static int getSignOutCount() {
		int count = 0;
		UnblockMePlay self = (UnblockMePlay)mSelf;
		if (self != null) {
			self.logDebug("getSignOutCount");
			count = self.getGameHelper().getSignOut();
		}
		return count;
	}

	/**
	 * Needs both the key scoreId and the long score; outside services or sign-in the message is
	 * ignored.
	 */
	protected void messageGameCenterSetScore(Message msg) {
		if (isGooglePlayServicesAvailable())
		{
			if (isSignedIn()) {

				String scoreId = msg.getData().getString("scoreId");
				long score = msg.getData().getLong("score");

				logDebug("Score ID " + scoreId + ": " + score);

				Games.Leaderboards.submitScore(mHelper.getApiClient(), scoreId, score);

				// Cached right after the submit call, without waiting for the submit result, so
				// gameCenterGetScore reflects the value at once.
				mScores.put(scoreId, score);
			}
		}
	}

	/**
	 * Asks for the player's all-time public score on this leaderboard. Unlike the other score
	 * calls, it checks neither services nor sign-in first.
	 */
	protected void messageGameCenterLoadScore(Message msg) {
		final String scoreId = msg.getData().getString("scoreId");

		Games.Leaderboards.loadCurrentPlayerLeaderboardScore(mHelper.getApiClient(),
				scoreId, LeaderboardVariant.TIME_SPAN_ALL_TIME,
				LeaderboardVariant.COLLECTION_PUBLIC).setResultCallback(
						new ResultCallback<Leaderboards.LoadPlayerScoreResult>()
						{
							public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult)
							{
								// Only a non-null result with status OK reaches native code; any
								// other outcome calls no callback.
								if ((loadPlayerScoreResult != null) && (loadPlayerScoreResult.getStatus().getStatusCode() == GamesStatusCodes.STATUS_OK))
								{
									long score = 0;
									if (loadPlayerScoreResult.getScore() != null)
									{
										score = loadPlayerScoreResult.getScore().getRawScore();
										mScores.put(scoreId, score);

										logDebug("Score ID " + scoreId + ": " + score);
									}
									else
									{
										logDebug("Load Score ID " + scoreId + " Failed");
									}
									// score is reassigned above and so cannot be captured by the
									// Runnable; this final copy can. It holds 0 when the result
									// had no score.
									final long scr = score;

									mGLView.queueEvent(new Runnable() {
										@Override
										public void run()
										{
											loadScoreCallback(scoreId, scr);
										}
									});
								}
							}
						});
	}

	/**
	 * Returns the string resource whose name is resourceName, or resourceName itself when no such
	 * resource exists.
	 */
	private String getStringResourceByName(String resourceName)
	{
		// getIdentifier returns 0 when this package has no string resource with that name. In that
		// case the name itself is used, so a raw achievement id passes through unchanged.
		String packageName = getPackageName();
		int resId = getResources().getIdentifier(resourceName, "string", packageName);
		if (resId != 0)
			return getString(resId);

		return resourceName;
	}

	/**
	 * Only used to log a snapshot's modification time; it uses a 12-hour clock with an AM/PM
	 * marker and the default locale.
	 */
	private String getDate(long time)
	{
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy hh:mm a");
		return sdf.format(new Date(time));
	}

	/**
	 * Blocks on resolveConflict, so it must run on a background thread; every caller in this class
	 * runs it inside doInBackground. The statistics merge is applied to any conflicting file
	 * opened through here, the multiplayer file included. It returns a snapshot only from a
	 * non-conflict status, so in the conflict branch the value comes back through the recursion.
	 */
	protected Snapshot processSnapshotOpenResult(Snapshots.OpenSnapshotResult result,
			int retryCount) {
		Snapshot ss = null;
		Snapshot resolvedSnapshot = null;
		// The open result either holds a usable Snapshot (status OK or contents
		// unavailable) or a conflict. A conflict is resolved by merging the
		// statistics of both versions or, if that fails, by keeping whichever
		// one was modified last; the resolved result is then processed again.

		int retryResolveCount = retryCount + 1;
		// Any status other than OK, contents-unavailable or conflict skips both branches and
		// returns null.
		int status = result.getStatus().getStatusCode();
		logDebug("Snapshot result status: " + status);

		// Contents-unavailable still yields the snapshot object, so callers must themselves check
		// getSnapshotContents for null, as the save and load tasks do.
		if (status == GamesStatusCodes.STATUS_OK ||
				status == GamesStatusCodes.STATUS_SNAPSHOT_CONTENTS_UNAVAILABLE) {
			ss = result.getSnapshot();
			logDebug("GamesStatusCodes.STATUS_OK");
		} else if (status == GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT) {
			logDebug("GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT ");

			Snapshot snapshot = result.getSnapshot();
			Snapshot conflictSnapshot = result.getConflictingSnapshot();
			try {
				// Both versions are read and decoded with StorageSecure before native code merges
				// them; if either read throws, the exception is logged and the code falls back to
				// choosing by timestamp.
				byte[] encodeData = snapshot.getSnapshotContents().readFully();
				byte[] data = StorageSecure.decodeData(encodeData);

				byte[] encodeConflictData = conflictSnapshot.getSnapshotContents().readFully();
				byte[] conflictData = StorageSecure.decodeData(encodeConflictData);

				// The merge is tried only when both versions decode to non-null data; native code
				// gets the local version first and the conflicting one second.
				if ((data != null) && (conflictData != null)) {
					byte[] mergeData = mergeStatisticsCallback(data, conflictData);
					if (mergeData != null) {
						// Store the merged data in the local snapshot.
						encodeData = StorageSecure.encodeData(mergeData);

						// The merged bytes are encoded again and written into the local snapshot,
						// which is then passed to resolveConflict as the winning version.
						snapshot.getSnapshotContents().writeBytes(encodeData);

						resolvedSnapshot = snapshot;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				logWarn("processSnapshotOpenResult Error");
			}


			// When no merge happened, the newer version by last-modified time wins. For timestamps
			// 100 and 200 the conflicting one at 200 is chosen, and on a tie the local snapshot is
			// kept.
			if (resolvedSnapshot == null) {
				logDebug("if (mResolvedSnapshot == null) ");
				// Nothing was merged. Take the most recently modified one.
				resolvedSnapshot = snapshot;

				if (snapshot.getMetadata().getLastModifiedTimestamp() <
						conflictSnapshot.getMetadata().getLastModifiedTimestamp()) {
					resolvedSnapshot = conflictSnapshot;
				}


			}

			try {
				Snapshots.OpenSnapshotResult resolveResult = null;
				logDebug("try  Snapshots.OpenSnapshotResult resolveResult = null;");

				if (resolvedSnapshot != null)
				{
					logDebug("if (mResolvedSnapshot != null)");
					// await blocks until the service answers; the returned open result can itself
					// hold another conflict, which the recursion below handles.
					resolveResult = Games.Snapshots.resolveConflict(mHelper.getApiClient(),
							result.getConflictId(), resolvedSnapshot).await();
				}
				else
				{
					logDebug("resolveResult = result;");
					resolveResult = result;
				}

				// Recursively attempt again, guarding against the case where
				// conflicts keep occurring.
				if (retryResolveCount < MAX_SNAPSHOT_RESOLVE_RETRIES) {
					logDebug("Trying to resolve conflict " + retryResolveCount);
					// The nested call counts from retryResolveCount, so the depth limit applies to
					// the whole chain and not to each level.
					return processSnapshotOpenResult(resolveResult, retryResolveCount);
				} else {
					logDebug("Could not resolve snapshot conflicts");
				}
			} catch (Exception e) {
				e.printStackTrace();
				logWarn("OpenSnapshotResult Error");
			}
		}

		// In the conflict branch ss stays null, so this log only runs for a direct OK or
		// contents-unavailable result.
		if (ss != null)
			logDebug("Snapshot result time: " + getDate(ss.getMetadata().getLastModifiedTimestamp()));
		return ss;
	}


	/**
	 * Native merge of two encoded-free statistics blobs; returning null means no merge, and the
	 * callers then keep their fallback data.
	 */
	public native byte[] mergeStatisticsCallback(byte[] data, byte[] otherData);
	public native void loadStatisticsCallback(int ptr, boolean success, byte[] data);
	public native void saveStatisticsCallback(int ptr, boolean success, byte[] data);
	public native void deleteStatisticsCallback(int ptr, boolean success);

	/**
	 * The ptr value from the message is handed back unchanged to deleteStatisticsCallback. When
	 * backgroundProcess is set, a signed-out state produces neither a sign-in prompt nor a
	 * callback.
	 */
	protected void messageDeleteStatistics(Message msg)
	{
		boolean backgroundProcess = msg.getData().getBoolean("backgroundProcess");
		final int ptr = msg.getData().getInt("ptr");

		if (isGooglePlayServicesAvailable())
		{
			//Delete statistics from Google Play Services
			logDebug("Ok GooglePlayServicesAvailable");

			if (isSignedIn())
			{
				// Deletion runs in an AsyncTask because it blocks on snapshot calls.
				deleteStatisticsFromDrive(ptr, backgroundProcess);
			}
			else {
				if (!backgroundProcess) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							beginUserInitiatedSignIn();
						}
					});
				}
			}
		} else
		{
			logDebug("Fail GooglePlayServicesAvailable");
			// Without Play Services, native code gets an immediate false result on the GL thread.
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run()
				{
					deleteStatisticsCallback(ptr, false);
				}

			});

		}
	}

	/**
	 * Opens the statistics snapshot, resolves any conflict and deletes it by its metadata, then
	 * reports the outcome on the GL thread, with a progress dialog in foreground mode.
	 */
	private void deleteStatisticsFromDrive(final int ptr, final boolean backgroundProcess)
	{
		final AsyncTask<Void, Void, Boolean> deleteTask = new AsyncTask<Void, Void, Boolean>()
		{

			@Override
			protected void onPreExecute()
			{

				// onPreExecute runs on the UI thread, so the dialog can be shown here directly.
				if (!backgroundProcess)
					showProgressDialog("Waiting...");
			}

			@Override
			protected Boolean doInBackground(Void... params)
			{

				Boolean deleted;
				// Sign-in is checked again inside the task because it can change between the
				// message and the background run.
				if (isGooglePlayServicesAvailable() && isSignedIn())
				{
					try {
						// The third argument asks for the snapshot to be created if missing, so a
						// delete on a file that was never saved still finds a snapshot to delete.
						Snapshots.OpenSnapshotResult open =
								Games.Snapshots.open(mHelper.getApiClient(), STATISTICS_FILENAME, true).await();

						boolean success = false;
						Snapshot snapshot = processSnapshotOpenResult(open, 0);

						if (snapshot != null)
						{
							Snapshots.DeleteSnapshotResult deleteResult = Games.Snapshots.delete(
									mHelper.getApiClient(), snapshot.getMetadata()).await();
							// The result is true only when a snapshot was obtained and the delete
							// status reports success; any exception gives false.
							success = deleteResult.getStatus().isSuccess();
						}
						deleted = new Boolean(success);
					} catch (Exception e) {
						deleted = new Boolean(false);
					}
				} else {
					deleted = new Boolean(false);
				}
				return deleted;
			}

			@Override
			protected void onPostExecute(final Boolean result)
			{
				// The dialog is closed in every case, including background mode where it was never
				// shown.
				closeProgressDialog();

				mGLView.queueEvent(new Runnable() {
					@Override
					public void run()
					{
						deleteStatisticsCallback(ptr, result);
					}

				});
			}
		};
		deleteTask.execute();
	}

	/**
	 * Carries ptr, backgroundProcess and the raw statistics bytes. Its sign-in rules match
	 * messageDeleteStatistics, but the callback also receives the saved data.
	 */
	protected void messageSaveStatistics(Message msg)
	{
		boolean backgroundProcess = msg.getData().getBoolean("backgroundProcess");
		final int ptr = msg.getData().getInt("ptr");
		byte[] data = msg.getData().getByteArray("data");

		if (isGooglePlayServicesAvailable())
		{
			//save statistics to Google Play Services
			logDebug("Ok GooglePlayServicesAvailable");

			if (isSignedIn()) {

				saveStatisticsToDrive(ptr, backgroundProcess, data);
			}
			else {
				if (!backgroundProcess) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							beginUserInitiatedSignIn();
						}
					});
				}
			}
		} else
		{
			logDebug("Fail GooglePlayServicesAvailable");
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run()
				{
					saveStatisticsCallback(ptr, false, null);
				}

			});

		}
	}

	/**
	 * Merges the new statistics with the stored ones, writes the encoded result, commits, and
	 * returns success plus the bytes actually saved. A null data array reports failure straight
	 * away without touching the snapshot.
	 */
	private void saveStatisticsToDrive(final int ptr, final boolean backgroundProcess, final byte[] data)
	{
		if (data != null)
		{
			AsyncTask<Void, Void, Map> saveTask = new AsyncTask<Void, Void, Map>()
			{

				@Override
				protected void onPreExecute()
				{

					if (!backgroundProcess)
						showProgressDialog("Waiting...");
				}


				@Override
				protected Map doInBackground(Void... param)
				{
					HashMap map = new HashMap();



					if (isGooglePlayServicesAvailable() && isSignedIn())
					{
						// Starts as the caller's bytes and is replaced by the merge result when
						// the merge succeeds.
						byte[] saveData = data;
						Snapshot snapshot;
						logDebug("Save statistics");
						try {
							Snapshots.OpenSnapshotResult open =
									Games.Snapshots.open(mHelper.getApiClient(), STATISTICS_FILENAME, true).await();
							// A thrown open or resolve ends the task with success false and no
							// data.
							snapshot = processSnapshotOpenResult(open, 0);
						} catch (Exception e) {

							logWarn("Open Snapshot error");

							map.put("success", new Boolean(false));
							return map;
						}

						if ((snapshot != null) && (snapshot.getSnapshotContents() != null)) {


							try {
								byte[] encodeData = snapshot.getSnapshotContents().readFully();
								byte[] lastData = StorageSecure.decodeData(encodeData);
								if (lastData != null) {
									// The new data goes first and the stored data second. If
									// native code returns null, or the stored data does not
									// decode, the new data overwrites the stored copy unmerged.
									byte[] mergeData = mergeStatisticsCallback(data, lastData);
									if (mergeData != null) {
										saveData = mergeData;
									}
								}
							} catch (IOException e) {

								logWarn("Failed to load Snapshot and merge.");

								map.put("success", new Boolean(false));
								return map;

							}

							// The snapshot always holds the encoded form; load and conflict
							// handling decode it with StorageSecure before native code sees it.
							byte[] encodeData = StorageSecure.encodeData(saveData);

							try {
								snapshot.getSnapshotContents().writeBytes(encodeData);

								// EMPTY_CHANGE commits the contents without changing the
								// snapshot's metadata, and commitAndClose also releases the
								// snapshot.
								Snapshots.CommitSnapshotResult commit =
										Games.Snapshots.commitAndClose(mHelper.getApiClient(),
												snapshot, SnapshotMetadataChange.EMPTY_CHANGE).await();

								if (!commit.getStatus().isSuccess()) {

									logWarn("Failed to commit Snapshot.");

									map.put("success", new Boolean(false));
									return map;
								}
							} catch (Exception e) {

								logWarn("Failed to commit Snapshot.");

								map.put("success", new Boolean(false));
								return map;
							}
							logDebug("Save statistics success");

							map.put("success", new Boolean(true));
							// The merged bytes are sent back, so native code can adopt the
							// combined statistics and not just its own copy.
							map.put("data", saveData);
						} else {

							logWarn("Snapshot is null.");

							map.put("success", new Boolean(false));
						}
					} else {
						logWarn("Not login to Google Play Service");

						map.put("success", new Boolean(false));
					}
					return map;
				}

				// The map always holds success; data is present only after a successful commit, so
				// a failure delivers null.
				@Override
				protected void onPostExecute(final Map result)
				{
					closeProgressDialog();

					final Boolean success = (Boolean) result.get("success");
					final byte[] data = (byte[]) result.get("data");
					mGLView.queueEvent(new Runnable() {
						@Override
						public void run()
						{
							saveStatisticsCallback(ptr, success, data);
						}

					});


				}
			};
			saveTask.execute();
		}
		else
		{
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run()
				{
					saveStatisticsCallback(ptr, false, null);
				}

			});
		}
	}

	/**
	 * Follows the same sign-in and availability rules as the save and delete messages, with
	 * loadStatisticsCallback receiving success and the decoded bytes.
	 */
	protected void messageLoadStatistics(Message msg)
	{
		boolean backgroundProcess = msg.getData().getBoolean("backgroundProcess");
		final int ptr = msg.getData().getInt("ptr");

		if (isGooglePlayServicesAvailable())
		{
			//Load statistics from Google Play Services
			logDebug("Ok GooglePlayServicesAvailable");

			if (isSignedIn())
			{
				loadStatisticsFromDrive(ptr, backgroundProcess);
			}
			else {
				if (!backgroundProcess) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							beginUserInitiatedSignIn();
						}
					});
				}
			}
		} else
		{
			logDebug("Fail GooglePlayServicesAvailable");
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run()
				{
					loadStatisticsCallback(ptr, false, null);
				}

			});

		}
	}

	/**
	 * Opens the statistics snapshot, decodes its contents and closes it without writing, then
	 * passes success and data to native code on the GL thread.
	 */
	private void loadStatisticsFromDrive(final int ptr, final boolean backgroundProcess)
	{
		AsyncTask<Void, Void, Map> loadTask = new AsyncTask<Void, Void, Map>()
		{

			@Override
			protected void onPreExecute()
			{

				if (!backgroundProcess)
					showProgressDialog("Waiting...");
			}

			@Override
			protected Map doInBackground(Void... param)
			{
				HashMap map;

				map = new HashMap();

				if (isGooglePlayServicesAvailable() && isSignedIn())
				{
					byte[] data = null;
					Snapshot snapshot = null;
					boolean success = false;

					try {

						logDebug("Load statistics");


						Snapshots.OpenSnapshotResult open =
								Games.Snapshots.open(mHelper.getApiClient(), STATISTICS_FILENAME, true).await();

						// Conflicts are resolved here before reading, which may write a merged
						// version to the service even though this is only a load.
						snapshot = processSnapshotOpenResult(open, 0);

						if ((snapshot != null) && (snapshot.getSnapshotContents() != null))
						{
							// Success is set as soon as a snapshot with contents exists, so a
							// decode that returns null still reports success with null data.
							success = true;
							byte[] encodeData;
							try {
								encodeData = snapshot.getSnapshotContents().readFully();
							} catch (Exception e) {
								logWarn("snapshot.getSnapshotContents().readFully()");
								success = false;
								map.put("success", new Boolean(success));
								return map;
							}
							data = StorageSecure.decodeData(encodeData);
							// discardAndClose releases the opened snapshot without committing,
							// which a later open of the same file relies on.
							Games.Snapshots.discardAndClose(mHelper.getApiClient(), snapshot);
						}
					} catch (Exception e) {
						logWarn("Failed to Load statistics");
						map.put("success", new Boolean(false));
						return map;
					}
					// When no usable snapshot was found, success stays false and data null.
					map.put("success", new Boolean(success));
					map.put("data", data);
				}
				else
				{
					logWarn("Not login to Google Play Service");
					map = new HashMap();
					map.put("success", new Boolean(false));
				}
				return map;
			}

			@Override
			protected void onPostExecute(final Map result)
			{
				closeProgressDialog();

				final Boolean success = (Boolean) result.get("success");
				final byte[] data = (byte[]) result.get("data");
				mGLView.queueEvent(new Runnable() {
					@Override
					public void run()
					{
						loadStatisticsCallback(ptr, success, data);
					}

				});
			}
		};
		loadTask.execute();
	}

	/**
	 * Turns on connect-on-start in the helper so later starts connect automatically. When Play
	 * Services are present and the player is signed out, it also starts an interactive sign-in
	 * without showing a services dialog.
	 */
	@Override
	protected void gameCenterConnect()
	{
		getGameHelper().setConnectOnStart(true);
		if (isGooglePlayServicesAvailable(false))
		{
			logDebug("gameCenterConnect");
			if (!isSignedIn())
			{
				runOnUiThread(new Runnable() {
					@Override
					public void run()
					{
						beginUserInitiatedSignIn();
					}
				});
			}
		}
	}

	/**
	 * Checks the internet first and then services and sign-in. A signed-in player goes straight to
	 * automatching with a variant built from puzzleCount, maxHints and test.
	 */
	protected void messageMultiplayerQuickMatch(Message msg) {
		if (!checkInternetConnection()) {
			showToastFromBackground("No Internet connection.");

		} else
		{
			int puzzleCount = msg.getData().getInt("puzzleCount");
			int maxHints = msg.getData().getInt("maxHints");
			int test = msg.getData().getInt("test");
			if (isGooglePlayServicesAvailable())
			{
				logDebug("Ok GooglePlayServicesAvailable ");
				if (isSignedIn())
				{
					// The room variant encodes the puzzle count plus hint and test flags.
					int playGroup = puzzleCount;
					if (maxHints > 0)
						playGroup |= 0x10;
					if (test > 0)
						playGroup |= 0x100;
					// Players with different puzzle counts or flags get different variants and are
					// never matched together.
					startMultiplayerMatch(playGroup);

				}
				else
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							beginUserInitiatedSignIn();
						}
					});
				}
			}
			else
			{
				logDebug("Fail GooglePlayServicesAvailable ");
			}
		}
	}

	// Invite a game

	protected void messageMultiplayerInviteMatch(Message msg)
	{
		// Only acts when an invitation is stored in the helper, which happens when the Accept
		// button is pressed.
		if (mHelper.getInvitation() != null) {

			startMultiplayerInviteMatch();
		}
	}

	/**
	 * Opens the opponent picker when signed in, prompts sign-in otherwise, and shows a toast
	 * without a connection.
	 */
	protected void messageMultiplayerInviteFriends(Message msg)
	{
		if (!checkInternetConnection()) {
			showToastFromBackground("No Internet connection.");

		} else
		{
			if (isGooglePlayServicesAvailable())
			{
				logDebug("Ok GooglePlayServicesAvailable ");
				if (isSignedIn())
				{
					startMultiplayerInvite();
				}
				else
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							beginUserInitiatedSignIn();
						}
					});
				}
			}
			else
			{
				logDebug("Fail GooglePlayServicesAvailable ");
			}
		}
	}

	/**
	 * Opens the invitation inbox under the same connection, services and sign-in checks as
	 * inviting friends.
	 */
	protected void messageMultiplayerInvitationInbox(Message msg)
	{
		if (!checkInternetConnection()) {
			showToastFromBackground("No Internet connection.");

		} else
		{
			if (isGooglePlayServicesAvailable())
			{
				logDebug("Ok GooglePlayServicesAvailable ");
				if (isSignedIn())
				{
					startMultiplayerInvitationInbox();
				}
				else
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run()
						{
							beginUserInitiatedSignIn();
						}
					});
				}
			}
			else
			{
				logDebug("Fail GooglePlayServicesAvailable ");
			}
		}
	}

	protected void messageMultiplayerDisconnect(Message msg)
	{
		// Leaves any active room and resets the multiplayer flags and friend data, even when no
		// room is open.
		leaveRoom();
	}

	protected void messageMultiplayerSendData(Message msg)
	{
		// With the test flag set, the bytes come straight back to native code as if received from
		// a peer, so one device can exercise the message path.
		final byte[] data = msg.getData().getByteArray("data");
		boolean test = msg.getData().getBoolean("test");


		if (test)
		{
			// In test mode the data is looped back locally instead of being sent.
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run()
				{
					onMultiplayerReceiveData(data);
				}
			});
		}
		else
			sendData(data);
	}

	/**
	 * Multiplayer entry points on the native side; every call in this class reaches them through
	 * mGLView.queueEvent.
	 */
	public native void onMultiplayerReceiveData(byte[] data);
	public native void onAcceptInvite();
	public native void onMultiplayerConnected();
	public native void onMultiplayerLostConnect();

	/**
	 * Clearing mIsMultiplayerStart here is what lets a later start* call or dashboard pass its
	 * guard again.
	 */
	private void endMultiplayerGame()
	{
		mIsMultiplayerStart = false;

		mFriendDisplayName = null;
		mFriendImageUrl = null;
	}

	/**
	 * Reached when the room disconnects. Native code is told about the lost connection only if a
	 * room id was set, so a disconnect before any room existed only resets the flags.
	 */
	private void onLostConnection()
	{
		if (mRoomId != null)
		{
			mRoomId = null;
			stopKeepingScreenOn();

			mGLView.queueEvent(new Runnable() {
				@Override
				public void run()
				{
					onMultiplayerLostConnect();
				}
			});
		}
		endMultiplayerGame();
	}

	/**
	 * Does nothing without a room or when signed out; otherwise it sends the bytes to each joined
	 * participant other than this player.
	 */
	protected void sendData(byte[] data)
	{
		if ((mRoomId != null) && mHelper.isSignedIn())
		{
			for (Participant p: mParticipants)
			{
				// Skipping mMyId relies on onConnectedToRoom having set it; peers that are invited
				// but have not joined are left out.
				if ((p.getStatus() == Participant.STATUS_JOINED) && (!p.getParticipantId().equals(mMyId)))
				{
					// Reliable delivery with a null callback, so send outcomes are not reported
					// back.
					Games.RealTimeMultiplayer.sendReliableMessage(mHelper.getApiClient(), null, data,
							mRoomId, p.getParticipantId());
				}
			}
		}
	}

	/**
	 * Static readers of the player fields for native code; each returns null before sign-in or
	 * after sign-out.
	 */
	public static String getMyPlayerId() {
		UnblockMePlay play = (UnblockMePlay)mSelf;
		return play.mMyPlayerId;
	}

	public static String getMyDisplayName() {
		UnblockMePlay play = (UnblockMePlay)mSelf;
		return play.mMyDisplayName;
	}

	public static String getFriendDisplayName() {
		UnblockMePlay play = (UnblockMePlay)mSelf;
		return play.mFriendDisplayName;
	}

	/**
	 * Downloads the own high-resolution image when its URL is known and passes the stored file
	 * name and content type to native code on the GL thread.
	 */
	protected void messageMultiplayerGetMyImage(Message msg)
	{
		if (mMyImageUrl != null) {
			HttpDownloadTask downloadTask = new HttpDownloadTask(this, "MPMyImage",
					new HttpDownloadTask.HttpDownloadTaskListener()
					{
				public void onHttpDownloadTaskProgress(int progress)
				{

				}

				@Override
				public void onHttpDownloadTaskFinished(final String fileName, final String contentType)
				{
					// A null file name means the download produced no file, and native code is
					// then not called.
					if (fileName != null) {
						logDebug("My Image File Name: " + fileName + " ContentType: " + contentType);
						mGLView.queueEvent(new Runnable() {

							@Override
							public void run()
							{
								try
								{
									// Exceptions thrown by the native handler are dropped, so a
									// failed image update does not stop the GL thread.
									onMultiplayerMyImage(fileName, contentType);
								} catch (Exception e)
								{

								}
							}
						});
					}
				}
					});
			downloadTask.execute(mMyImageUrl);
		}
	}

	public native void onMultiplayerMyImage(String fileName, String contentType);


	/**
	 * Does the same for the opponent's image, whose URL is known only after updatePeerDisplay has
	 * found a joined peer.
	 */
	protected void messageMultiplayerGetFriendImage(Message msg)
	{
		if (mFriendImageUrl != null) {
			HttpDownloadTask downloadTask = new HttpDownloadTask(this, "MPFriendImage",
					new HttpDownloadTask.HttpDownloadTaskListener()
					{
				public void onHttpDownloadTaskProgress(int progress)
				{

				}

				@Override
				public void onHttpDownloadTaskFinished(final String fileName, final String contentType)
				{
					if (fileName != null) {
						logDebug("Friend Image File Name: " + fileName + " ContentType: " + contentType);
						mGLView.queueEvent(new Runnable() {

							@Override
							public void run()
							{
								try
								{
									onMultiplayerFriendImage(fileName, contentType);
								} catch (Exception e)
								{

								}
							}
						});
					}
				}
					});
			downloadTask.execute(mFriendImageUrl);
		}
	}

	public native void onMultiplayerFriendImage(String fileName, String contentType);

	/**
	 * Both helpers change window flags, so they must run on the UI thread, as they do from the
	 * start Runnables and from onActivityResult.
	 */
	void keepScreenOn()
	{
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	void stopKeepingScreenOn()
	{
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// Show an error message about the game failing to start.
	private void showGameError()
	{
		// Resetting the start flag lets the player retry at once; the alert text is the same for
		// every failure status.
		closeWaitingDialog();
		mIsMultiplayerStart = false;
		showAlert("An error occurred while starting the game. Please try again.");
	}


	/**
	 * Only logs; the room fields have already been cleared by leaveRoom, which requested the
	 * leave.
	 */
	@Override
	public void onLeftRoom(int statusCode, String roomId)
	{
		logDebug("onLeftRoom, code " + statusCode);
	}

	/**
	 * Starts an automatched two-player room for one variant, provided no match, dashboard or room
	 * is active.
	 */
	private void startMultiplayerMatch(final int playGroup)
	{

		if (!mIsMultiplayerStart && !mIsGameCenterActivityStart && (mRoomId == null))
		{

			// leaveRoom clears mIsMultiplayerStart through endMultiplayerGame, so the flag must be
			// set to true after this call and not before it.
			leaveRoom();
			mIsMultiplayerStart = true;
			mHelper.clearInvitation();
			try {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// One minimum and one maximum automatched opponent make a two-player room.
						int minPlayers = 1;
						int maxPlayers = 1;

						// It is required to submit an AutomatchCriteria
						Bundle autoMatchCriteria = RoomConfig.createAutoMatchCriteria(minPlayers, maxPlayers, 0);

						// Initialize the configuration for the room we're about to create
						RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(UnblockMePlay.this);
						rtmConfigBuilder.setMessageReceivedListener(UnblockMePlay.this);
						rtmConfigBuilder.setRoomStatusUpdateListener(UnblockMePlay.this);
						rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
						// Automatching pairs only players who asked for the same variant, which is
						// the playGroup value built in messageMultiplayerQuickMatch.
						rtmConfigBuilder.setVariant(playGroup);

						keepScreenOn();

						// Create the room
						Games.RealTimeMultiplayer.create(mHelper.getApiClient(), rtmConfigBuilder.build());
					}
				});

				// The waiting dialog is shown right after the Runnable is posted, possibly before
				// the room request runs; onRoomCreated closes it.
				showWaitingDialog();
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Joins the room of the invitation stored in the helper under the same guard, and shows a
	 * waiting dialog with its own message.
	 */
	private void startMultiplayerInviteMatch()
	{

		if (!mIsMultiplayerStart && !mIsGameCenterActivityStart && (mRoomId == null))
		{

			leaveRoom();
			mIsMultiplayerStart = true;
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(UnblockMePlay.this).setMessageReceivedListener(UnblockMePlay.this).setRoomStatusUpdateListener(UnblockMePlay.this);
					// The invitation id is read before clearInvitation below, so swapping these
					// two lines would join with no id.
					roomConfigBuilder.setInvitationIdToAccept(mHelper.getInvitationId());
					Games.RealTimeMultiplayer.join(mHelper.getApiClient(), roomConfigBuilder.build());
					mHelper.clearInvitation();
					keepScreenOn();
				}
			});

			showWaitingDialog("Starting match from invitation");
		}
	}

	/**
	 * Opens the platform's opponent picker for exactly one opponent; the RC_SELECT_PLAYERS branch
	 * of onActivityResult builds the room from its result.
	 */
	private void startMultiplayerInvite()
	{

		if (!mIsMultiplayerStart && !mIsGameCenterActivityStart && (mRoomId == null))
		{
			leaveRoom();
			mIsMultiplayerStart = true;
			mHelper.clearInvitation();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int minPlayers = 1;
					int maxPlayers = 1;
					final Intent intent = Games.RealTimeMultiplayer.getSelectOpponentsIntent(mHelper.getApiClient(), minPlayers, maxPlayers);
					startActivityForResult(intent, RC_SELECT_PLAYERS);
				}
			});

			showWaitingDialog();
		}
	}

	/**
	 * Opens the invitation inbox; the chosen invitation is joined in the RC_INVITATION_INBOX
	 * branch of onActivityResult.
	 */
	private void startMultiplayerInvitationInbox()
	{

		if (!mIsMultiplayerStart && !mIsGameCenterActivityStart && (mRoomId == null))
		{
			leaveRoom();
			mIsMultiplayerStart = true;
			mHelper.clearInvitation();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					final Intent intent = Games.Invitations.getInvitationInboxIntent(mHelper.getApiClient());
					startActivityForResult(intent, RC_INVITATION_INBOX);
				}
			});
			showWaitingDialog();
		}
	}

	// Launch the waiting room UI.
	private void showWaitingRoom(Room room)
	{
		// Passing the largest int as the minimum means no participant count is ever enough to
		// close the waiting room by itself; it ends with an activity result instead.
		final int MIN_PLAYERS = Integer.MAX_VALUE;
		Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(mHelper.getApiClient(), room, MIN_PLAYERS);

		// A failed launch is dropped, which leaves the room open and mIsMultiplayerStart set.
		try {
			startActivityForResult(i, RC_WAITING_ROOM);
		} catch (Exception e)
		{

		}
	}

	// leave the room.
	private void leaveRoom()
	{
		// Safe to call with no room: in that case it only resets the multiplayer flags and friend
		// data through endMultiplayerGame.
		logDebug("Leaving room.");
		if (mRoomId != null)
		{
			stopKeepingScreenOn();

			try {
				// This activity is passed as the RoomUpdateListener, so onLeftRoom reports the
				// result of the leave.
				Games.RealTimeMultiplayer.leave(mHelper.getApiClient(), this, mRoomId);
			} catch (Exception e) {

			}
			// The id is cleared whether or not the leave request threw, so sendData stops sending
			// right away.
			mRoomId = null;
		}
		endMultiplayerGame();
	}

	/**
	 * Copies the current player's id, name and high-resolution image URL; any field stays
	 * unchanged when the API returns no player.
	 */
	private void updatePlayerData()
	{
		if (isGooglePlayServicesAvailable() && isSignedIn())
		{
			Player player = Games.Players.getCurrentPlayer(mHelper.getApiClient());
			if (player != null)
			{
				logDebug("Player Id:" + player.getPlayerId());
				logDebug("Dislayer Name:" + player.getDisplayName());
				logDebug("Image Url:" + player.getHiResImageUrl());
				logDebug("Icon Url:" + player.getIconImageUrl());

				mMyPlayerId = player.getPlayerId();
				mMyDisplayName = player.getDisplayName();
				mMyImageUrl = player.getHiResImageUrl();
			}

		}
	}

	/**
	 * Takes the name and image URL from each joined participant whose id differs from mMyId. In a
	 * two-player room that is the single opponent, and with more peers the last one in the list
	 * wins.
	 */
	private void updatePeerDisplay()
	{
		if (mRoomId != null)
		{
			for (Participant p: mParticipants)
			{
				if (p.getStatus() == Participant.STATUS_JOINED)
				{
					String pid = p.getParticipantId();
					if (!pid.equals(mMyId)) {
						mFriendDisplayName = p.getDisplayName();
						mFriendImageUrl = p.getHiResImageUrl();
						logDebug("Friend Image");
					}
					logDebug("Dislayer Name:" + p.getDisplayName());
					logDebug("Image Url:" + p.getHiResImageUrl());
					logDebug("Icon Url:" + p.getIconImageUrl());
				}
			}
		}
	}

	/**
	 * Keeps the previous participant list when the room is null, and refreshes the friend data
	 * whenever a list exists.
	 */
	private void updateRoom(Room room)
	{
		if (room != null) {
			mParticipants = room.getParticipants();
		}

		if (mParticipants != null) {
			updatePeerDisplay();

		}
	}



	/**
	 * Closes the waiting dialog whatever the status. On success it stores the room id, so
	 * leaveRoom can leave the room even before the connection is complete, and then opens the
	 * waiting room.
	 */
	public void onRoomCreated(int statusCode, Room room) {
		logDebug("onRoomCreated(" + statusCode + ", " + room + ")");
		closeWaitingDialog();

		if (statusCode != GamesStatusCodes.STATUS_OK) {
			logError("*** Error: onRoomCreated, status " + statusCode);
			showGameError();
			return;
		}

		// show the waiting room UI
		mRoomId = room.getRoomId();

		showWaitingRoom(room);

	}

	/**
	 * Unlike onRoomCreated, this does not store the room id; mRoomId is set later in
	 * onConnectedToRoom.
	 */
	@Override
	public void onJoinedRoom(int statusCode, Room room)
	{
		logDebug("onJoinedRoom(" + statusCode + ", " + room + ")");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			logError("*** Error: onRoomConnected, status " + statusCode);
			showGameError();
			return;
		}
		showWaitingRoom(room);
	}

	/**
	 * On success it only refreshes participants; play begins when the waiting room returns
	 * RESULT_OK in onActivityResult.
	 */
	@Override
	public void onRoomConnected(int statusCode, Room room)
	{
		logDebug("onRoomConnected("+statusCode+", "+room+")");
		if (statusCode != GamesStatusCodes.STATUS_OK) {
			logError("*** Error: onRoomConnected, status " + statusCode);
			showGameError();
			return;
		}
		updateRoom(room);
	}

	/**
	 * Incoming bytes go to native code on the GL thread unchanged; the sender id is not used.
	 */
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage rtm)
	{
		logDebug("onRealTimeMessageReceived");
		final byte[] buf = rtm.getMessageData();
		rtm.getSenderParticipantId();
		mGLView.queueEvent(new Runnable() {
			@Override
			public void run()
			{
				onMultiplayerReceiveData(buf);
			}
		});

	}

	/**
	 * Sets the three values that sendData and updatePeerDisplay depend on, most importantly mMyId
	 * for excluding this player.
	 */
	@Override
	public void onConnectedToRoom(Room room)
	{
		logDebug("onConnectedToRoom.");

		// get room ID, participants and my ID:
		mRoomId = room.getRoomId();
		mParticipants = room.getParticipants();
		// The room's participant id differs from the global player id, which is why it is looked
		// up through the room.
		mMyId = room.getParticipantId(Games.Players.getCurrentPlayerId(mHelper.getApiClient()));

		logDebug("Room ID: " + mRoomId);
		logDebug("My ID " + mMyId);
		logDebug("<< CONNECTED TO ROOM>>");
	}

	/**
	 * Treated as a lost match: it notifies native code if a room was active and resets all
	 * multiplayer state.
	 */
	@Override
	public void onDisconnectedFromRoom(Room room)
	{
		logDebug("onDisconnectedFromRoom.");
		onLostConnection();
	}

	/**
	 * This and the following peer and room status callbacks only refresh the participant list and
	 * the friend data from the room they receive.
	 */
	@Override
	public void onPeerInvitedToRoom(Room room, List<String> peers)
	{
		logDebug("onPeerInvitedToRoom.");
		updateRoom(room);
	}

	@Override
	public void onPeerDeclined(Room room, List<String> peers)
	{
		logDebug("onPeerDeclined.");
		updateRoom(room);
	}

	@Override
	public void onPeerJoined(Room room, List<String> peers)
	{
		logDebug("onPeerJoined.");
		updateRoom(room);
	}

	@Override
	public void onPeerLeft(Room room, List<String> peers)
	{
		logDebug("onPeerLeft.");
		updateRoom(room);
	}

	@Override
	public void onRoomAutoMatching(Room room)
	{
		logDebug("onRoomAutoMatching.");
		updateRoom(room);
	}

	@Override
	public void onRoomConnecting(Room room)
	{
		logDebug("onRoomConnecting.");
		updateRoom(room);

	}

	@Override
	public void onPeersConnected(Room room, List<String> peers) {
		logDebug("onPeersConnected.");
		updateRoom(room);

	}


	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
		logDebug("onPeersDisconnected.");
		updateRoom(room);

	}
	/**
	 * Peer-to-peer link changes are only logged; participant status changes come through the room
	 * callbacks above.
	 */
	@Override
	public void onP2PConnected(String participant) {
		logDebug("onP2PConnected.");

	}

	@Override
	public void onP2PDisconnected(String participant) {
		logDebug("onP2PDisconnected.");

	}

	/**
	 * Deletes the multiplayer snapshot when signed in; otherwise it prompts sign-in and calls no
	 * callback.
	 */
	protected void messageMultiplayerDeleteData(Message msg)
	{
		if (isGooglePlayServicesAvailable() && isSignedIn()) {
			deleteMultiplayerFromDrive();
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					beginUserInitiatedSignIn();
				}
			});
		}
	}

	/**
	 * Works like deleteStatisticsFromDrive for the multiplayer file, always with a progress
	 * dialog, and reports through deleteMulitplayerDataCallback.
	 */
	private void deleteMultiplayerFromDrive()
	{
		final AsyncTask<Void, Void, Boolean> deleteTask = new AsyncTask<Void, Void, Boolean>()
		{

			@Override
			protected void onPreExecute()
			{
				showProgressDialog("Waiting...");
			}

			@Override
			protected Boolean doInBackground(Void... params)
			{

				Boolean deleted;
				if (isGooglePlayServicesAvailable() && isSignedIn())
				{
					// Creates the file if missing, as the statistics delete does, so deleting an
					// absent save still finds something to delete.
					Snapshots.OpenSnapshotResult open =
							Games.Snapshots.open(mHelper.getApiClient(), MULTIPLAYER_DATA_FILENAME, true).await();

					boolean success = false;
					Snapshot snapshot = processSnapshotOpenResult(open, 0);

					if (snapshot != null)
					{
						Snapshots.DeleteSnapshotResult deleteResult = Games.Snapshots.delete(
								mHelper.getApiClient(), snapshot.getMetadata()).await();
						success = deleteResult.getStatus().isSuccess();
					}
					deleted = new Boolean(success);
				} else {
					// Autoboxing turns false into a Boolean here, just as the explicit new Boolean
					// calls do elsewhere.
					deleted = false;

				}
				return deleted;
			}

			@Override
			protected void onPostExecute(final Boolean result)
			{
				closeProgressDialog();
				mGLView.queueEvent(new Runnable() {
					@Override
					public void run()
					{
						deleteMulitplayerDataCallback(result);
					}

				});

			}
		};

		deleteTask.execute();

	}
	public native void deleteMulitplayerDataCallback(boolean success);

	/**
	 * Ignored when not signed in or when services are missing, with no sign-in prompt and no
	 * callback.
	 */
	protected void messageMultiplayerSaveData(Message msg)
	{
		if (isGooglePlayServicesAvailable() && isSignedIn())
		{
			byte[] data = msg.getData().getByteArray("data");

			saveMultiplayerDataToDrive(data);
		}
	}

	/**
	 * Merges the new multiplayer data into the stored copy and commits it, mirroring
	 * saveStatisticsToDrive but with no progress dialog and the multiplayer merge callback. A null
	 * array does nothing.
	 */
	private void saveMultiplayerDataToDrive(final byte[] data)
	{
		if (data != null) {
			AsyncTask<Void, Void, Map> updateTask = new AsyncTask<Void, Void, Map>()
			{

				@Override
				protected void onPreExecute()
				{
				}

				@Override
				protected Map doInBackground(Void... param)
				{
					HashMap map = new HashMap();

					if (isGooglePlayServicesAvailable() && isSignedIn())
					{
						byte[] saveData = data;
						Snapshot snapshot;
						logDebug("Save multiplayer");
						try {
							Snapshots.OpenSnapshotResult open =
									Games.Snapshots.open(mHelper.getApiClient(), MULTIPLAYER_DATA_FILENAME, true).await();
							snapshot = processSnapshotOpenResult(open, 0);
						} catch (Exception e) {

							logWarn("Open Snapshot error");

							map.put("success", new Boolean(false));
							return map;
						}

						if (snapshot == null || snapshot.getSnapshotContents() == null) {

							logWarn("Snapshot is null");
							map.put("success", new Boolean(false));
							return map;
						}

						try {
							byte[] encodeData = snapshot.getSnapshotContents().readFully();
							byte[] lastData = StorageSecure.decodeData(encodeData);
							if (lastData != null) {
								// New data goes first and stored data second; a null merge result
								// leaves the new data to overwrite the stored copy.
								byte[] mergeData = mergeMultiplayerCallback(data, lastData);
								if (mergeData != null) {
									saveData = mergeData;
								}
							}
						} catch (IOException e) {

							logWarn("Error with snapshot");
							map.put("success", new Boolean(false));
							return map;
						}

						byte[] encodeData = StorageSecure.encodeData(saveData);
						try {
							snapshot.getSnapshotContents().writeBytes(encodeData);
						} catch (Exception e) {

							logWarn("Failed to commit Snapshot.");
							map.put("success", new Boolean(false));
							return map;
						}

						try {
							Snapshots.CommitSnapshotResult commit =
									Games.Snapshots.commitAndClose(mHelper.getApiClient(),
											snapshot, SnapshotMetadataChange.EMPTY_CHANGE).await();

							// Only a successful commit adds the saved bytes to the result; every
							// failure reports false with null data.
							if (!commit.getStatus().isSuccess()) {

								logWarn("Failed to commit Snapshot.");

								map.put("success", new Boolean(false));
							} else {
								map.put("success", new Boolean(true));
								map.put("data", saveData);
							}
						} catch (Exception e) {

							logWarn("Failed to commit Snapshot.");
							map.put("success", new Boolean(false));
						}
					} else
					{
						logWarn("Not login to Google Play Service");
						map.put("success", new Boolean(false));
					}
					return map;
				}

				@Override
				protected void onPostExecute(final Map result)
				{
					final Boolean success = (Boolean) result.get("success");
					final byte[] data = (byte[]) result.get("data");
					mGLView.queueEvent(new Runnable() {
						@Override
						public void run()
						{
							saveMultiplayerDataCallback(success, data);
						}

					});
				}
			};

			updateTask.execute();
		}
	}

	public native void saveMultiplayerDataCallback(boolean success, byte[] data);
	public native byte[] mergeMultiplayerCallback(byte[] data, byte[] otherData);

	/**
	 * Without services or sign-in, native code gets an immediate false result and no sign-in is
	 * started.
	 */
	protected void messageMultiplayerLoadData(Message msg)
	{
		logWarn("messageMultiplayerLoadData");
		if (isGooglePlayServicesAvailable() && isSignedIn())
		{
			loadMultiplayerDataFromDrive();
		} else
		{
			mGLView.queueEvent(new Runnable() {
				@Override
				public void run()
				{
					loadMultiplayerDataCallback(false, null);
				}
			});

		}
	}

	/**
	 * Opens, decodes and discards the multiplayer snapshot with no progress dialog, the same way
	 * loadStatisticsFromDrive reads the statistics.
	 */
	private void loadMultiplayerDataFromDrive()
	{
		logWarn("loadMultiplayerDataFromDrive");

		AsyncTask<Void, Void, Map> loadTask = new AsyncTask<Void, Void, Map>()
		{

			@Override
			protected void onPreExecute()
			{
			}

			@Override
			protected Map doInBackground(Void... param)
			{
				HashMap map = new HashMap();
				boolean success = false;

				if (isGooglePlayServicesAvailable() && isSignedIn()) {

					byte[] data = null;
					Snapshot snapshot;
					logDebug("Load multiplayer");
					try {
						Snapshots.OpenSnapshotResult open =
								Games.Snapshots.open(mHelper.getApiClient(), MULTIPLAYER_DATA_FILENAME, true).await();
						snapshot = processSnapshotOpenResult(open, 0);
					} catch (Exception e) {

						logWarn("Open Snapshot error");

						map.put("success", new Boolean(false));
						return map;
					}

					// A snapshot without contents leaves data null, which the callback reports as
					// failure.
					if ((snapshot != null) && (snapshot.getSnapshotContents() != null)) {
						success = true;
						byte[] encodeData;
						try {
							encodeData = snapshot.getSnapshotContents().readFully();
						} catch (Exception e) {

							logWarn("encodeData = snapshot.getSnapshotContents().readFully() - exception");
							map.put("success", new Boolean(false));
							return map;
						}
						data = StorageSecure.decodeData(encodeData);
						// Releases the snapshot without committing, so only a conflict merge
						// during the open can have written anything.
						Games.Snapshots.discardAndClose(mHelper.getApiClient(), snapshot);
					}
					map.put("success", new Boolean(success));
					map.put("data", data);

				}
				else
				{
					logWarn("Not login to Google Play Service");
					map.put("success", new Boolean(false));
				}

				return map;
			}

			@Override
			protected void onPostExecute(final Map result)
			{
				// The native side gets success as data != null. The stored success flag is not
				// used.
				final byte[] data = (byte[])result.get("data");
				mGLView.queueEvent(new Runnable() {
					@Override
					public void run()
					{
						loadMultiplayerDataCallback((data != null), data);
					}
				});
			}
		};
		loadTask.execute();
	}
	public native void loadMultiplayerDataCallback(boolean success, byte[] data);

	/**
	 * Reports readiness as plain sign-in status, the same condition that triggers
	 * gameCenterReadyNative in onSignInSucceeded.
	 */
	@Override
	protected boolean isGameCenterReadyImpl() {
		return isSignedIn();
	}

	/**
	 * True while the helper holds an invitation, that is, from Accept until a start* method clears
	 * it.
	 */
	@Override
	protected boolean isMultiplayerFriendsInvitedImpl() {
		return mHelper.hasInvitation();
	}
}
