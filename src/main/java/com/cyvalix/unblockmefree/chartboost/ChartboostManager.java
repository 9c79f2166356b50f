/*
 * Singleton that ties the Chartboost SDK to the activity lifecycle and relays its interstitial
 * callbacks to AdMob mediation. onCreate must run first: it sets up the shared Chartboost instance
 * with the delegate, starts a session and caches an interstitial. onStart, onStop, onDestroy and
 * onBackPressed act only while that instance exists. The delegate forwards present, dismiss and
 * click events to customEventlistener, which ChartboostCustomEvent sets before showing, and it
 * checks AdMobManager's close flag to refuse a display.
 */
package com.cyvalix.unblockmefree.chartboost;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.cyvalix.unblockmefree.admob.AdMobManager;

public class ChartboostManager {
	private static final String TAG = "ChartboostManager";
	
	// Singleton
	private static final ChartboostManager instance = new ChartboostManager();

	public static ChartboostManager getInstance() {
		return instance;
	}
	
	private Chartboost mChartboost = null;
	private Activity mActivity = null;

	//CHARTBOOST
	private static final String APP_ID = "YOUR_CHARTBOOST_APP_ID";
	private static final String APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";

    /**
     * Shared with ChartboostCustomEvent and null when no custom event has handed one over or after
     * destroy; every use in the delegate checks for null.
     */
    public CustomEventInterstitialListener customEventlistener;	//used by the custom event to listen

	public void onCreate(Activity activity) {
		mActivity = activity;
		
		//CHARTBOOST
        mChartboost = Chartboost.sharedChartboost();
        mChartboost.onCreate(mActivity, APP_ID, APP_SIGNATURE, mChartBoostDelegate);
        mChartboost.startSession();
        // Caching here lets the first mediation request find content.
        mChartboost.cacheInterstitial();
		
	}
	
	public void onStart() {
		if (mChartboost != null) {
			mChartboost.onStart(mActivity);
		}
	}
	
	public void onStop() {
		if (mChartboost != null) {
			mChartboost.onStop(mActivity);
		}
	}
	
	/**
	 * Clearing the reference turns the later lifecycle calls into no-ops and makes onBackPressed
	 * return false.
	 */
	public void onDestroy() {
		if (mChartboost != null) {
			mChartboost.onDestroy(mActivity);
			mChartboost = null;
		}
	}
	
	/**
	 * Returns false before onCreate or after onDestroy, so the caller handles back as usual;
	 * otherwise it returns Chartboost's own result.
	 */
	public boolean onBackPressed() {
		return (mChartboost == null) ? false : mChartboost.onBackPressed();
	}

	private ChartboostDelegate mChartBoostDelegate = new ChartboostDelegate() {
    
	    /*
	     * shouldDisplayInterstitial()
	     * 
	     * Refuses the interstitial when AdMob asked to close interstitials,
	     * otherwise notifies the custom event listener that it is presented.
	     */
	    @Override 
	    public boolean shouldDisplayInterstitial(String location)
	    {
	        Log.i(TAG, "SHOULD DISPLAY INTERSTITIAL '" + location + "'?");

			boolean canDisplayInterstitial = true;
	    	// With the close flag set, mediation is told the screen was dismissed and the display
	    	// is refused; otherwise it is told the screen is presented and the display goes ahead.
	    	if (AdMobManager.getInstance().isCloseInterstitial()) {
	    		Log.i(TAG, "AdMobManager.getInstance().isCloseInterstitial()");
	    		if (customEventlistener != null) {
	    			customEventlistener.onDismissScreen();
	    		}
	    		canDisplayInterstitial = false;
	    	} else if (customEventlistener != null) {
	    		customEventlistener.onPresentScreen();
	    	}
	    	
	        return canDisplayInterstitial;
	    }
	    
	    @Override 
	    public boolean shouldRequestInterstitial(String location)
	    {
	        Log.i(TAG, "SHOULD REQUEST INSTERSTITIAL '" + location + "'?");
	        // Every interstitial request is allowed.
	        return true;
	    }
		
	    @Override 
	    public void didCacheInterstitial(String location)
	    {
	        Log.i(TAG, "INTERSTITIAL '" + location + "' CACHED");
	    }

	    @Override 
	    public void didFailToLoadInterstitial(String location)
	    {
	        // A failed load is only logged; no new caching is attempted here.
	        toast("INTERSTITIAL '" + location + "' REQUEST FAILED");
	    }
		
		/*
		 * didDismissInterstitial()
		 *
		 * Notifies the custom event listener and caches the next interstitial
		 * for the same location.
		 */
	    @Override 
	    public void didDismissInterstitial(String location)
	    {
	        toast("INTERSTITIAL '" + location + "' DISMISSED");
			
			if (customEventlistener != null) {
				customEventlistener.onDismissScreen();
			}
			
			// Caching the same location again gives the next mediation request content to find.
			mChartboost.cacheInterstitial(location);
	    }

	    @Override
	    public void didCloseInterstitial(String location)
	    {
	        // Only logged; the listener and the new caching are handled on dismissal.
	        toast("INSTERSTITIAL '" + location + "' CLOSED");
	    }

	    @Override
	    public void didClickInterstitial(String location)
	    {
	        toast("DID CLICK INTERSTITIAL '" + location + "'");
			
			if (customEventlistener != null) {
				// A click is reported to mediation as leaving the application.
				customEventlistener.onLeaveApplication();
			}
	    }
	    
	    @Override 
	    public void didShowInterstitial(String location)
	    {
	        Log.i(TAG, "INTERSTITIAL '" + location + "' SHOWN");
	    }     
	    
	    
	    /*
	     * More Apps Callbacks
	     */
	     
	    @Override 
	    public boolean shouldDisplayLoadingViewForMoreApps()
	    {
	    	// More Apps views are always allowed to load, request and display.
	    	return true; 
	    }
	    
	    @Override 
	    public boolean shouldRequestMoreApps()
	    {
	    	return true;
	    }
	    
	    @Override 
	    public boolean shouldDisplayMoreApps()
	    {
	        Log.i(TAG, "SHOULD DISPLAY MORE APPS?");
	        return true;
	    }
		
	    @Override 
	    public void didFailToLoadMoreApps()
	    {
	        toast("MORE APPS REQUEST FAILED");
	    }

	    @Override 
	    public void didCacheMoreApps()
	    {
	        Log.i(TAG, "MORE APPS CACHED");
	    }
		
	    @Override 
	    public void didDismissMoreApps()
	    {
	        toast("MORE APPS DISMISSED");
	    }
        
	    @Override 
	    public void didCloseMoreApps()
	    {
	        toast("MORE APPS CLOSED");
	    }
	    
	    @Override 
	    public void didClickMoreApps()
	    {
	        toast("MORE APPS CLICKED");
	    }   
	    
	    @Override 
	    public void didShowMoreApps()
	    {
	        Log.i(TAG, "MORE APPS SHOWED");
	    }
	        
		
		// Allows interstitials in the first session
	    @Override 
	    public boolean shouldRequestInterstitialsInFirstSession() {
	        
	        return true;
	    }
	    
	    // Helper method that logs the message; nothing is shown on screen
	    private void toast(final String text)
	    {
	        Log.i(TAG, text);
	        
	        boolean debugPref =
	                ((mActivity.getApplicationInfo().flags &
	                  android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0);
	        
			if (debugPref) {
			}
	    }
	};
    
}
