/*
 * Checks UnblockMe's network checks, its day count between two epoch-second times, encryption
 * round trips and the copying of bundled databases into the database directory. Each test launches
 * first because these calls need the running activity for system services and assets. The asset
 * and database helpers read raw bytes so copies are compared byte for byte.
 */
package com.cyvalix.unblockme;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvalix.unblockmefree.StartApp;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Network check, days between dates, data encryption and the database copy. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	/**
	 * A 16-byte key shared by the encrypt and decrypt calls.
	 */
	private static final byte[] KEY = "0123456789abcdef".getBytes();
	private Activity activity;

	@Before
	public void start() throws Exception {
		activity = StartApp.launch();
	}

	@Test
	public void networkDatesCryptoAndDatabases() throws Exception {
		// With Robolectric's default network state both checks report connected and no dialog is
		// shown.
		assertTrue(UnblockMe.checkInternetConnection());
		assertTrue(UnblockMe.isInternetAvailable());
		StartApp.settle();
		assertNull(ShadowDialog.getLatestDialog());

		long now = System.currentTimeMillis() / 1000;
		// daysWithinDates takes epoch seconds; times 3 * 86400 seconds apart give 3 in either
		// order, so the result is never negative.
		assertEquals(3, UnblockMe.daysWithinDates(now, now + 3 * 86400));
		assertEquals(3, UnblockMe.daysWithinDates(now + 3 * 86400, now));

		byte[] stats = "solved=120;moves=4411".getBytes();
		byte[] sealed = UnblockMe.encryptData(KEY, stats);
		// ISO-8859-1 maps each byte to one char, so this looks for the plain text in the raw
		// output bytes.
		assertFalse(new String(sealed, StandardCharsets.ISO_8859_1).contains("solved"));
		assertArrayEquals(stats, UnblockMe.decryptData(KEY, sealed));

		UnblockMe.createEditableCopyOfDatabaseIfNeeded();
		// The puzzle database is built from two asset parts joined in order, 4096 bytes in all;
		// the users database is copied whole.
		assertArrayEquals(asset("puzzles.db.aa", "puzzles.db.ab"), database("puzzles.db"));
		assertArrayEquals(asset("users.db"), database("users.db"));
		assertEquals(4096, database("puzzles.db").length);
	}

	@Test
	public void offlineShowsDialog() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			// Both mobile and Wi-Fi are marked disconnected, which makes isInternetAvailable false
			// and shows the alert.
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		assertFalse(UnblockMe.isInternetAvailable());
		StartApp.settle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("No Internet Connection", shadowOf(dialog).getTitle().toString());
	}

	private static long at(String localTime) {
		// Turns a Berlin local time into epoch seconds, matching the default zone the test sets.
		return ZonedDateTime.of(LocalDateTime.parse(localTime), ZoneId.of("Europe/Berlin")).toEpochSecond();
	}

	@Test
	public void daysCountLocalMidnights() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is swapped so days are counted in Berlin time, and restored in finally
		// so other tests keep theirs.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			// Two hours across midnight count 1 while nearly a whole day within one date counts 0,
			// so the count follows local calendar dates, not 24-hour spans.
			assertEquals(1, UnblockMe.daysWithinDates(at("2024-03-01T23:00"), at("2024-03-02T01:00")));
			assertEquals(0, UnblockMe.daysWithinDates(at("2024-03-02T00:10"), at("2024-03-02T23:50")));
			// Across the spring daylight-saving change, whose day lasts 23 hours.
			assertEquals(1, UnblockMe.daysWithinDates(at("2024-03-31T12:00"), at("2024-04-01T12:00")));
			// Noon to noon over three dates that include the short day is 71 hours, still counted
			// as 3.
			assertEquals(3, UnblockMe.daysWithinDates(at("2024-03-30T12:00"), at("2024-04-02T12:00")));
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	@Test
	public void wrongKeyDecryptsToNull() throws Exception {
		byte[] sealed = UnblockMe.encryptData(KEY, "solved=120".getBytes());
		// Decrypting with a different key yields null instead of throwing.
		assertNull(UnblockMe.decryptData("fedcba9876543210".getBytes(), sealed));
	}

	@Test
	public void oldPuzzleDatabaseIsReplaced() throws Exception {
		// Both files exist before the copy: the puzzle database is overwritten by the assets while
		// the users database keeps its content.
		new File(UnblockMe.getDatabasePath()).mkdirs();
		Files.write(new File(UnblockMe.getDatabasePath(), "puzzles.db").toPath(), "old puzzles".getBytes());
		Files.write(new File(UnblockMe.getDatabasePath(), "users.db").toPath(), "my progress".getBytes());
		UnblockMe.createEditableCopyOfDatabaseIfNeeded();
		assertArrayEquals(asset("puzzles.db.aa", "puzzles.db.ab"), database("puzzles.db"));
		assertEquals("my progress", new String(database("users.db")));

		// Once a run has replaced the puzzle database, a later run leaves the file alone even
		// though it differs from the assets.
		Files.write(new File(UnblockMe.getDatabasePath(), "puzzles.db").toPath(), "current puzzles".getBytes());
		UnblockMe.createEditableCopyOfDatabaseIfNeeded();
		assertEquals("current puzzles", new String(database("puzzles.db")));
	}

	/**
	 * Joins the named assets in the order given, matching how the puzzle database is assembled
	 * from its parts.
	 */
	private byte[] asset(String... parts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String part : parts) {
			try (InputStream in = activity.getAssets().open(part)) {
				in.transferTo(out);
			}
		}
		return out.toByteArray();
	}

	private static byte[] database(String name) throws Exception {
		return Files.readAllBytes(new File(UnblockMe.getDatabasePath(), name).toPath());
	}
}
