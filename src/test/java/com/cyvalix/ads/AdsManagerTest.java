/*
 * Robolectric tests of AdsManager as the app's start sets it up. start() launches the app, lets
 * the purchase check report no full upgrade and settles, which sets the ads going; Engine records
 * the callbacks sent to native code. The statics that tests change (consent, failing shows) are
 * restored and the ads destroyed after each test, so no test leaks into the next.
 */
package com.cyvalix.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmefree.R;
import com.cyvalix.unblockmefree.StartApp;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.PlaceholderAd;
import com.google.android.ump.ConsentInformation;

import java.time.Duration;
import java.util.List;

import org.cocos2dx.lib.shadows.Engine;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** AdsManager set going and torn down by the start's ads hooks, and its entry points. */
@RunWith(RobolectricTestRunner.class)
public class AdsManagerTest {
	private ActivityController<? extends Activity> controller;
	private Activity activity;

	/** Starts the app and lets the purchase check's verdict "not upgraded" set up the ads. */
	private void start() throws Exception {
		// Other test classes' starts leave ads set going in this sandbox.
		AdsManager.getInstance().onDestroy();
		Engine.clear();
		// The controller is kept so a test can take the activity through pause, stop and destroy.
		controller = StartApp.launchController();
		activity = controller.get();
		// Not upgraded, so the ads are set going once things settle; setting it true later tears
		// them down.
		UnblockMe.setFullUpgrade(false);
		StartApp.settle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private AdView banner() {
		// The banner holder is the second child of layout_main, and the AdView is its first child.
		ViewGroup holder = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.layout_main)).getChildAt(1);
		return (AdView) holder.getChildAt(0);
	}

	@After
	public void tearDown() {
		// AdsManager is a singleton, so its ads are destroyed here and the statics restored.
		AdsManager.getInstance().onDestroy();
		ConsentInformation.adsAllowed = true;
		PlaceholderAd.showFails = false;
	}

	@Test
	public void initAndDestroyHooksFollowTheFullUpgrade() throws Exception {
		start();
		AdsManager.showBanner(false);
		idle();
		assertTrue(AdsManager.isBannerShowing());
		assertTrue(banner().isShown());
		assertEquals("Ad", ((TextView) banner()).getText().toString());
		// Engine.calls() is the failure message, so a failing check shows what was recorded.
		assertTrue(Engine.calls().toString(), Engine.called("callbackFreeHintReadyStatus(true)"));

		// Upgrading during the run hides the banner and leaves no free hint ready.
		UnblockMe.setFullUpgrade(true);
		StartApp.settle();
		assertFalse(AdsManager.isBannerShowing());
		assertFalse(banner().isShown());
		assertFalse(AdsManager.isFreeHintReady());
	}

	@Test
	public void relaunchAfterBackingOutGetsAds() throws Exception {
		start();
		AdsManager.showBanner(false);
		idle();
		// Destroying the activity tears the ads down; the new launch has to set them going again.
		controller.pause().stop().destroy();
		assertFalse(AdsManager.isBannerShowing());
		Engine.clear();
		activity = StartApp.launch();
		StartApp.settle();
		assertTrue(Engine.calls().toString(), Engine.called("callbackFreeHintReadyStatus(true)"));
		AdsManager.showBanner(false);
		idle();
		assertTrue(AdsManager.isBannerShowing());
		assertTrue(banner().isShown());
	}

	@Test
	public void consentForbiddingAdsLeavesThemToTheFirstShowCall() throws Exception {
		// With ads forbidden, start leaves them unset; the first showBanner sets them going
		// without showing anything, and the second shows the banner.
		ConsentInformation.adsAllowed = false;
		start();
		assertFalse(AdsManager.isFreeHintReady());
		AdsManager.showBanner(false);
		StartApp.settle();
		assertFalse(AdsManager.isBannerShowing());
		assertTrue(AdsManager.isFreeHintReady());
		AdsManager.showBanner(false);
		idle();
		assertTrue(AdsManager.isBannerShowing());
	}

	@Test
	public void bannerShownAndHidden() throws Exception {
		start();
		AdsManager.showBanner(true);
		idle();
		assertTrue(AdsManager.isBannerShowing());
		AdsManager.hideBanner(true);
		// hideBanner(true) takes effect only once 500 ms of main-looper time have passed.
		assertTrue(AdsManager.isBannerShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertFalse(AdsManager.isBannerShowing());
		AdsManager.showBanner(false);
		// A hide called straight after a show wins once the looper runs.
		AdsManager.hideBanner(false);
		idle();
		assertFalse(AdsManager.isBannerShowing());
	}

	@Test
	public void interstitialReportsItsClose() throws Exception {
		start();
		AdsManager.showInterstitial();
		// Showing at once; after idle it has closed and reported the close to native code.
		assertTrue(AdsManager.isInterstitialShowing());
		idle();
		assertFalse(AdsManager.isInterstitialShowing());
		assertTrue(Engine.called("callbackInterstitialAdClosed()"));
	}

	@Test
	public void rewardedFreeHintRewardAndReadyStatus() throws Exception {
		start();
		assertTrue(AdsManager.isFreeHintReady());
		Engine.clear();
		AdsManager.showFreeHint();
		assertFalse(AdsManager.isFreeHintReady());
		assertTrue(AdsManager.isRewardedShowing());
		idle();
		// The reward comes first, then readiness goes false and back to true.
		assertEquals(List.of("callbackFreeHintReward(1)", "callbackFreeHintReadyStatus(false)",
				"callbackFreeHintReadyStatus(true)"), Engine.calls());
		assertFalse(AdsManager.isRewardedShowing());
		assertTrue(AdsManager.isFreeHintReady());
	}

	@Test
	public void adsThatFailToShowAreReportedAndReloaded() throws Exception {
		start();
		Engine.clear();
		// Shows that fail are reported to native code as a close and as a round of readiness, and
		// the free hint ends up ready.
		PlaceholderAd.showFails = true;
		AdsManager.showInterstitial();
		AdsManager.showFreeHint();
		idle();
		assertFalse(AdsManager.isInterstitialShowing());
		assertFalse(AdsManager.isRewardedShowing());
		assertTrue(AdsManager.isFreeHintReady());
		assertEquals(List.of("callbackInterstitialAdClosed()", "callbackFreeHintReadyStatus(false)",
				"callbackFreeHintReadyStatus(true)"), Engine.calls());
	}

	@Test
	public void oneTimeHintReward() throws Exception {
		start();
		Engine.clear();
		AdsManager.showOneTimeHint();
		idle();
		assertTrue(Engine.calls().toString(), Engine.called("callbackOneTimeHintReward(1)"));
		// The one-time hint reports on its own callback, not on the free-hint one.
		assertFalse(Engine.called("callbackFreeHintReward(1)"));
	}

	@Test
	public void openAdOnlyWhenEnabled() throws Exception {
		start();
		AdsManager.showOpenAd();
		idle();
		// Nothing is shown under the AdmobManager tag until setOpenAdDisplay(true).
		assertFalse(ShadowLog.getLogsForTag("AdmobManager").stream().anyMatch(l -> l.msg.equals("Will show ad.")));
		AdsManager.setOpenAdDisplay(true);
		AdsManager.showOpenAd();
		idle();
		assertTrue(ShadowLog.getLogsForTag("AdmobManager").stream().anyMatch(l -> l.msg.equals("onAdDismissedFullScreenContent.")));
	}
}
