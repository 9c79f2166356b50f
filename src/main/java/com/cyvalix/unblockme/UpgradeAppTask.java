/*
 * Shows a progress dialog and runs the native app upgrade on a background thread. It then
 * dismisses the dialog and reports completion to native code on the GL thread, handing both native
 * calls the same ptr.
 */
package com.cyvalix.unblockme;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public class UpgradeAppTask extends AsyncTask<Void, Void, Void> {

	protected UnblockMe activity;
	protected ProgressDialog progressDlg;
	/**
	 * Passed unchanged to both native calls.
	 */
	protected int ptr;

	public UpgradeAppTask(UnblockMe _activity, ProgressDialog _progressDlg, int _ptr) {
		activity = _activity;
		progressDlg = _progressDlg;
		ptr = _ptr;
	}
	
    public void onPreExecute() {
    	progressDlg.show();
    }
	
	@Override
	protected Void doInBackground(Void... notused) {
		upgradeAppNative(ptr);
		return null;
	}
	
    public void onPostExecute(Void unused) {
    	// An exception from dismiss is swallowed, so the native side still hears that the upgrade
    	// finished.
    	try {
    		progressDlg.dismiss();
    	} catch (Exception e) {
    	}
    	// notify the native side on the GL thread
    	activity.mGLView.queueEvent(new Runnable(){			
			@Override
        	public void run() {
				didFinishUpgradeAppNative(ptr);
			}
		});
    }
    
	public native void upgradeAppNative(int ptr);
	public native void didFinishUpgradeAppNative(int ptr);
	
}
