/*
 * Stand-in for the in-app billing helper's inventory: the items the account owns and the
 * details (prices) of the items asked about.
 */
package com.android.vending.billing.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
	final Map<String, Purchase> purchases = new HashMap<>();
	final Map<String, SkuDetails> skuDetails = new HashMap<>();

	public Purchase getPurchase(String sku) {
		return purchases.get(sku);
	}

	public List<Purchase> getAllPurchases() {
		return new ArrayList<>(purchases.values());
	}

	public SkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}
}
