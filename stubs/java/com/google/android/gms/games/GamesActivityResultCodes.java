/*
 * Stand-in for Google Play games services: result codes of its screens.
 */
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
	/** The player signed out in a games screen: the connection is gone. */
	public static final int RESULT_RECONNECT_REQUIRED = 10001;
	/** The player left the room from the waiting room screen. */
	public static final int RESULT_LEFT_ROOM = 10005;

	private GamesActivityResultCodes() {
	}
}
