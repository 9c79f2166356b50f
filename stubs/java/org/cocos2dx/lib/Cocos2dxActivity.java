/*
 * Stand-in for the cocos2d-x engine's Android activity (the engine is not in this project).
 * It answers the writeable path the engine would use, set with the package name.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	private static String sWriteablePath;

	protected void setPackageName(String packageName) {
		sWriteablePath = getFilesDir().getAbsolutePath();
	}

	public static String getWriteablePath() {
		return sWriteablePath;
	}
}
