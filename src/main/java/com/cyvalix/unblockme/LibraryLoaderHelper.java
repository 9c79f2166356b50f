/*
 * Loads native libraries one by one, in array order, without stopping at a failure.
 */
package com.cyvalix.unblockme;

import android.content.Context;
import android.util.Log;

public class LibraryLoaderHelper {
	private static final String TAG = "LibraryLoaderHelper";

	/**
	 * Loads each named native library. One that can't be loaded is logged and skipped.
	 */
	public static void tryLoadLibraries(Context context, String[] libraries) {
		for (String library : libraries) {
			// Throwable is caught because a missing library raises UnsatisfiedLinkError, which is
			// an Error and not an Exception.
			try {
				System.loadLibrary(library);
			} catch (Throwable e) {
				Log.w(TAG, "Could not load native library " + library + ": " + e);
			}
		}
	}
}
