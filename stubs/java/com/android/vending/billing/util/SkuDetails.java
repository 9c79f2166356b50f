/*
 * Stand-in for the in-app billing helper's item details: an item's price.
 */
package com.android.vending.billing.util;

public class SkuDetails {
	private final String price;

	SkuDetails(String price) {
		this.price = price;
	}

	public String getPrice() {
		return price;
	}
}
