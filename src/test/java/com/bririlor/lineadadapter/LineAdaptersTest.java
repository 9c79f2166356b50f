/*
 * Robolectric tests that load the interstitial, rewarded and native LINE adapters through three
 * helpers, recording every callback into seen through LineMediationExample's callback and server.
 * calls() turns seen into the calls made since the last check, minus load successes, and clears
 * it. idle() lets queued work run, so the success tests call it before reading results. The tests
 * cover initialization, loading and showing, context and parameter errors, an SDK that is not set
 * up, the error-code mapping, and events that arrive before a load completes.
 */
package com.bririlor.lineadadapter;

import static com.google.android.gms.ads.mediation.LineMediationExample.PARAMETER;
import static com.google.android.gms.ads.mediation.LineMediationExample.callback;
import static com.google.android.gms.ads.mediation.LineMediationExample.idle;
import static com.google.android.gms.ads.mediation.LineMediationExample.server;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;

import com.five_corp.ad.FiveAd;
import com.five_corp.ad.FiveAdErrorCode;
import com.five_corp.ad.FiveAdVideoReward;
import com.google.android.gms.ads.mediation.InitializationCompleteCallback;
import com.google.android.gms.ads.mediation.MediationAdLoadCallback;
import com.google.android.gms.ads.mediation.MediationConfiguration;
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback;
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration;
import com.google.android.gms.ads.mediation.MediationNativeAdCallback;
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration;
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback;
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration;

import java.util.ArrayList;
import java.util.List;

import nativead.NativeAdBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The LINE adapters driven as the mediation SDK drives them (see LineMediationExample). */
@RunWith(RobolectricTestRunner.class)
public class LineAdaptersTest {
	/**
	 * A real started activity; the adapters need one, as the application-context test shows.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	/**
	 * Callback records, strings for calls plus the objects passed to them, shared by every adapter
	 * built here.
	 */
	private final List<Object> seen = new ArrayList<>();

