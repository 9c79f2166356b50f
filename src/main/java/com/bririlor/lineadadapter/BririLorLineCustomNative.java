/*
 * Bridges Google Mobile Ads mediation to the Five ad SDK for native ads. This class is the adapter
 * and the SDK listener, while a NativeAdBinder built around the same FiveAdNative is what
 * mediation receives on success. A load reads a slot id and a video view width from the JSON in
 * the "parameter" server value, then creates the FiveAdNative and binder and starts an
 * asynchronous load. onFiveAdLoad prepares the binder's assets, reports success and keeps the
 * returned callback for play, pause, click, impression, removal and completion events. The load
 * callback is cleared once it has reported, so later load events without a new load are only
 * logged.
 */
package com.bririlor.lineadadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdNative;
import com.five_corp.ad.FiveAdNativeEventListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

import java.util.List;

import org.json.JSONObject;

import nativead.NativeAdBinder;

public class BririLorLineCustomNative extends Adapter implements FiveAdLoadListener, FiveAdNativeEventListener
{
    /**
     * Rebuilt on each load around the new FiveAdNative. onFiveAdLoad prepares its assets and
     * passes it to onSuccess.
     */
    private NativeAdBinder nativeAdBinder;
    /**
     * Set when a load starts and cleared after onSuccess or onFailure returns, so a load event
     * with no pending load is only logged.
     */
    private MediationAdLoadCallback loadCallback;
    /**
     * Comes from onSuccess; it is null until a load succeeds, so earlier SDK events are only
     * logged.
     */
    private MediationNativeAdCallback adCallback;
    private FiveAdNative fiveAdNative;
    /**
     * Filled from the server JSON only while the helper rejects the current value, then kept for
     * later loads.
     */
    private String slotId = "";
    /**
     * Zero means not yet set. The first non-zero value from the JSON is kept, and a load that
     * finds none uses 200.
     */
    int videoViewWidth = 0;

