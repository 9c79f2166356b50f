/*
 * Connects Five SDK rewarded video ads to Google Mobile Ads mediation. initialize and
 * loadRewardedAd start the SDK through LineAdapterHelper. loadRewardedAd then builds a
 * FiveAdVideoReward for the slot ID taken from the JSON "parameter" server string and registers
 * this instance as its load and event listener. onFiveAdLoad hands this object to the mediation
 * load callback and keeps the MediationRewardedAdCallback it returns, and the event methods
 * forward clicks, impressions, playback, reward and show errors to that callback. The fields
 * slotId, rewardedAd, loadCallback and rewardedCallback carry state between these calls, so showAd
 * and the event methods only act after a load has gone through.
 */
package com.bririlor.lineadadapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdInterface;
import com.five_corp.ad.FiveAdLoadListener;
import com.five_corp.ad.FiveAdState;
import com.five_corp.ad.FiveAdVideoReward;
import com.five_corp.ad.FiveAdVideoRewardEventListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.VersionInfo;
import com.google.android.gms.ads.mediation.Adapter;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAd;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.util.List;

import org.json.JSONObject;

public class BririLorLineCustomRewarded extends Adapter implements MediationRewardedAd, FiveAdLoadListener, FiveAdVideoRewardEventListener {
    private String logTag = "BririLorLineCustomRewarded";
    /**
     * Starts empty, which isInvalidId treats as invalid, so the first load parses the slot ID from
     * the server parameters. After that, later loads on this instance keep the stored value.
     */
    private String slotId = "";
    private FiveAdVideoReward rewardedAd;
    private MediationAdLoadCallback loadCallback;
    /**
     * Set only in onFiveAdLoad from the value that onSuccess returns. Until then it is null, and
     * the event methods skip forwarding.
     */
    private MediationRewardedAdCallback rewardedCallback;

    public BririLorLineCustomRewarded() {
    }

    @Override
    public VersionInfo getSDKVersionInfo() {
        return LineAdapterHelper.sdkVersionInfo;
    }

    @Override
    public VersionInfo getVersionInfo() {
        return LineAdapterHelper.getAdapterVersionInfo();
    }

    /**
     * Only the first mediation configuration's "parameter" string is read. An empty list throws
     * inside the try block, and the catch logs it and reports the failure.
     */
    @Override
    public void initialize(Context context, final InitializationCompleteCallback initializationCompleteCallback, List<MediationConfiguration> mediationConfigurations) {
        try {
            // When the SDK is already running, success is reported at once and the configurations
            // are not read.
            if (FiveAd.isInitialized()) {
                initializationCompleteCallback.onInitializationSucceeded();
                return;
            }

            // Only the first configuration is read. Its "parameter" value is the JSON text that
            // LineAdapterHelper parses for "appID" and "DBG".
            String serverParameters = mediationConfigurations.get(0).getServerParameters().getString("parameter", "");
            LineAdapterHelper.initialize(context, serverParameters, new LineAdapterHelper.SdkInitCallback() {
                @Override
                public void onInitialized() {
                    // LineAdapterHelper calls onInitialized right after FiveAd.initialize returns
                    // without throwing. The state is checked again, and failure is reported if the
                    // SDK still is not up.
                    if (FiveAd.isInitialized()) {
                        initializationCompleteCallback.onInitializationSucceeded();
                    } else {
                        initializationCompleteCallback.onInitializationFailed("LINE SDK must be initialized before initializing Google Ads SDK");
                    }
                }

                @Override
                public void onInitializationError(Throwable tr) {
                    Log.e(BririLorLineCustomRewarded.this.logTag, "LINE SDK initialization failed", tr);
                    initializationCompleteCallback.onInitializationFailed("LINE SDK must be initialized before initializing Google Ads SDK");
                }
            });
        } catch (Throwable e) {
            Log.d(this.logTag, "isInitialized callback failed");
            initializationCompleteCallback.onInitializationFailed("LINE SDK must be initialized before initializing Google Ads SDK");
        }
    }

