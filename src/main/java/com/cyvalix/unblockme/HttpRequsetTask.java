/*
 * Fetches a URL off the main thread, following 301 and 302 redirects itself, and delivers the
 * UTF-8 body, or null, to the listener on the main thread.
 */
package com.cyvalix.unblockme;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Makes one GET request in the background and hands the body to the listener, or null on any
 * failure. Like HttpDownloadTask, execute can be called once per instance.
 */
public class HttpRequsetTask extends AsyncTask<String, Void, String> {

	public interface HttpRequsetTaskListener {
		void onHttpRequsetTaskFinished(String responseString);
	}

	private final HttpRequsetTaskListener mListener;

	public HttpRequsetTask(HttpRequsetTaskListener listener) {
		mListener = listener;
	}

	@Override
	protected String doInBackground(String... sUrl) {
		HttpURLConnection connection = null;
		try {
			// Only the first argument is used; any further URLs are ignored.
			String _sUrl = sUrl[0];
			while (true) {
				connection = (HttpURLConnection) new URL(_sUrl).openConnection();
				// Redirects are followed by hand, as HttpDownloadTask does.
				connection.setInstanceFollowRedirects(false);
				switch (connection.getResponseCode()) {
				case HttpURLConnection.HTTP_OK:
					InputStream input = connection.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int count;
					while ((count = input.read(buffer)) != -1) {
						body.write(buffer, 0, count);
					}
					input.close();
					return body.toString("UTF-8");
				case HttpURLConnection.HTTP_MOVED_PERM:
				case HttpURLConnection.HTTP_MOVED_TEMP:
					// A relative Location is resolved against the current URL: a redirect to /b
					// from a page at /a stays on the same host. Each hop opens a new connection.
					_sUrl = new URL(new URL(_sUrl), connection.getHeaderField("Location")).toExternalForm();
					connection.disconnect();
					continue;
				default:
					// Any other status, such as 404 or 500, gives null, just as an exception does.
					return null;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Disconnects the last hop's connection; earlier hops were disconnected before
			// looping.
			if (connection != null)
				connection.disconnect();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs on the main thread; with no listener the result is dropped.
		if (mListener != null)
			mListener.onHttpRequsetTaskFinished(result);
	}
}
