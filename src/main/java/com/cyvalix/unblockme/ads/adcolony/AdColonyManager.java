/*
 * Wraps the AdColony SDK in one shared instance that configures the SDK, plays reward video ads in
 * a single zone and passes SDK callbacks on to a Listener. onCreate must run first: it stores the
 * listener and zone, configures the SDK and registers this object for reward and availability
 * callbacks. Every callback forwards the int delegate last given to setDelegate, so the listener
 * can tell which caller the result belongs to. Availability is also cached for isAvailable, and a
 * reward reaches the listener only when the SDK marks it successful.
 */
package com.cyvalix.unblockme.ads.adcolony;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.util.Log;

import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdAvailabilityListener;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.jirbo.adcolony.AdColonyV4VCListener;
import com.jirbo.adcolony.AdColonyV4VCReward;

public class AdColonyManager implements AdColonyAdListener, AdColonyV4VCListener, AdColonyAdAvailabilityListener {

    /**
     * Handle passed back unchanged in every listener call; it stays zero until setDelegate is
     * called.
     */
    private int delegate;
    private Listener listener;

    public interface Listener {
        void adColonyOnAvailabilityChange(int delegate, boolean isAvailable);

        void adColonyOnAttemptFinished(int delegate);

        void adColonyOnReward(int delegate, int amount);
    }

    private static final AdColonyManager instance = new AdColonyManager();

    public static AdColonyManager sharedInstance() {
        return instance;
    }

    private AdColonyV4VCAd v4vc_ad;

    // AdColony zone used for showing V4VC ads
    private String zoneId;

    /**
     * Only updated by availability callbacks, so it reads false until the SDK first reports the
     * zone.
     */
    private boolean isAvailable = false;

    public void onCreate(Activity activity, String appId, String zoneId, Listener listener) {
        this.listener = listener;
        this.zoneId = zoneId;

        AdColony.configure(activity, "version:1.0,store:google", appId, zoneId);

        // Phones are locked to portrait; tablets keep their current orientation setting.
        if (!AdColony.isTablet())
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        AdColony.addV4VCListener(this);
        AdColony.addAdAvailabilityListener(this);
    }

    public void onPause(Activity activity) {
        AdColony.pause();
    }

    public void onResume(Activity activity) {
        AdColony.resume(activity);
    }

    public void setDelegate(int delegate) {
        this.delegate = delegate;
    }

    public void showV4VC(Activity activity) {
        // A fresh ad object is built for each show, with this manager as its listener, so the
        // attempt-finished callback below reports that show's end.
        v4vc_ad = new AdColonyV4VCAd(zoneId).withListener(AdColonyManager.this);
        v4vc_ad.show();
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    @Override
    public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
        Log.d("AdColony", "onAdColonyAdAttemptFinished");

        // Callbacks that arrive before onCreate sets a listener are only logged.
        if(listener != null) {
            listener.adColonyOnAttemptFinished(delegate);
        }
    }

    @Override
    public void onAdColonyAdStarted(AdColonyAd ad) {
        Log.d("AdColony", "onAdColonyAdStarted");
    }

    @Override
    public void onAdColonyAdAvailabilityChange(boolean isAvailable, String zone_id) {
        Log.d("AdColony", "onAdColonyAdAvailabilityChange:" + isAvailable);

        this.isAvailable = isAvailable;

        if(listener != null) {
            // The value just stored is read back through isAvailable, so the listener and the
            // getter always agree.
            listener.adColonyOnAvailabilityChange(delegate, isAvailable());
        }
    }

    @Override
    public void onAdColonyV4VCReward(AdColonyV4VCReward reward) {
        Log.d("AdColony", "onAdColonyV4VCReward:" + reward.success() + ":" + reward.name() + ":" + reward.amount());

        // Failed rewards are logged and dropped without telling the listener.
        if (reward.success()) {
            if(listener != null) {
                listener.adColonyOnReward(delegate, reward.amount());
            }
        }
    }
}