	/**
	 * Starts the load right away; failures are recorded before it returns, while the success tests
	 * call idle() before reading the ad.
	 */
	private BririLorLineCustomInterstitial interstitial(Context context, String parameter) {
		BririLorLineCustomInterstitial adapter = new BririLorLineCustomInterstitial();
		adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(context, server(parameter)),
				callback(MediationAdLoadCallback.class, MediationInterstitialAdCallback.class, "interstitial", seen));
		return adapter;
	}

	private BririLorLineCustomRewarded rewarded(Context context, String parameter) {
		BririLorLineCustomRewarded adapter = new BririLorLineCustomRewarded();
		adapter.loadRewardedAd(new MediationRewardedAdConfiguration(context, server(parameter)),
				callback(MediationAdLoadCallback.class, MediationRewardedAdCallback.class, "rewarded", seen));
		return adapter;
	}

	private BririLorLineCustomNative nativeAd(Context context, String parameter) {
		BririLorLineCustomNative adapter = new BririLorLineCustomNative();
		adapter.loadNativeAd(new MediationNativeAdConfiguration(context, server(parameter)),
				callback(MediationAdLoadCallback.class, MediationNativeAdCallback.class, "native", seen));
		return adapter;
	}

	/** The callbacks seen since the last call, without the loads' onSuccess and their ads. */
	private List<String> calls() {
		List<String> calls = new ArrayList<>();
		for (Object o : seen) {
			// Objects that are not strings are the ads handed to onSuccess, and they are skipped
			// along with the onSuccess records.
			if (o instanceof String && !((String) o).startsWith("onSuccess")) calls.add((String) o);
		}
		seen.clear();
		return calls;
	}

	@Test
	public void initializeLoadAndShow() {
		// Cleared so that initialize runs against an SDK not yet set up.
		FiveAd.initialized = false;
		new BririLorLineCustomRewarded().initialize(activity, callback(InitializationCompleteCallback.class, null, "init", seen),
				List.of(new MediationConfiguration(server(PARAMETER))));
		assertEquals(List.of("onInitializationSucceeded()"), calls());

		rewarded(activity, PARAMETER);
		// Once the load finishes, seen holds onSuccess at 0 and the ad it passed at 1; for the
		// rewarded and interstitial adapters that ad is the adapter itself.
		idle();
		((BririLorLineCustomRewarded) seen.get(1)).showAd(activity);
		idle();
		// A rewarded show reports open, impression, video start and end, a reward of 1 and close,
		// in that order.
		assertEquals(List.of("onAdOpened()", "reportAdImpression()", "onVideoStart()", "onVideoComplete()",
				"onUserEarnedReward(reward 1)", "onAdClosed()"), calls());
		interstitial(activity, PARAMETER);
		idle();
		((BririLorLineCustomInterstitial) seen.get(1)).showAd(activity);
		idle();
		// An interstitial reports its impression before opening, unlike the rewarded ad.
		assertEquals(List.of("reportAdImpression()", "onAdOpened()", "onAdClosed()"), calls());
		nativeAd(activity, PARAMETER);
		idle();
		NativeAdBinder binder = (NativeAdBinder) seen.get(1);
		assertEquals("Placeholder ad", binder.getHeadline());
		// Putting the media view on screen is what makes the native ad report its impression and
		// start playing.
		activity.setContentView(binder.getMediaView());
		idle();
		assertEquals(List.of("reportAdImpression()", "onAdOpened()", "onVideoPlay()"), calls());
	}

	@Test
	public void badContextMissingSlotAndMalformedJsonFailTheLoad() {
		Context application = RuntimeEnvironment.getApplication();
		// An application context is not an Activity, so all three loads fail without idle(); the
		// rewarded message calls it reward.
		interstitial(application, PARAMETER);
		rewarded(application, PARAMETER);
		nativeAd(application, PARAMETER);
		String needsActivity = "onFailure(AdError(1, failed to load ad: Five %s requires an Activity context to load.))";
		assertEquals(List.of(String.format(needsActivity, "interstitial"), String.format(needsActivity, "reward"),
				String.format(needsActivity, "native")), calls());
		// A slot id is required: JSON without FIVE_SLOT_ID, cut-off JSON and an empty string all
		// fail the same way.
		interstitial(activity, "{\"appID\":\"example-app\"}");
		rewarded(activity, "{\"FIVE_SLOT_ID\":");
		nativeAd(activity, "");
		String missing = "onFailure(AdError(1, Missing slotId.))";
		assertEquals(List.of(missing, missing, missing), calls());
	}

	@Test
	public void anSdkNotUpOrFailingAnswersInitAndLoads() {
		FiveAd.initialized = false;
		// With an empty appID the SDK stays down after initialize, so init reports failure and
		// every load after it fails as not initialized.
		String noAppId = "{\"FIVE_SLOT_ID\":\"example-slot\",\"appID\":\"\"}";
		new BririLorLineCustomNative().initialize(activity, callback(InitializationCompleteCallback.class, null, "init", seen),
				List.of(new MediationConfiguration(server(noAppId))));
		interstitial(activity, noAppId);
		rewarded(activity, noAppId);
		nativeAd(activity, noAppId);
		String notUp = "onFailure(AdError(1, LINE SDK is not initialized.))";
		assertEquals(List.of("onInitializationFailed(LINE SDK must be initialized before initializing Google Ads SDK)",
				notUp, notUp, notUp), calls());
		// Reset in finally, so other tests build rewarded ads normally even if this load throws.
		FiveAdVideoReward.buildFails = true;
		try {
			rewarded(activity, PARAMETER);
		} finally {
			FiveAdVideoReward.buildFails = false;
		}
		assertEquals(List.of("onFailure(AdError(1, Error in initializing))"), calls());
	}

	@Test
	public void loadErrorCodesMapToMediationCodes() {
		List<String> mapped = new ArrayList<>();
		for (FiveAdErrorCode code : new FiveAdErrorCode[] {FiveAdErrorCode.BAD_SLOT_ID, FiveAdErrorCode.NETWORK_ERROR,
				FiveAdErrorCode.NO_AD, FiveAdErrorCode.SUPPRESSED, FiveAdErrorCode.BAD_APP_ID, FiveAdErrorCode.INTERNAL_ERROR}) {
			nativeAd(activity, PARAMETER).onFiveAdLoadError(null, code);
			// Keeps only the error number: onFailure(AdError(3, ...)) gives 3.
			mapped.add(calls().get(0).replaceAll("onFailure\\(AdError\\((\\d+),.*", "$1"));
		}
		// NO_AD and SUPPRESSED share code 3, and INTERNAL_ERROR maps to 0.
		assertEquals(List.of("1", "2", "3", "3", "8", "0"), mapped);
	}

	@Test
	public void eventsAreDroppedBeforeLoadAndForwardedAfter() {
		BririLorLineCustomInterstitial interstitial = interstitial(activity, PARAMETER);
		BririLorLineCustomRewarded rewarded = rewarded(activity, PARAMETER);
		BririLorLineCustomNative nativeAd = nativeAd(activity, PARAMETER);
		// Pass 0 sends the events before the loads have finished and expects nothing; pass 1 sends
		// them after idle() and expects them forwarded.
		for (int loaded = 0; loaded < 2; loaded++) {
			interstitial.onClick(null);
			rewarded.onReward(null);
			nativeAd.onPause(null);
			if (loaded == 0) {
				assertEquals(List.of(), calls());
				idle();
				// Drops the load results, so only the second pass's events remain.
				seen.clear();
			}
		}
		// The one click gives two calls: a reported click, then leaving the application.
		assertEquals(List.of("reportAdClicked()", "onAdLeftApplication()", "onUserEarnedReward(reward 1)", "onVideoPause()"), calls());
	}
}
