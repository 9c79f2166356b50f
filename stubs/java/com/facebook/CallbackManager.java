/*
 * Stand-in for the Facebook SDK's CallbackManager. Sharing goes through the system share sheet
 * (see ShareDialog), which sends no result back, so no activity result is Facebook's.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			// Claims no result, whatever the request code.
			return (requestCode, resultCode, data) -> false;
		}
	}
}
