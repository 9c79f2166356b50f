/*
 * Maps the AnalyticController calls onto the Firebase Analytics SDK. create runs init, which
 * fetches the FirebaseAnalytics instance for the activity and keeps the activity for screen
 * tracking, and create returns null when given no activity. The three logging methods log "Not
 * Initialized" and send nothing when no FirebaseAnalytics instance is held.
 */
package com.cyvalix.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticController implements AnalyticController
{
	private FirebaseAnalytics 	mFirebaseAnalytics 	= null;
	private Activity 			mAppActivity 		= null;
	
	public static FirebaseAnalyticController create(final Activity activity)
	{
		FirebaseAnalyticController me = new FirebaseAnalyticController();

		if(me.init(activity))
			return me;
		else
			return null;
	}
	
	public boolean init(final Activity activity)
    {
		if(activity == null)
			return false;
		
    	mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    	mAppActivity = activity;
    	Log.d("Firebase Analytics", "Initialized");

    	return true;
    }
	
	@Override
	public void logEvent(String eventName)
	{
		if(mFirebaseAnalytics == null)
		{
			Log.d("Firebase Analytics", "Not Initialized");
			return;
		}

		Log.d("Firebase Analytics", "Event:" + eventName + " sent");
		
		// An event without parameters is still sent with a Bundle, an empty one.
		Bundle bundle = new Bundle();
        mFirebaseAnalytics.logEvent(eventName, bundle);
	}

	@Override
	public void logEvent(String eventName, Bundle bundle)
	{
		if(mFirebaseAnalytics != null)
		{
	    	mFirebaseAnalytics.logEvent(eventName, bundle);
			Log.d("Firebase Analytics", "Event:" + eventName + " sent");
		}
		else
		{
			Log.d("Firebase Analytics", "Not Initialized");
		}
	}

	@Override
	public void logPayment(String productName, int quantity, double price)
	{
		if(mFirebaseAnalytics == null)
		{
			Log.d("Firebase Analytics", "Not Initialized");
			return;
		}
		
    	
    	Bundle bundle = new Bundle();
    	// Sent as an event named "Payment", so ("gems", 2, 0.99) gives item_id=gems, quantity=2
    	// and price=0.99.
    	bundle.putString("item_id", productName);
    	bundle.putInt("quantity", quantity);
    	bundle.putDouble("price", price);

    	
    	mFirebaseAnalytics.logEvent("Payment", bundle);
	}

	@Override
	public void setCurrentScreenName(String name)
	{
		// Ties the screen name to the activity saved by init.
		mFirebaseAnalytics.setCurrentScreen(mAppActivity, name, null /* class override */);
	}
	
	
	@Override
	public void setUserProperty(String name, String value)
	{
		mFirebaseAnalytics.setUserProperty(name, value);
	}
}
