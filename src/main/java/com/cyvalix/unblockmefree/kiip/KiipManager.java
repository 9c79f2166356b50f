/*
 * Singleton that connects the Kiip SDK to the game's activity and its native code. init runs once
 * with the Application: it installs the shared poptart queue and the Kiip instance. startSession,
 * run per activity, builds a KiipFragmentHelper, registers this object as its listener and starts
 * the Kiip session. Poptarts from that session or from onSaveMoment go to the helper, and
 * integrated notifications are forwarded to native code on the OpenGL thread. Native code answers
 * through the integratedOn* methods, which feed back into the helper. mKiipHelper is used without
 * a null check, so startSession must succeed before moments are saved or poptarts arrive.
 */
package com.cyvalix.unblockmefree.kiip;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.UnblockMeFree;

import java.util.LinkedList;

import me.kiip.sdk.Kiip;
import me.kiip.sdk.Modal;
import me.kiip.sdk.Notification;
import me.kiip.sdk.Poptart;

public class KiipManager implements
		DialogInterface.OnShowListener,
		DialogInterface.OnDismissListener,
		Notification.OnShowListener,
		Notification.OnClickListener,
		Notification.OnDismissListener,
		Modal.OnShowListener,
		Modal.OnDismissListener, Kiip.OnSwarmListener,
		Kiip.OnContentListener, KiipFragmentHelper.KiipHelperListener
{

	private static final String TAG = "KiipManager";
	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static final KiipManager instance = new KiipManager();
    
	public static KiipManager getInstance()
    {
        return instance;
    }
	private static final String APP_KEY = "YOUR_KIIP_APP_KEY";
	private static final String APP_SECRET = "YOUR_KIIP_APP_SECRET";
    
    private KiipFragmentHelper mKiipHelper = null;
    private Application mApplication = null;
    private UnblockMe mActivity = null;
    
    /**
     * Set true when a poptart is handed over or an integrated notification is sent; set false on
     * dialog dismiss and on integrated click or dismiss.
     */
    private boolean mIsKiipBeingDisplayed = false;
    
    public void init(Application application)
    {
        mApplication = application;
        
        // A shared queue lets each helper built by startSession keep poptarts queued under an
        // earlier helper.
        KiipFragmentHelper.setDefaultQueue(new LinkedList<Poptart>());
        
        String android_id = Settings.Secure.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID); 
		Log.d(TAG, "Android Device ID " + android_id);
		
		
		Kiip kiip = Kiip.init(mApplication, APP_KEY, APP_SECRET);
		Kiip.setInstance(kiip);
		kiip.setOnSwarmListener(this);
		kiip.setOnContentListener(this);
    }
    
    public void deinit()
    {
		endSession();
		// Cleared only after endSession, because endSession does nothing once the instance is
		// null.
		Kiip.setInstance(null);
    }
    
	public void startSession(UnblockMe activity)
	{
		// A null instance means init never ran or deinit has; the call then does nothing and the
		// previous helper and activity stay in place.
		if (Kiip.getInstance() != null)
		{
			mActivity = activity;
			// Add KiipHelper
			mKiipHelper = new KiipFragmentHelper();
			// These follow fragment lifecycle order: onAttach supplies the activity the show paths
			// need, onCreate makes the instance queue, and onStart does nothing in integrated
			// mode.
			mKiipHelper.onAttach(mActivity);
			mKiipHelper.onCreate(null);
			mKiipHelper.onStart();
			mKiipHelper.setOnShowListener(this);
			mKiipHelper.setOnDismissListener(this);
			mKiipHelper.setListener(this);
			
			Kiip.getInstance().startSession(new Kiip.Callback()
			{
				@Override
				public void onFailed(Kiip kiip, Exception exception)
				{
					Log.e(TAG, "Failed to start session", exception);
				}

				@Override
				public void onFinished(Kiip kiip, Poptart poptart)
				{
					// The poptart may be null; showPoptart then ignores it.
					KiipManager.getInstance().onPoptart(poptart);
					Log.d(TAG, "Finished start session");
				}
			});
		}
	}
	
	public void endSession()
	{
		if (Kiip.getInstance() != null)
		{
			Kiip.getInstance().endSession(new Kiip.Callback()
			{
				@Override
				public void onFailed(Kiip kiip, Exception exception)
				{
					Log.e(TAG, "Failed to end session", exception);
				}

				@Override
				public void onFinished(Kiip kiip, Poptart poptart)
				{
					Log.d(TAG, "Finished end session");
				}
			});
		}
	}
	
	public void onSaveMoment(String moment_id)
	{
		// A null or empty moment id is skipped.
		if (Kiip.getInstance() != null && !TextUtils.isEmpty(moment_id))
		{
			final String momentId = moment_id;
			Kiip.getInstance().saveMoment(moment_id, new Kiip.Callback()
			{
				@Override
				public void onFinished(Kiip kiip, Poptart poptart)
				{
					Log.d(TAG, "Moment saved poptart = " + poptart);
					// The flag is set only for a non-null poptart, because showPoptart drops null.
					if (poptart != null) {
						mIsKiipBeingDisplayed = true;
					}
					mKiipHelper.showPoptart(poptart);
				}

				@Override
				public void onFailed(Kiip kiip, Exception exception)
				{
					Log.e(TAG, "Failed to save moment " + momentId, exception);
				}
			});
		}
	}
	
	public boolean isKiipBeingDisplayed()
	{
		return mIsKiipBeingDisplayed;
	}

	public void onException(Exception e)
	{
		Dialog dialog = new AlertDialog.Builder(mActivity)
				.setTitle("Error").setMessage(e.getMessage())
				.setNegativeButton(android.R.string.ok, null).create();
		dialog.show();
	}

	public void onPoptart(Poptart poptart)
	{
		
		Log.d(TAG, "onPoptart()");
		mKiipHelper.showPoptart(poptart);
	}

	@Override
	public void onShow(DialogInterface dialog)
	{
		Log.d(TAG, "Poptart#onShow");
		
		// Reached through the helper's show listener, which only the dialog path calls. Listeners
		// are attached to the notification and the modal so that their events are logged.
		Poptart p = (Poptart)dialog;
		mIsKiipBeingDisplayed = true;
		Notification n = p.getNotification();
		Modal m = p.getModal();
		if (n != null) {
			n.setOnShowListener(this);
			n.setOnClickListener(this);
			n.setOnDismissListener(this);
		}
		if (m != null) {
			m.setOnShowListener(this);
			m.setOnDismissListener(this);
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		Log.d(TAG, "Poptart#onDismiss");
		mIsKiipBeingDisplayed = false;
	}

	@Override
	public void onSwarm(Kiip kiip, String achievementId)
	{
		Log.d(TAG, "onSwarm id=" + achievementId);
	}

	@Override
	public void onContent(Kiip kiip, String contentName, int quantity,
			String transactionId, String signature)
	{
		Log.d(TAG, "You have been rewarded with content=" + contentName
				+ " quantity=" + quantity + " transactionId=" + transactionId
				+ " signature=" + signature);
		// For quantity 3 and contentName "coin", this gives "You have been rewarded with 3 coins".
		// The quantity is then passed to native code.
		String content = "You have been rewarded with " + quantity + " "
				+ contentName + "s";
		toast(content);
		UnblockMeFree.nativeContentReceived(quantity);
	}

	private void toast(String content)
	{
		Log.v(TAG, content);
	    final boolean isDebug = (0 != (mApplication.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
	    if (isDebug)
		{
		}
	}
    
	@Override
	public void onShow(Notification notification)
	{
		Log.d(TAG, "Notification#onShow");
	}

	@Override
	public void onClick(Notification notification)
	{
		Log.d(TAG, "Notification#onClick");
	}

	@Override
	public void onDismiss(Notification notification)
	{
		Log.d(TAG, "Notification#onDismiss");
	}

	@Override
	public void onShow(Modal modal)
	{
		Log.d(TAG, "Modal#onShow");
	}

	@Override
	public void onDismiss(Modal modal)
	{
		Log.d(TAG, "Modal#onDismiss");
	}
	
	public void showIntegratedNotification(final String icon, final String title, final String message)
	{
		mIsKiipBeingDisplayed = true;
		// queueEvent runs the native call on the GL render thread, while the flag is set on the
		// caller's thread.
		mActivity.getOpenGLView().queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				UnblockMeFree.nativeKiipShowNotification(icon, title, message);
			}
		});
	}
	
	public void dismissIntegratedNotification()
	{
		// This can be called from the helper's timer thread, so it is queued onto the GL thread
		// like the show.
		mActivity.getOpenGLView().queueEvent(new Runnable()
		{
			@Override
			public void run()
			{
				UnblockMeFree.nativeKiipDismissNotification();
			}
		});
	}
	
	public void integratedOnShow()
	{
		// Entry point for native code once the notification is on screen; it starts the helper's
		// auto-dismiss timer.
		mKiipHelper.integratedOnShow();
	}
	
	public void integratedOnClick()
	{
		// The flag is cleared before the helper shows the full poptart, so it stays false until
		// something sets it again.
		mIsKiipBeingDisplayed = false;
		mKiipHelper.integratedOnClick();
	}
	
	public void integratedOnDismiss()
	{
		mIsKiipBeingDisplayed = false;
		mKiipHelper.integratedOnDismiss();
	}
}
