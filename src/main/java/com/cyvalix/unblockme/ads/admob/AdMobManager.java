/*
 * Manages an AdMob banner pinned to the bottom of the game layout and a full-screen interstitial
 * that is shown on only some of the requests for one. onCreate builds the banner, starts loading
 * it and the first interstitial, and must run before the other methods; the banner reference also
 * gates them, so once it is gone they do nothing. The interstitial counter is kept in shared
 * preferences so the show cycle survives restarts. Interstitial listener callbacks drop a failed
 * or closed ad and request a new one, and opening an ad hides the banner and restarts the counter.
 */
package com.cyvalix.unblockme.ads.admob;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.cyvalix.unblockme.UnblockMe;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdMobManager {
    private static final String TAG = "AdMobManager";

    private static final int DEFAULT_DISPLAY_INTERSTITIAL_EVERY_NTH = 5;
    private static final int DEFAULT_INTERSTITIAL_DISPLAY_INTERVAL = 5;
    private static final boolean INTERSTITIAL_TIME_SUPPORT = false;
    private static final String PUBLISHER_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    private static final String INTERSTITIAL_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY";

    private static final AdMobManager instance = new AdMobManager();

    public static AdMobManager getInstance() {
        return instance;
    }

    private Cocos2dxActivity mActivity = null;
    /**
     * Application context used to read and write the preferences that hold the interstitial
     * counter; it is set at the end of onCreate.
     */
    Context mAppContext = null;
    private AdView mAdView = null;
    /**
     * Set to false when showInterstitial gets past its count check and to true by
     * closeInterstitial; callers poll it through isCloseInterstitial.
     */
    private boolean closeInterstitial;

    private int mInterstitialCount = 0;
    private int mDisplayInterstitialEveryNth = DEFAULT_DISPLAY_INTERSTITIAL_EVERY_NTH;
    private long mLastTimeInterstitialDisplayed = 0;
    private long mInterstitialDisplayInterval = DEFAULT_INTERSTITIAL_DISPLAY_INTERVAL;

    private final String ADMOBMANAGER_SHARED_PREFS = "ADMOBMANAGER_SHARED_PREFS";
    private final String KEY_MINTERSTITIALCOUNT = "KEY_MINTERSTITIALCOUNT";

    public void onCreate(UnblockMe activity, RelativeLayout mainLayout) {
        // Only builds the banner when none exists, so repeated calls do nothing until onDestroy
        // clears it.
        if (mAdView == null) {
            mActivity = activity;

            mAdView = new AdView(mActivity);
            mAdView.setAdUnitId(PUBLISHER_ID);
            mAdView.setAdSize(AdSize.SMART_BANNER);

            RelativeLayout.LayoutParams adLayoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            adLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            adLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mainLayout.addView(mAdView, adLayoutParams);

            mAdView.setAdListener(new AdMobListener(mActivity));
            // The banner starts invisible; onDisplayAds decides when it appears.
            mAdView.setVisibility(View.INVISIBLE);

            loadAd();
            requestInterstitial();

            mAppContext = activity.getApplicationContext();
        }
    }

    private void loadAd() {
        if (mAdView != null) {
            try {
                mAdView.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                // Any failure while loading, including a missing ads class, destroys and drops the
                // banner; onStart, onDisplayAds, requestInterstitial and showInterstitial then
                // return without acting.
                if (mAdView != null) {
                    mAdView.destroy();
                    mAdView = null;
                }
            } catch (NoClassDefFoundError e) {
                if (mAdView != null) {
                    mAdView.destroy();
                    mAdView = null;
                }
            }
        }
    }

    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    public void onStart() {
        if (mAdView != null) {
            //	Restore the interstitial count
            SharedPreferences sp = mAppContext.getSharedPreferences(ADMOBMANAGER_SHARED_PREFS, 0);
            mInterstitialCount = sp.getInt(KEY_MINTERSTITIALCOUNT, 0);
            // A stored value outside 0..N starts the cycle over from zero.
            if (mInterstitialCount < 0 || mInterstitialCount > mDisplayInterstitialEveryNth) {
                mInterstitialCount = 0;
            }

            mDisplayInterstitialEveryNth = DEFAULT_DISPLAY_INTERSTITIAL_EVERY_NTH;
        }
    }

    public void onStop() {
    }

    public void onDisplayAds(boolean show, boolean animated) {
        onDisplayAds(show, animated, false);
    }

    public void onDisplayAds(boolean show, boolean animated, boolean changeConfig) {
        if (mAdView != null) {
            if (show) {
                if (animated) {
                    // Slides the banner up from one full banner height below its place to its
                    // final spot over 300 ms.
                    TranslateAnimation anim = new TranslateAnimation(
                            Animation.RELATIVE_TO_SELF,	0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,  0.0f);
                    anim.setDuration(300);
                    mAdView.startAnimation(anim);
                }

                // Only a configuration change requests a new banner; a plain show reuses the
                // loaded one.
                if (changeConfig) {
                    loadAd();
                }

                mAdView.resume();
                mAdView.setVisibility(View.VISIBLE);

            } else {
                // An already hidden banner is left alone, so repeated hides do not pause or
                // animate again.
                if (mAdView.getVisibility() != View.GONE) {
                    mAdView.pause();

                    if (animated) {
                        TranslateAnimation anim = new TranslateAnimation(
                                Animation.RELATIVE_TO_SELF,	0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,  1.0f);
                        anim.setDuration(300);
                        // Visibility is set to GONE only when the slide-down ends, so the banner
                        // stays drawn while it moves out.
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            public void onAnimationStart(Animation animation) { }
                            public void onAnimationRepeat(Animation animation) { }

                            public void onAnimationEnd(Animation animation) {
                                mAdView.setVisibility(View.GONE);
                            }
                        });
                        mAdView.startAnimation(anim);

                    } else {
                        mAdView.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private InterstitialAd interstitialAd = null;

    private void requestInterstitial() {
        if (mAdView == null) return;

        // Only one interstitial is kept; a new one is created only after a failed load or a close
        // has cleared the field.
        if (interstitialAd == null) {
            try {
                interstitialAd = new InterstitialAd(mActivity);
                interstitialAd.setAdUnitId(INTERSTITIAL_ID);
                interstitialAd.setAdListener(adInterstitialListener);
                interstitialAd.loadAd(new AdRequest.Builder().build());
            } catch (Exception e) {
                // A failed setup leaves the field null, so the next call tries again.
                interstitialAd = null;
            }
        }
    }

    public boolean isLoaded() {
        // Asking whether an ad is loaded also starts a load if none is pending.
        requestInterstitial();

        return (interstitialAd != null) ? interstitialAd.isLoaded() : false;
    }

    private AdListener adInterstitialListener = new AdListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // The listener is detached before the ad is dropped so the old ad sends no further
            // events here; a new ad is made on the next request.
            if(interstitialAd != null) {
                interstitialAd.setAdListener(null);
                interstitialAd = null;
            }
        }

        @Override
        public void onAdOpened() {
            // Hides the banner with its slide-down while the interstitial covers the screen.
            onDisplayAds(false, true, false);

            resetInterstitialSkip();
        }

        @Override
        public void onAdClosed() {
            if(interstitialAd != null) {
                interstitialAd.setAdListener(null);
                interstitialAd = null;
            }

            // Loads the next interstitial at once so one may be ready when the count next reaches
            // N.
            requestInterstitial();
        }
    };

    public void showInterstitial() {
        if (mAdView == null) return;

        requestInterstitial();

        mInterstitialCount++;
        // With N = 5 and a start of 0, calls one to four save 1 to 4 and return, and call five
        // reaches the show code. If the ad opened, the count was reset and call ten shows next. If
        // it did not, call six makes 6, wraps to 0 and returns, so the next try is call eleven.
        if (mInterstitialCount < 0 || mInterstitialCount > mDisplayInterstitialEveryNth) {
            mInterstitialCount = 0;
        }
        SharedPreferences.Editor editor =  mAppContext
                .getSharedPreferences(ADMOBMANAGER_SHARED_PREFS, 0).edit();
        editor.putInt(KEY_MINTERSTITIALCOUNT, mInterstitialCount);
        // The count is saved before the check so skipped requests also advance the persisted
        // cycle.
        editor.commit();

        // Only every Nth request actually shows an interstitial
        if (mInterstitialCount < mDisplayInterstitialEveryNth) {
            return;
        }

        closeInterstitial = false;

        boolean showAds = false;
        // When no loaded ad is ready the request is spent without showing anything, but the
        // analytics event below is still sent.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            showAds = true;
        }

        UnblockMe.sendAnalyticData("Game Play","Event", "Show Interstitial");
    }

    public void closeInterstitial() {
        closeInterstitial = true;
    }

    public boolean isCloseInterstitial() {
        return closeInterstitial;
    }

    /**
     * Restarts the skip cycle and saves it; called when an interstitial opens.
     */
    public void resetInterstitialSkip(){
        mInterstitialCount = 0;
        SharedPreferences.Editor editor =  mAppContext
                .getSharedPreferences(ADMOBMANAGER_SHARED_PREFS, 0).edit();
        editor.putInt(KEY_MINTERSTITIALCOUNT, mInterstitialCount);
        editor.commit();
    }
}
