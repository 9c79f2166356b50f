/*
 * Stand-in for the native engine: GooglePlayIAP's native methods, each recorded in Engine. The
 * SKU natives return this stand-in's own SKU names (SKUS) in the encoding GooglePlayIAP decodes,
 * Base64 URL-safe without wrapping; hintAmount and isSKUFullUpgrade, which get a SKU in that
 * encoding, answer from the same table.
 */
package org.cocos2dx.lib.shadows;

import android.util.Base64;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.cyvalix.googleplay.iap.GooglePlayIAP", isInAndroidSdk = false)
public class ShadowGooglePlayIAP {
	/** The stand-in's SKU names and the hints each gives; the last is the full upgrade. */
	public static final String[] SKUS = {"standin_hints_30", "standin_hints_70", "standin_hints_120",
		"standin_hints_250", "standin_hints_500", "standin_hints_1000", "standin_full_upgrade"};
	private static final int[] HINTS = {30, 70, 120, 250, 500, 1000, 0};
	public static final String FULL_UPGRADE = SKUS[6];

	public static String encode(String sku) {
		return Base64.encodeToString(sku.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	private static String sku(String method, int index) {
		Engine.record(method);
		return encode(SKUS[index]);
	}

	@Implementation
	protected String getSKUHints30() {
		return sku("getSKUHints30", 0);
	}

	@Implementation
	protected String getSKUHints70() {
		return sku("getSKUHints70", 1);
	}

	@Implementation
	protected String getSKUHints120() {
		return sku("getSKUHints120", 2);
	}

	@Implementation
	protected String getSKUHints250() {
		return sku("getSKUHints250", 3);
	}

	@Implementation
	protected String getSKUHints500() {
		return sku("getSKUHints500", 4);
	}

	@Implementation
	protected String getSKUHints1000() {
		return sku("getSKUHints1000", 5);
	}

	@Implementation
	protected String getSKUFullUpgrade() {
		return sku("getSKUFullUpgrade", 6);
	}

	@Implementation
	protected int hintAmount(String sku) {
		Engine.record("hintAmount", sku);
		for (int i = 0; i < SKUS.length; i++) {
			if (encode(SKUS[i]).equals(sku)) {
				return HINTS[i];
			}
		}
		return 0;
	}

	@Implementation
	protected boolean isSKUFullUpgrade(String sku) {
		Engine.record("isSKUFullUpgrade", sku);
		return encode(FULL_UPGRADE).equals(sku);
	}

	@Implementation
	protected static void onIapCallback(int delegate, boolean success, String sku) {
		Engine.record("onIapCallback", delegate, success, sku);
	}
}
