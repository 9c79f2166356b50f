/*
 * Bridges Google Mobile Ads mediation to the Five ad SDK for interstitial ads. One object serves
 * as the mediation adapter, as the MediationInterstitialAd handed back on success, and as the
 * SDK's load and event listener. A load checks for an Activity and reads a slot id from the JSON
 * in the "parameter" server value. It then starts an asynchronous FiveAdInterstitial load, whose
 * result reaches the stored load callback. That callback's onSuccess returns the callback used for
 * later open, click, impression, close and show-failure events, and showAd relies on the
 * interstitial stored by a load that got past its checks.
 */
package com.bririlor.lineadadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdInterstitial;
import com.five_corp.ad.FiveAdInterstitialEventListener;
import com.five_corp.ad.FiveAdLoadListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAd;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;

import java.util.List;

import org.json.JSONObject;

public class BririLorLineCustomInterstitial extends Adapter implements MediationInterstitialAd, FiveAdLoadListener, FiveAdInterstitialEventListener
{

    private String logTag = "BririLorLineCustomInterstitial";
    /**
     * Replaced on every load that passes the checks. It stays null if no load has got that far,
     * which showAd treats as "not loaded".
     */
    private FiveAdInterstitial interstitialAd;
    /**
     * Comes from the load callback's onSuccess. Until a load succeeds it is null, so SDK events
     * are only logged.
     */
    private MediationInterstitialAdCallback adCallback;
    /**
     * Holds the mediation callback of the latest started load. onFiveAdLoad and onFiveAdLoadError
     * report through it, and it is not cleared after reporting.
     */
    private MediationAdLoadCallback loadCallback;
    /**
     * Starts empty so the first load parses it; once the helper accepts it, later loads keep it
     * without reparsing.
     */
    private String slotId = "";

    /**
     * Both version reports come from LineAdapterHelper, so the interstitial and native adapters
     * give the same values.
     */
    @Override
    public VersionInfo getSDKVersionInfo()
    {
        return LineAdapterHelper.sdkVersionInfo;
    }

    @Override
    public VersionInfo getVersionInfo()
    {
        return LineAdapterHelper.getAdapterVersionInfo();
    }

    /**
     * Reports success at once if the SDK already says it is initialized. Otherwise it starts the
     * SDK through the helper with the first configuration's "parameter" string (empty if absent)
     * and reports from the helper's callback, checking isInitialized again there. An empty
     * configuration list or any other throw lands in the catch and is reported as failure.
     */
    @Override
    public void initialize(
            final Context context,
            final InitializationCompleteCallback callback,
            List<MediationConfiguration> mediationConfigurations
    )
    {
        try
        {
            if (!(FiveAd.isInitialized()))
            {
                LineAdapterHelper.initialize(context, mediationConfigurations.get(0).getServerParameters().getString("parameter", ""),
                        new LineAdapterHelper.SdkInitCallback()
                        {
                            @Override
                            public void onInitialized()
                            {
                                if (FiveAd.isInitialized())
                                    callback.onInitializationSucceeded();
                                else
                                    callback.onInitializationFailed("LINE SDK must be initialized before initializing Google Ads SDK");
                            }

                            @Override
                            public void onInitializationError(Throwable error)
                            {
                                Log.e(logTag, "LINE SDK initialization failed", error);
                                callback.onInitializationFailed("LINE SDK must be initialized before initializing Google Ads SDK");
                            }
                        });
            }
            else callback.onInitializationSucceeded();
        } catch (Throwable error)
        {
            Log.d(logTag, "isInitialized callback failed");
            callback.onInitializationFailed("LINE SDK must be initialized before initializing Google Ads SDK");
        }
    }

