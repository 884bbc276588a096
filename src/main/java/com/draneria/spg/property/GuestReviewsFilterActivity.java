/*
 * Hosts the guest-review filter fragment, built from a hotel id, a filter map and a sort value
 * taken from intent extras. The options menu adds a reset item that asks the fragment to clear its
 * filters. The fragment is found by tag first, so a recreated activity reuses the restored one
 * rather than stacking another.
 */
package com.draneria.spg.property;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;

import java.util.HashMap;

public class GuestReviewsFilterActivity extends ThemeableActivity {

	private Fragment filterFragment;

	@Override
	public int getContentRootId() {
		return R.id.drawer_layout;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout);

		setupNavigationLegacy(false, false);
		filterFragment = getFragmentManager().findFragmentByTag( getString(R.string.fragment_tag) );

		if (filterFragment == null) {
			// The sort extra defaults to 0 when absent. The filters extra is cast to a raw
			// HashMap, so it must have been put as a serializable HashMap.
			filterFragment = GuestReviewsFilterFragment.newInstance( getIntent().getStringExtra("hotel_id"), (HashMap) getIntent().getSerializableExtra("filters"),getIntent().getIntExtra("sort",0));
			if(filterFragment != null){
				getFragmentManager().beginTransaction().add(R.id.layout_root, filterFragment, getString(R.string.fragment_tag)).commit();
			}
		}

		ActionBar ab = getSupportActionBar();
		ab.setTitle(R.string.search_results_filter_title);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.search_results_filter_reset, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal = true;

		switch ( item.getItemId() ) {
			// Reset is handled here. Every other item, including up navigation, goes to the base
			// activity.
			case R.id.menu_search_results_filter_reset:
				resetFilters();
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}

		return retVal;
	}

	private void resetFilters() {
		// The cast requires the fragment under the tag to be a GuestReviewsFilterFragment, which
		// holds whenever onCreate created or found it.
		GuestReviewsFilterFragment filterFrag = (GuestReviewsFilterFragment) filterFragment;
		filterFrag.resetFilter();
	}

}
