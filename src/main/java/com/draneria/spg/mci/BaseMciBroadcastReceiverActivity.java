package com.draneria.spg.mci;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.draneria.spg.BaseActivity;

/**
 * Subclasses get onKeysReceived for each local "onkeyreceived" broadcast from onCreate until
 * onDestroy, because the receiver is registered and unregistered in those two callbacks.
 */
public abstract class BaseMciBroadcastReceiverActivity extends BaseActivity implements OnKeysReceivedListener {
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			log.debug("BaseActivity localBroadcast onReceive " + intent.getAction());
			if ("com.draneria.spg.onkeyreceived".equals(intent.getAction())) {
				// A broadcast without the count extra reports 0 keys.
				int nbrOfKeys = intent.getIntExtra("com.draneria.spg.numberofkeys", 0);
				onKeysReceived(nbrOfKeys);
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.draneria.spg.onkeyreceived");
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// An IllegalArgumentException from unregistering is ignored so teardown still finishes.
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		} catch (IllegalArgumentException ignored) {
		}
	}

}
