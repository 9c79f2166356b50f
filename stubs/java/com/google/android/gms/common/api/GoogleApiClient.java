/*
 * Stand-in for Google Play services: the connection to the local games service (LocalPlayGames).
 * connect() answers on the main thread: connected, with the invitation the player opened from a
 * notification as the hint, or failed (services missing, or the player must sign in first);
 * disconnect() ends it.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.games.LocalPlayGames;

import java.util.HashSet;
import java.util.Set;

public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final GoogleApiClient mClient = new GoogleApiClient();

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			mClient.mCallbacks = callbacks;
			mClient.mFailedListener = failedListener;
		}

		public Builder addApi(Api api) {
			mClient.mApis.add(api);
			return this;
		}

		public GoogleApiClient build() {
			return mClient;
		}
	}

	private final Set<Api> mApis = new HashSet<>();
	private ConnectionCallbacks mCallbacks;
	private OnConnectionFailedListener mFailedListener;
	private volatile boolean mConnected;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mConnect = () -> {
		ConnectionResult failure = LocalPlayGames.connectionFailure();
		if (failure != null) {
			mFailedListener.onConnectionFailed(failure);
		} else {
			mConnected = true;
			mCallbacks.onConnected(LocalPlayGames.connectionHint());
		}
	};

	/**
	 * Each call posts one more connect, so calling it while connected or connecting brings a
	 * further onConnected or onConnectionFailed; the real client does nothing then.
	 */
	public void connect() {
		mHandler.post(mConnect);
	}

	/** Also ends a connect() still under way: no callback follows. */
	public void disconnect() {
		mHandler.removeCallbacks(mConnect);
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	public boolean hasConnectedApi(Api api) {
		return mConnected && mApis.contains(api);
	}
}
