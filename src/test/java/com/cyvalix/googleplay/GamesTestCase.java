/*
 * Launches the app under Robolectric against a local games service that is reset before every
 * test, optionally signs the player in, and then clears the engine call log so assertions see only
 * what the test itself triggers. Subclasses call start first, which keeps the controller in a
 * static field for later helpers, and then answer to finish each screen the activity opened for a
 * result. Every step ends with StartApp.settle so that posted work has run before anything is
 * checked.
 */
package com.cyvalix.googleplay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.StartApp;
import com.google.android.gms.games.LocalPlayGames;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app on a fresh local games service, signed in or not, as the engine would. */
public abstract class GamesTestCase {
	@Before
	public void freshService() {
		LocalPlayGames.reset();
	}

	/**
	 * Shared with subclasses so helpers can drive the lifecycle of the activity that start
	 * launched; it is replaced on every start.
	 */
	static ActivityController<? extends Activity> controller;

	static UnblockMePlay start(boolean signIn) throws Exception {
		controller = StartApp.launchController();
		UnblockMePlay play = (UnblockMePlay) controller.get();
		StartApp.settle();
		if (signIn) {
			UnblockMe.connectGameCenter();
			StartApp.settle();
		}
		// Sign-in reports to the engine, so clearing here keeps those calls out of each test's
		// assertions.
		Engine.clear();
		return play;
	}

	/** Answers the screen the activity started last, as the player would; returns its Intent. */
	static Intent answer(Activity activity, int resultCode, Intent data) throws Exception {
		// Takes the oldest pending screen, so calls must answer screens in the order they were
		// opened.
		ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
		shadowOf(activity).receiveResult(shown.intent, resultCode, data);
		StartApp.settle();
		return shown.intent;
	}
}
