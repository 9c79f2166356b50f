package com.cyvalix.ads;

import android.app.Activity;
import android.util.Log;
import android.widget.FrameLayout;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.cyvalix.ads.admob.AdMobManager;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * <code>AdsManager</code> is the main class for Android Ads.
 * it contains a private instance for AdMob.
 */
public class AdsManager {
    private static final String TAG = "AdsManager";

    /**
     * Created eagerly, so instance is never null. The real guard in each static method is
     * adMobManager, which is null until consent completes and again after onDestroy.
     */
    private static final AdsManager instance = new AdsManager();

    //region Private Fields

    private static FrameLayout _frameLayout;

    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    private AdMobManager adMobManager;

    private ConsentInformation consentInformation;

    Activity activity = null;

    //endregion

    //region Static Method

    public native static void callbackFreeHintReadyStatus(boolean ready);

    public native static void callbackFreeHintReward(int credit);

    public native static void callbackInterstitialAdClosed();

    public native static void callbackOneTimeHintReward(int credit);

    /** Returns the instance of <code>AdsManger</code> class. */
    public static AdsManager getInstance() {
        return instance;
    }

    /**
     * Hides Banner.
     *
     * @param isRefreshing is refreshing.
     */
    public static void hideBanner(boolean isRefreshing) {

        if (instance != null && instance.adMobManager != null) {
            instance.adMobManager.hideAdView(isRefreshing);
        }
    }

    /**
     * Check whether the <code>AdsManager</code>'s banner is showing or not.
     *
     * @return true if the banner is showing and false otherwise.
     */
    public static boolean isBannerShowing() {
        // Returns false while no AdMobManager exists.
        return instance != null && instance.adMobManager != null && instance.adMobManager.isBannerShowing();
    }

    public static boolean isFreeHintReady() {
        return instance != null && instance.adMobManager != null && instance.adMobManager.isRewardedReady();
    }

    /** Check whether the <code>AdsManager</code>'s interstitial ad is showing or not. */
    public static boolean isInterstitialShowing() {
        return instance != null && instance.adMobManager != null && instance.adMobManager.isInterstitialAdShowing();
    }

    /** Check whether the <code>AdsManager</code>'s rewarded ad is showing or not. */
    public static boolean isRewardedShowing() {
        return instance != null && instance.adMobManager != null && instance.adMobManager.isRewardedShowing();
    }

    /**
     * Sets whether Ads are muted or not.
     *
     * @param isMuted can ads muted ?
     */
    public static void setAdsMuted(boolean isMuted) {
        if (instance != null && instance.adMobManager != null) {
            instance.adMobManager.setAdmobMuted(isMuted);
        }
    }

    public static void setOpenAdDisplay(boolean enabled) {
        if (instance != null && instance.adMobManager != null) {
            instance.adMobManager.setOpenAdDisplay(enabled);
        }
    }

    public static void showAdInspector() {
        if (instance != null && instance.adMobManager != null) {
            instance.adMobManager.showAdInspector();
        }
    }

    /**
     * Shows banner view.
     *
     * @param isBannerMiddle show as banner middle ?
     */
    public static void showBanner(boolean isBannerMiddle) {

        if (instance != null) {
            if (instance.adMobManager != null) {
                instance.adMobManager.showAdView(isBannerMiddle);
            } else if (_frameLayout != null) {
                // A non-null frame layout means onCreate has run. The manager is created here if
                // the consent callback has not created it yet. The banner itself is not shown by
                // this call.
                instance.initializeMobileAdsSdk();
            }
        }
    }

    /**
     * Shows Free hint reward video ad.
     */
    public static void showFreeHint() {
        if (instance != null && instance.adMobManager != null) {
            instance.adMobManager.showRewardedVideoAd();
        }
    }

    /** Shows interstitial view. */
    public static void showInterstitial() {
        if (instance != null) {

            if (instance.adMobManager != null) {
                instance.adMobManager.showInterstitialAd();
            } else if (_frameLayout != null) {
                // Same lazy creation as showBanner. This call does not show an interstitial.
                instance.initializeMobileAdsSdk();
            }
        }
    }

    /**
     * Shows one time hint reward video ad.
     */
    public static void showOneTimeHint() {
        if (instance != null && instance.adMobManager != null) {
            instance.adMobManager.showOneTimeRewardedVideoAd();
        }
    }

    public static void showOpenAd() {
        if (instance != null && instance.adMobManager != null) {
            instance.adMobManager.showOpenAdIfAvailable();
        }
    }

    //endregion

    //region Public Methods

    /**
     * Called when the app first starts and initialize the Ads service.
     *
     * @param activity Main activity of the app.
     */
    public void onCreate(Activity activity, FrameLayout frameLayout) {
        this.activity = activity;
        // Stored statically before the consent request so the lazy paths in showBanner and
        // showInterstitial can create the manager.
        _frameLayout = frameLayout;

        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        consentInformation = UserMessagingPlatform.getConsentInformation(this.activity);
        consentInformation.requestConsentInfoUpdate(
                this.activity,
                params,
                () -> {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            activity,
                            loadAndShowError -> {
                                // After a form error this falls through to canRequestAds, so
                                // consent stored from an earlier session can still let ads start.
                                if (loadAndShowError != null) {
                                    // Consent gathering failed.
                                    Log.w(TAG, String.format("%s: %s",
                                            loadAndShowError.getErrorCode(),
                                            loadAndShowError.getMessage()));
                                }

                                // Consent has been gathered.
                                if (consentInformation.canRequestAds()) {
                                    // Runs only when consent allows ad requests. Otherwise the
                                    // manager stays null until a lazy show call creates it.
                                    initializeMobileAdsSdk();
                                }
                            });
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    Log.w(TAG, String.format("%s: %s",
                            requestConsentError.getErrorCode(),
                            requestConsentError.getMessage()));
                });
    }

    /**
     * Called when app is destroyed.
     */
    public void onDestroy() {
        if (instance != null && instance.adMobManager != null) {
            instance.adMobManager.onDestroy();
            instance.adMobManager = null;
            // Clearing the flag lets a later onCreate or show call build a fresh AdMobManager. The
            // flag is left set if no manager existed.
            isMobileAdsInitializeCalled.set(false);
        }
    }


    //endregion

    //region Private Methods
    private void initializeMobileAdsSdk() {
        // getAndSet makes creation one-shot: the consent callback and a lazy call from showBanner
        // or showInterstitial can both reach here, and only the first builds an AdMobManager.
        // Later calls return until onDestroy clears the flag.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Uses the activity and frame layout stored by onCreate, so onCreate must have run first.
        adMobManager = new AdMobManager(activity, _frameLayout);
    }
    // endregion
}
