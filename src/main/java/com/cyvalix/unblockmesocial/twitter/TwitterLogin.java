/*
 * Runs in two legs per sign-in. A launch without data builds the twitter4j client, fetches a
 * request token for CALLBACK_URL and opens its authorization page. The browser's return to
 * CALLBACK_URL starts a new instance whose data carries the verifier; that is traded for an access
 * token, which is saved before TwitterTweet opens. Both legs run on a worker thread and end by
 * finishing the screen.
 */
package com.cyvalix.unblockmesocial.twitter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Signs the player in to Twitter with twitter4j's OAuth: gets a request token and opens its
 * authorization page in the browser, which comes back to this screen at CALLBACK_URL with a
 * verifier; trades that for an access token, stores it where TwitterTweet reads it and opens
 * TwitterTweet.
 */
public class TwitterLogin extends Activity {

	public static final String CALLBACK_URL = "unblockme-twitter://callback";

	// Kept over the trip to the browser, which comes back in a new instance of this screen.
	private static Twitter mTwitter;
	private static RequestToken mRequestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		final Uri callback = getIntent().getData();
		// Network calls are not allowed on the Android main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// No data means a fresh start rather than the browser's return.
					if (callback == null) {
						ConfigurationBuilder builder = new ConfigurationBuilder();
						builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
						builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
						mTwitter = new TwitterFactory(builder.build()).getInstance();
						mRequestToken = mTwitter.getOAuthRequestToken(CALLBACK_URL);
						startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse(mRequestToken.getAuthorizationURL())));
					} else if (callback.getQueryParameter("oauth_verifier") != null) {
						// No verifier comes back when the player declined.
						AccessToken accessToken = mTwitter.getOAuthAccessToken(mRequestToken,
								callback.getQueryParameter("oauth_verifier"));
						// Saved with commit, which writes before returning, so TwitterTweet finds
						// the token when it starts.
						getSharedPreferences("com.example.android-twitter-oauth-demo", MODE_PRIVATE)
								.edit()
								.putString("access_token", accessToken.getToken())
								.putString("access_token_secret", accessToken.getTokenSecret())
								.commit();
						startActivity(new Intent(TwitterLogin.this, TwitterTweet.class));
					}
				} catch (TwitterException e) {
					e.printStackTrace();
				}
				// Finishes in every case, after either leg or an error, so this screen never stays
				// open.
				finish();
			}
		}).start();
	}
}
