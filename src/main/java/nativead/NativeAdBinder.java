/*
 * Wraps one FiveAdNative as a mediation native ad. prepareAssets copies its text fields and main
 * view into the mapper, and must run after that ad has loaded.
 */
package nativead;

import android.app.Activity;

import com.five_corp.ad.FiveAdNative;
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper;

/**
 * The native ad that BririLorLineCustomNative hands to the mediation SDK: a mapper over one
 * FiveAdNative, shown in the given Activity. prepareAssets fills it once the FiveAdNative has
 * loaded.
 */
public class NativeAdBinder extends UnifiedNativeAdMapper
{
    private final FiveAdNative fiveAdNative;

    public NativeAdBinder(Activity activity, FiveAdNative fiveAdNative)
    {
        this.fiveAdNative = fiveAdNative;
    }

    /**
     * Copies the loaded ad's title, description, button text and advertiser, and its main view as
     * the media view.
     */
    public void prepareAssets()
    {
        setHeadline(fiveAdNative.getAdTitle());
        setBody(fiveAdNative.getDescriptionText());
        setCallToAction(fiveAdNative.getButtonText());
        setAdvertiser(fiveAdNative.getAdvertiserName());
        // LineAdaptersTest sets this view as the activity's content, and that alone brings the
        // impression and play events it checks.
        setMediaView(fiveAdNative.getAdMainView());
    }
}
