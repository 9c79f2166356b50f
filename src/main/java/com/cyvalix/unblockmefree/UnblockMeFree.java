package com.cyvalix.unblockmefree;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.cyvalix.unblockme.UnblockMe;
import com.cyvalix.unblockmesocial.UnblockMeSocial;

/**
 * The launcher activity.
 */
public class UnblockMeFree extends UnblockMe {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UnblockMeSocial.getInstance().onCreate(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		UnblockMeSocial.getInstance().onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		UnblockMeSocial.getInstance().onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UnblockMeSocial.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void messageShareCompletedFB(Message msg) {
		UnblockMeSocial.getInstance().messageShareCompletedFB(msg);
	}

	@Override
	protected void messageShareStatisticsFB(Message msg) {
		UnblockMeSocial.getInstance().messageShareStatisticsFB(msg);
	}

	@Override
	protected void messageShareCompletedTW(Message msg) {
		UnblockMeSocial.messageShareCompletedTW(msg.getData().getString("description"));
	}

	@Override
	protected void messageSolvedPuzzle(Message msg) {
		UnblockMeSocial.getInstance().messageSolvedPuzzle(msg);
	}
}