    /**
     * The same helper values as the interstitial adapter are returned.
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
     * This follows the same path as the interstitial adapter. Success comes at once if the SDK is
     * up, or through the helper's callback after another isInitialized check, and any throw,
     * including an empty configuration list, is reported as failure.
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
                                Log.e("BririLorLineCustomNative", "LINE SDK initialization failed", error);
                                callback.onInitializationFailed("LINE SDK must be initialized before initializing Google Ads SDK");
                            }
                        });
            } else callback.onInitializationSucceeded();
        } catch (Throwable error)
        {
            Log.d("BririLorLineCustomNative", "isInitialized callback failed");
            callback.onInitializationFailed("LINE SDK must be initialized before initializing Google Ads SDK");
        }
    }

    /**
     * Fails with code 1 for a non-Activity context, a missing slot id, an SDK not yet initialized,
     * or any throw. Otherwise it builds the SDK object and binder and starts an asynchronous load.
     */
    @Override
    public void loadNativeAd(
            MediationNativeAdConfiguration mediationNativeAdConfiguration,
            MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback> mediationAdLoadCallback
    )
    {
        Context context = mediationNativeAdConfiguration.getContext();
        if(! (context instanceof Activity))
        {
            Log.d("BririLorLineCustomNative", "failed to load ad: Five native requires an Activity context to load.");
            mediationAdLoadCallback.onFailure(new AdError(1,
                    "failed to load ad: Five native requires an Activity context to load.", ""));
            return;
        }
        try
        {
            Activity activity = (Activity) context;

            // The "" default yields an empty string when the key is missing. Parsing that throws,
            // which is only logged, and the slot id check then ends the load.
            String serverParameter = mediationNativeAdConfiguration.getServerParameters().getString("parameter", "");

            if (serverParameter != null)
            {
                try
                {
                    // The JSON is parsed on every load, but each value is taken only while its
                    // field is unset. For example,
                    // {"FIVE_SLOT_ID":"abc","FIVE_VIDEO_VIEW_WIDTH":320} sets both fields, and a
                    // later load whose JSON gives 480 keeps 320.
                    JSONObject json = new JSONObject(serverParameter);
                    if (LineAdapterHelper.isInvalidId(slotId) && json.has("FIVE_SLOT_ID"))
                        slotId = json.optString("FIVE_SLOT_ID", "");
                    if (videoViewWidth == 0)
                        videoViewWidth = json.optInt("FIVE_VIDEO_VIEW_WIDTH", 0);
                } catch (Throwable error)
                {
                    Log.e("BririLorLineCustomNative", "Could not parse malformed JSON: " + serverParameter, error);
                }
            }

            // A parse error or an absent key reaches here with slotId still empty.
            if (LineAdapterHelper.isInvalidId(slotId))
            {
                Log.e("BririLorLineCustomNative", "Missing slotId.");
                mediationAdLoadCallback.onFailure(new AdError(1, "Missing slotId.", ""));
                return;
            }

            // Default width when the server parameters give none
            if (videoViewWidth == 0) videoViewWidth = 200;

            if(! (FiveAd.isInitialized()))
            {
                // These callbacks only log and do not resume this load. A start that finishes
                // after the check below helps only later loads.
                LineAdapterHelper.initialize(activity, serverParameter, new LineAdapterHelper.SdkInitCallback()
                {
                    @Override
                    public void onInitialized()
                    {
                        if(FiveAd.isInitialized())
                            Log.d("BririLorLineCustomNative", "LINE SDK initialized");
                        else Log.d("BririLorLineCustomNative", "LINE SDK must be initialized before initializing Google Ads SDK");
                    }

                    @Override
                    public void onInitializationError(Throwable error)
                    {
                        Log.e("BririLorLineCustomNative", "LINE SDK initialization failed", error);
                    }
                });
            }

            // The load goes ahead only if the SDK reports itself initialized right now; otherwise
            // it fails.
            if(FiveAd.isInitialized())
            {
                // The Activity is the context here, and the slot id and width go into the SDK
                // object at creation.
                fiveAdNative = new FiveAdNative(context, slotId, videoViewWidth);
                loadCallback = mediationAdLoadCallback;
                // The binder and load callback exist before loadAdAsync, so onFiveAdLoad always
                // finds a binder to prepare.
                nativeAdBinder = new NativeAdBinder(activity, fiveAdNative);
                fiveAdNative.setLoadListener(this);
                fiveAdNative.setEventListener(this);
                fiveAdNative.loadAdAsync();
            }
            else mediationAdLoadCallback.onFailure(new AdError(1, "LINE SDK is not initialized.", ""));
        }
        catch (Throwable error)
        {
            // The catch covers the SDK constructor, the binder and loadAdAsync too, and reports
            // any throw as a code-1 failure.
            if (LineAdapterHelper.debugMode) Log.e("BririLorLineCustomNative", "Error in initializing ", error);
            mediationAdLoadCallback.onFailure(new AdError(1, "Error in initializing", ""));
        }
    }

    /**
     * Unlike the other events, the click log is written whether or not debugMode is set. Click and
     * leaving the app are reported in separate tries so one throw does not skip the other.
     */
    @Override
    public void onClick(FiveAdNative fiveAdNative)
    {
        FiveAdNativeEventListener.super.onClick(fiveAdNative);
        Log.i("BririLorLineCustomNative", "LINE Ad Clicked: slotId=" + slotId);
        if (adCallback != null)
        {
            try
            {
                adCallback.reportAdClicked();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e("BririLorLineCustomNative", "reportAdClick MediationNativeAd callback failed", error);
            }
            try
            {
                adCallback.onAdLeftApplication();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e("BririLorLineCustomNative", "onAdLeftApplication MediationNativeAd callback failed", error);
            }
        }
    }

     /**
      * Assets are prepared before onSuccess so the binder is filled when mediation receives it.
      * prepareAssets is outside the try, so a throw from it propagates out of this method and no
      * result is reported.
      */
     @Override
    public void onFiveAdLoad(FiveAdInterface ad)
    {
        if (LineAdapterHelper.debugMode) Log.i("BririLorLineCustomNative", "LINE Ad Loaded: slotId=" + slotId);
        nativeAdBinder.prepareAssets();
        if (loadCallback != null)
        {
            try
            {
                // The cast is needed because loadCallback is a raw type, so onSuccess returns
                // Object here.
                adCallback = (MediationNativeAdCallback) loadCallback.onSuccess(nativeAdBinder);
                // Cleared only after onSuccess returns. If onSuccess throws, the callback stays
                // set, so a later load error could still report failure.
                loadCallback = null;
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e("BririLorLineCustomNative", "onAdLoad success MediationNativeAd callback failed", error);
            }
        }
    }

