/*
 * Relays app-local broadcasts to subclass callbacks. Each activity instance has its own receiver,
 * which is registered with LocalBroadcastManager in onCreate and removed in onDestroy. Its
 * onReceive picks a callback from the intent action. The key-received action is always in the
 * filter. The other two actions are added only when the subclass answers true at creation time,
 * and the filter then stays as it is until the activity is destroyed.
 */
package com.draneria.spg.mci;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.draneria.shared.model.UserReservation;
import com.draneria.spg.BaseActivity;

/**
 * Subclasses get onKeysReceived (which by default hands the count to onMciKeyReceived) for each
 * local "onkeyreceived" broadcast from onCreate until onDestroy, because the receiver is registered
 * and unregistered in those two callbacks; the registration-state and reservation broadcasts
 * reach them too when their register methods ask for them.
 */
public abstract class BaseMciBroadcastReceiverActivity extends BaseActivity implements OnKeysReceivedListener,
		MciLocalBroadcasts.MciBaseActivityAndFragmentMethods {
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			log.debug("BaseActivity localBroadcast onReceive " + intent.getAction());
			if ("com.draneria.spg.onkeyreceived".equals(intent.getAction())) {
				// A missing count extra reads as 0, so onKeysReceived still fires, with 0.
				int nbrOfKeys = intent.getIntExtra("com.draneria.spg.numberofkeys", 0);
				onKeysReceived(nbrOfKeys);
			} else if (MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_STATE_CHANGED.equals(intent.getAction())) {
				// A missing state extra arrives as null and a missing "different" flag as false.
				onMciRegistrationStatusUpdate(
						intent.getStringExtra(MciLocalBroadcasts.KEY_LOCALBROADCAST_ON_STATE_CHANGED_STATE),
						intent.getBooleanExtra(MciLocalBroadcasts.KEY_LOCALBROADCAST_ON_STATE_CHANGED_DIFFERENT, false));
			} else if (MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_USERRESERVATION_UPDATED.equals(intent.getAction())) {
				// The parcelable extra is cast to UserReservation; the callback gets null when the
				// extra is absent.
				onMciUserReservationUpdated(
						(UserReservation) intent.getParcelableExtra(MciLocalBroadcasts.KEY_LOCALBROADCAST_USER_RESERVATION));
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.draneria.spg.onkeyreceived");
		// These two hooks run once, after super.onCreate, so a subclass must be able to answer
		// from state that is ready by then.
		if (registerForMciRegistrationStatusUpdates()) {
			filter.addAction(MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_STATE_CHANGED);
		}
		if (registerForUserReservationUpdates()) {
			filter.addAction(MciLocalBroadcasts.ACTION_LOCALBROADCAST_ON_USERRESERVATION_UPDATED);
		}
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// An IllegalArgumentException from unregistering is swallowed so that onDestroy always
		// completes.
		try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
		} catch (IllegalArgumentException ignored) {
		}
	}

	@Override
	public void onKeysReceived(int numberOfKeys) {
		onMciKeyReceived(numberOfKeys);
	}

}
