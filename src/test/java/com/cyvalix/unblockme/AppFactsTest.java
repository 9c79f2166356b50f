/*
 * Launches the app and checks what the engine reads from the Java side: names, version, device
 * language, the soft-key check and every localized string. A second test shows that a saved
 * language takes effect only at the next launch.
 */
package com.cyvalix.unblockme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewConfiguration;

import com.cyvalix.unblockmefree.StartApp;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowViewConfiguration;

/** App facts, localized strings and the language the engine chooses. */
@RunWith(RobolectricTestRunner.class)
public class AppFactsTest {
	@Test
	public void appFactsAndStrings() throws Exception {
		Activity activity = StartApp.launch();
		assertEquals("Unblock Me FREE", UnblockMe.getAppName());
		assertEquals(1552, UnblockMe.getAppVersionCode());
		assertEquals("1.5.5.2", UnblockMe.getAppVersionName());
		assertEquals("Unblock Me", UnblockMe.getApplicationName());
		assertEquals("en", UnblockMe.getDeviceLanguageUbmJNI());
		// hasSoftKey is the reverse of having a permanent menu key.
		ShadowViewConfiguration.setHasPermanentMenuKey(false);
		assertTrue(UnblockMe.hasSoftKey());
		ShadowViewConfiguration.setHasPermanentMenuKey(true);
		assertFalse(UnblockMe.hasSoftKey());
		// Every string id has a localized string; an index past the end returns the default that
		// was passed in.
		for (int i = 0; i < UnblockMe.stringIDs.length; i++) {
			assertNotNull("string " + i, UnblockMe.getLocalizeString(i, null));
		}
		assertEquals("Solving puzzle…", UnblockMe.getLocalizeString(11, null));
		assertEquals("Yes", UnblockMe.getLocalizeString(17, null));
		assertEquals("none", UnblockMe.getLocalizeString(UnblockMe.stringIDs.length, "none"));
	}

	@Test
	public void savedLanguageAppliesAtNextStart() throws Exception {
		StartApp.launch();
		// Saved now, and applied to the locale only when the app next starts; the engine gets just
		// the language part, "pt".
		UnblockMe.setCurrentLanguage("pt_BR");
		Activity next = StartApp.launch();
		assertEquals(new Locale("pt", "BR"), next.getResources().getConfiguration().getLocales().get(0));
		assertEquals("pt", UnblockMe.getDeviceLanguageUbmJNI());
	}
}
