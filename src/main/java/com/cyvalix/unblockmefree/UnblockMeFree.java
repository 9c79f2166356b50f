package com.cyvalix.unblockmefree;

import android.os.Message;
import android.widget.FrameLayout;

import com.cyvalix.ads.AdsManager;
import com.cyvalix.unblockme.UnblockMe;

/**
 * The launcher activity.
 */
public class UnblockMeFree extends UnblockMe {
	@Override
	protected void messageInitAllAds(Message msg) {
		AdsManager.getInstance().onCreate(this, (FrameLayout) findViewById(R.id.layout_main));
	}

	@Override
	protected void messageDestroyAllAds(Message msg) {
		AdsManager.getInstance().onDestroy();
	}
}
