/*
 * Hosts the reservation detail fragment for a reservation id and property id taken from the
 * intent. The screen finishes when that fragment reports a removed stay or a return from the web.
 */
package com.draneria.spg;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import android.support.v7.app.ActionBar;
import com.draneria.spg.fragment.ReservationDetailFragment;

public class ReservationDetailActivity extends BaseActivity implements ReservationDetailFragment.StayRemovalListener {
	
	public static final String EXTRA_RESERVATION_ID = "reservation_id";
	public static final String EXTRA_PROPERTY_ID = "property_id";
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_reservation_detail);
		
		setTitle(R.string.stay_reservation);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setLogo(R.drawable.ic_stays);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		String res_id = getIntent().getStringExtra(EXTRA_RESERVATION_ID);
		String prop_id = getIntent().getStringExtra(EXTRA_PROPERTY_ID);
		// Only on first creation, because the fragment manager restores the fragment after
		// recreation.
		if (savedInstanceState == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			Fragment resFragment = ReservationDetailFragment.newInstance(res_id, prop_id);
			ft.add(R.id.scroll_root, resFragment).commit();
		}
	}

	@Override
	public void onActionBarItemSelected(int menuItem) {
		switch (menuItem) {
			case android.R.id.home:
				// Home goes to the stays list instead of simply finishing. The clear-top and
				// single-top flags bring back an existing list instance rather than adding
				// another.
				Intent intent = new Intent(ReservationDetailActivity.this, StaysListActivity.class);
				
				finish();
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				this.startActivityIfNeeded(intent, 0);
				
				break;
		}
		
	}

	@Override
	public void onRemoveStay() {
		finish();
	}

	@Override
	public void onReturnFromWeb() {
		// Result code 1 lets the launching screen tell, in onActivityResult, that this screen
		// closed through onReturnFromWeb rather than through another path.
		setResult(1);
		finish();
	}
}
