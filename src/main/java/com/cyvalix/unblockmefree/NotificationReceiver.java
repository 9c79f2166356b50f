/*
 * Builds the intent that opens the game and passes it, with the running game activity as callback,
 * to NotificationManager.genNotification.
 */
package com.cyvalix.unblockmefree;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cyvalix.notificationmanager.NotificationManager;
import com.cyvalix.unblockme.UnblockMe;

/**
 * Receives the alarm that NotificationManager.sentNotification sets
 * (android.media.action.DISPLAY_NOTIFICATION) and posts the daily notification, which opens the
 * game from its launcher intent.
 */
public class NotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		// The launch intent is the one the home screen uses, so tapping the notification starts
		// the game as a normal launch would.
		Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The game may not be running (mSelf null); checkIntent sets the callback when it opens.
		NotificationManager.sharedInstance().genNotification(context, open, UnblockMe.mSelf);
	}
}
