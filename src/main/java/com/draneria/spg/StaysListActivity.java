/*
 * Hosts StaysListFragment and sets up the action bar either as a list-navigation spinner or, when
 * the hide-functionality extra is set, as a plain titled bar with no options menu. The flag read
 * in onCreate is stored and also passed into the fragment, so the fragment and the menu agree.
 * Choosing another spinner entry, or the tile-view menu item, finishes this activity and starts
 * the target with clear-top and single-top flags, so an existing instance is brought forward
 * instead of stacked. A result code of 1 from a child is forwarded to this activity's caller
 * before it closes.
 */
package com.draneria.spg;

import com.draneria.spg.home.activity.MainActivity;
import com.draneria.spg.search.FindAndBookSelectorActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.ArrayAdapter;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import com.draneria.spg.fragment.AlertDialogFragment;
import com.draneria.spg.fragment.StaysListFragment;

/*
 * Shows the list of stays and details in this area
 * for individual stays inside container
 */
public class StaysListActivity extends BaseActivity {

	public static final int REQUEST_RESERVATION_DETAIL = 6;
	public static String HIDE_USEFUL_FUNCTIONALITY = "hideFunctionality";
	private boolean mHideUsefulButtons;

	@SuppressWarnings({ "deprecation", "null" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linear_layout);
		setupNavigation(ActionBarMode.NAV_BUTTON);
		drawerPosition = 2;
		// onCreateOptionsMenu reads this field, so it must be set here in onCreate.
		mHideUsefulButtons = getIntent().getBooleanExtra(HIDE_USEFUL_FUNCTIONALITY, false);
		// On recreation the fragment manager restores the existing fragment, so a new one is added
		// only on first creation.
		if (savedInstanceState == null) {
			Fragment fragment = StaysListFragment.newInstance(mHideUsefulButtons);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction fTransaction = fm.beginTransaction();
			fTransaction.add(R.id.layout_root, fragment);
			fTransaction.commit();
		}

		final ActionBar bar = getSupportActionBar();

		bar.setLogo(R.drawable.ic_stays);

		// show nav list
		Context context = bar.getThemedContext();

		ArrayAdapter<CharSequence> list = ArrayAdapter.createFromResource(context, R.array.find_navigation, android.R.layout.simple_spinner_item);
		list.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		if (!mHideUsefulButtons) {
			bar.setDisplayShowTitleEnabled(false);
			bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
			bar.setListNavigationCallbacks(list, this);
			// Position 2 in the find_navigation array stands for this screen.
			// onNavigationItemSelected has no case for 2, so selecting it here, or reselecting it
			// later, starts nothing.
			bar.setSelectedNavigationItem(2);
		} else {
			bar.setTitle(R.string.drawer_upcoming_stays);
		}
		bar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		// In the hidden mode no menu is inflated, so the tile-view item never appears. Returning
		// true still shows any items the base class added.
		if (!mHideUsefulButtons)
			inflater.inflate(R.menu.stays_list, menu);

		return true;
	}

	@Override
	public void onActionBarItemSelected(int id) {
		switch (id) {
		case android.R.id.home:
			StaysListActivity.this.finish();
			break;
		case R.id.menu_tile_view:
			// change to tile view
			switchToTileView();
			break;
		}
	}

	// handles the selection on navigation item in the parent activity
	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean handled = false;
		Intent intent = null;
		// handle by calling activity
		switch (itemPosition) {
		case 0:
			intent = new Intent(this, MainActivity.class);
			break;
		case 1:
			intent = new Intent(this, FindAndBookSelectorActivity.class);
			break;
		case 3:
			intent = new Intent(this, ExploreActivity.class);
			break;
		}
		// intent stays null for position 2 or any position other than 0, 1 and 3, and the
		// selection is then reported as not handled.
		if (intent != null) {
			finish();
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityIfNeeded(intent, 0);
			handled = true;
		}

		return handled;
	}

	@Override
	public void onNoLocationProvider() {
		super.onNoLocationProvider();
		AlertDialogFragment fragment = AlertDialogFragment.newInstance(getString(R.string.error_location_service_disabled_header),
				getString(R.string.error_location_service_disabled_body));
		fragment.show(getSupportFragmentManager(), "error");
	}

	private void switchToTileView() {
		// change to tile view
		finish();
		Intent intent = new Intent(this, StaysActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivityIfNeeded(intent, 0);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of exactly 1 is forwarded. Other codes, including RESULT_OK (-1),
		// leave this screen open.
		if (resultCode == 1) {
			// pass the result on and close
			StaysListActivity.this.setResult(1);
			StaysListActivity.this.finish();
			return;
		}
	}

}
