/*
 * Stand-in for Google Play services: whether the services are on this device, as the local games
 * service (LocalPlayGames.availability) says.
 */
package com.google.android.gms.common;

import android.content.Context;

import com.google.android.gms.games.LocalPlayGames;

public class GoogleApiAvailability {
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context context) {
		return LocalPlayGames.availability;
	}
}
