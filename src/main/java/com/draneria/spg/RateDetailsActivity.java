/*
 * Hosts the rate details fragment for a rate passed in the launching intent and watches for
 * booking session alarms while the screen is visible. On resume it asks the alarm receiver for the
 * current timer state. A nonzero value launches the alarm dialog at once, and otherwise a
 * broadcast receiver is registered, which onPause removes again. The receiver field doubles as the
 * registered flag, so a repeated register or unregister call does nothing.
 */
package com.draneria.spg;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import com.draneria.spg.fragment.RateDetailsFragment;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGRate;
import com.draneria.spg.tools.BookingSessionAlarmReceiver;

public class RateDetailsActivity extends BaseActivity {
	private static final String TAG = RateDetailsActivity.class.getSimpleName();
	
	public static final String EXTRA_HOTEL = "hotel";
	public static final String EXTRA_HOTEL_ID = "hotel_code";
	public static final String EXTRA_RATE = "rate";
	public static final String EXTRA_ROOM = "room";
	public static final String EXTRA_SEARCH_PARAMETERS = "search_parameters";

	private BroadcastReceiver mBookingSessionAlarmReceiver = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_linear_layout_no_nav);

		ActionBar actionBar = getSupportActionBar();
		
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.rate_details_rate_details_header);
		actionBar.setLogo(R.drawable.ic_my_spg_pressed);
		
		Bundle b = getIntent().getExtras();
		// getExtras is dereferenced directly, so the launching intent must carry extras that
		// include the rate.
		SPGRate rate = (SPGRate)b.getParcelable(EXTRA_RATE);
		
		// After recreation the fragment manager restores the fragment itself, so adding it again
		// would show two copies.
		if (savedInstanceState == null) {
			Fragment frag = RateDetailsFragment.newInstance(rate);
			getSupportFragmentManager().beginTransaction().add(R.id.layout_root, frag).commit();
		}	
	}

	@Override
	public void onActionBarItemSelected(int menuItem) {
		switch (menuItem) {
			case android.R.id.home:
				finish();
				break;
		}
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps any options menu from being shown.
		return false;
	}
	
	private void registerBookingSessionAlarmReceiver() {
		if(mBookingSessionAlarmReceiver==null) {
			mBookingSessionAlarmReceiver = BookingSessionAlarmReceiver.newInstance();
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(BookingSessionAlarmReceiver.BCAST_BOOKING_SESSION_ALARM);
			registerReceiver(mBookingSessionAlarmReceiver, intentFilter);
			Log.d(TAG, "+Registered alarm boradcast receiver");
		}
	}
	
	public void unregisterBookingSessionAlarmReceiver() {
		if(mBookingSessionAlarmReceiver!=null) {
			super.unregisterReceiver(mBookingSessionAlarmReceiver);
			mBookingSessionAlarmReceiver = null;
			Log.d(TAG, "-Unregistered alarm boradcast receiver");
		}
	}
	
	@Override
	protected void onPause() {
		// Unregistering before super.onPause pairs with the register in onResume, so no receiver
		// stays attached while the screen is in the background.
		unregisterBookingSessionAlarmReceiver();
		
		super.onPause();
	}
	
	@Override
	public void onResume() {
		int timerType = BookingSessionAlarmReceiver.checkAlarmStatus(getApplicationContext());
		// A nonzero timer type means an alarm is already due, so the dialog is shown instead of
		// waiting for a broadcast. The hotel extra must then be present, because its code is read
		// without a check.
		if(timerType!=0) {
			SPGProperty hotel = getIntent().getParcelableExtra(EXTRA_HOTEL);
			
			BookingSessionAlarmReceiver.launchDialogActivity(this, timerType, 
					searchParameters, hotel.getHotelCode(), hotel);	
		}else{
			registerBookingSessionAlarmReceiver();
		}
		
		super.onResume();
	}
}
