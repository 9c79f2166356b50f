/*
 * Fans analytics calls from anywhere in the app out to every registered AnalyticController. create
 * builds the single stored instance and init registers the Firebase controller, so create must run
 * before the static share* helpers, which do nothing while no instance exists. Each instance
 * method returns early if no activity was stored. Otherwise it posts a Runnable to the UI thread
 * that logs the call, swaps spaces in the name for underscores and hands the result to each
 * non-null controller. Event parameters arrive as JSON text and become a Bundle of string values
 * through jsonStringToBundle.
 */
package com.cyvalix.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsManager
{
	private static AnalyticsManager 	mAnalyticManager 	= null;
	private Activity 					mAppActivity 		= null;
	List<AnalyticController> 			mAnalyticControllers = new ArrayList<>();

	public static AnalyticsManager create(final Activity activity, Map<String, String> params)
	{
		// Only the first successful call hands out the instance
		if(mAnalyticManager == null)
		{
			// The instance is stored before init runs, so when init fails because the activity is
			// null, create returns null while getInstance still returns this object. Its calls
			// then return early because it holds no activity.
			mAnalyticManager = new AnalyticsManager();

			if(mAnalyticManager.init(activity, params))
				return mAnalyticManager;
		}

		return null;
	}

	public static AnalyticsManager getInstance()
	{
		return mAnalyticManager;
	}

	public boolean init(final Activity activity, Map<String, String> params)
	{
		if(activity == null)
			return false;

		mAppActivity = activity;

		//For each controller, if it is needed, call it here.

		mAnalyticControllers.add(FirebaseAnalyticController.create(mAppActivity));

		return true;
	}

	/**
	 * Each share* helper is a static no-op until create has stored an instance.
	 */
	public static void shareLogEvent(String eventName)
	{
		if(mAnalyticManager != null)
			mAnalyticManager.logEvent(eventName);
	}

	public static void shareLogEventWithParams(String eventName, String params)
	{
		if(mAnalyticManager != null)
			mAnalyticManager.logEvent(eventName, params);
	}

	public static void shareSetUserProperty(String propertyName, String value)
	{
		if(mAnalyticManager != null)
			mAnalyticManager.setUserProperty(propertyName, value);
	}

	public static void shareSetScreenName(String screenName)
	{
		if(mAnalyticManager != null)
			mAnalyticManager.setCurrentScreenName(screenName);
	}

	public static void shareLogPayment(String name, int quantity, double price)
	{
		if(mAnalyticManager != null)
			mAnalyticManager.logPayment(name, quantity, price);
	}
	public void logEvent(final String eventName)
	{
		// With no activity there is no thread to post to, so the call is dropped before anything
		// is queued.
		if(mAppActivity == null)
			return;

		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("Log Event", eventName);
				// Spaces become underscores, so "level up" is sent to the controllers as
				// "level_up".
				final String formattedEventName = eventName.replace(" ", "_");

				for(final AnalyticController controller : mAnalyticControllers)
					if(controller != null)
						controller.logEvent(formattedEventName);
			}
		});
	}
	public void logEvent(final String eventName, final String params)
	{
		if(mAppActivity == null)
			return;

		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("Log Event", "[" + eventName + "]  " + params);
				final String formattedEventName = eventName.replace(" ", "_");

				// Parsed once per call and shared by all controllers; a malformed JSON string
				// yields a null Bundle, which is passed on unchanged.
				Bundle bundle = jsonStringToBundle(params);
				for(final AnalyticController controller : mAnalyticControllers)
					if(controller != null)
						controller.logEvent(formattedEventName, bundle);
			}
		});
	}

	public static Bundle jsonStringToBundle(String jsonString){
		Bundle bundle = null;
		try {
			JSONObject jsonObject = toJsonObject(jsonString);
			// Any JSONException is swallowed and leaves bundle null, so "not json" gives null
			// while "{}" gives an empty Bundle.
			bundle = jsonToBundle(jsonObject);
		} catch (JSONException e) {
		}
	    return bundle;
	}

	public static JSONObject toJsonObject(String jsonString) throws JSONException {
	    return new JSONObject(jsonString);
	}

	public static Bundle jsonToBundle(JSONObject json) throws JSONException{
	    Bundle bundle = new Bundle();
	    Iterator iter = json.keys();
	    while(iter.hasNext()){
	        String key = (String)iter.next();
	        // getString turns each value into text, so {"level":3} is stored as the string "3"
	        // under the key "level".
	        String value = json.getString(key);
	        bundle.putString(key, value);
	    }

	    return bundle;
	}




	public void setUserProperty(final String name, final String value)
	{
		if(mAppActivity == null)
			return;

		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("Set User Property", name + ":" + value);
				// Only the property name is rewritten; the value is sent as given.
				final String formattedName = name.replace(" ", "_");

				for(final AnalyticController controller : mAnalyticControllers)
					if(controller != null)
						controller.setUserProperty(formattedName, value);
			}
		});
	}

	public void setCurrentScreenName(final String screenName)
	{
		if(mAppActivity == null)
			return;

		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Log.d("Set Current ScreemName", screenName);
				final String formattedScreenName = screenName.replace(" ", "_");

				for(final AnalyticController controller : mAnalyticControllers)
					if(controller != null)
						controller.setCurrentScreenName(formattedScreenName);
			}
		});
	}

	public void logPayment(final String productName, final int quantity, final double price)
	{
		if(mAppActivity == null)
			return;

		mAppActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The product name is passed unchanged; only event, property and screen names get
				// the space-to-underscore rewrite.
				Log.d("Log Payment", "productName:" + productName + " quantity:" + quantity + " price:" + price);

				for(final AnalyticController controller : mAnalyticControllers)
					if(controller != null)
						controller.logPayment(productName, quantity, price);
			}
		});
	}
}