    /**
     * The helper turns the SDK code into the AdError code, and the description keeps the slot id
     * and raw code. With no pending load callback, the event is only logged.
     */
    @Override
    public void onFiveAdLoadError(FiveAdInterface ad, FiveAdErrorCode error)
    {
        String description = "LINE Ad Load Error: slotId=" + slotId + ", errorCode=" + error;
        if (LineAdapterHelper.debugMode) Log.e("BririLorLineCustomNative", description);
        if(loadCallback != null)
        {
            try
            {
                loadCallback.onFailure(new AdError(LineAdapterHelper.mapErrorCode(error), description, ""));
                loadCallback = null;
            } catch (Throwable callbackError)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e("BririLorLineCustomNative", "onError MediationNativeAd callback failed", callbackError);
            }
        }
        else if (LineAdapterHelper.debugMode) Log.e("BririLorLineCustomNative", "Loaded ad failed to show.");
    }

    /**
     * Each SDK impression is forwarded as one mediation impression report.
     */
    @Override
    public void onImpression(FiveAdNative fiveAdNative)
    {
        FiveAdNativeEventListener.super.onImpression(fiveAdNative);
        if (LineAdapterHelper.debugMode) Log.i("BririLorLineCustomNative", "LINE Ad Impression: slotId=" + slotId);
        if(adCallback != null)
        {
            try
            {
                adCallback.reportAdImpression();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e("BririLorLineCustomNative", "reportAdImpression MediationNativeAd callback failed", error);
            }
        }
    }

    /**
     * A pause is forwarded as a video pause.
     */
    @Override
    public void onPause(FiveAdNative fiveAdNative)
    {
        FiveAdNativeEventListener.super.onPause(fiveAdNative);
        if (LineAdapterHelper.debugMode) Log.i("BririLorLineCustomNative", "LINE Ad Paused: slotId=" + slotId);
        if (adCallback != null)
        {
            try
            {
                adCallback.onVideoPause();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e("BririLorLineCustomNative", "onVideoPause MediationNativeAd callback failed", error);
            }
        }
    }

    /**
     * A play start reports both an open and a video play, each in its own try so a throw from the
     * first does not skip the second.
     */
    @Override
    public void onPlay(FiveAdNative fiveAdNative)
    {
        FiveAdNativeEventListener.super.onPlay(fiveAdNative);
        if (LineAdapterHelper.debugMode) Log.i("BririLorLineCustomNative", "LINE Ad Played: slotId=" + slotId);
        if (adCallback != null)
        {
            try
            {
                adCallback.onAdOpened();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e("BririLorLineCustomNative", "onAdOpened MediationNativeAd callback failed", error);
            }
            try
            {
                adCallback.onVideoPlay();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e("BririLorLineCustomNative", "onVideoPlay MediationNativeAd callback failed", error);
            }
        }
    }

    /**
     * Removal of the native ad is what mediation sees as the ad closing.
     */
    @Override
    public void onRemove(FiveAdNative fiveAdNative)
    {
        FiveAdNativeEventListener.super.onRemove(fiveAdNative);
        if (LineAdapterHelper.debugMode) Log.i("BririLorLineCustomNative", "LINE Ad Removed: slotId=" + slotId);
        if(adCallback != null)
        {
            try
            {
                adCallback.onAdClosed();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e("BririLorLineCustomNative", "onAdClosed MediationNativeAd callback failed", error);
            }
        }
    }

    /**
     * Unlike the interstitial adapter, a view error is only logged, and mediation receives no
     * failure report.
     */
    @Override
    public void onViewError(FiveAdNative fiveAdNative, FiveAdErrorCode error)
    {
        String description = "LINE Ad View Error: slotId=" + slotId + ", errorCode=" + error;
        if (LineAdapterHelper.debugMode) Log.e("BririLorLineCustomNative", description);
    }

     /**
      * Watching to the end is reported as the video completing.
      */
     @Override
    public void onViewThrough(FiveAdNative fiveAdNative)
    {
        FiveAdNativeEventListener.super.onViewThrough(fiveAdNative);
        if (LineAdapterHelper.debugMode) Log.i("BririLorLineCustomNative", "LINE Ad View Through: slotId=" + slotId);
        if (adCallback != null)
        {
            try
            {
                adCallback.onVideoComplete();
            } catch (Throwable error)
            {
                if (LineAdapterHelper.debugMode)
                    Log.e("BririLorLineCustomNative", "onVideoComplete MediationNativeAd callback failed", error);
            }
        }
    }
}
