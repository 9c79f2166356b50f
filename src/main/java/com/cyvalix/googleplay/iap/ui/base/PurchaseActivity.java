/*
 * Runs one purchase per screen. onCreate reads the sku, marks the result cancelled and starts
 * billing setup, whose success or failure goes to the subclass, which then calls purchaseItem. The
 * store's reply returns through onActivityResult to the helper and then to onIabPurchaseFinished,
 * where only success sets RESULT_OK. onDestroy disposes the helper.
 */
package com.cyvalix.googleplay.iap.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.util.IabHelper;
import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.cyvalix.unblockmefree.UnblockMeFree;

/**
 * A screen that buys one item, the sku its intent names (KEY_SKU), with its own billing helper.
 * Billing is set up on create; the subclass starts the purchase from dealWithIabSetupSuccess and
 * extends the outcome of the purchase.
 */
public abstract class PurchaseActivity extends Activity implements IabHelper.OnIabSetupFinishedListener,
IabHelper.OnIabPurchaseFinishedListener {

	public static final String KEY_SKU = "sku";

	private static final String TAG = "PurchaseActivity";
	private static final int REQUEST_PURCHASE = 10001;

	protected String sku;
	/**
	 * Null after onDestroy; onActivityResult then hands results to super.
	 */
	private IabHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sku = getIntent().getStringExtra(KEY_SKU);
		// Stays cancelled until a purchase succeeds, so backing out or any failure reports
		// cancelled to the caller.
		setResult(RESULT_CANCELED);

		billingHelper = new IabHelper(this, UnblockMeFree.BASE64_PUBLIC_KEY);
		billingHelper.startSetup(this);
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		if (result.isSuccess()) {
			dealWithIabSetupSuccess();
		} else {
			Log.d(TAG, "Problem setting up In-app Billing: " + result);
			dealWithIabSetupFailure();
		}
	}

	protected abstract void dealWithIabSetupSuccess();

	protected abstract void dealWithIabSetupFailure();

	protected void purchaseItem(String sku) {
		// The store's reply comes back to onActivityResult under REQUEST_PURCHASE and is handed to
		// the helper there.
		billingHelper.launchPurchaseFlow(this, sku, REQUEST_PURCHASE, this, "");
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase info) {
		if (result.isFailure()) {
			dealWithPurchaseFailed(result);
		} else {
			dealWithPurchaseSuccess(result, info);
		}
	}

	/**
	 * Overrides must call super to keep RESULT_OK; otherwise the caller sees cancelled.
	 */
	protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		Log.d(TAG, "Purchased: " + info);
		setResult(RESULT_OK);
	}

	protected void dealWithPurchaseFailed(IabResult result) {
		Log.d(TAG, "Error purchasing: " + result);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results the helper does not claim, and any that arrive after onDestroy, go to the
		// default handling.
		if (billingHelper == null || !billingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		if (billingHelper != null) {
			billingHelper.dispose();
		}
		billingHelper = null;
		super.onDestroy();
	}
}