    @Override
    public void loadRewardedAd(MediationRewardedAdConfiguration mediationRewardedAdConfiguration, final MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback> mediationAdLoadCallback) {
        Context context = mediationRewardedAdConfiguration.getContext();
        // An Activity is required because FiveAdVideoReward is constructed with it.
        if (!(context instanceof Activity)) {
            Log.d(this.logTag, "failed to load ad: LINE rewarded ad requires an Activity context to load.");
            mediationAdLoadCallback.onFailure(new AdError(1, "failed to load ad: Five reward requires an Activity context to load.", ""));
        } else {
            try {
                Activity activity = (Activity) context;
                String serverParameters = mediationRewardedAdConfiguration.getServerParameters().getString("parameter", "");

                try {
                    // The JSON is parsed only while the stored slot ID is invalid. A slot ID
                    // parsed on an earlier load is therefore reused, even if this request's
                    // parameters name a different one.
                    if (serverParameters != null && LineAdapterHelper.isInvalidId(this.slotId)) {
                        JSONObject json = new JSONObject(serverParameters);
                        if (json.has("FIVE_SLOT_ID")) {
                            this.slotId = json.getString("FIVE_SLOT_ID");
                        }
                    }
                } catch (Throwable e) {
                    Log.e(this.logTag, "Could not parse malformed JSON: " + serverParameters, e);
                }

                if (LineAdapterHelper.isInvalidId(this.slotId)) {
                    Log.e(this.logTag, "Missing slotId.");
                    mediationAdLoadCallback.onFailure(new AdError(1, "Missing slotId.", ""));
                    return;
                }

                // Starts the SDK on demand when initialize was never run or did not succeed. Its
                // callbacks only log, and the outcome is decided by the isInitialized check below,
                // which runs after the helper has returned.
                if (!FiveAd.isInitialized()) {
                    LineAdapterHelper.initialize(activity, serverParameters, new LineAdapterHelper.SdkInitCallback() {
                        @Override
                        public void onInitialized() {
                            if (FiveAd.isInitialized()) {
                                Log.d(BririLorLineCustomRewarded.this.logTag, "LINE SDK initialized");
                            } else {
                                Log.d(BririLorLineCustomRewarded.this.logTag, "LINE SDK must be initialized before initializing Google Ads SDK");
                            }

                        }

                        @Override
                        public void onInitializationError(Throwable tr) {
                            Log.e(BririLorLineCustomRewarded.this.logTag, "LINE SDK initialization failed", tr);
                        }
                    });
                }

                // Both listeners and the load callback are set before loadAdAsync. This ensures a
                // load result delivered right away still finds someone to answer. An SDK that is
                // not up fails the load.
                if (FiveAd.isInitialized()) {
                    this.rewardedAd = new FiveAdVideoReward(activity, this.slotId);
                    this.rewardedAd.setLoadListener(this);
                    this.rewardedAd.setEventListener(this);
                    this.loadCallback = mediationAdLoadCallback;
                    this.rewardedAd.loadAdAsync();
                } else {
                    mediationAdLoadCallback.onFailure(new AdError(1, "LINE SDK is not initialized.", ""));
                }
            } catch (Throwable e) {
                // Any exception during setup becomes a generic failure with code 1. The exception
                // itself is logged only in debug mode.
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "Error in initializing ", e);
                }

                mediationAdLoadCallback.onFailure(new AdError(1, "Error in initializing", ""));
            }

        }
    }

    @Override
    public void onClick(FiveAdVideoReward reward) {
        // Runs the interface's default handler first, as the other overridden event methods also
        // do.
        FiveAdVideoRewardEventListener.super.onClick(reward);
        if (LineAdapterHelper.debugMode) {
            Log.i(this.logTag, "LINE Ad Clicked: slotId=" + this.slotId);
        }

        if (this.rewardedCallback != null) {
            try {
                this.rewardedCallback.reportAdClicked();
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "reportAdClick MediationRewardedAd callback failed", e);
                }
            }
        }

    }

    /**
     * Called by the Five SDK when loadAdAsync succeeds. The load callback receives this object as
     * the MediationRewardedAd.
     */
    public void onFiveAdLoad(FiveAdInterface ad) {
        if (LineAdapterHelper.debugMode) {
            Log.i(this.logTag, "LINE Ad Loaded: slotId=" + this.slotId);
        }

        if (this.loadCallback != null) {
            try {
                // onSuccess returns the callback for show-time events. loadCallback is cleared
                // only after onSuccess returns, so only one load result is reported; if onSuccess
                // throws, loadCallback stays set.
                this.rewardedCallback = (MediationRewardedAdCallback) this.loadCallback.onSuccess(this);
                this.loadCallback = null;
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "onAdLoad MediationRewardedAd callback failed", e);
                }
            }
        }

    }

    /**
     * Reports a load failure once, then clears loadCallback. If onFailure throws, loadCallback
     * stays set.
     */
    public void onFiveAdLoadError(FiveAdInterface ad, FiveAdErrorCode errorCode) {
        String message = "LINE Ad Load Error: slotId=" + this.slotId + ", errorCode=" + errorCode;
        if (LineAdapterHelper.debugMode) {
            Log.e(this.logTag, message);
        }

        if (this.loadCallback != null) {
            try {
                // The Five error code is converted by mapErrorCode. For example, NO_AD becomes 3
                // and an unlisted code becomes 0, while the message keeps the original code name.
                this.loadCallback.onFailure(new AdError(LineAdapterHelper.mapErrorCode(errorCode), message, ""));
                this.loadCallback = null;
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "onError MediationRewardedAd callback failed", e);
                }
            }
        }

    }

    @Override
    public void onFullScreenClose(FiveAdVideoReward reward) {
        FiveAdVideoRewardEventListener.super.onFullScreenClose(reward);
        if (LineAdapterHelper.debugMode) {
            Log.i(this.logTag, "LINE Ad Full Screen Closed: slotId=" + this.slotId);
        }

        if (this.rewardedCallback != null) {
            try {
                this.rewardedCallback.onAdClosed();
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "onAdClosed MediationRewardedAd callback failed", e);
                }
            }
        }

    }

    @Override
    public void onFullScreenOpen(FiveAdVideoReward reward) {
        FiveAdVideoRewardEventListener.super.onFullScreenOpen(reward);
        if (LineAdapterHelper.debugMode) {
            Log.i(this.logTag, "LINE Ad Full Screen Open: slotId=" + this.slotId);
        }

        if (this.rewardedCallback != null) {
            try {
                this.rewardedCallback.onAdOpened();
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "onAdOpened MediationRewardedAd callback failed", e);
                }
            }
        }

    }

    @Override
    public void onImpression(FiveAdVideoReward reward) {
        FiveAdVideoRewardEventListener.super.onImpression(reward);
        if (LineAdapterHelper.debugMode) {
            Log.i(this.logTag, "LINE Ad Impression: slotId=" + this.slotId);
        }

        if (this.rewardedCallback != null) {
            try {
                this.rewardedCallback.reportAdImpression();
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "reportAdImpression MediationRewardedAd callback failed", e);
                }
            }
        }

    }

    @Override
    public void onPause(FiveAdVideoReward reward) {
        FiveAdVideoRewardEventListener.super.onPause(reward);
        if (LineAdapterHelper.debugMode) {
            Log.i(this.logTag, "LINE Ad Paused: slotId=" + this.slotId);
        }

    }

    @Override
    public void onPlay(FiveAdVideoReward reward) {
        FiveAdVideoRewardEventListener.super.onPlay(reward);
        if (LineAdapterHelper.debugMode) {
            Log.i(this.logTag, "LINE Ad Played: slotId=" + this.slotId);
        }

        if (this.rewardedCallback != null) {
            try {
                this.rewardedCallback.onVideoStart();
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "rewardedVideoStart MediationRewardedAd callback failed", e);
                }
            }
        }

    }

    /**
     * Grants the default reward item, so no amount or type from the Five SDK is passed on.
     */
    public void onReward(FiveAdVideoReward reward) {
        if (LineAdapterHelper.debugMode) {
            Log.i(this.logTag, "LINE Ad Rewarded");
        }

        // No reward is granted while the Five ad is in the ERROR state, even after onReward fires.
        if (this.rewardedCallback != null && this.rewardedAd.getState() != FiveAdState.ERROR) {
            try {
                this.rewardedCallback.onUserEarnedReward(RewardItem.DEFAULT_REWARD);
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "onUserEarnedReward MediationRewardedAd callback failed", e);
                }
            }
        }

    }

    /**
     * Show-time errors always use code 0 with the Five code in the message, unlike load errors,
     * which go through mapErrorCode.
     */
    public void onViewError(FiveAdVideoReward reward, FiveAdErrorCode errorCode) {
        String message = "LINE Ad View Error: slotId=" + this.slotId + ", errorCode=" + errorCode;
        if (LineAdapterHelper.debugMode) {
            Log.e(this.logTag, message);
        }

        if (this.rewardedCallback != null) {
            try {
                this.rewardedCallback.onAdFailedToShow(new AdError(0, "fail to show Five ad with error code " + errorCode, ""));
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "onError MediationRewardedAd callback failed", e);
                }
            }
        }

    }

    @Override
    public void onViewThrough(FiveAdVideoReward reward) {
        FiveAdVideoRewardEventListener.super.onViewThrough(reward);
        if (LineAdapterHelper.debugMode) {
            Log.i(this.logTag, "LINE Ad View Through: slotId=" + this.slotId);
        }

        if (this.rewardedCallback != null) {
            try {
                this.rewardedCallback.onVideoComplete();
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "onVideoComplete MediationRewardedAd callback failed", e);
                }
            }
        }

    }

    @Override
    public void showAd(Context context) {
        if (!(context instanceof Activity)) {
            Log.d(this.logTag, "failed to load ad: LINE rewarded ad requires an Activity context to load.");
            this.rewardedCallback.onAdFailedToShow(new AdError(1, "failed to load ad: LINE rewarded ad requires an Activity context to load.", ""));
        } else if (this.rewardedAd != null) {
            try {
                // The open, impression and close events arrive later through the listener methods
                // set during loading. Only a synchronous exception here becomes onAdFailedToShow.
                this.rewardedAd.showAd();
                if (LineAdapterHelper.debugMode) {
                    Log.i(this.logTag, "Ad will show now");
                }
            } catch (Throwable e) {
                if (LineAdapterHelper.debugMode) {
                    Log.e(this.logTag, "Could not show Rewarded Ad", e);
                }

                if (this.rewardedCallback != null) {
                    this.rewardedCallback.onAdFailedToShow(new AdError(0, "Could not show Rewarded Ad", ""));
                }
            }
        } else if (LineAdapterHelper.debugMode) {
            Log.e(this.logTag, "Ad not loaded.");
        }

    }


}
