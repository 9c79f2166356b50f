/*
 * Saves values and sets the full upgrade, then relaunches and checks what the next start loads and
 * tells the engine.
 */
package com.cyvalix.unblockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvalix.unblockmefree.StartApp;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saved data in the secure preferences, and the full upgrade told to the engine. */
@RunWith(RobolectricTestRunner.class)
public class SavedDataTest {
	@Test
	public void savedDataAndFullUpgradeLastToTheNextStart() throws Exception {
		StartApp.launch();
		UnblockMe.saveDataInt("HINT_COUNT", 35);
		UnblockMe.saveDataBoolean("SOUND_ON", true);
		Engine.clear();
		UnblockMe.setFullUpgrade(true);
		// Setting the same value twice reports once: only a single onFullUpgradeChanged(true) is
		// recorded.
		UnblockMe.setFullUpgrade(true);
		StartApp.settle();
		assertEquals("[onFullUpgradeChanged(true)]", Engine.calls().toString());

		Engine.clear();
		StartApp.launch();
		assertEquals(35, UnblockMe.loadDataInt("HINT_COUNT"));
		assertTrue(UnblockMe.loadDataBoolean("SOUND_ON"));
		// A key that was never saved loads as 0.
		assertEquals(0, UnblockMe.loadDataInt("MISSING"));
		// The relaunch hands the saved upgrade to the engine during startup, before any settling.
		assertTrue(Engine.called("initFullUpgrade(true)"));
		// The store stand-in owns nothing: its inventory answer takes the saved upgrade back.
		StartApp.settle();
		assertFalse(UnblockMe.isFullUpgrade());
		assertTrue(Engine.called("onFullUpgradeChanged(false)"));
	}
}
