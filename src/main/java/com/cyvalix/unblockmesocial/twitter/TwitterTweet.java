/*
 * Posts a status update to Twitter through twitter4j: the screen shows a prefilled text field and
 * a tweet button. Clicking the button starts a background thread that builds the client once,
 * loads the stored access token pair from shared preferences, and posts the field's current text,
 * while the activity closes without waiting.
 */
package com.cyvalix.unblockmesocial.twitter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvalix.unblockmesocial.R;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.conf.ConfigurationBuilder;

public class TwitterTweet extends Activity {

	public static final String TAG = TwitterLogin.class.getSimpleName();
	private Button mTweetButton;

	/**
	 * Built on the first click and reused on later clicks while this activity lives.
	 */
	private Twitter mTwitter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_tweet);
		EditText etStatus = (EditText) findViewById(R.id.status);
		etStatus.setText("xxxxxxxx");
		mTweetButton = (Button) findViewById(R.id.tweet);
		mTweetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The network call runs off the main thread, since Android forbids network access
				// there.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							if (mTwitter == null) {
								ConfigurationBuilder builder = new ConfigurationBuilder();
								builder.setOAuthConsumerKey("YOUR_TWITTER_CONSUMER_KEY");
								builder.setOAuthConsumerSecret("YOUR_TWITTER_CONSUMER_SECRET");
								mTwitter = new TwitterFactory(builder.build()).getInstance();
							}

							SharedPreferences sharedPreferences = getSharedPreferences(
									"com.example.android-twitter-oauth-demo",
									MODE_PRIVATE);
							// Both values default to null when no token was saved under these
							// keys.
							String token = sharedPreferences.getString(
									"access_token", null);
							String tokenSecret = sharedPreferences.getString(
									"access_token_secret", null);
							mTwitter.setOAuthAccessToken(new AccessToken(token,
									tokenSecret));

							EditText etStatus = (EditText) findViewById(R.id.status);
							String statusText = etStatus.getText().toString();
							mTwitter.updateStatus(statusText);
						} catch (TwitterException e1) {
							e1.printStackTrace();
						}

					}
				});

				thread.start();
				// Closes the screen right after starting the thread, so the post completes in the
				// background.
				finish();
			}
		});
	}
}
