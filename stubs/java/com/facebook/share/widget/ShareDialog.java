/*
 * Stand-in for the Facebook SDK's share dialog: hands the link, quote and hashtag to the system
 * share sheet (Intent.ACTION_SEND through Intent.createChooser).
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
	public ShareDialog(Activity activity) {
	}

	/** The share sheet shows link content. */
	public static boolean canShow(Class<?> contentType) {
		return contentType == ShareLinkContent.class;
	}

	public static void show(Activity activity, ShareLinkContent content) {
		StringBuilder text = new StringBuilder();
		if (content.getQuote() != null) {
			text.append(content.getQuote()).append('\n');
		}
		if (content.getShareHashtag() != null) {
			text.append(content.getShareHashtag().getHashtag()).append('\n');
		}
		text.append(content.getContentUrl());
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text.toString());
		activity.startActivity(Intent.createChooser(send, null));
	}
}
