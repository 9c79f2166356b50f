/*
 * Stand-in for Google Play services: a status code (0 or below is success); a result of its own.
 */
package com.google.android.gms.common.api;

public class Status implements Result {
	private final int mStatusCode;

	public Status(int statusCode) {
		mStatusCode = statusCode;
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public boolean isSuccess() {
		return mStatusCode <= 0;
	}

	public Status getStatus() {
		return this;
	}
}
