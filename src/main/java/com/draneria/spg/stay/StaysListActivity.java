/*
 * Hosts StaysListFragment under the upcoming-stays title, passing it a hide-buttons flag read from
 * the intent. Navigation positions 1 and 3 replace this activity with the find-and-book screen or
 * the hotel directory. A missing location provider shows an error dialog. A child result code of 1
 * is passed on to the caller before finishing.
 */
package com.draneria.spg.stay;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;

import com.draneria.spg.BaseActivity;
import com.draneria.spg.R;
import com.draneria.spg.StaysActivity;
import com.draneria.spg.explore.activity.HotelDirectoryActivity;
import com.draneria.spg.search.FindAndBookSelectorActivity;
import com.draneria.spg.util.AlertDialogFragment;

public class StaysListActivity extends BaseActivity {
	
	public static final int REQUEST_RESERVATION_DETAIL = 6;
	/**
	 * If this intent extra is absent, mHideUsefulButtons is false.
	 */
	public static String HIDE_USEFUL_FUNCTIONALITY = "hideFunctionality";
	private boolean mHideUsefulButtons;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout);

        setupNavigationLegacy(false, false);

		mHideUsefulButtons = getIntent().getBooleanExtra(HIDE_USEFUL_FUNCTIONALITY, false);
		
		// After recreation the fragment manager restores the list fragment, so it is added only on
		// first creation.
		if (savedInstanceState == null) {
    		Fragment newFragment = StaysListFragment.newInstance(mHideUsefulButtons);
    		getFragmentManager().beginTransaction().add(R.id.layout_root, newFragment).commit();
    	}
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(R.string.drawer_upcoming_stays);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
	}
	
	@Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {

        boolean status = false;

        Intent finishActivity = null;
        // Positions other than 1 and 3 leave finishActivity null, so the method returns false and
        // this activity stays open.
        switch (itemPosition) {
        case 1:
            // Find & Book Hotel
            finishActivity = new Intent(this, FindAndBookSelectorActivity.class);
            break;

        case 3:
            // Hotel directory
            finishActivity = new Intent(this, HotelDirectoryActivity.class);
            break;
        }

        if (finishActivity != null) {
            // This activity finishes first. CLEAR_TOP with SINGLE_TOP brings an existing instance
            // of the target forward instead of stacking a new copy.
            finish();
            finishActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityIfNeeded(finishActivity, 0);
            status = true;
        }

        return status;
    }
	
	@Override
	public void onNoLocationProvider() {
		super.onNoLocationProvider();
		
		AlertDialogFragment newFragment = AlertDialogFragment.newInstance(
		        getString(R.string.error_location_service_disabled_header), 
		        getString(R.string.error_location_service_disabled_body));
		
		newFragment.show(getFragmentManager(), "error");
	}
	
	private void switchToTileView() {
		finish();
		Intent i = new Intent(this, StaysActivity.class);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	    startActivityIfNeeded(i, 0);
	}
	
	@Override
	public void onActivityResult(int request, int resultCode, Intent data) {
		// Every result goes to the superclass first; only code 1 is then forwarded and closes this
		// activity.
		super.onActivityResult(request, resultCode, data);
		
		// Pass result code 1 on to the caller and close.
		if(resultCode == 1) {
			setResult(1);
			finish();
		}
	}

}
