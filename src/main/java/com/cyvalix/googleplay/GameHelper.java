/*
 * Drives an activity's Google Play games connection through a GoogleApiClient that setup builds,
 * so setup must run before onStart, onStop or any sign-in call. Connection results return to
 * onConnected or onConnectionFailed. A failure on a sign-in the player asked for opens the sign-in
 * screen, whose outcome comes back through onActivityResult to reconnect or give up. Three flags
 * allow one attempt at a time: mConnecting while connect is pending, mResolving while the screen
 * is up, and mUserInitiated until a player's attempt ends. The connect-on-start choice and the
 * cancellation and sign-out counts live in SharedPreferences, so they outlast the process.
 */
package com.cyvalix.googleplay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.multiplayer.Invitation;

/**
 * Keeps an activity's connection to Google Play games. It connects on start once the player has
 * chosen to connect, signs the player in on request (through the sign-in screen when the
 * services ask for it), and reports to its listener. It counts, across launches, the sign-ins
 * the player cancelled and the sign-outs, and keeps the invitation that a connection or the
 * activity hands it.
 */
public class GameHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	public interface GameHelperListener {
		void onSignInFailed();

		void onSignInSucceeded();

		void onSignOut();
	}

	/**
	 * Why the last sign-in failed: the services' error code and the sign-in screen's result code
	 * (NO_ACTIVITY_RESULT when no screen was shown).
	 */
	public static class SignInFailureReason {
		public static final int NO_ACTIVITY_RESULT = -100;

		final int mServiceErrorCode;
		final int mActivityResultCode;

		SignInFailureReason(int serviceErrorCode, int activityResultCode) {
			mServiceErrorCode = serviceErrorCode;
			mActivityResultCode = activityResultCode;
		}

		@Override
		public String toString() {
			return "SignInFailureReason(serviceErrorCode:" + mServiceErrorCode + ", activityResultCode:"
					+ mActivityResultCode + ")";
		}
	}

	private static final String TAG = "GameHelper";

	// Request code of the sign-in screen
	static final int RC_RESOLVE = 9001;

	/**
	 * Keys in the preferences file named by TAG; every GameHelper in the app opens that same file,
	 * so all instances share these values.
	 */
	private static final String KEY_CONNECT_ON_START = "connect_on_start";
	private static final String KEY_SIGN_IN_CANCELLATIONS = "sign_in_cancellations";
	private static final String KEY_SIGN_OUTS = "sign_outs";

	/**
	 * Replaced on each onStart, so the sign-in screen and dialogs use the activity currently
	 * shown.
	 */
	private Activity mActivity;
	/**
	 * Bit mask of UnblockMePlay client flags; setup only tests it for the games and snapshot bits.
	 */
	private final int mRequestedClients;
	private final SharedPreferences mPrefs;
	private GoogleApiClient mGoogleApiClient;
	private GameHelperListener mListener;
	private boolean mDebugLog = false;
	/**
	 * True from connect until onConnected, onConnectionFailed, onStop or sign-out clears it;
	 * onStart and beginUserInitiatedSignIn skip connect while it is set.
	 */
	private boolean mConnecting = false;
	/**
	 * Set by beginUserInitiatedSignIn and cleared when the attempt succeeds or gives up; only
	 * while it is set does a resolvable failure open the sign-in screen.
	 */
	private boolean mUserInitiated = false;
	/**
	 * True from startResolutionForResult until its RC_RESOLVE result arrives; onStart and
	 * beginUserInitiatedSignIn start no connect meanwhile.
	 */
	private boolean mResolving = false;
	/**
	 * Null while no failure is known; connect clears it and giveUp sets it.
	 */
	private SignInFailureReason mSignInFailureReason;
	/**
	 * Kept until a caller clears or replaces it; a connection whose hint carries an invitation
	 * replaces it, and one without leaves it as it was.
	 */
	private Invitation mInvitation;

	public GameHelper(Activity activity, int clients) {
		mActivity = activity;
		mRequestedClients = clients;
		// MODE_PRIVATE keeps the file to this app, and the same name gives back the same file on
		// every launch.
		mPrefs = activity.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}

	public void enableDebugLog(boolean enabled) {
		mDebugLog = enabled;
	}

	private void debugLog(String message) {
		if (mDebugLog)
			Log.d(TAG, message);
	}

	/**
	 * Without this call mGoogleApiClient stays null: onStart, onStop and reconnectClient then
	 * throw, while isSignedIn returns false.
	 */
	public void setup(GameHelperListener listener) {
		mListener = listener;
		// The helper is both the connection and the failure listener, so every result comes back
		// to onConnected or onConnectionFailed.
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(mActivity, this, this);
		// The games service serves the snapshots too.
		if ((mRequestedClients & (UnblockMePlay.CLIENT_GAMES | UnblockMePlay.CLIENT_SNAPSHOT)) != 0)
			builder.addApi(Games.API);
		mGoogleApiClient = builder.build();
	}

	public GoogleApiClient getApiClient() {
		return mGoogleApiClient;
	}

	public void onStart(Activity activity) {
		mActivity = activity;
		// Connects only once connect-on-start has been saved as true and no attempt or sign-in
		// screen is pending; with the default false, a fresh install stays offline until
		// beginUserInitiatedSignIn.
		if (getConnectOnStart() && !mGoogleApiClient.isConnected() && !mConnecting && !mResolving) {
			debugLog("onStart: connecting");
			connect();
		}
	}

	public void onStop() {
		if (mGoogleApiClient.isConnected())
			mGoogleApiClient.disconnect();
		// Cleared in every case, so the next onStart may connect again.
		mConnecting = false;
	}

	private void connect() {
		mConnecting = true;
		// A new attempt starts with no known failure, so hasSignInError reads false until this one
		// fails.
		mSignInFailureReason = null;
		mGoogleApiClient.connect();
	}

	public boolean isSignedIn() {
		return mGoogleApiClient != null && mGoogleApiClient.isConnected();
	}

	public void beginUserInitiatedSignIn() {
		// Already connected: success is reported at once and nothing saved changes.
		if (isSignedIn()) {
			mListener.onSignInSucceeded();
			return;
		}
		// Saved before connecting so later starts connect on their own; a cancelled sign-in screen
		// turns it back off.
		setConnectOnStart(true);
		mUserInitiated = true;
		// A pending attempt is reused instead; since mUserInitiated is now set, its failure will
		// open the sign-in screen.
		if (!mConnecting && !mResolving)
			connect();
	}

	public void signOut() {
		// signOut does nothing when not connected; onActivityResult reaches disconnectAndSignOut
		// without this check.
		if (isSignedIn())
			disconnectAndSignOut();
	}

	// Also ends a connection still under way, as onStart may have begun one.
	private void disconnectAndSignOut() {
		debugLog("signOut");
		mConnecting = false;
		mGoogleApiClient.disconnect();
		// Turned off so that the next onStart stays disconnected until the player signs in again.
		setConnectOnStart(false);
		mListener.onSignOut();
	}

	/**
	 * Drops a live connection and starts a new attempt whatever mConnecting or mResolving hold.
	 */
	public void reconnectClient() {
		if (mGoogleApiClient.isConnected())
			mGoogleApiClient.disconnect();
		connect();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		mConnecting = false;
		// The player's attempt is over, so a later failure of a background connect will not open
		// the sign-in screen.
		mUserInitiated = false;
		// The player opened an invitation from a notification.
		if (connectionHint != null) {
			Invitation invitation = connectionHint.getParcelable("invitation");
			if (invitation != null)
				mInvitation = invitation;
		}
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed: " + result.getErrorCode());
		mConnecting = false;
		// Only a sign-in the player asked for shows the sign-in screen.
		if (mUserInitiated && result.hasResolution()) {
			mResolving = true;
			// The screen's outcome arrives at onActivityResult with RC_RESOLVE, so the activity
			// must forward its results here.
			result.startResolutionForResult(mActivity, RC_RESOLVE);
			return;
		}
		// A background connect, or a failure the services cannot resolve, is reported with no
		// activity result code.
		giveUp(new SignInFailureReason(result.getErrorCode(), SignInFailureReason.NO_ACTIVITY_RESULT));
	}

	private void giveUp(SignInFailureReason reason) {
		debugLog("giveUp: " + reason);
		mUserInitiated = false;
		mSignInFailureReason = reason;
		mListener.onSignInFailed();
	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// A games screen returns this when the player signed out in it, which may come while
		// the activity is stopped and so disconnected.
		if (responseCode == GamesActivityResultCodes.RESULT_RECONNECT_REQUIRED) {
			// Runs for any request code and without an isSignedIn check, since the activity may
			// already be disconnected.
			disconnectAndSignOut();
			return;
		}
		// Results for other request codes are left to the caller.
		if (requestCode != RC_RESOLVE)
			return;
		mResolving = false;
		if (responseCode == Activity.RESULT_OK) {
			// The player resolved the problem on the screen; this connects again with
			// mUserInitiated still set.
			connect();
			return;
		}
		if (responseCode == Activity.RESULT_CANCELED) {
			// A cancel raises the stored count by one (2 becomes 3, say) and stops connecting on
			// start; other codes that are not RESULT_OK only give up.
			mPrefs.edit().putInt(KEY_SIGN_IN_CANCELLATIONS, getSignInCancellations() + 1).apply();
			setConnectOnStart(false);
		}
		// Recorded as SIGN_IN_REQUIRED together with the screen's own code, so getSignInError can
		// tell a cancel from another outcome.
		giveUp(new SignInFailureReason(ConnectionResult.SIGN_IN_REQUIRED, responseCode));
	}

	public boolean hasSignInError() {
		return mSignInFailureReason != null;
	}

	public SignInFailureReason getSignInError() {
		return mSignInFailureReason;
	}

	/**
	 * Whether Google Play services can be used; if not and showDialog is set, the player is told.
	 */
	public boolean checkPlayServices(boolean showDialog) {
		// Only SUCCESS counts as available; every other status returns false.
		boolean available = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(mActivity)
				== ConnectionResult.SUCCESS;
		if (!available && showDialog) {
			// The dialog is posted to the UI thread, so the check can be called from any thread.
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					makeSimpleDialog("Google Play services is not available on this device.").show();
				}
			});
		}
		return available;
	}

	public void setConnectOnStart(boolean connectOnStart) {
		// apply writes to disk in the background, but a read right after already returns the new
		// value.
		mPrefs.edit().putBoolean(KEY_CONNECT_ON_START, connectOnStart).apply();
	}

	private boolean getConnectOnStart() {
		// Defaults to false, so nothing connects on start until the player has once asked to sign
		// in.
		return mPrefs.getBoolean(KEY_CONNECT_ON_START, false);
	}

	public Dialog makeSimpleDialog(String text) {
		return new AlertDialog.Builder(mActivity).setMessage(text).setNeutralButton(android.R.string.ok, null).create();
	}

	public Dialog makeSimpleDialog(String title, String text) {
		return new AlertDialog.Builder(mActivity).setTitle(title).setMessage(text)
				.setNeutralButton(android.R.string.ok, null).create();
	}

	public Invitation getInvitation() {
		return mInvitation;
	}

	public String getInvitationId() {
		// Null when no invitation is held.
		return mInvitation == null ? null : mInvitation.getInvitationId();
	}

	public void setInvitation(Invitation invitation) {
		mInvitation = invitation;
	}

	public void clearInvitation() {
		mInvitation = null;
	}

	public boolean hasInvitation() {
		return mInvitation != null;
	}

	/**
	 * Cancelled sign-in screens, counted across launches; onActivityResult is the only code here
	 * that raises it, and nothing here resets it.
	 */
	public int getSignInCancellations() {
		return mPrefs.getInt(KEY_SIGN_IN_CANCELLATIONS, 0);
	}

	public void incrementSignOut() {
		// Read, then write one more: a stored 4 becomes 5.
		mPrefs.edit().putInt(KEY_SIGN_OUTS, getSignOut() + 1).apply();
	}

	public void resetSignOut() {
		mPrefs.edit().putInt(KEY_SIGN_OUTS, 0).apply();
	}

	public int getSignOut() {
		return mPrefs.getInt(KEY_SIGN_OUTS, 0);
	}
}
