/*
 * Singleton that owns the game's AdMob banner and interstitial. onCreate must run first: it adds a
 * hidden smart banner at the bottom of layout_main, starts loading it and requests the first
 * interstitial, and onDisplayAds later shows or hides that banner. showInterstitial counts calls
 * and tries to present only once the count reaches the every-nth threshold and no Kiip display is
 * active, falling back to Metaps when no AdMob interstitial is loaded. The interstitial object is
 * dropped when it fails to load or closes and is rebuilt lazily by requestInterstitial; the
 * closeInterstitial flag is read by the Chartboost code.
 */
package com.cyvalix.unblockmefree.admob;

import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.R;
import com.cyvalix.unblockmefree.kiip.KiipManager;
import com.cyvalix.unblockmefree.metaps.MetapsManager;

public class AdMobManager {
	private static final String TAG = "AdMobManager";

	// Singleton
	private static final AdMobManager instance = new AdMobManager();

	public static AdMobManager getInstance() {
		return instance;
	}

	private UnblockMe mActivity = null;

	private static final boolean INTERSTITIAL_TIME_SUPPORT = false;
	
	private AdView mAdView = null;

	//Default parameters
	private static final String PUBLISHER_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
	private static final String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";

	// Display interstitial parameters
	private static final int DEFAULT_DISPLAY_INTERSTITIAL_EVERY_NTH = 5;
	private static final int DEFAULT_INTERSTITIAL_DISPLAY_INTERVAL = 5;

	/**
	 * Counts showInterstitial calls since the last reset, which happens in onStart or when an
	 * interstitial opens.
	 */
	private int mInterstitialCount = 0;
	/**
	 * With the default of 5, calls one to four are skipped and the fifth tries to present; the
	 * count keeps rising until an ad opens, so if the fifth falls back to Metaps the sixth tries
	 * again.
	 */
	private int mDisplayInterstitialEveryNth = DEFAULT_DISPLAY_INTERSTITIAL_EVERY_NTH;
	private long mLastTimeInterstitialDisplayed = 0;
	private long mInterstitialDisplayInterval = DEFAULT_INTERSTITIAL_DISPLAY_INTERVAL;

	private InterstitialAd interstitialAd = null;
	/**
	 * Cleared just before an AdMob interstitial is shown and set by closeInterstitial();
	 * ChartboostManager reads it to refuse a Chartboost display.
	 */
	private boolean closeInterstitial;
	
	/**
	 * The activity's content must already hold a RelativeLayout with id layout_main, because the
	 * banner is added to it.
	 */
	public void onCreate(UnblockMe activity) {
		mActivity = activity;

		RelativeLayout mainLayout = (RelativeLayout)mActivity.findViewById(R.id.layout_main);

		// Default banner
		mAdView = new AdView(activity);
		mAdView.setAdUnitId(PUBLISHER_ID);
		mAdView.setAdSize(AdSize.SMART_BANNER);

		RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mainLayout.addView(mAdView, adLayoutParams);

		mAdView.setAdListener(new AdMobListener(mActivity));
		// The banner starts hidden and becomes visible only through onDisplayAds(true, ...).
		mAdView.setVisibility(View.INVISIBLE);

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		
		requestInterstitial();
	}

	/**
	 * Clearing mAdView turns later onDisplayAds calls into no-ops.
	 */
	public void onDestroy() {
		if (mAdView != null) {
			mAdView.destroy();
			mAdView = null;
		}
	}

	/**
	 * Restarts the every-nth counting each time the activity starts.
	 */
	public void onStart() {
		mInterstitialCount = 0;			// Reset number of puzzles solved
		
		mDisplayInterstitialEveryNth = DEFAULT_DISPLAY_INTERSTITIAL_EVERY_NTH;
	}

	public void onStop() {
	}

