/*
 * Holds static settings and helpers that the rewarded adapter shares across instances. initialize
 * reads "appID" and "DBG" from the JSON server parameters into static fields, then starts the Five
 * SDK once and reports the outcome through SdkInitCallback. Because appId and debugMode are
 * static, a value parsed in one call carries over to later calls. debugMode both gates the
 * adapter's logging and sets the SDK's test mode. The class also maps Five error codes to
 * mediation error codes and turns the adapter version string into a VersionInfo.
 */
package com.bririlor.lineadadapter;

import android.content.Context;
import android.util.Log;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdConfig;
import com.five_corp.ad.FiveAdErrorCode;
import com.google.android.gms.ads.VersionInfo;

import org.json.JSONObject;

public abstract class LineAdapterHelper {
    /**
     * Starts true. When "DBG" is present, only the exact string "1" keeps it true, and any other
     * value sets it false.
     */
    static boolean debugMode = true;
    private static String appId = "";
    static String adapterVersion = "4.0.0.0";
    static VersionInfo sdkVersionInfo = new VersionInfo(2, 9, 20250519);

    /**
     * NO_AD and SUPPRESSED share code 3, and any code not listed falls to 0.
     */
    static int mapErrorCode(FiveAdErrorCode errorCode) {
        switch (errorCode) {
            case BAD_SLOT_ID:
                return 1;
            case NETWORK_ERROR:
                return 2;
            case NO_AD:
            case SUPPRESSED:
                return 3;
            case BAD_APP_ID:
                return 8;
            default:
                return 0;
        }
    }

    static VersionInfo getAdapterVersionInfo() {
        String[] versionString = adapterVersion.split("\\.");
        if (versionString.length >= 4) {
            int major = Integer.parseInt(versionString[0]);
            int minor = Integer.parseInt(versionString[1]);
            int micro = Integer.parseInt(versionString[2]) * 100 + Integer.parseInt(versionString[3]);
            return new VersionInfo(major, minor, micro);
        } else {
            return new VersionInfo(0, 0, 0);
        }
    }

    /**
     * Does nothing if the SDK is already up. With a missing or invalid app ID, it reports an
     * initialization error and returns. A JSON parse error only logs, and initialization continues
     * with the stored app ID.
     */
    static void initialize(Context context, String serverParameters, SdkInitCallback sdkInitCallback) {

        if (!FiveAd.isInitialized()) {
            if (serverParameters != null) {
                try {
                    JSONObject json = new JSONObject(serverParameters);

                    // appId is overwritten only when the key is present. Otherwise the value
                    // stored by an earlier call is validated and reused.
                    if (json.has("appID")) {
                        appId = json.optString("appID", "");
                    }
                    if (isInvalidId(appId)) {
                        Log.e("BririLorLineManager", "mediation PlacementID is null or invalid");
                        sdkInitCallback.onInitializationError(new IllegalArgumentException("mediation PlacementID is null or invalid"));
                        return;
                    }
                    if (json.has("DBG")) {
                        debugMode = json.optString("DBG", "").equals("1");
                    }

                } catch (Throwable e) {
                    Log.e("BririLorLineManager", "Could not parse malformed JSON: " + serverParameters);
                }
            }
            try {
                FiveAdConfig config = new FiveAdConfig(appId);
                // Test mode follows debugMode, so the default of true requests test ads unless
                // "DBG" sets it to false.
                config.isTest = debugMode;
                FiveAd.initialize(context, config);
                sdkInitCallback.onInitialized();
            } catch (Throwable tr) {
                sdkInitCallback.onInitializationError(tr);
            }
        }
    }

    static boolean isInvalidId(String id) {
        // The literal text "null" in any letter case, such as "NULL", counts as invalid, just like
        // null or an empty string.
        return id == null || id.equalsIgnoreCase("null") || id.isEmpty();
    }

    public interface SdkInitCallback {
        void onInitialized();

        void onInitializationError(Throwable error);
    }
}
