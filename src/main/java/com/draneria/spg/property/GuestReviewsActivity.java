/*
 * Shows a hotel's guest reviews in a fragment built from intent extras and adds a filter action to
 * the options menu. The fragment is looked up by tag first, so a recreated activity reuses the
 * restored instance instead of adding a second one. Choosing the filter item asks that same
 * fragment to switch to its filter view.
 */
package com.draneria.spg.property;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;

public class GuestReviewsActivity extends ThemeableActivity {

	private GuestReviewsFragment reviewsFragment;

	@Override
	public int getContentRootId() {
		return R.id.drawer_layout;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout);

		setupNavigation(ActionBarMode.UP_BUTTON);
		// Tag lookup comes before creation: after a configuration change the restored fragment is
		// returned here and no new one is added.
		reviewsFragment = (GuestReviewsFragment) getFragmentManager().findFragmentByTag(getString(R.string.fragment_tag));

		if (reviewsFragment == null) {
			// Reads the hotelId string, the reviews list and the hotel parcelable from the intent,
			// the same values on every recreation.
			reviewsFragment = GuestReviewsFragment.newInstance( getIntent().getStringExtra("hotelId"),
					false, getIntent().getParcelableArrayListExtra("reviews"), (SPGProperty) getIntent().getParcelableExtra("hotel"));

			if(reviewsFragment != null){
				getFragmentManager().beginTransaction().add(R.id.layout_root, reviewsFragment, getString(R.string.fragment_tag)).commit();
			}
		}

		ActionBar ab = getSupportActionBar();
		ab.setTitle(R.string.ratings_guest_reviews);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.guest_reviews, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retVal = true;

		switch ( item.getItemId() ) {
			case R.id.menu_filter_view :
				openFilters();
				break;
			default:
				// Any other item, such as the up button, is left to the base activity, and its
				// result is returned as is.
				retVal = super.onOptionsItemSelected(item);
				break;
		}

		return retVal;
	}

	/**
	 * Relies on reviewsFragment having been set in onCreate, either found by tag or newly created.
	 */
	private void openFilters() {
		reviewsFragment.switchToFilterView(this);
	}
}
