/*
 * Shows a progress dialog and runs the native score update on a background thread. It then
 * dismisses the dialog and reports completion to native code on the GL thread, passing the same
 * ptr to both native calls.
 */
package com.cyvalix.unblockme;

import android.app.ProgressDialog;
import android.os.AsyncTask;

public class UpdateScoresTask extends AsyncTask<Void, Void, Void> {

	protected UnblockMe activity;
	protected ProgressDialog progressDlg;
	/**
	 * Passed unchanged to both native calls.
	 */
	protected int ptr;

	public UpdateScoresTask(UnblockMe _activity, ProgressDialog _progressDlg, int _ptr) {
		activity = _activity;
		progressDlg = _progressDlg;
		ptr = _ptr;
	}
	
    public void onPreExecute() {
    	progressDlg.show();
    }
	
	@Override
	protected Void doInBackground(Void... notused) {
		updateScoresNative(ptr);
		return null;
	}
	
    public void onPostExecute(Void unused) {
    	// Any exception from dismiss is ignored, so the finish call below is still queued.
    	try {
    		progressDlg.dismiss();
    	} catch (Exception e) {
    	}
    	// notify the native side on the GL thread
    	activity.mGLView.queueEvent(new Runnable(){			
			@Override
        	public void run() {
				didFinishUpdateScoresNative(ptr);
			}
		});
    }
    
	public native void updateScoresNative(int ptr);
	public native void didFinishUpdateScoresNative(int ptr);
	
}
