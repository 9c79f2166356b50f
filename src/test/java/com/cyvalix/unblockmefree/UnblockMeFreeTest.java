/*
 * Checks that the launcher intent starts UnblockMeFree with its GL surface shown, and that a fresh
 * start tells the engine initFullUpgrade(false); calls are cleared first so only this launch's
 * calls count.
 */
package com.cyvalix.unblockmefree;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UnblockMeFreeTest {
	@Test
	public void startsFromLauncherIntentAndTellsTheEngine() throws Exception {
		Engine.clear();
		Activity activity = StartApp.launch();
		assertTrue(activity instanceof UnblockMeFree);
		assertTrue(activity.findViewById(R.id.unblockme_gl_surfaceview).isShown());
		assertTrue(Engine.calls().toString(), Engine.called("initFullUpgrade(false)"));
	}
}
