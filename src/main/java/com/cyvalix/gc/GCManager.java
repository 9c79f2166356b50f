/*
 * Bridges native game code to Google Play Games through GameHelper, covering sign-in, cloud
 * storage of a statistics blob in a snapshot, leaderboards and achievements. The static entry
 * points act on the instance built at class load, and everything that needs the helper or the
 * activity depends on onCreate having run first. After a successful sign-in the snapshot file is
 * prepared. GameHelper then calls back onSnapshotsLoaded, onSnapshotsSaved and onMergeStatistics,
 * which decode the stored bytes with StorageSecure before passing them to the native callbacks.
 * Save results reach native code as 0 for saved, 1 for a failed save and 2 when no save was
 * attempted.
 */
package com.cyvalix.gc;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.cyvalix.gc.googleplay.GameHelper;
import com.cyvalix.gc.googleplay.StorageSecure;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GCManager implements GameHelper.GameHelperListener,  GameHelper.GameSnapShotsListener
{
	private static final String TAG = "GCManager";
	private static final int MAX_SNAPSHOT_RESOLVE_RETRIES = 5;
	private static final String STATISTICS_FILENAME = "ubms_statistics";
	/**
	 * Built at class load. The static entry points delegate to it, and its helper-backed calls are
	 * skipped until mGameHelper has been set by onCreate.
	 */
	private static final GCManager  instance         = new GCManager();
	
	/**
	 * Shared static set by onCreate and onStart; getStringResourceByName and the UI-thread posts
	 * use it without a null check, so they need onCreate to have run.
	 */
	private static Activity activity = null;
	
	private GameHelper mGameHelper;
	
	private Runnable executeWhenSignInSuccessed = null;
	private Runnable executeWhenSignInFailed = null;
	
	/**
	 * Implemented in native code. The load and save callbacks receive decoded bytes or null on
	 * failure, and the merge callback returns the merged bytes.
	 */
	public static native void callbackLoadStatistics(boolean success, byte[] statistics);
	public static native void callbackSaveStatistics(int result, byte[] statistics);
	public static native byte[] callbackMergeStatistics(byte[] statistics, byte[] other);
	public static native void callbackDeleteStatistics(boolean success);
	
	public static void init()
    {
		
	}
	
	public static void letSignIn()
	{
		if(instance != null)
			instance.signIn();
	}
	
	public static boolean checkIsSignedIn()
	{
		if(instance != null)
			return instance.isSignedIn();
		else
			return false;
	}
	
	public static boolean checkSupportedAndShowMessage()
	{
		if(instance != null)
			return instance.isGooglePlayServicesAvailable(true);
		else
			return false;
	}
	
	private String getDate(long time)
	{
		// hh is a 12-hour hour paired with the AM/PM marker from a, and month names follow the
		// default locale.
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy hh:mm a");
	    return format.format(new Date(time));
	}
	
	private String getStringResourceByName(String aString)
	{
		String miPackage = activity.getPackageName();
		int resId = activity.getResources().getIdentifier(aString, "string", miPackage);
				
		// getIdentifier returns 0 when no string resource has that name, so the name itself is
		// used as the value; an unknown "ach_first" comes back unchanged.
		if( 0 == resId )
			return aString;
		else
			return activity.getString(resId);
	}
	
	public void onCreate(Activity activity)
	{	
		GCManager.activity = activity;
		
		mGameHelper = new GameHelper(activity);
		// Registers the static singleton, not necessarily the receiver, as the helper's listener.
		mGameHelper.setup(instance);
	}
	
	public void onStart(Activity activity)
	{
		// Only refreshes the shared activity; the helper made in onCreate is kept.
		GCManager.activity = activity;
	}
	
		
	public void onStop()
	{

	}
	
	private boolean isGooglePlayServicesAvailable(boolean showMessage)
	{
		// showMessage is forwarded, so checkSupportedAndShowMessage may show a prompt while
		// isReady and the storage paths check silently.
		if(mGameHelper != null && mGameHelper.checkPlayServices(showMessage))
		{
			return true;
		}
		else 
		{
			return false;
		}
	}
	
	private void signIn()
	{
		if(mGameHelper != null)
		{
			mGameHelper.signIn();
		}
	}
	
	private void signInSilently()
	{
		if(mGameHelper != null)
		{
			mGameHelper.signInSilently();
		}
	}
	
	private void beginUserInitiatedSignIn(Runnable runWhenSigned, Runnable runWhenNotSigned)
	{
		executeWhenSignInSuccessed = runWhenSigned;
		executeWhenSignInFailed = runWhenNotSigned;
		
		activity.runOnUiThread(new Runnable() 
		{
	         public void run() 
	         {
	         }
	     });
				
	}
	
	private boolean isSignedIn()
	{
		if(mGameHelper != null && mGameHelper.isSignedIn())
			return true;
		else
			return false;
	}
	
	private void setupSnapshots()
	{
		if(mGameHelper != null)
		{
			mGameHelper.setupSnapShots(STATISTICS_FILENAME, this);
		}
	}
	
	@Override
	public void onSignInFailed() 
	{
	
	}
	
	@Override
	public void onSignInSucceeded() 
	{
		// Snapshot storage is prepared only after sign-in, with this object as the listener for
		// load, save and merge callbacks.
		setupSnapshots();
	}
	
	@Override
	public void onSignOut() 
	{
	
	}
	
	@Override
	public byte[] onMergeStatistics(byte[] localData, byte[] cloudData)
	{
		byte[] decodeLocalData = StorageSecure.decodeData(localData);
		byte[] decodeCloudData = StorageSecure.decodeData(cloudData);
		
		// If either side cannot be decoded, null is returned and native merging is skipped.
		if(decodeLocalData == null || decodeCloudData == null)
			return null;
		else
			return callbackMergeStatistics(decodeLocalData, decodeCloudData);
	}
	
	private void loadSavedSnapshots()
	{
		// When the helper exists and snapshots are ready, the result arrives later through
		// onSnapshotsLoaded; otherwise failure is reported at once.
		if(mGameHelper != null && mGameHelper.isSnapshotReady())
		{
			mGameHelper.loadGameShapShots();
		}
		else
		{
			callbackLoadStatistics(false, null);
		}
	}
	
	private void saveStatisticsToCloud(byte[] data)
	{
		if(mGameHelper != null)
		{
			// Snapshots are set up here if sign-in has not already done so; the outcome of the
			// save arrives through onSnapshotsSaved.
			if(mGameHelper.isSnapshotReady() == false)
				setupSnapshots();
			
			mGameHelper.saveGameSnapShots(data);
		}
	}
	
	private void resetStatisticsToCloud(byte[] data)
	{
		if(mGameHelper != null)
		{
			// The saved game is cleared through the helper before data is written as the new
			// contents.
			mGameHelper.resetGameSaved();
			mGameHelper.saveGameSnapShots(data);
		}
	}
	
	private void submitScoreOrSave(String stringID, int score)
	{
		if(mGameHelper != null)
			mGameHelper.submitScoreOrSave(stringID, score);
	}
	
	private void unlockAchievementOrSave(final String aString)
	{
		// The resource lookup and the unlock both run on the UI thread, resolving the name through
		// the shared activity there.
		activity.runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(mGameHelper != null)
					mGameHelper.unlockAchievements(getStringResourceByName(aString));
			}
		});
	}
	
	private void showAchievementsOrSignedIn()
	{
		if(mGameHelper != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					mGameHelper.showAchievements();
				}
			});
			
		}
	}
	
	private void showLeaderboardsOrSignedIn()
	{
		// Unlike showAchievementsOrSignedIn, this runs on the calling thread.
		if(mGameHelper != null)
			mGameHelper.showLeaderBoards();
	}

	@Override
	public void onSnapshotsLoaded(boolean success, byte[] data) 
	{
		if(success)
			callbackLoadStatistics(true, StorageSecure.decodeData(data));
		else
			callbackLoadStatistics(false, null);
	}

	@Override
	public void onSnapshotsSaved(boolean success, byte[] data)
	{
		if(success)
			callbackSaveStatistics(0, StorageSecure.decodeData(data));
		else
			callbackSaveStatistics(1, null);
	}

	public static void submitScore(String leaderboardID, int score)
	{
		if(instance != null)
		{
			instance.submitScoreOrSave(leaderboardID, score);
		}
	}

	//Note: achievementId is the name of the string resource holding the id generated by google
	public static void unlockAchievement(String achievementId)
	{
		if(instance != null)
		{
			instance.unlockAchievementOrSave(achievementId);
		}

	}

	public static void showLeaderboards()
	{
		if(instance != null)
			instance.showLeaderboardsOrSignedIn();
	}

	public static void showAchievements()
	{
		if(instance != null)
			instance.showAchievementsOrSignedIn();
	}
	
	public static boolean isReady()
	{
		if(instance != null)
			return instance.isGooglePlayServicesAvailable(false);
		else
			return false;
	}

	public static void loadStatistics()
	{
		Log.d(TAG, "loadStatistics");
		
		// Loading needs both Play Services and a signed-in player, and if either is missing native
		// code is told of the failure immediately.
		boolean ready = (instance != null && instance.isGooglePlayServicesAvailable(false) && instance.isSignedIn());
		
		if (ready)
		{
			instance.loadSavedSnapshots();
		}
		else
		{
			callbackLoadStatistics(false, null);
		}
		
	}
	public static void saveStatistics(boolean signInIfNeeded, final byte[] data)
	{
		Log.d(TAG, "saveStatistics");
		
		
		boolean ready =  (instance != null && instance.isGooglePlayServicesAvailable(false));
		Runnable saveRun = new Runnable()
		{
			public void run()
			{
				instance.saveStatisticsToCloud(data);
			}
		};
		
		boolean saveNow = (instance != null && instance.isSignedIn());
		
		if(ready)
		{
			if(saveNow)
			{
				// Runs directly on the calling thread; the outcome later reaches native code
				// through onSnapshotsSaved.
				saveRun.run();
				return;
			}
			else if(signInIfNeeded)
			{
				// Sign-in is only started and the data is not kept, so code 2 is still reported
				// and the caller has to save again later.
				instance.signIn();
			}
		}

		// Not saved now: report failure to the native side
		callbackSaveStatistics(2, null);
	}
	
	public static void resetStatistics(final byte[] data)
	{
		Log.d(TAG, "resetStatistics");
		
		
		boolean ready =  (instance != null && instance.isGooglePlayServicesAvailable(false));
		Runnable saveRun = new Runnable()
		{
			public void run()
			{
				instance.resetStatisticsToCloud(data);
			}
		};
		
		// Reset has no sign-in option, so without a signed-in player it reports 2 straight away.
		boolean saveNow = (instance != null && instance.isSignedIn());
		
		if(ready)
		{
			if(saveNow)
			{
				saveRun.run();
				return;
			}
		}

		callbackSaveStatistics(2, null);
	}
	
	public boolean onActivityResult(int requestCode, int responseCode, Intent intent)
	{			
		if(mGameHelper != null)
			mGameHelper.onActivityResult(requestCode, responseCode, intent);
		
		// Returns false even when the helper has handled the result.
		return false;
	}
}
