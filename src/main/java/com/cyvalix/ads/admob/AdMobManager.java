/*
 * Wraps the Mobile Ads SDK for one activity, managing a bottom-anchored adaptive banner, an
 * interstitial, a rewarded ad and an app open ad. The constructor posts SDK setup, banner creation
 * and the first load of each format to the UI thread. After that, the public show, hide and query
 * methods read and write shared fields (the ad references and the showing and loaded flags) that
 * the SDK's load and full-screen callbacks also update. Each full-screen ad is used once: its
 * reference is cleared when it shows or fails to show, and dismissal starts the next load. Results
 * reach the rest of the game through static AdsManager callbacks and, when an AnalyticsManager
 * instance exists, through logged events.
 */
package com.cyvalix.ads.admob;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdInspectorError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnAdInspectorClosedListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.cyvalix.ads.AdsManager;
import com.cyvalix.analytics.AnalyticsManager;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AdMobManager
{
    private static final String TAG = "AdmobManager";
    /**
     * Serves as the context for every load, as the runner for UI-thread work, and as the host
     * activity passed to each full-screen show.
     */
    private final Activity activity;

    private static final String APP_ID = "YOUR_ADMOB_APP_ID";
    /**
     * Ad unit IDs for the banner, interstitial, rewarded and app open formats, each passed to its
     * matching load call.
     */
    private static final String AD_UNIT_ID = "YOUR_ADMOB_BANNER_AD_UNIT_ID";
    private static final String INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID";
    private static final String REWARD_ID = "YOUR_ADMOB_REWARDED_AD_UNIT_ID";
    private static final String OPEN_AD_ID = "YOUR_ADMOB_APP_OPEN_AD_UNIT_ID";

    /**
     * Null until the constructor's posted setup runs, and again after a failed banner request or
     * onDestroy; every method that touches the banner checks for null first.
     */
    private AdView adView;
    /**
     * Both full-screen references are set by their load callbacks and cleared on load failure, on
     * show and on failure to show; the show methods start a load instead when they find null.
     */
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    // Set while a hide slide runs. A show call clears it, so the slide's end leaves the banner up.
    private boolean isAdViewHiding = false;

    /**
     * frameLayout receives the banner container. All setup is posted to the UI thread, so the
     * constructor can return before any ad object exists.
     */
    public AdMobManager(Activity activity, FrameLayout frameLayout)
    {
        this.activity = activity;

        // View creation has to happen on the UI thread, so the whole setup is posted there and may
        // run after the constructor has already returned.
        activity.runOnUiThread(() -> {
            // The completion listener is empty, so the loads below are issued without waiting for
            // initialization to finish.
            MobileAds.initialize(activity, initializationStatus -> {});
            // Ads start muted; setAdmobMuted can change this later.
            MobileAds.setAppMuted(true);

            // The banner is created before requestAdView so that the request finds a non-null
            // adView.
            createAdView(frameLayout);

            List<String> testDevices = Collections.singletonList("YOUR_TEST_DEVICE_ID");
            RequestConfiguration configuration = new RequestConfiguration.Builder()
                    .setTestDeviceIds(testDevices)
                    .build();
            // The test device configuration is applied before any request below is built, so every
            // first load uses it.
            MobileAds.setRequestConfiguration(configuration);
            requestAdView();
            loadInterstitialAd();
            loadRewardedAd();

            // This runs directly rather than being posted, because this code is already on the UI
            // thread.
            loadOpenAd();
        });
    }

    /**
     * Puts the banner in a new RelativeLayout added to the given FrameLayout, sizes it in pixels
     * to the adaptive size, and anchors it bottom-center. It starts GONE, so nothing appears until
     * showAdView runs.
     */
    private void createAdView(FrameLayout layout) {
        adView = new AdView(activity);
        adView.setAdUnitId(AD_UNIT_ID);
        adView.setAdSize(getAdSize());
        adView.setAdListener(adViewListener);

        RelativeLayout relativeLayout = new RelativeLayout(activity);
        layout.addView(relativeLayout);

        // Each getAdSize call reads the display metrics again, and the SDK converts the dp size to
        // pixels for this activity.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getAdSize().getWidthInPixels(activity), getAdSize().getHeightInPixels(activity));
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        relativeLayout.addView(adView, params);

        adView.setVisibility(View.GONE);
    }

    /**
     * Converts the screen width from pixels to dp, for example 1080 px at density 2.625 gives
     * 411.4, which the cast truncates to 411. The SDK then picks the banner height for that width
     * in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Determine the screen width (less decorations) to use for the ad width.
        // Getting full width for the ad.

        // Get Adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
    }

    /**
     * Only load success, load failure (with the SDK message) and clicks (with the current time in
     * milliseconds) are logged; the other banner events do nothing.
     */
    private final AdListener adViewListener = new AdListener()
    {
        @Override public void onAdLoaded()
        {
            // Every analytics call in this class is guarded this way, so a missing
            // AnalyticsManager only drops the event.
            if (AnalyticsManager.getInstance() != null)
            {
                AnalyticsManager.getInstance().logEvent("Ads Banner Load", "{ \"Event\" : \"Complete\" } ");
            }
        }

        @Override public void onAdFailedToLoad(LoadAdError error)
        {
            if (AnalyticsManager.getInstance() != null)
            {
                AnalyticsManager.getInstance().logEvent("Ads Banner Load", "{ \"Event\" : \"" + "Request Fail: " + error.getMessage() + "\" } ");
            }
        }

        @Override public void onAdClicked()
        {
            if (AnalyticsManager.getInstance() != null)
            {
                AnalyticsManager.getInstance().logEvent("Ads Banner Clicked", "{ \"Event\" : \"" + System.currentTimeMillis() + "\" } ");
            }
        }

        @Override public void onAdOpened() {}
        @Override public void onAdImpression() {}
        @Override public void onAdClosed() {}
    };

    /**
     * Posts to the UI thread so callers may be on any thread. On success the ad is stored and
     * given the shared full-screen callback; on failure the reference is cleared and nothing is
     * retried here. The next attempt comes from showInterstitialAd finding null, or from a
     * dismissal.
     */
    private void loadInterstitialAd()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.getPreferences(Context.MODE_PRIVATE);
                Bundle extras = new Bundle();

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                InterstitialAd.load(activity,
                        INTERSTITIAL_ID,
                        adRequest,
                        new InterstitialAdLoadCallback()
                        {
                            @Override public void onAdLoaded(InterstitialAd interstitialAd)
                            {
                                // The mInterstitialAd reference will be null until an ad is loaded.
                                mInterstitialAd = interstitialAd;
                                // The callback must be attached before show, otherwise dismissal
                                // would not reset isInterstitialAdShowing, start the reload or
                                // notify AdsManager.
                                mInterstitialAd.setFullScreenContentCallback(interstitialFullScreenContentCallback);
                            }

                            @Override public void onAdFailedToLoad(LoadAdError loadAdError)
                            {
                                mInterstitialAd = null;
                            }
                        });
            }
        });
    }

    /**
     * Same request shape as the interstitial, but success also marks the ad loaded and reports
     * readiness to AdsManager. A failure clears the ad, logs the message and schedules another
     * attempt.
     */
    private void loadRewardedAd()
    {
        activity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.getPreferences(Context.MODE_PRIVATE);
                Bundle extras = new Bundle();

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();

                RewardedAd.load(activity,
                        REWARD_ID,
                        adRequest,
                        new RewardedAdLoadCallback()
                        {
                            @Override public void onAdLoaded(RewardedAd rewardedAd)
                            {
                                // The mRewardedAd reference will be null until an ad is loaded.
                                mRewardedAd = rewardedAd;
                                mRewardedAd.setFullScreenContentCallback(rewardedAdFullScreenContentCallback);
                                // isRewardedReady needs both this flag and a non-null mRewardedAd.
                                isRewardedVideoAdLoaded = true;

                                AdsManager.callbackFreeHintReadyStatus(true);

                                if (AnalyticsManager.getInstance() != null)
                                {
                                    AnalyticsManager.getInstance().logEvent("Ads Reward Load", "{ \"Event\" : \"Complete\" } ");
                                }
                            }

                            @Override public void onAdFailedToLoad(LoadAdError loadAdError)
                            {
                                mRewardedAd = null;
                                isRewardedVideoAdLoaded = false;

                                if (AnalyticsManager.getInstance() != null)
                                {
                                    AnalyticsManager.getInstance().logEvent("Ads Reward Load", "{ \"Event\" : \"" + "Request Fail: " + loadAdError.getMessage() + "\" } ");
                                }

                                // 180000 ms is three minutes. Each failed attempt schedules the
                                // next through loadRewardedAd, so retries continue for as long as
                                // loads keep failing.
                                new Handler().postDelayed(new Runnable()
                                {
                                    @Override public void run()
                                    {
                                        loadRewardedAd();
                                    }
                                }, 180000);
                            }
                        });
            }
        });
    }

    /**
     * Not posted to the UI thread itself; it relies on being called from the constructor's
     * UI-thread runnable. The request is logged only if loadAd returns without throwing.
     */
    private void requestAdView()
    {
        if (adView != null)
        {
            try {
                activity.getPreferences(Context.MODE_PRIVATE);
                Bundle extras = new Bundle();

                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                adView.loadAd(adRequest);

                if (AnalyticsManager.getInstance() != null)
                {
                    AnalyticsManager.getInstance().logEvent("Ads Banner Request", "{ \"Event\" : \"Request\" }");
                }
            }
            catch (Exception | NoClassDefFoundError e)
            {
                if (adView != null)
                {
                    adView.destroy();
                    adView = null;
                }
            }
        }
    }

    /**
     * The null check runs twice: once here on the caller's thread and again inside the runnable,
     * because onDestroy may clear adView in between. A banner that is already GONE is left alone
     * and is not paused.
     */
    public void hideAdView(boolean useAnimation)
    {
        if (adView == null)
        {
            return;
        }

        activity.runOnUiThread(new Runnable()
        {
            @Override public void run()
            {
                if (adView != null && adView.getVisibility() != View.GONE)
                {
                    // Pausing here pairs with the resume call in showAdView.
                    adView.pause();

                    if (useAnimation)
                    {
                        // Slides from its laid-out position down by one full banner height,
                        // relative to its own size, over 300 ms.
                        TranslateAnimation animate = new TranslateAnimation(
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                                TranslateAnimation.RELATIVE_TO_SELF, 1f);
                        animate.setDuration(300);
                        animate.setAnimationListener(new Animation.AnimationListener()
                        {
                            @Override public void onAnimationStart(Animation animation) {}
                            @Override public void onAnimationRepeat(Animation animation) {}
                            @Override public void onAnimationEnd(Animation animation) {
                                // The flag check lets a showAdView call made during the slide keep
                                // the banner visible once the slide ends.
                                if (adView != null && isAdViewHiding)
                                {
                                    adView.setVisibility(View.GONE);
                                }
                            }
                        });

                        // Set before the slide starts so the end listener sees it; clearAnimation
                        // then stops any slide already running on the banner.
                        isAdViewHiding = true;
                        adView.clearAnimation();
                        adView.startAnimation(animate);
                    }
                    else
                    {
                        adView.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * During a hide slide the banner is still VISIBLE, so this returns true until the slide ends.
     */
    public boolean isBannerShowing()
    {
        if (adView == null)
        {
            return false;
        }

        return adView.getVisibility() == View.VISIBLE;
    }

    /**
     * True from the moment showInterstitialAd calls show until the dismissal callback, which a
     * failure to show also runs.
     */
    public boolean isInterstitialAdShowing()
    {
        return isInterstitialAdShowing;
    }

    /**
     * Goes false as soon as a rewarded show is made, because the show methods clear the loaded
     * flag right away.
     */
    public boolean isRewardedReady()
    {
        if (mRewardedAd == null)
        {
            return false;
        }

        return isRewardedVideoAdLoaded;
    }

    public boolean isRewardedShowing()
    {
        return isRewardAdShowing;
    }

    /**
     * Only the banner is released; the full-screen ad references and their flags are left as they
     * are.
     */
    public void onDestroy()
    {
        // Destroys the banner and drops the reference, so later show and hide calls return early.
        if (adView != null)
        {
            adView.destroy();
        }
        adView = null;
    }

    public void setAdmobMuted(boolean muted)
    {
        // Applies app-wide to every format and replaces the muted state set in the constructor.
        MobileAds.setAppMuted(muted);
    }

    public void showAdInspector()
    {
        // Opens the SDK's ad inspector; its close listener ignores any error it reports.
        MobileAds.openAdInspector(activity.getBaseContext(), new OnAdInspectorClosedListener()
        {
            @Override
            public void onAdInspectorClosed(AdInspectorError error)
            {

            }
        });
    }

    /**
     * Runs when the banner is not VISIBLE or while a hide slide is in progress. For example,
     * calling hideAdView(true) and then this method 100 ms later finds the banner still VISIBLE
     * with isAdViewHiding set. The flag is cleared, the slide-up replaces the slide-down, and the
     * hide's end listener then leaves the banner visible.
     */
    public void showAdView(boolean useAnimation)
    {
        if (adView == null)
        {
            return;
        }

        activity.runOnUiThread(() -> {
            if (adView != null && (adView.getVisibility() != View.VISIBLE || isAdViewHiding))
            {
                isAdViewHiding = false;
                if (useAnimation)
                {
                    // Starts one banner height below its laid-out position and slides up to it
                    // over 300 ms.
                    TranslateAnimation animate = new TranslateAnimation(
                            TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0f,
                            TranslateAnimation.RELATIVE_TO_SELF, 1f,
                            TranslateAnimation.RELATIVE_TO_SELF, 0f);
                    animate.setDuration(300);

                    adView.clearAnimation();
                    adView.startAnimation(animate);
                }

                // Resume and VISIBLE are applied with or without animation, and the show is logged
                // each time the condition passes.
                adView.resume();
                adView.setVisibility(View.VISIBLE);

                if (AnalyticsManager.getInstance() != null)
                {
                    AnalyticsManager.getInstance().logEvent("Ads Banner Show", "{ \"Event\" : \"Admob\" }");
                }
            }
        });
    }

    /**
     * When no ad is loaded, this only starts a load and shows nothing, so the caller has to try
     * again later. The null check runs on the caller's thread before the show is posted.
     */
    public void showInterstitialAd()
    {
        if (mInterstitialAd == null)
        {
            loadInterstitialAd();
        }
        else
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Exceptions thrown by show or by reading the response info are caught and
                    // ignored here.
                    try {
                        // Set before show and cleared in onAdDismissedFullScreenContent, which a
                        // failure to show also runs.
                        isInterstitialAdShowing = true;
                        mInterstitialAd.show(activity);

                        String adapterClassName = mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
                        if (AnalyticsManager.getInstance() != null)
                        {
                            AnalyticsManager.getInstance().logEvent("Ads Interstitial Show", "{ \"Event\" : \"" + adapterClassName + "\" }");
                        }
                    }
                    catch (Exception e) { }
                }
            });
        }
    }

    /**
     * Works like showRewardedVideoAd, except that the earned amount goes to
     * AdsManager.callbackOneTimeHintReward.
     */
    public void showOneTimeRewardedVideoAd()
    {
        if (mRewardedAd == null)
        {
            loadRewardedAd();
        }
        else
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                        mRewardedAd.show(activity, new OnUserEarnedRewardListener()
                        {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem)
                            {
                                AdsManager.callbackOneTimeHintReward(rewardItem.getAmount());
                            }
                        });

                        // Both flags change right after the show call, so isRewardedReady reads
                        // false and isRewardedShowing reads true until the dismissal callback
                        // runs.
                        isRewardedVideoAdLoaded = false;
                        isRewardAdShowing = true;

                        String adapterClassName = mRewardedAd.getResponseInfo().getMediationAdapterClassName();
                        if (AnalyticsManager.getInstance() != null)
                        {
                            AnalyticsManager.getInstance().logEvent("Ads Reward Show", "{ \"Event\" : \"" + adapterClassName + "\" }");
                        }
                    }
                    catch (Exception e) { }
                }
            });
        }
    }

    /**
     * When no ad is loaded, this starts a load instead. Otherwise it shows the ad and passes the
     * earned RewardItem amount to AdsManager.callbackFreeHintReward.
     */
    public void showRewardedVideoAd()
    {
        if (mRewardedAd == null)
        {
            loadRewardedAd();
        }
        else
        {
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    try {
                        mRewardedAd.show(activity, new OnUserEarnedRewardListener()
                        {
                            @Override
                            public void onUserEarnedReward(RewardItem rewardItem)
                            {
                                AdsManager.callbackFreeHintReward(rewardItem.getAmount());
                            }
                        });

                        isRewardedVideoAdLoaded = false;
                        isRewardAdShowing = true;

                        String adapterClassName = mRewardedAd.getResponseInfo().getMediationAdapterClassName();
                        if (AnalyticsManager.getInstance() != null)
                        {
                            AnalyticsManager.getInstance().logEvent("Ads Reward Show", "{ \"Event\" : \"" + adapterClassName + "\" }");
                        }
                    }
                    catch (Exception e) { }
                }
            });
        }
    }

    /**
     * Attached to each loaded interstitial. A failure to show and a normal dismissal both end in
     * the same reset, reload and close notification.
     */
    FullScreenContentCallback interstitialFullScreenContentCallback = new FullScreenContentCallback()
    {
        @Override
        public void onAdFailedToShowFullScreenContent(AdError adError)
        {
            // Called when fullscreen content failed to show. The ad is dropped and, as on
            // dismissal, the game is told it closed and the next one loads.
            mInterstitialAd = null;
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent()
        {
            // Called when fullscreen content is shown.
            // Make sure to set your reference to null so you don't
            // show it a second time.
            mInterstitialAd = null;
        }

        @Override
        public void onAdDismissedFullScreenContent()
        {
            // Called when fullscreen content is dismissed.
            isInterstitialAdShowing = false;

            // The reload starts before AdsManager is told the ad closed, so a new ad may already
            // be loading when the game resumes.
            loadInterstitialAd();

            AdsManager.callbackInterstitialAdClosed();
        }
    };

    /**
     * isInterstitialAdShowing and isRewardAdShowing cover the span from a show call until
     * dismissal. isRewardedVideoAdLoaded goes true on a rewarded load and false on show, load
     * failure or dismissal.
     */
    private boolean isInterstitialAdShowing = false;
    private boolean isRewardAdShowing = false;
    private boolean isRewardedVideoAdLoaded = false;
    /**
     * Attached to each loaded rewarded ad; the showed callback only drops the used ad.
     */
    FullScreenContentCallback rewardedAdFullScreenContentCallback = new FullScreenContentCallback()
    {
        // A failure to show drops the ad and, as on dismissal, reports it not ready and reloads.
        @Override public void onAdFailedToShowFullScreenContent(AdError adError)
        {
            mRewardedAd = null;
            onAdDismissedFullScreenContent();
        }

        @Override
        public void onAdShowedFullScreenContent()
        {
            mRewardedAd = null;
        }

        // Called after dismiss reward ad
        @Override
        public void onAdDismissedFullScreenContent()
        {
            isRewardedVideoAdLoaded = false;
            isRewardAdShowing = false;

            // Readiness is reported as false here and goes back to true only when the reload below
            // succeeds.
            AdsManager.callbackFreeHintReadyStatus(false);

            loadRewardedAd();
        }
    };



    // State for loading and showing app open ads.
    private AppOpenAd appOpenAd = null;
    /**
     * isLoadingAd stops overlapping app open loads; isShowingAd stops a second show while one is
     * on screen.
     */
    private boolean isLoadingAd = false;
    private boolean isShowingAd = false;

    /**
     * Off by default, so showOpenAdIfAvailable does nothing until setOpenAdDisplay(true) is
     * called, although the constructor still loads an app open ad.
     */
    private boolean isEnabledOpenAd = false;
    public void setOpenAdDisplay(boolean enabled)
    {
        isEnabledOpenAd = enabled;
    }

    /**
     * Passes an empty completion listener to the private overload, using the stored activity.
     */
    public void showOpenAdIfAvailable()
    {
        if (!isEnabledOpenAd)
        {
            return;
        }

        showOpenAdIfAvailable(activity, new OnShowAdCompleteListener()
        {
            @Override
            public void onShowAdComplete()
            {
            }
        });
    }

    /**
     * The listener is called once per show attempt: immediately when no ad is available, or after
     * a dismissal or a failure to show.
     */
    public interface OnShowAdCompleteListener
    {
        public abstract void onShowAdComplete();
    }

    /**
     * Milliseconds since the epoch of the last successful app open load, or 0 before any load.
     */
    private long loadTime = 0;
    /**
     * With numHours 4 the limit is 14,400,000 ms. An ad loaded 3 hours ago (10,800,000 ms) passes,
     * but one loaded 5 hours ago does not.
     */
    private boolean wasLoadTimeLessThanNHoursAgo(long numHours)
    {
        long dateDifference = (new Date()).getTime() - this.loadTime;
        long numMilliSecondsPerHour = 3600000;
        return (dateDifference < (numMilliSecondsPerHour * numHours));
    }

    private boolean isAdAvailable() {
        // An ad loaded more than 4 hours ago counts as unavailable, so loadOpenAd will replace it
        // with a fresh one.
        return appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4);
    }

    /**
     * Unlike the other formats, this request carries no network extras and loads with the
     * activity's base context.
     */
    private void loadOpenAd() {
        // Do not load ad if there is an unused ad or one is already loading.
        if (isLoadingAd || isAdAvailable()) {
            return;
        }

        // Set before the load call so that another call made during the load returns at the guard
        // above.
        isLoadingAd = true;
        AdRequest request = new AdRequest.Builder().build();
        AppOpenAd.load(
                activity.getBaseContext(), OPEN_AD_ID, request,
                new AppOpenAd.AppOpenAdLoadCallback()
                {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        // Called when an app open ad has loaded.
                        Log.d(TAG, "App open ad loaded.");
                        appOpenAd = ad;
                        isLoadingAd = false;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Called when an app open ad has failed to load.
                        Log.d(TAG, "App open ad failed to load with error: " + loadAdError.getMessage());
                        isLoadingAd = false;
                    }
                });
    }

    /** Shows the ad if one isn't already showing. */
    private void showOpenAdIfAvailable(final Activity activity, final OnShowAdCompleteListener onShowAdCompleteListener) {
        activity.runOnUiThread(new Runnable() {
            @Override public void run() {
                // If the app open ad is already showing, do not show the ad again.
                if (isShowingAd) {
                    return;
                }

                // If the app open ad is not available yet, invoke the callback then load the ad.
                if (!isAdAvailable()) {
                    Log.d(TAG, "The app open ad is not ready yet.");
                    // The listener runs before the load starts, so the caller can continue without
                    // waiting for an ad.
                    onShowAdCompleteListener.onShowAdComplete();
                    loadOpenAd();
                    return;
                }

                Log.d(TAG, "Will show ad.");
                appOpenAd.setFullScreenContentCallback(
                        new FullScreenContentCallback()
                        {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                // Set the reference to null so isAdAvailable() returns false.
                                appOpenAd = null;
                                isShowingAd = false;
                                Log.d(TAG, "onAdDismissedFullScreenContent.");
                                onShowAdCompleteListener.onShowAdComplete();
                                loadOpenAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                // Set the reference to null so isAdAvailable() returns false.
                                appOpenAd = null;
                                isShowingAd = false;
                                Log.d(TAG, "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                                onShowAdCompleteListener.onShowAdComplete();
                                loadOpenAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                Log.d(TAG, "onAdShowedFullScreenContent.");
                            }
                        });
                // Set just before show, so a repeat call returns at the first check until
                // dismissal or failure clears it.
                isShowingAd = true;
                appOpenAd.show(activity);
            }
        });
    }
}
