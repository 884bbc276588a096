/*
 * Shows the booking confirmation. Every detail of the finished reservation arrives as an intent
 * extra and is handed to a single confirmation fragment. The action bar hides its own title in
 * favor of a text view in the layout. It also shows a list navigation spinner built from a string
 * array and preselected at position 1, the entry for this screen. Picking another entry finishes
 * this screen and brings the chosen one forward, while home simply finishes.
 */
package com.draneria.spg;

import com.draneria.spg.home.activity.MainActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import com.draneria.spg.fragment.PaymentEntryFragment;
import com.draneria.spg.fragment.ReservationConfirmationFragment;
import com.draneria.spg.fragment.RoomInfoFragment;
import com.draneria.spg.fragment.UserInfoFragment;
import com.draneria.spg.model.RatePreference;
import com.draneria.spg.model.SPGRate;
import com.draneria.shared.model.SearchParameters;

public class ReservationConfirmationActivity extends ThemeableActivity {

	public static final String EXTRA_RATE = "rate";
	public static final String EXTRA_RATE_PREF = "ratePref";
	public static final String EXTRA_PAYMENT = "payment";
	public static final String EXTRA_USER = "user";
	public static final String EXTRA_ROOM = "room";
	public static final String EXTRA_CONF = "confirmation";
	public static final String EXTRA_SEARCH_PARAMETERS = "searchParameters";

	private ActionBar mActionBar;
	private TextView mActivityTitleTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_confirmation);

		setupNavigation(ActionBarMode.NAV_BUTTON);
		drawerPosition = 1;

		mActionBar = getSupportActionBar();
		mActivityTitleTextView = (TextView) findViewById(R.id.txt_screen_title);

		// getExtras is used without a null check, so the launching intent must carry extras.
		Bundle b = getIntent().getExtras();

		SPGRate rate = (SPGRate) b.getParcelable(EXTRA_RATE);
		RatePreference ratePref = (RatePreference) b.getParcelable(EXTRA_RATE_PREF);
		
		PaymentEntryFragment.PaymentInfo payment = (PaymentEntryFragment.PaymentInfo) b.getParcelable(EXTRA_PAYMENT);
		UserInfoFragment.CustomerInfo customer = (UserInfoFragment.CustomerInfo) b.getParcelable(EXTRA_USER);
		RoomInfoFragment.RoomInfo room = (RoomInfoFragment.RoomInfo) b.getParcelable(EXTRA_ROOM);
		String confirmation = b.getString(EXTRA_CONF);
		SearchParameters searchCrit = b.getParcelable(EXTRA_SEARCH_PARAMETERS);

		if (savedInstanceState == null) {
			Fragment frag = ReservationConfirmationFragment.newInstance(confirmation, rate, payment, customer, room, searchCrit, ratePref);
			// The null check skips the transaction when newInstance returns null. Nothing is added
			// on recreation, because the restored fragment remains in place.
			if (frag != null) getSupportFragmentManager().beginTransaction().add(R.id.layout_root, frag).commit();
		}

		mActionBar.setLogo(R.drawable.ic_book);
		mActionBar.setDisplayShowTitleEnabled(false);
		mActivityTitleTextView.setText(R.string.confirm_title);

		// Inflating with the action bar's themed context makes the spinner items match the bar
		// rather than the window theme.
		final Context context = mActionBar.getThemedContext();
		ArrayAdapter<CharSequence> list =
				ArrayAdapter.createFromResource(
						context,
						R.array.find_navigation,
						android.R.layout.simple_spinner_item);
		list.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item);
		mActionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		// Passing this registers the activity itself as the listener, so onNavigationItemSelected
		// below handles every choice.
		mActionBar.setListNavigationCallbacks(list, this);

		// Position 1 has no case in onNavigationItemSelected. This selection, and any later choice
		// of the same entry, leaves the screen as it is, and the callback returns false.
		mActionBar.setSelectedNavigationItem(1);
		mActionBar.setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		return false;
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
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		boolean rtn = false;
		Intent intent = null;
		switch (itemPosition) {
			case 0:
				intent = new Intent(ReservationConfirmationActivity.this, MainActivity.class);
				break;
			case 2:
				intent = new Intent(ReservationConfirmationActivity.this, StaysActivity.class);
				break;
			case 3:
				intent = new Intent(ReservationConfirmationActivity.this, ExploreActivity.class);
				break;
		}
		if (intent != null) {
			// Finish this activity and bring the selected screen to the front.
			finish();
			// CLEAR_TOP together with SINGLE_TOP reuses an existing instance of the target in the
			// task and closes the screens above it, instead of creating a new instance.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			this.startActivityIfNeeded(intent, 0);
			rtn = true;
		}
		return rtn;
	}
}
