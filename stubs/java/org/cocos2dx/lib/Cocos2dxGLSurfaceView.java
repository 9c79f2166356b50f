/*
 * Stand-in for the cocos2d-x GL view (the engine and its renderer are not in this project).
 * queueEvent runs its Runnable on the main looper, standing in for the GL thread, and the view
 * shows one solid colour where the game would draw.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
	private final Handler mGLThread = new Handler(Looper.getMainLooper());

	public Cocos2dxGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.rgb(0xC8, 0x8A, 0x3C));
	}

	public void queueEvent(Runnable r) {
		mGLThread.post(r);
	}

	/**
	 * onPause and onResume do nothing here, whereas the engine's view pauses and resumes its GL
	 * rendering thread.
	 */
	public void onPause() {
	}

	public void onResume() {
	}
}
