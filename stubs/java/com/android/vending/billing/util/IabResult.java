/*
 * Stand-in for the in-app billing helper's result: the store's response code and a message.
 */
package com.android.vending.billing.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		// The sample appends the response's description, not its number.
		this.message = message + " (response " + response + ")";
	}

	public int getResponse() {
		return response;
	}

	public String getMessage() {
		return message;
	}

	public String getTitle() {
		return isSuccess() ? "Purchase completed" : "Purchase failed";
	}

	public boolean isSuccess() {
		return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
	}

	public boolean isFailure() {
		return !isSuccess();
	}

	@Override
	public String toString() {
		return getMessage();
	}
}
