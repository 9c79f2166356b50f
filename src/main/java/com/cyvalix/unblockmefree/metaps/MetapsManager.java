/*
 * Wraps the Metaps Exchanger SDK behind a single shared instance. onCreate must run first: it
 * stores the Activity and starts Exchanger. After that, showFinishScreen and showFullScreen pass
 * that stored Activity to Exchanger, each with its own listener. Each listener keeps its own
 * spinner dialog, which onStartWaiting opens and onShow or onShowNotPossible closes. Each listener
 * also sets or clears a flag that isFinishAdsShow or isFullAdsShow reports. The full-screen
 * listener asks AdMobManager whether a freshly shown screen should be dismissed at once.
 */
package com.cyvalix.unblockmefree.metaps;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;

import com.cyvalix.unblockmefree.admob.AdMobManager;
import com.metaps.Exchanger;
import com.metaps.ExchangerListener;

public class MetapsManager {
	
	/**
	 * Built when the class loads, so getInstance never returns null, but mActivity stays null
	 * until onCreate is called.
	 */
	private static MetapsManager instance = new MetapsManager();
	public static MetapsManager getInstance() {
		return instance;
	}
	
	private static final String TAG = "MetapsManager";
	private Activity mActivity = null;
	/**
	 * Set true when onStartWaiting opens the spinner and cleared by onDismiss or
	 * onShowNotPossible; onShow leaves it unchanged.
	 */
	private boolean isFinishAdsShow = false;
	private boolean isFullAdsShow = false;
	
	public void onCreate(Activity oActivity) {
		mActivity = oActivity;
		Exchanger.start(mActivity,
				"YOUR_METAPS_API_KEY", // --> APIキーを記述してね
				2,
				false);
	}
	
	/**
	 * Uses the Activity stored by onCreate, so it must not be called before onCreate.
	 */
	public void showFinishScreen() {
		Exchanger.showFinishScreen(mActivity, finishScreenListener, false);
	}
	public boolean isFinishAdsShow() {
		return isFinishAdsShow;
	}
	
	public void showFullScreen() {
		Exchanger.showFullScreen(mActivity, fullScreenListener, true);
	}
	public boolean isFullAdsShow() {
		return isFullAdsShow;
	}
	

	
	private ExchangerListener finishScreenListener = new ExchangerListener() {
		private ProgressDialog progressDialog = null;
		
		@Override
		public void onDismiss(Activity oActivity, int oCause) {
			isFinishAdsShow = false;
			
			// Causes 2, 4 and 5 finish the Activity and then end the whole process with
			// System.exit, so nothing runs after them. Any other cause only clears the flag.
			switch (oCause) {
			case 2: // Finish buttonxxx
				oActivity.finish();
				System.exit(0);
				break;
					
			case 4: // Click on URL
				oActivity.finish();
				System.exit(0);
				break;
				
			case 5: // Download an application
				oActivity.finish();
				System.exit(0);
				break;
			}
		}
		@Override
		public void onShow(Activity oActivity) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		@Override
		public boolean onShowNotPossible(Activity oActivity, int oCause) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			isFinishAdsShow = false;
			
			String reason;
			switch(oCause) {
			case 0:
				reason = "No application to display";
				break;
			case 3:
				reason = "Not yet fully loaded";
				break;
			case 2:
				reason = "All applications to display are installed on this device";
				break;
			case 1:
				reason = "UI changed";
				break;
			default:
				reason = "Cause unknown (" + oCause + ")";
				break;
			}		
			
			return false;
		}
		@Override
		public void onStartWaiting(Activity oActivity) {
			// The guard stops repeated waiting callbacks from stacking a second dialog while one
			// is visible. The dialog cannot be cancelled by the user, so only onShow or
			// onShowNotPossible removes it.
			if (progressDialog == null || !progressDialog.isShowing()) {
				isFinishAdsShow = true;
				progressDialog = new ProgressDialog(oActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
	};
	
	private ExchangerListener fullScreenListener = new ExchangerListener() {
		private ProgressDialog progressDialog = null;
		
		@Override
		public void onDismiss(Activity oActivity, int oCause) {
			isFullAdsShow = false;
			
			String reason;
			switch (oCause) {
			case 3:
				reason = "Click outside of FullScreen";
				break;
			case 0:
				reason = "Back button";
				break;
			case 4:
				reason = "Click on URL";
				break;
			case 1:
				reason = "Close button";
				break;
			case 2:
				reason = "Finish buttonxxx";
				break;
			case 5:
				reason = "Download an application";
				break;
			default:
				reason = "Unknown";
				break;
			}
			Log.d(TAG, reason);
		}
		@Override
		public void onShow(Activity oActivity) {
			// After closing the spinner, it dismisses the full screen straight away when
			// AdMobManager reports the interstitial as closable. Otherwise it resets
			// AdMobManager's skip state.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Is closable interstitial?
			if(AdMobManager.getInstance().isCloseInterstitial()){
				Exchanger.dismissFullScreen();
			}
			else{
				AdMobManager.getInstance().resetInterstitialSkip();
			}
		}
		@Override
		public boolean onShowNotPossible(Activity oActivity, int oCause) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			isFullAdsShow = false;
			
			String reason;
			// This maps causes to the same texts as the finish listener's switch, using an if
			// chain instead. The text is only logged, and the method returns false for every
			// cause.
			if (oCause == 1) {
				reason = "UI changed";
			} else if (oCause == 0) {
				reason = "No application to display";
			} else if (oCause == 2) {
				reason = "All applications to display are installed on this device";
			} else if (oCause == 3) {
				reason = "Not yet fully loaded";
			} else {
				reason = "Cause unknown (" + oCause + ")";
			}
			Log.d(TAG, reason);
			
			return false;
		}
		@Override
		public void onStartWaiting(Activity oActivity) {
			if (progressDialog == null || !progressDialog.isShowing()) {
				isFullAdsShow = true;
				progressDialog = new ProgressDialog(oActivity);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage("Loading...");
				progressDialog.setCancelable(false);
				progressDialog.show();
			}
		}
	};
}
