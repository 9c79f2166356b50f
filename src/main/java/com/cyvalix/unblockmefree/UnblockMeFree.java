package com.cyvalix.unblockmefree;

import android.os.Bundle;
import android.os.Message;

import com.cyvalix.analytics.AnalyticsManager;
import com.cyvalix.notificationmanager.NotificationCallback;
import com.cyvalix.notificationmanager.NotificationManager;
import com.cyvalix.ratingdialog.RatingDialog;
import com.cyvalix.unblockme.UnblockMe;

import org.json.JSONObject;

/**
 * The launcher activity.
 */
public class UnblockMeFree extends UnblockMe implements NotificationCallback {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AnalyticsManager.create(this, null);
		NotificationManager.sharedInstance().checkIntent(this, getIntent());
		RatingDialog.appLaunched(this);
	}

	@Override
	protected void messageSendAnalyticData(Message msg) {
		Bundle b = msg.getData();
		AnalyticsManager.shareLogEventWithParams(b.getString("event"),
				"{" + JSONObject.quote(b.getString("eventparamname")) + ":" + JSONObject.quote(b.getString("eventparamvalue")) + "}");
	}

	@Override
	protected void messageSentNotification(Message msg) {
		NotificationManager.sharedInstance().sentNotification(this, msg.getData().getInt("hour"));
	}

	@Override
	protected void messageCancelPendingNotification(Message msg) {
		NotificationManager.sharedInstance().cancelPendingNotification(this);
	}

	@Override
	public void openAppFromNotify() {
		mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				clearNotifyCountNative();
			}
		});
	}
}
