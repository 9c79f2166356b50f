/*
 * Stand-in for the in-app billing helper's purchase: the item bought and the developer payload
 * it was bought with.
 */
package com.android.vending.billing.util;

public class Purchase {
	private final String sku;
	private final String developerPayload;

	Purchase(String sku, String developerPayload) {
		this.sku = sku;
		this.developerPayload = developerPayload;
	}

	public String getSku() {
		return sku;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	@Override
	public String toString() {
		return "Purchase(" + sku + ")";
	}
}