    /**
     * Fails with code 1 for a non-Activity context, a missing slot id, an SDK not yet initialized,
     * or any throw. Otherwise it stores the callback and starts an asynchronous load that answers
     * through onFiveAdLoad or onFiveAdLoadError.
     */
    @Override
    public void loadInterstitialAd(
            MediationInterstitialAdConfiguration mediationInterstitialAdConfiguration,
            MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback> mediationAdLoadCallback
    )
    {
        Context context = mediationInterstitialAdConfiguration.getContext();
        if(! (context instanceof Activity))
        {
            Log.d(logTag, "failed to load ad: LINE interstitial requires an Activity context to load.");
            mediationAdLoadCallback.onFailure(new AdError(1, "failed to load ad: Five interstitial requires an Activity context to load.", ""));
            return;
        }
        try
        {
            Activity activity = (Activity) context;

            // With the "" default, a missing key gives an empty string. That fails JSON parsing,
            // which is only logged, and the slot id check below then rejects the load.
            String serverParameter = mediationInterstitialAdConfiguration.getServerParameters().getString("parameter", "");

            if (serverParameter != null)
            {
                try
                {
                    // The slot id is parsed only once and reused for later loads
                    if (LineAdapterHelper.isInvalidId(slotId))
                    {
                        // Only FIVE_SLOT_ID is read. For example, a parameter of
                        // {"FIVE_SLOT_ID":"abc"} sets slotId to abc and later loads skip this
                        // block, while a JSON without the key leaves slotId empty.
                        JSONObject json = new JSONObject(serverParameter);
                        if (json.has("FIVE_SLOT_ID"))
                            slotId = json.optString("FIVE_SLOT_ID", "");
                    }
                } catch (Throwable error)
                {
                    Log.e(logTag, "Could not parse malformed JSON: " + serverParameter, error);
                }
            }

            // A parse error or an absent key arrives here with slotId still empty and ends the
            // load.
            if (LineAdapterHelper.isInvalidId(slotId))
            {
                Log.e(logTag, "Missing slotId.");
                mediationAdLoadCallback.onFailure(new AdError(1, "Missing slotId.", ""));
                return;
            }

            if (!(FiveAd.isInitialized()))
            {
                // These callbacks only log and do not resume this load. A start that finishes
                // after the check below helps only later loads.
                LineAdapterHelper.initialize(activity, serverParameter, new LineAdapterHelper.SdkInitCallback()
                {
                    @Override
                    public void onInitialized()
                    {
                        if (FiveAd.isInitialized())
                            Log.d(logTag, "LINE SDK initialized");
                        else Log.d(logTag, "LINE SDK must be initialized before initializing Google Ads SDK");
                    }

                    @Override
                    public void onInitializationError(Throwable error)
                    {
                        Log.e(logTag, "LINE SDK initialization failed", error);
                    }
                });
            }

            // The load goes ahead only if the SDK reports itself initialized at this moment;
            // otherwise it fails.
            if (FiveAd.isInitialized())
            {
                // The load callback is stored and both listeners are set before loadAdAsync, so
                // any listener call finds them in place.
                interstitialAd = new FiveAdInterstitial(activity, slotId);
                loadCallback = mediationAdLoadCallback;
                interstitialAd.setLoadListener(this);
                interstitialAd.setEventListener(this);
                interstitialAd.loadAdAsync();
            }
            else mediationAdLoadCallback.onFailure(new AdError(1, "LINE SDK is not initialized.", ""));
        } catch (Throwable error)
        {
            // The try covers everything from the cast on, so a throw from the SDK constructor or
            // loadAdAsync also becomes a code-1 failure.
            if (LineAdapterHelper.debugMode) Log.e(logTag, "Error in initializing ", error);
            mediationAdLoadCallback.onFailure(new AdError(1, "Error in initializing", ""));
        }
    }

