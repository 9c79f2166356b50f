/*
 * Stand-in for the cocos2d-x engine's Android activity (the engine is not in this project).
 * It keeps the package name and answers the writeable path the engine would use.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxActivity extends Activity {
	private static String sPackageName;
	private static String sWriteablePath;

	protected void setPackageName(String packageName) {
		sPackageName = packageName;
		sWriteablePath = getFilesDir().getAbsolutePath();
	}

	public static String getWriteablePath() {
		return sWriteablePath;
	}
}
