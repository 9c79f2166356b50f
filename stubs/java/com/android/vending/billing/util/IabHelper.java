/*
 * Stand-in for the in-app billing helper: a local store that never takes a payment. Setup works,
 * the account owns nothing and every purchase fails with the store's failure result. Only a
 * test's own calls (the test* methods, which nothing in the app calls) make the account own an
 * item, make purchases complete or give items a price. A completed purchase is owned until it is
 * consumed. The store answers later on the main looper, as the real store's answers arrive.
 */
package com.android.vending.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IabHelper {
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
	public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
	public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
	public static final int IABHELPER_USER_CANCELLED = -1005;

	private static final Map<String, Purchase> owned = new HashMap<>();
	private static final Map<String, String> prices = new HashMap<>();
	private static int setupResponse = BILLING_RESPONSE_RESULT_OK;
	private static int purchaseResponse = BILLING_RESPONSE_RESULT_ERROR;

	private final Handler store = new Handler(Looper.getMainLooper());
	private boolean disposed;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	/** Tests only: back to the unpaid store (nothing owned, no prices, purchases fail). */
	public static void testReset() {
		owned.clear();
		prices.clear();
		setupResponse = BILLING_RESPONSE_RESULT_OK;
		purchaseResponse = BILLING_RESPONSE_RESULT_ERROR;
	}

	/** Tests only: the account owns sku, bought with this developer payload. */
	public static void testOwn(String sku, String developerPayload) {
		owned.put(sku, new Purchase(sku, developerPayload));
	}

	/** Tests only: the store's price of sku. */
	public static void testPrice(String sku, String price) {
		prices.put(sku, price);
	}

	/** Tests only: the store's answer to the setups that follow. */
	public static void testSetupResponse(int response) {
		setupResponse = response;
	}

	/** Tests only: the store's answer to the purchases that follow; BILLING_RESPONSE_RESULT_OK completes them. */
	public static void testPurchaseResponse(int response) {
		purchaseResponse = response;
	}

	/**
	 * Context and key are ignored; the sample helper keeps the key to check purchase signatures.
	 */
	public IabHelper(Context context, String base64PublicKey) {
	}

	private void answer(Runnable answer) {
		store.post(() -> {
			if (!disposed) {
				answer.run();
			}
		});
	}

	/**
	 * No method here checks that setup finished or that dispose was not called; the sample helper
	 * throws IllegalStateException in those cases.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		final IabResult result = new IabResult(setupResponse, "Billing setup");
		answer(() -> listener.onIabSetupFinished(result));
	}

	public void launchPurchaseFlow(Activity act, final String sku, int requestCode,
			final OnIabPurchaseFinishedListener listener, final String extraData) {
		final int response = purchaseResponse;
		answer(() -> {
			Purchase purchase = null;
			if (response == BILLING_RESPONSE_RESULT_OK) {
				purchase = new Purchase(sku, extraData);
				owned.put(sku, purchase);
			}
			listener.onIabPurchaseFinished(new IabResult(response, "Purchase of " + sku), purchase);
		});
	}

	/** The store here has no screen of its own, so no activity result is its answer. */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		queryInventoryAsync(false, null, listener);
	}

	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
			final QueryInventoryFinishedListener listener) {
		answer(() -> {
			Inventory inv = new Inventory();
			inv.purchases.putAll(owned);
			if (querySkuDetails) {
				for (String sku : moreSkus) {
					if (prices.containsKey(sku)) {
						inv.skuDetails.put(sku, new SkuDetails(prices.get(sku)));
					}
				}
			}
			listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory"), inv);
		});
	}

	public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
		answer(() -> {
			int response = owned.remove(purchase.getSku()) != null
					? BILLING_RESPONSE_RESULT_OK : BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
			listener.onConsumeFinished(purchase, new IabResult(response, "Consume of " + purchase.getSku()));
		});
	}

	/**
	 * Only silences answers not yet delivered, since there is no billing service to unbind.
	 */
	public void dispose() {
		disposed = true;
	}
}