    /**
     * The context argument is ignored; the ad shows in the Activity given at load. A throw from the
     * SDK's show is reported as a failure to show; a missing ad is only logged.
     */
    @Override
    public void showAd(Context context)
    {
        if (interstitialAd != null)
        {
            try
            {
                interstitialAd.showAd();
                if (LineAdapterHelper.debugMode) Log.i(logTag, "Ad will show now");
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode) Log.e(logTag, "Could not show Interstitial Ad", error);
                // A throw from the SDK's show is reported only when adCallback is set, which needs
                // a load whose onSuccess returned a callback.
                if (adCallback != null) adCallback.onAdFailedToShow(new AdError(0, "Could not show Interstitial Ad", ""));
            }
        }
        else
        {
            if (LineAdapterHelper.debugMode) Log.e(logTag, "Ad not loaded.");
        }
    }

    /**
     * A click reports both a click and leaving the app. Each call has its own try, so a throw from
     * the first does not skip the second.
     */
    @Override
    public void onClick(FiveAdInterstitial fiveAdInterstitial)
    {
        FiveAdInterstitialEventListener.super.onClick(fiveAdInterstitial);
        if (LineAdapterHelper.debugMode) Log.i(logTag, "LINE Ad Clicked: slotId=" + slotId);
        if (adCallback != null)
        {
            try
            {
                adCallback.reportAdClicked();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode) Log.e(logTag, "onAdClicked MediationInterstitialAd callback failed", error);
            }
            try
            {
                adCallback.onAdLeftApplication();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e(logTag, "onAdLeftApplication MediationInterstitialAd callback failed", error);
            }
        }
    }

     /**
      * Passes this object to onSuccess because it is the MediationInterstitialAd, and keeps the
      * returned callback for later events. A throw from onSuccess leaves adCallback as it was
      * before.
      */
     @Override
    public void onFiveAdLoad(FiveAdInterface ad)
    {
        if (LineAdapterHelper.debugMode) Log.i(logTag, "LINE Ad Loaded: slotId=" + slotId);

        if(loadCallback != null)
        {
            try
            {
                // The cast is needed because loadCallback is a raw type, so onSuccess returns
                // Object here.
                adCallback = (MediationInterstitialAdCallback) loadCallback.onSuccess(BririLorLineCustomInterstitial.this);
                if (LineAdapterHelper.debugMode) Log.i(logTag, "Ad has loaded");
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode) Log.e(logTag, "onAdLoad MediationInterstitialAd callback failed", error);
            }
        }
    }

    /**
     * The helper turns the SDK code into the AdError code. The description keeps both the slot id
     * and the SDK's own code for logs.
     */
    @Override
    public void onFiveAdLoadError(FiveAdInterface ad, FiveAdErrorCode error)
    {
        String description = "LINE Ad Load Error: slotId=" + slotId + ", errorCode=" + error;
        if (LineAdapterHelper.debugMode) Log.e(logTag, description);
        if(loadCallback != null)
        {
            try
            {
                loadCallback.onFailure(new AdError(LineAdapterHelper.mapErrorCode(error), description, ""));
            } catch (Throwable callbackError)
            {
                if (LineAdapterHelper.debugMode) Log.e(logTag, "onError MediationInterstitialAd callback failed", callbackError);
            }
        }
    }

    /**
     * A close of the full screen is reported to mediation as the ad closing.
     */
    @Override
    public void onFullScreenClose(FiveAdInterstitial fiveAdInterstitial)
    {
        FiveAdInterstitialEventListener.super.onFullScreenClose(fiveAdInterstitial);
        if (LineAdapterHelper.debugMode) Log.i(logTag, "LINE Ad Full Screen Closed: slotId=" + slotId);
        if(adCallback != null)
        {
            try
            {
                adCallback.onAdClosed();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode) Log.e(logTag, "onAdClose MediationInterstitialAd callback failed", error);
            }
        }
    }

    /**
     * Opening the full screen is only logged; the open is reported from onPlay instead.
     */
    @Override
    public void onFullScreenOpen(FiveAdInterstitial fiveAdInterstitial)
    {
        FiveAdInterstitialEventListener.super.onFullScreenOpen(fiveAdInterstitial);
        if (LineAdapterHelper.debugMode) Log.i(logTag, "LINE Ad Full Screen Opened: slotId=" + slotId);
    }

     /**
      * Each SDK impression is forwarded as one mediation impression report.
      */
     @Override
    public void onImpression(FiveAdInterstitial fiveAdInterstitial)
    {
        FiveAdInterstitialEventListener.super.onImpression(fiveAdInterstitial);
        if (LineAdapterHelper.debugMode) Log.i(logTag, "LINE Ad Impression: slotId=" + slotId);
        if (adCallback != null)
        {
            try
            {
                adCallback.reportAdImpression();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode) Log.e(logTag, "reportAdImpression AdMob listener failed", error);
            }
        }
    }

    /**
     * Pausing is only logged; the interstitial callback gets no pause report.
     */
    @Override
    public void onPause(FiveAdInterstitial fiveAdInterstitial)
    {
        FiveAdInterstitialEventListener.super.onPause(fiveAdInterstitial);
        if (LineAdapterHelper.debugMode) Log.i(logTag, "LINE Ad Paused: slotId=" + slotId);
    }

    /**
     * Playback start is what mediation sees as the ad opening.
     */
    @Override
    public void onPlay(FiveAdInterstitial fiveAdInterstitial)
    {
        FiveAdInterstitialEventListener.super.onPlay(fiveAdInterstitial);
        if (LineAdapterHelper.debugMode) Log.i(logTag, "LINE Ad Played: slotId=" + slotId);
        if (adCallback != null)
        {
            try
            {
                adCallback.onAdOpened();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode) Log.e(logTag, "onAdOpen MediationInterstitialAd callback failed", error);
            }
        }
    }

    /**
     * A display error after loading is reported as a failure to show, with the helper-mapped code
     * and the slot id in the description.
     */
    @Override
    public void onViewError(FiveAdInterstitial fiveAdInterstitial, FiveAdErrorCode error)
    {
        String description = "LINE Ad View Error: slotId=" + slotId + ", errorCode=" + error;
        if (LineAdapterHelper.debugMode) Log.e(logTag, description);
        if(adCallback != null)
        {
            try
            {
                adCallback.onAdFailedToShow(new AdError(LineAdapterHelper.mapErrorCode(error), description, ""));
            } catch (Throwable callbackError)
            {
                if (LineAdapterHelper.debugMode) Log.e(logTag, "onAdFailedToShow MediationInterstitialAd callback failed", callbackError);
            }
        }
    }

     /**
      * Only logged, with nothing forwarded to mediation.
      */
     @Override
    public void onViewThrough(FiveAdInterstitial fiveAdInterstitial)
    {
        FiveAdInterstitialEventListener.super.onViewThrough(fiveAdInterstitial);
        if (LineAdapterHelper.debugMode) Log.i(logTag, "LINE Ad View Through: slotId=" + slotId);
    }
}
