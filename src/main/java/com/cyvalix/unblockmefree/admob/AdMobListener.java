/*
 * Banner listener that passes AdMob events back to the game: a loaded ad is reported to native
 * code through the OpenGL view's event queue, a closed ad hands focus back to that view, and the
 * other events are ignored.
 */
package com.cyvalix.unblockmefree.admob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.UnblockMeFree;

public class AdMobListener extends AdListener {
	private static final String TAG = "AdMobManager";
	
	private UnblockMe mActivity = null;
	
	public AdMobListener(UnblockMe activity) {
		mActivity = activity;
	}
	
    @Override
    public void onAdLoaded() {
    	// queueEvent runs the native call later through the view's own queue rather than directly
    	// on the ad callback's thread.
    	mActivity.getOpenGLView().queueEvent(new Runnable() {
			
			@Override
			public void run() {
				Log.d(TAG, "Calling nativeAdReceived()");
		    	UnblockMeFree.nativeAdReceived();
			}
		});
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
    }

    @Override
    public void onAdOpened() {
    }

    @Override
    public void onAdClosed() {
    	mActivity.getOpenGLView().requestFocus();
    }
    
    @Override
    public void onAdLeftApplication() {
    }
}
