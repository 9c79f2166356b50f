/*
 * Extends UnblockMePlay with the free edition's services. After super.onCreate it sets up billing,
 * social sharing, analytics, the notification check and the rating prompt. Lifecycle events and
 * activity results are passed on to those singletons, and the message hooks the base class
 * dispatches are forwarded to social sharing, analytics, notifications and ads. As the
 * notification callback, it clears the native notify count on the GL thread when the game is
 * opened from a notification.
 */
package com.cyvalix.unblockmefree;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import com.cyvalix.ads.AdsManager;
import com.cyvalix.analytics.AnalyticsManager;
import com.cyvalix.googleplay.UnblockMePlay;
import com.cyvalix.googleplay.iap.GooglePlayIAP;
import com.cyvalix.notificationmanager.NotificationCallback;
import com.cyvalix.notificationmanager.NotificationManager;
import com.cyvalix.ratingdialog.RatingDialog;
import com.cyvalix.unblockmesocial.UnblockMeSocial;

import org.json.JSONObject;

/**
 * The launcher activity.
 */
public class UnblockMeFree extends UnblockMePlay implements NotificationCallback {

	/** The app's billing public key: a placeholder, no real key. */
	public static final String BASE64_PUBLIC_KEY = "BILLING_PUBLIC_KEY_PLACEHOLDER";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GooglePlayIAP.getInstance().onCreate(this, BASE64_PUBLIC_KEY);
		UnblockMeSocial.getInstance().onCreate(this);
		AnalyticsManager.create(this, null);
		// Looks at the launching intent; when the game was opened from the daily notification,
		// checkIntent calls openAppFromNotify.
		NotificationManager.sharedInstance().checkIntent(this, getIntent());
		RatingDialog.appLaunched(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		UnblockMeSocial.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		UnblockMeSocial.getInstance().onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Billing sees every result first, then the base class, then social, whatever the request
		// code.
		GooglePlayIAP.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
		UnblockMeSocial.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		GooglePlayIAP.getInstance().onDestroy();
		AdsManager.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	protected void messageShareCompletedFB(Message msg) {
		UnblockMeSocial.getInstance().messageShareCompletedFB(msg);
	}

	@Override
	protected void messageShareStatisticsFB(Message msg) {
		UnblockMeSocial.getInstance().messageShareStatisticsFB(msg);
	}

	@Override
	protected void messageShareCompletedTW(Message msg) {
		UnblockMeSocial.messageShareCompletedTW(msg.getData().getString("description"));
	}

	@Override
	protected void messageSolvedPuzzle(Message msg) {
		UnblockMeSocial.getInstance().messageSolvedPuzzle(msg);
	}

	@Override
	protected void messageSendAnalyticData(Message msg) {
		Bundle b = msg.getData();
		// Builds a one-field JSON object from the parameter name and value, each escaped by quote:
		// a name level with value 5 gives {"level":"5"}.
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
		// The native call runs on the GL thread through queueEvent, as the other native callbacks
		// do.
		mGLView.queueEvent(new Runnable() {
			@Override
			public void run() {
				clearNotifyCountNative();
			}
		});
	}

	@Override
	protected void messageInitAllAds(Message msg) {
		// Ads go into the layout_main container; AdsManagerTest finds the banner holder there as
		// its second child.
		AdsManager.getInstance().onCreate(this, (FrameLayout) findViewById(R.id.layout_main));
	}

	@Override
	protected void messageDestroyAllAds(Message msg) {
		// Hides the banner before destroying the ads.
		AdsManager.hideBanner(false);
		AdsManager.getInstance().onDestroy();
	}
}