	/**
	 * Showing can slide the banner up from one banner-height below its place over 300 ms. Hiding
	 * slides it down by its own height and sets it to GONE when the animation ends, or sets GONE
	 * at once when not animated.
	 */
	public void onDisplayAds(boolean displayAds, boolean animated) {
		if (mAdView != null) {
			if (displayAds == true) {
				Log.d(TAG, "Ad being displayed");

				if (animated) {
					// Animate view as it is displayed
					TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
							TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
							TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
					animation.setDuration(300);
					mAdView.startAnimation(animation);
				}

				mAdView.setVisibility(View.VISIBLE);
			} else {
				// A banner that is already GONE is left alone, so the hide animation is not played
				// again.
				if (mAdView.getVisibility() != View.GONE) {
					Log.d(TAG, "Ad being hidden");
					if (animated) {
						// Animate view as it is hidden
						TranslateAnimation animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
								TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
						animation.setDuration(300);

						animation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mAdView.setVisibility(View.GONE);
							}
						});

						mAdView.startAnimation(animation);
					} else {
						mAdView.setVisibility(View.GONE);
					}
				}

			}
		}

	}

	/**
	 * Both a failed load and a close drop the current interstitial so requestInterstitial builds a
	 * fresh one; a close also requests the next one right away.
	 */
	private AdListener adInterstitialListener = new AdListener() {
		@Override
		public void onAdLoaded() {
			Log.d(TAG, "onAdLoaded");
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			Log.d(TAG, "onAdFailedToLoad");
			if (interstitialAd != null) {
				// Detaching the listener keeps any late callbacks from the discarded object away
				// from this manager.
				interstitialAd.setAdListener(null);
				interstitialAd = null;
			}
		}

		@Override
		public void onAdOpened() {
			Log.d(TAG, "onAdOpened");
			resetInterstitialSkip();
		}

		@Override
		public void onAdClosed() {
			Log.d(TAG, "onAdClosed");
			if (interstitialAd != null) {
				interstitialAd.setAdListener(null);
				interstitialAd = null;
			}

			requestInterstitial();
		}
	};

	/**
	 * Does nothing while an interstitial object exists, so repeated calls during a load start no
	 * second request. Any exception leaves the field null, so the next call tries again.
	 */
	private void requestInterstitial() {
		if (interstitialAd == null) {
			try {
				interstitialAd = new InterstitialAd(mActivity);
				interstitialAd.setAdUnitId(INTERSTITIAL_ID);
				interstitialAd.setAdListener(adInterstitialListener);
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitialAd.loadAd(adRequest);
			} catch (Exception e) {
				Log.e(TAG, e.getLocalizedMessage());
				interstitialAd = null;
			}
		}
	}

	/**
	 * Also starts a request as a side effect; returns false while no object exists or it is still
	 * loading.
	 */
	public boolean isLoaded() {
		requestInterstitial();
		return interstitialAd !=null ? interstitialAd.isLoaded() : false;
	}

	public void showInterstitial() {
		//Try first with admob
		requestInterstitial();

		//Update puzzle count
		++mInterstitialCount;

		if (mInterstitialCount < mDisplayInterstitialEveryNth) {
			Log.d(TAG, "showInterstitial skip by solved puzzle count");
		} else if (KiipManager.getInstance().isKiipBeingDisplayed()) {
			Log.d(TAG, "showInterstitial skip by Kiip displayed");
		} else if (interstitialAd != null && interstitialAd.isLoaded()) {
			Log.d(TAG, "showInterstitial present");
			// The banner slides away before the full-screen ad is presented.
			onDisplayAds(false, true);
			closeInterstitial = false;
			interstitialAd.show();
		} else {
			// Fall back to Metaps when no AdMob interstitial is ready
			Log.d(TAG, "try showInterstitial with Metaps");
			// Also reached when the count has hit its threshold but the AdMob interstitial is
			// still loading or was dropped.
			MetapsManager.getInstance().showFullScreen();
		}
	}

	public void closeInterstitial() {
		Log.d(TAG, "closeInterstitial");
		// Only sets the flag; it stays true until the next AdMob show clears it.
		closeInterstitial = true;
	}
	
	public boolean isCloseInterstitial() {
		return closeInterstitial;
	}
	
	public void resetInterstitialSkip() {
		Log.d(TAG, "resetInterstitialSkip");
		mInterstitialCount = 0;
	}
}
