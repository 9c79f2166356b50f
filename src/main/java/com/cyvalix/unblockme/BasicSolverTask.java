/*
 * Runs a native puzzle solve on a background thread while a progress dialog is shown, then
 * dismisses the dialog and queues the native completion call on the GL view's event queue. The
 * same solverPtr value is passed to both native calls.
 */
package com.cyvalix.unblockme;

import android.app.ProgressDialog;
import android.graphics.Point;
import android.os.AsyncTask;

public class BasicSolverTask extends AsyncTask<Void, Void, Void> {

	protected UnblockMe activity;
	protected ProgressDialog progressDlg;
	protected int solverPtr;
	protected String puzzleString;
	protected Point goal;

	public BasicSolverTask(UnblockMe _activity, ProgressDialog _progressDlg, int _solverPtr, String _puzzle, Point _goal) {
		activity = _activity;
		progressDlg = _progressDlg;
		solverPtr = _solverPtr;
		puzzleString = _puzzle;
		goal = _goal;
	}
	
    public void onPreExecute() {
    	progressDlg.show();
    }
	
	@Override
	protected Void doInBackground(Void... notused) {
		// Blocks this worker thread until the native solver returns; the goal point goes in as
		// separate x and y values.
		solvePuzzleNative(solverPtr, puzzleString, goal.x, goal.y);
		return null;
	}
	
    public void onPostExecute(Void unused) {
    	// Exceptions from dismiss are swallowed so the completion call is still queued.
    	try {
    		progressDlg.dismiss();
    	} catch (Exception e) {
    	}
    	// notify the native side on the GL thread
    	activity.mGLView.queueEvent(new Runnable(){			
			@Override
        	public void run() {
				didFinishSolvePuzzleNative(solverPtr);
			}
		});
    }
    
	public native void solvePuzzleNative(int solverPtr, String puzzleString, int endingX, int endingY);
	public native void didFinishSolvePuzzleNative(int solverPtr);
	
}
