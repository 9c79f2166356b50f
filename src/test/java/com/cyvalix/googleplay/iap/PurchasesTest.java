/*
 * Exercises GooglePlayIAP and PurchaseHintsActivity against IabHelper's test calls: testOwn,
 * testPrice, testPurchaseResponse and testSetupResponse set up owned items, prices and the outcome
 * of setup and purchases before StartApp.launch, which runs billing setup and the inventory query.
 * Tests then buy through the bridge with SKUs passed through encode, and check hint counts, the
 * full upgrade flag, alerts, toasts and engine callbacks. IabHelper state is static, so it is
 * reset before and after each test.
 */
package com.cyvalix.googleplay.iap;

import static org.cocos2dx.lib.shadows.ShadowGooglePlayIAP.FULL_UPGRADE;
import static org.cocos2dx.lib.shadows.ShadowGooglePlayIAP.SKUS;
import static org.cocos2dx.lib.shadows.ShadowGooglePlayIAP.encode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.android.vending.billing.util.IabHelper;
import com.cyvalix.googleplay.iap.ui.PurchaseHintsActivity;
import com.cyvalix.googleplay.iap.ui.base.PurchaseActivity;
import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.StartApp;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** GooglePlayIAP (joined at the start) and PurchaseHintsActivity, with the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PurchasesTest {
	/** The developer payload GooglePlayIAP buys with. */
	private static final String PAYLOAD = "weasdfawEad32Adew234sds3sa";
	/**
	 * Hint packs used here; each is credited with the number in its name (30, 70 and 250 hints).
	 */
	private static final String HINTS_30 = SKUS[0], HINTS_70 = SKUS[1], HINTS_250 = SKUS[3];

	/** Each test starts and leaves the billing stand-in unpaid (its state outlives a test). */
	@Before
	@After
	public void unpaidStore() {
		IabHelper.testReset();
		Engine.clear();
	}

	/**
	 * Null when no alert has been shown, so tests can check that none appeared.
	 */
	private static String latestAlertTitle() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getTitle().toString();
	}

	@Test
	public void setupInventoryPricesBuyConsumeHints() throws Exception {
		// Owned with the right payload, so setup reports the full upgrade.
		IabHelper.testOwn(FULL_UPGRADE, PAYLOAD);
		IabHelper.testPrice(HINTS_70, "$1.99");
		IabHelper.testPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_OK);
		StartApp.launch();
		StartApp.settle();
		assertTrue(UnblockMe.isFullUpgrade());
		assertTrue(Engine.calls().toString(), Engine.called("onFullUpgradeChanged(true)"));
		// Prices are looked up by encoded SKU; a SKU with no price set gives null.
		assertEquals("$1.99", GooglePlayIAP.getSKUPrice(encode(HINTS_70)));
		assertNull(GooglePlayIAP.getSKUPrice(encode(HINTS_30)));

		GooglePlayIAP.buyInAppWithDelegate(7, encode(HINTS_70));
		StartApp.settle();
		// The callback carries the request id, success and the plain SKU.
		assertTrue(Engine.calls().toString(), Engine.called("onIapCallback(7, true, " + HINTS_70 + ")"));
		assertEquals(70, GooglePlayIAP.getHintCount());
		assertEquals("70 Hints", latestAlertTitle());
		// 70 hints less 50 leaves 20, and 0 is returned because the whole request was met; adding
		// 5 gives 25, which is also saved under "hints".
		assertEquals(0, GooglePlayIAP.useHint(50));
		GooglePlayIAP.getInstance().addHint(5);
		assertEquals(25, GooglePlayIAP.getHintCount());
		assertEquals(25, UnblockMe.loadDataInt("hints"));

		// Consuming clears the upgrade and tells the engine.
		GooglePlayIAP.consumeFullUpgrade();
		StartApp.settle();
		assertFalse(UnblockMe.isFullUpgrade());
		assertTrue(Engine.called("onFullUpgradeChanged(false)"));
	}

	@Test
	public void purchaseHintsActivityBuysItsPackAndCreditsIt() throws Exception {
		IabHelper.testPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_OK);
		StartApp.launch();
		StartApp.settle();
		// The activity buys the SKU from its intent and credits the hint count from KEY_HINTS,
		// then finishes with RESULT_OK.
		Activity activity = startPurchaseHints(HINTS_250, 250);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(250, GooglePlayIAP.getHintCount());
	}

	private static Activity startPurchaseHints(String sku, int hints) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurchaseHintsActivity.class)
				.putExtra(PurchaseActivity.KEY_SKU, sku).putExtra(PurchaseHintsActivity.KEY_HINTS, hints);
		Activity activity = Robolectric.buildActivity(PurchaseHintsActivity.class, intent).setup().get();
		StartApp.settle();
		return activity;
	}

	@Test
	public void unpaidPurchaseAlertsAndCreditsNothing() throws Exception {
		StartApp.launch();
		StartApp.settle();
		assertFalse(UnblockMe.isFullUpgrade());
		// No purchase outcome was set, so the purchase fails: an alert appears, no hints are
		// credited, and no callback is made.
		GooglePlayIAP.buyInAppWithDelegate(3, encode(HINTS_30));
		StartApp.settle();
		assertEquals("Purchase failed", latestAlertTitle());
		assertEquals(0, GooglePlayIAP.getHintCount());
		assertFalse(Engine.calls().toString().contains("onIapCallback"));

		// The same failed purchase through the activity finishes it with RESULT_CANCELED.
		Activity activity = startPurchaseHints(HINTS_30, 30);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertEquals(0, GooglePlayIAP.getHintCount());
	}

	@Test
	public void userCancelShowsNoAlert() throws Exception {
		// A cancelled purchase fails quietly, with no alert.
		IabHelper.testPurchaseResponse(IabHelper.IABHELPER_USER_CANCELLED);
		StartApp.launch();
		StartApp.settle();
		GooglePlayIAP.buyInApp(encode(HINTS_30));
		StartApp.settle();
		assertNull(latestAlertTitle());
		assertEquals(0, GooglePlayIAP.getHintCount());
	}

	@Test
	public void ownedHintPackIsConsumedAndCreditedAtSetup() throws Exception {
		// An owned hint pack is consumed during setup and credited with an alert, but since no
		// request asked for it there is no callback.
		IabHelper.testOwn(HINTS_30, PAYLOAD);
		StartApp.launch();
		StartApp.settle();
		assertEquals(30, GooglePlayIAP.getHintCount());
		assertEquals("30 Hints", latestAlertTitle());
		assertFalse(Engine.calls().toString().contains("onIapCallback"));
	}

	@Test
	public void ownedFullUpgradeWithWrongPayloadIsNoUpgradeButBuyingItIs() throws Exception {
		// A foreign payload doesn't count as the upgrade, yet buying it again grants it.
		IabHelper.testOwn(FULL_UPGRADE, "another payload");
		StartApp.launch();
		StartApp.settle();
		assertFalse(UnblockMe.isFullUpgrade());

		IabHelper.testPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_OK);
		GooglePlayIAP.buyInApp(encode(FULL_UPGRADE));
		StartApp.settle();
		assertTrue(UnblockMe.isFullUpgrade());
		assertTrue(Engine.called("onFullUpgradeChanged(true)"));
		assertEquals("Remove Ads", latestAlertTitle());
	}

	@Test
	public void useHintBeyondTheStockReturnsTheRest() throws Exception {
		StartApp.launch();
		GooglePlayIAP.getInstance().addHint(3);
		// Asking for 5 with 3 in stock uses all 3 and returns the 2 not met.
		assertEquals(2, GooglePlayIAP.useHint(5));
		assertEquals(0, GooglePlayIAP.getHintCount());
	}

	@Test
	public void buyingWhileAPurchaseIsInProgressIsRefused() throws Exception {
		IabHelper.testPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_OK);
		StartApp.launch();
		StartApp.settle();
		GooglePlayIAP.buyInApp(encode(HINTS_30));
		// The first purchase hasn't settled yet, so this one is refused with a toast and only the
		// 30 hints are credited.
		GooglePlayIAP.buyInApp(encode(HINTS_70));
		assertEquals("Sorry buying is not available at this current time", ShadowToast.getTextOfLatestToast());
		StartApp.settle();
		assertEquals(30, GooglePlayIAP.getHintCount());
	}

	@Test
	public void setupFailureClosesPurchaseHintsActivity() throws Exception {
		// Billing setup fails, so the activity shows a toast and closes without buying.
		IabHelper.testSetupResponse(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE);
		IabHelper.testPurchaseResponse(IabHelper.BILLING_RESPONSE_RESULT_OK);
		StartApp.launch();
		StartApp.settle();
		Activity activity = startPurchaseHints(HINTS_30, 30);
		assertEquals("Sorry buying the hints is not available at this current time", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(0, GooglePlayIAP.getHintCount());
	}
}
