/*
 * Buys a hint pack through the inherited purchase flow. The number of hints arrives as an intent
 * extra in onCreate, and once billing setup succeeds the item named by the inherited sku is
 * bought. On success that number is added through GooglePlayIAP's singleton and the screen closes.
 * A setup failure shows a toast and closes, and a purchase failure closes after the base class
 * handles it.
 */
package com.cyvalix.googleplay.iap.ui;

import android.os.Bundle;
import android.widget.Toast;

import com.android.vending.billing.util.IabResult;
import com.android.vending.billing.util.Purchase;
import com.cyvalix.googleplay.iap.GooglePlayIAP;
import com.cyvalix.googleplay.iap.ui.base.PurchaseActivity;

public class PurchaseHintsActivity extends PurchaseActivity {
	
	public static final String KEY_HINTS = "hints";

	private int hints = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Defaults to 0 when the extra is absent, so a successful purchase would then add no
		// hints.
		hints = getIntent().getIntExtra(KEY_HINTS, 0);
	}

	@Override
	protected void dealWithIabSetupFailure() {
		Toast.makeText(this, "Sorry buying the hints is not available at this current time", Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void dealWithIabSetupSuccess() {
		purchaseItem(sku);
	}
	
	@Override
	protected void dealWithPurchaseSuccess(IabResult result, Purchase info) {
		super.dealWithPurchaseSuccess(result, info);
    	
		GooglePlayIAP.getInstance().addHint(hints);
		
    	finish();
	}

	@Override
	protected void dealWithPurchaseFailed(IabResult result) {
		super.dealWithPurchaseFailed(result);
		finish();
	}
}
