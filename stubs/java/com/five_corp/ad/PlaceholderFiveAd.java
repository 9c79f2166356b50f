/*
 * Stand-in for the FiveAd SDK: the local placeholder ad network it serves, what its ads share.
 * Every load succeeds; a full-screen ad, once shown, reports itself opened, its impression, play
 * and view-through (and a rewarded ad its reward), then closed; a native ad reports its impression
 * and play when its view is shown. Results come on the main thread.
 */
package com.five_corp.ad;

import android.os.Handler;
import android.os.Looper;

public abstract class PlaceholderFiveAd implements FiveAdInterface {
	private FiveAdLoadListener loadListener;
	private FiveAdState state = FiveAdState.NOT_LOADED;

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	public void setLoadListener(FiveAdLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	public void loadAdAsync() {
		post(() -> {
			state = FiveAdState.LOADED;
			if (loadListener != null) loadListener.onFiveAdLoad(this);
		});
	}

	@Override
	public FiveAdState getState() {
		return state;
	}

	void closed() {
		state = FiveAdState.CLOSED;
	}
}
