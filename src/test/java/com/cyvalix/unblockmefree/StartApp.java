/*
 * Holds the launch and settle helpers every other test uses, plus a runnable test that starts the
 * app, prints the recorded engine calls and saves a screenshot. launch gives the activity after
 * Robolectric's setup has taken it through create, start and resume. settle is called after any
 * step whose result is posted to the main looper or comes from another thread.
 */
package com.cyvalix.unblockmefree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command of README.md: starts the app from its launcher intent as Android would,
 * lets the main looper and background tasks run, prints the calls that reached the engine
 * stand-in and saves a screenshot of the window.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	public static Activity launch() throws Exception {
		// get returns the activity the controller has already set up.
		return launchController().get();
	}

	/** Launches the app; the controller takes the activity through the rest of its lifecycle. */
	public static ActivityController<? extends Activity> launchController() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The activity class comes from the package's launcher intent, not a fixed name, so tests
		// start whatever activity Android would.
		Class<? extends Activity> start = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(start, intent).setup();
	}

	public static void settle() throws InterruptedException {
		// Twenty rounds of idling with 50 ms sleeps, about one second in all, give background
		// threads time to post their results and the main looper a chance to run them.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	@Test
	public void run() throws Exception {
		Activity activity = launch();
		settle();
		System.out.println("Engine calls:");
		for (String call : Engine.calls()) {
			System.out.println("  " + call);
		}
		View root = activity.getWindow().getDecorView();
		// The decor view already has its size from the layout done during setup; native graphics
		// mode makes drawing produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The "screenshot" system property overrides the default output path.
		File file = new File(System.getProperty("screenshot", "target/screenshot.png")).getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}
}
