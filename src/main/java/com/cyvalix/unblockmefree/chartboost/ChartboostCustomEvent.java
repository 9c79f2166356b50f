/*
 * AdMob mediation custom event that serves interstitials from Chartboost's cache.
 * requestInterstitialAd fetches nothing and reports success to the mediation listener only if
 * Chartboost already holds a cached interstitial. showInterstitial hands that listener to
 * ChartboostManager so its delegate can forward present, dismiss and click events, then asks
 * Chartboost to show. destroy drops these references, including the manager's shared listener.
 */
package com.cyvalix.unblockmefree.chartboost;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class ChartboostCustomEvent implements CustomEventInterstitial {
	private static final String TAG = "ChartboostCustomEvent";

    protected CustomEventInterstitialListener listener;
    private Activity activity;
	
	@Override
	public void destroy() {
		Log.d(TAG, "Destroy");
		activity = null;
		listener = null;
		// listener was just set to null, so this also clears the manager's shared listener.
		ChartboostManager.getInstance().customEventlistener = listener;
	}

	@Override
	public void requestInterstitialAd(
			CustomEventInterstitialListener customlistener,
			Activity activity, 
			String label, 
			String serverParameter, 
			MediationAdRequest mediationAdRequest,
			Object customEventExtra) {
		
		listener = customlistener;
		this.activity = activity;
		
		Log.d(TAG, "AdMob request custom interstitial");
		
        Chartboost cb = Chartboost.sharedChartboost();
        if(cb != null && cb.hasCachedInterstitial()) {
			Log.d(TAG, "Chartboost has content");
        	listener.onReceivedAd();
        } else {
			Log.d(TAG, "Chartboost no content!!!");
        	listener.onFailedToReceiveAd();
        }
	}

	@Override
	public void showInterstitial() {
		Log.d(TAG, "showInterstitial");
        Chartboost cb = Chartboost.sharedChartboost();
        // If the cache has emptied since the request, nothing is shown and the listener is not
        // told.
        if(cb != null && cb.hasCachedInterstitial()) {
			ChartboostManager.getInstance().customEventlistener = listener;
        	cb.showInterstitial();
        }
	}
}
