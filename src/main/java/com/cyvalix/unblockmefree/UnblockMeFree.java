package com.cyvalix.unblockmefree;

import android.content.Intent;
import android.os.Bundle;

import com.cyvalix.googleplay.iap.GooglePlayIAP;
import com.cyvalix.unblockme.UnblockMe;

/**
 * The launcher activity.
 */
public class UnblockMeFree extends UnblockMe {

	/** The app's billing public key: a placeholder, no real key. */
	public static final String BASE64_PUBLIC_KEY = "BILLING_PUBLIC_KEY_PLACEHOLDER";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GooglePlayIAP.getInstance().onCreate(this, BASE64_PUBLIC_KEY);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		GooglePlayIAP.getInstance().onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		GooglePlayIAP.getInstance().onDestroy();
		super.onDestroy();
	}
}
