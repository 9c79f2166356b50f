/*
 * Stand-in for the native engine: the puzzle solver's native methods, each recorded in Engine.
 */
package org.cocos2dx.lib.shadows;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@Implements(className = "com.cyvalix.unblockme.BasicSolverTask", isInAndroidSdk = false)
public class ShadowBasicSolverTask extends ShadowPausedAsyncTask<Void, Void, Void> {
	@Implementation
	protected void solvePuzzleNative(int solverPtr, String puzzleString, int endingX, int endingY) {
		Engine.record("solvePuzzleNative", solverPtr, puzzleString, endingX, endingY);
	}

	@Implementation
	protected void didFinishSolvePuzzleNative(int solverPtr) {
		Engine.record("didFinishSolvePuzzleNative", solverPtr);
	}
}
