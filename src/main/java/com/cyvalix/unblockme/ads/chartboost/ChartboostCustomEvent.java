/*
 * Bridges AdMob interstitial mediation to Chartboost's "Default" location: a request succeeds only
 * if that interstitial is already cached, and showing it hands the AdMob listener to the shared
 * ChartboostManager, whose delegate forwards present, dismiss and click events.
 */
package com.cyvalix.unblockme.ads.chartboost;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;

public class ChartboostCustomEvent implements CustomEventInterstitial
{
	private static final String TAG = "ChartboostCustomEvent";
	protected CustomEventInterstitialListener listener;
	private Activity activity;
	
	@Override
	public void requestInterstitialAd(CustomEventInterstitialListener listener,
			Activity activity, String label, String serverParameter,
			MediationAdRequest mar, Object customEventExtras)
	{
		this.listener = listener;
		this.activity = activity;
		
		Log.d(TAG, "AdMob request custom interstitial");
		// Nothing is fetched here; the answer depends on the cache that ChartboostManager.onStart
		// fills.
		if (Chartboost.hasInterstitial("Default")){
			listener.onReceivedAd();
		}else{
			listener.onFailedToReceiveAd();
		}
	}

	@Override
	public void destroy() 
	{
		Log.d(TAG, "Destroy");
		activity = null;
		listener = null;
		// Clearing the shared listener keeps later delegate callbacks from reaching this discarded
		// event.
		ChartboostManager.getInstance().customEventlistener = null;
	}

	@Override
	public void showInterstitial() 
	{
		Log.d(TAG, "showInterstitial");
		if (Chartboost.hasInterstitial("Default")){
			// Set before showing, so the delegate's shouldDisplayInterstitial reports the screen
			// to AdMob.
			ChartboostManager.getInstance().customEventlistener = this.listener;
			Chartboost.showInterstitial("Default");
		}
	}
}
