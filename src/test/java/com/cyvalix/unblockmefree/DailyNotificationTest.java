/*
 * Drives UnblockMe.sentNotification through the shadowed AlarmManager: the alarm is scheduled,
 * replaced, fired through its PendingIntent, and the resulting notification is read back under the
 * app-name tag with id 99. Opening UnblockMeFree with the notification's saved intent then stands
 * for a tap and must reach the engine and clear the notification. idle runs the main looper after
 * each step so posted work has happened before it is checked.
 */
package com.cyvalix.unblockmefree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.cyvalix.unblockme.UnblockMe;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

/** The daily notification scheduled, cancelled, shown, and opening the game from it. */
@RunWith(RobolectricTestRunner.class)
public class DailyNotificationTest {
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowAlarmManager alarms(Context context) {
		return shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
	}

	@Test
	public void alarmReplacedThenShownAndOpeningTheGameTellsTheEngine() throws Exception {
		Activity game = StartApp.launch();
		long before = System.currentTimeMillis();
		UnblockMe.sentNotification(24);
		// Scheduling twice leaves one alarm, so a new request replaces the earlier one.
		UnblockMe.sentNotification(24);
		idle();
		assertEquals(1, alarms(game).getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm alarm = alarms(game).getScheduledAlarms().get(0);
		// The argument is in hours: 24 puts the trigger at least 24 * 3600 * 1000 ms after the
		// call.
		assertTrue(alarm.triggerAtTime >= before + 24 * 3600 * 1000L);

		// Sending the alarm's PendingIntent delivers it as Android would, which posts the
		// notification.
		alarm.operation.send();
		idle();
		NotificationManager shown = (NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE);
		String tag = game.getString(R.string.app_name);
		Notification notification = shadowOf(shown).getNotification(tag, 99);
		assertEquals(game.getString(R.string.str_daily_notification),
				notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		Engine.clear();
		// The saved intent is what the notification's PendingIntent wraps; starting the activity
		// with it is the same as tapping the notification.
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(UnblockMeFree.class.getName(), open.getComponent().getClassName());
		Robolectric.buildActivity(UnblockMeFree.class, open).setup();
		idle();
		// The extra argument prints all recorded calls if the check fails.
		assertTrue(Engine.calls().toString(), Engine.called("clearNotifyCountNative()"));
		assertNull(shadowOf(shown).getNotification(tag, 99));
	}

	@Test
	public void cancelRemovesTheAlarmAndAPlainLaunchTellsNothing() throws Exception {
		// Cleared before launch, so calls made by a plain start are part of what must not include
		// the notification call.
		Engine.clear();
		Activity game = StartApp.launch();
		UnblockMe.sentNotification(3);
		UnblockMe.cancelPendingNotification();
		idle();
		assertEquals(0, alarms(game).getScheduledAlarms().size());
		assertFalse(Engine.called("clearNotifyCountNative()"));
	}
}
