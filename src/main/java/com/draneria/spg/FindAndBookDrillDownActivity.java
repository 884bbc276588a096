/*
 * Shows the drill-down search as a single fragment, with the same action bar navigation list,
 * reset and call-to-book menu as the tabbed search screen. The fragment is added on first creation
 * and looked up by tag after a re-creation, so the reset item always acts on the live instance. A
 * location request is started when no last location is known.
 */
package com.draneria.spg;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.widget.ArrayAdapter;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import com.draneria.spg.fragment.DrillDownSearchFragment;
import com.draneria.spg.fragment.SearchFragment;
import com.draneria.spg.model.RatePreference;

public class FindAndBookDrillDownActivity extends BaseActivity implements OnRatePrefChangedListener {
	private static final String TAG = FindAndBookDrillDownActivity.class.getSimpleName();

	private SearchFragment mFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout);
		setupNavigation(ActionBarMode.NAV_BUTTON);
		drawerPosition = 1;
		// After re-creation the fragment manager has already restored the fragment, so adding it
		// again would put a second copy in the layout.
		if (savedInstanceState == null) {
			mFragment = DrillDownSearchFragment.newInstance();
			if (mFragment != null) {
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.add(R.id.layout_root, mFragment, getString(R.string.fragment_tag)).commit();
			}
		} else { // keep it
			// Found by the same tag used when adding it, so mFragment points at the restored
			// instance that reset acts on.
			mFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));
		}
		
		// set up the ActionBar
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setLogo(R.drawable.ic_book);
		// navigation
		ArrayAdapter<CharSequence> list = OmnitureArrayAdapter.createFromResource(actionBar.getThemedContext(), R.array.find_navigation,
				android.R.layout.simple_spinner_item);
		list.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(list, this);
		// Index 1 selects this group's entry; onNavigationItemSelected has no case for it and
		// launches nothing.
		actionBar.setSelectedNavigationItem(1);
		actionBar.setDisplayHomeAsUpEnabled(true);
		
		if (getLastLocation() == null) {
			Log.d(TAG, "Reached Find and Book without lat/long");
			requestLocationUpdates(this, 3000);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.find_and_book_reset, menu);
		inflater.inflate(R.menu.book_call, menu);
		return true;
	}

	@Override
	public void onActionBarItemSelected(int item) {
		switch (item) {
		case android.R.id.home:
			finish();
			break;
		case R.id.menu_reset:
			// Relies on mFragment being set in onCreate, either from newInstance or from the tag
			// lookup.
			mFragment.resetValues();
			break;
		case R.id.menu_call_to_book:
			dialBookingLine();
			break;
		}
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onNoLocationProvider() {

	}
	
	/**
	 * Left empty, so rate-preference changes are ignored on this screen.
	 */
	@Override
	public void ratePrefChanged(RatePreference[] prefs) {
	}
	
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean result = false;
		Intent activityIntent = null;
		switch (itemPosition) {
		case 0:

			activityIntent = new Intent(this, MainScreenActivity.class);
			break;
		case 2:
			activityIntent = new Intent(this, StaysActivity.class);
			break;
		case 3:
			activityIntent = new Intent(this, ExploreActivity.class);
			break;
		}
		if (activityIntent != null) {
			// This screen is finished before the target starts; CLEAR_TOP with SINGLE_TOP reuses
			// an existing copy of the target.
			finish();
			activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityIfNeeded(activityIntent, 0);
			result = true;
		}
		return result;
	}
	
	/**
	 * Only the inherited static createFromResource is called on it.
	 */
	private static class OmnitureArrayAdapter<T> extends ArrayAdapter<T> {

		public OmnitureArrayAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
		}
	
	}
}
