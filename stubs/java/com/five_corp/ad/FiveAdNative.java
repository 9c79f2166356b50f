/*
 * Stand-in for the FiveAd SDK: the placeholder network's native ad (see PlaceholderFiveAd), its
 * texts and its main view, one solid shape with the word "Ad" as wide as asked, in 16:9.
 */
package com.five_corp.ad;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FiveAdNative extends PlaceholderFiveAd {
	private final TextView mainView;
	private FiveAdNativeEventListener listener;

	/**
	 * The slot id is ignored.
	 */
	public FiveAdNative(Context context, String slotId, int videoViewWidth) {
		mainView = new TextView(context);
		mainView.setText("Ad");
		mainView.setGravity(Gravity.CENTER);
		mainView.setTextColor(Color.WHITE);
		mainView.setBackgroundColor(Color.rgb(0x1E, 0x6F, 0xB8));
		mainView.setLayoutParams(new ViewGroup.LayoutParams(videoViewWidth, videoViewWidth * 9 / 16));
		mainView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View view) {
				post(() -> {
					listener.onImpression(FiveAdNative.this);
					listener.onPlay(FiveAdNative.this);
				});
			}

			@Override
			public void onViewDetachedFromWindow(View view) {
			}
		});
	}

	public void setEventListener(FiveAdNativeEventListener listener) {
		this.listener = listener;
	}

	/**
	 * These texts are fixed here; the SDK returns the loaded ad's own.
	 */
	public String getAdTitle() {
		return "Placeholder ad";
	}

	public String getDescriptionText() {
		return "An ad of the local placeholder network";
	}

	public String getButtonText() {
		return "Open";
	}

	public String getAdvertiserName() {
		return "Placeholder";
	}

	public View getAdMainView() {
		return mainView;
	}
}
