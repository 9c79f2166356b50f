/*
 * Example of the LINE mediation adapters (com.bririlor.lineadadapter): it plays the mediation SDK's
 * part on the FiveAd placeholder network. Each adapter is initialized with server parameters, loads
 * its ad and shows it (a native ad by putting its media view on screen), and every callback the
 * adapter makes is printed. Run: mvn -q test -Dtest=LineMediationExample
 */
package com.google.android.gms.ads.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.bririlor.lineadadapter.BririLorLineCustomInterstitial;
import com.bririlor.lineadadapter.BririLorLineCustomNative;
import com.bririlor.lineadadapter.BririLorLineCustomRewarded;
import com.google.android.gms.ads.rewarded.RewardItem;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LineMediationExample {
	public static final String PARAMETER = "{\"appID\":\"example-app\",\"FIVE_SLOT_ID\":\"example-slot\",\"FIVE_VIDEO_VIEW_WIDTH\":320,\"DBG\":\"0\"}";

	/** The server parameters of one ad source: the JSON string under "parameter". */
	public static Bundle server(String parameter) {
		Bundle bundle = new Bundle();
		bundle.putString("parameter", parameter);
		return bundle;
	}

	/**
	 * A callback of the given type that prints each call as "tag: name(args)" and adds "name(args)"
	 * to seen; onSuccess also adds the loaded ad and returns a callback of type events for its
	 * events.
	 */
	public static <T> T callback(Class<T> type, Class<?> events, String tag, List<Object> seen) {
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
			List<Object> shown = new ArrayList<>(args == null ? List.of() : Arrays.asList(args));
			shown.replaceAll(a -> a instanceof RewardItem ? "reward " + ((RewardItem) a).getAmount() : a);
			String call = method.getName() + "(" + shown.toString().replaceAll("^\\[|\\]$", "") + ")";
			System.out.println(tag + ": " + call);
			seen.add(call);
			if (!method.getName().equals("onSuccess")) return null;
			seen.add(args[0]);
			return callback(events, null, tag, seen);
		}));
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle server = server(PARAMETER);
		for (Adapter adapter : new Adapter[] {new BririLorLineCustomRewarded(), new BririLorLineCustomInterstitial(), new BririLorLineCustomNative()}) {
			String tag = adapter.getClass().getSimpleName();
			List<Object> seen = new ArrayList<>();
			System.out.println(tag + ": adapter " + adapter.getVersionInfo() + ", SDK " + adapter.getSDKVersionInfo());
			adapter.initialize(activity, callback(InitializationCompleteCallback.class, null, tag, seen), List.of(new MediationConfiguration(server)));
			if (adapter instanceof MediationRewardedAd) {
				adapter.loadRewardedAd(new MediationRewardedAdConfiguration(activity, server), callback(MediationAdLoadCallback.class, MediationRewardedAdCallback.class, tag, seen));
			} else if (adapter instanceof MediationInterstitialAd) {
				adapter.loadInterstitialAd(new MediationInterstitialAdConfiguration(activity, server), callback(MediationAdLoadCallback.class, MediationInterstitialAdCallback.class, tag, seen));
			} else {
				adapter.loadNativeAd(new MediationNativeAdConfiguration(activity, server), callback(MediationAdLoadCallback.class, MediationNativeAdCallback.class, tag, seen));
			}
			idle();
			Object ad = seen.stream().filter(o -> !(o instanceof String)).findFirst().orElseThrow();
			System.out.println(tag + ": show");
			if (ad instanceof UnifiedNativeAdMapper) {
				UnifiedNativeAdMapper mapper = (UnifiedNativeAdMapper) ad;
				System.out.println(tag + ": " + mapper.getHeadline() + " | " + mapper.getBody() + " | " + mapper.getCallToAction() + " | " + mapper.getAdvertiser());
				activity.setContentView(mapper.getMediaView());
			} else if (ad instanceof MediationRewardedAd) {
				((MediationRewardedAd) ad).showAd(activity);
			} else {
				((MediationInterstitialAd) ad).showAd(activity);
			}
			idle();
		}
	}
}
