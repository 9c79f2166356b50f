package com.cyvalix.unblockme.ads.chartboost;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.cyvalix.unblockme.ads.admob.AdMobManager;

/**
 * Process-wide singleton that owns the Chartboost lifecycle and its delegate. It is created
 * eagerly, so getInstance never returns null.
 */
public class ChartboostManager
{
	private static final String TAG = "ChartboostManager";
	private static final ChartboostManager instance = new ChartboostManager();
	
	/**
	 * Shared with ChartboostCustomEvent: set only while a mediated interstitial is being shown,
	 * and null otherwise.
	 */
	public CustomEventInterstitialListener customEventlistener;
	
	private Activity mActivity = null;
	private boolean mIsChartboostInit = false;
	
	public static ChartboostManager getInstance()
	{
		return instance;
	}
	
	public void onCreate(Activity activity, String appId, String appSignature)
	{
		//ads chartboost
		mActivity = activity;
		//Configure Chartboost
		Chartboost.startWithAppId(mActivity, appId, appSignature);
		Chartboost.setDelegate(mChartBoostDelegate);
		Chartboost.onCreate( mActivity );
		// Set last, so the lifecycle methods below do nothing if they are called before onCreate.
		mIsChartboostInit = true;
	}
	
	public void onStart()
	{
		if(mIsChartboostInit)
		{
			//ads chartboost
			Chartboost.onStart( mActivity );
			// Re-cached on every start so that hasInterstitial("Default") can succeed for the next
			// mediation request.
			Chartboost.cacheInterstitial("Default");

		}
	}
	
	public void onStop()
	{
		if(mIsChartboostInit)
		{
			//ads chartboost
			Chartboost.onStop( mActivity );
		}
	}
	
	public void onDestroy()
	{
		if(mIsChartboostInit)
		{
			//ads chartboost
			Chartboost.onDestroy( mActivity );
		}
	}
	
	public boolean onBackPressed()
	{
		if(mIsChartboostInit)
		{
			//ads chartboost
			return Chartboost.onBackPressed();
		}
		
		// Before initialisation, back is never consumed here, which leaves it to the caller.
		return false;
	}
	
	private ChartboostDelegate mChartBoostDelegate = new ChartboostDelegate() {
		 
	    // Returns false, suppressing the ad, whenever AdMob reports its interstitial as closing.
	    // Otherwise it returns true.
	    public boolean shouldDisplayInterstitial(String location)
	    {    
	        Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");
	        
	        boolean shouldDisplay = false;
	        if(AdMobManager.getInstance().isCloseInterstitial()){
	        	Log.i(TAG, "AdMobManager.getInstance().isCloseInterstitial()");
	        	// A suppressed mediated show still ends with onDismissScreen, so the mediation
	        	// listener sees the show finish.
	        	if(customEventlistener != null)
					customEventlistener.onDismissScreen();
	        }else{
	        	//show chartboost
				if (customEventlistener != null)
					customEventlistener.onPresentScreen();
				else{
					AdMobManager.getInstance().onDisplayAds(false, true);
					AdMobManager.getInstance().resetInterstitialSkip();
				}
				shouldDisplay = true;
	        }
	        
	        return shouldDisplay;
	        // Return true if you want this interstitial to be immediately displayed, or false if you want
	        // control over when this interstitial is displayed.
	    }
	    
	    public boolean shouldRequestInterstitial(String location)
	    {
	         Log.i(TAG, "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
	        
	        return true;
	        // Return true if you want this interstitial to be downloaded, or false if you don't want interstitials
	        // downloaded at this time.
	    }


	    // Called when an interstitial has been loaded and cached.
	    public void didCacheInterstitial(String location)
	    { 
	        Log.i(TAG, "INTERSTITIAL '" + location + "' CACHED");
	    }
	    
	    
	    // Called when an interstitial has failed to load.
	    public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
	    { 
	        toast("INTERSTITIAL '" + location + "' REQUEST FAILED" + error.toString());
	    }
	     
	    
	    // Called when an interstitial has been removed from the screen; caches the next one.
	    public void didDismissInterstitial(String location){ 
	        toast("INTERSTITIAL '" + location + "' DISMISSED");
			if(customEventlistener != null)
				customEventlistener.onDismissScreen();
			// Re-caching the same location after each dismissal keeps an interstitial ready for
			// the next hasInterstitial check.
			Chartboost.cacheInterstitial(location);
	    }
	     
	    // Called when an interstitial has been closed.
	    public void didCloseInterstitial(String location){ 
	        toast("INSTERSTITIAL '" + location + "' CLOSED");
	    }

	    // Called when an interstitial has been clicked.
	    public void didClickInterstitial(String location){ 
	        toast("DID CLICK INTERSTITIAL '" + location + "'");
	        // A click is forwarded as leaving the application, and only for a mediated show.
	        if(customEventlistener != null)
				customEventlistener.onLeaveApplication();
	    }
	    
	    // Called when an interstitial has been shown.
	    public void didShowInterstitial(String location){ 
	    	Log.i(TAG, "INTERSTITIAL '" + location + "' SHOWN");
	    }

	    
	    // Called before requesting a more apps page.
	    public boolean shouldRequestMoreApps(String location)
	    { 
	         
	        return true;
	        // Return true if you want this more apps page to be downloaded, or false if you don't want 
	        // more apps pages downloaded at this time.
	    }
	    
	    // Called when a more apps page has been received, before it has been shown on the screen.
	    // Return true if you want this more apps page to be immediately shown.
	     
	    public boolean shouldDisplayMoreApps(String location)
	    {
	    	Log.i(TAG, "SHOULD DISPLAY MORE APPS?");
	        
	        return true;
	    }
	    
	    // Called when a more apps page has failed to load.
	    public void didFailToLoadMoreApps(String location, CBError.CBImpressionError error){                        
	    	 toast("MORE APPS REQUEST FAILED");
	    }
	    
	    
	    // Called when video playback is about to begin.
	    public void willDisplayVideo(String location)
	    { 
	        Log.i(TAG, String.format("WILL DISPLAY VIDEO '%s", location));
	    }

	    
	    // Called when more apps page has been loaded and cached.
	     
	    public void didCacheMoreApps(String location)
	    {
	    	Log.i(TAG, "MORE APPS CACHED");   
	    }
	    
	    // Called when more apps page has been dismissed.
	     
	    public void didDismissMoreApps(String location)
	    { 
	    	toast("MORE APPS DISMISSED");    
	    }
	    
	    // Called when the more apps page has been closed.
	    public void didCloseMoreApps(String location)
	    { 
	    	toast("MORE APPS CLOSED");
	    }


	    // Called when a more apps page has been clicked.
	    public void didClickMoreApps(String location)
	    {  
	    	toast("MORE APPS CLICKED");
	    }
	    
	    private void toast(String message )
	    {
	        Log.i(TAG, message);
	        if ((mActivity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
	        }
	    }
	};
}
