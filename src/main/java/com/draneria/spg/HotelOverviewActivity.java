package com.draneria.spg;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import com.draneria.spg.fragment.HotelOverviewFragment;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.search.AvailabilityCalendarActivity;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.provider.PropertyDBHelper;
import com.draneria.spg.service.PropertyRetrievalService;

/**
 * Activity in which a hotel's overview is shown.
 * The activity uses the parcelled property passed in if it isn't null;
 * if it is null then the activity looks the hotel up in the database.
 */
public class HotelOverviewActivity extends ThemeableActivity {

	/** Extra passed into when created to indicate which view section to show */
	public static final String EXTRA_SECTION = "section";

	/** Start activity in SPG EXPLORE mode */
	public static final int SECTION_EXPLORE = 1;

	/** Start activity in SPG STAY mode */
	public static final int SECTION_STAY = 2;

	/** Start activity in SPG SEARCH mode */
	public static final int SECTION_SEARCH = 0;

	public static final String EXTRA_MODE = "mode";
	public static final String EXTRA_SEARCH_PARAMETERS = "search_parameters";
	public static final String EXTRA_HOTEL_NAME = "hotel_name";
	public static final String EXTRA_HOTEL_ID = "hotel_code";
	public static final String EXTRA_LOWEST_PRICE = "lowest_price";
	public static final String EXTRA_HOTEL = "hotel";

	public static final int MODE_BOOK = 1;
	public static final int MODE_ONE_OFF_STAY = 2;
	public static final int MODE_NOT_BOOK = 3;

	private int mMode;
	private SPGProperty mProperty;
	private int mSection;

	private String mHotelCode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Clear cache upon entering details page
		Intent bcastIntent = new Intent(SPGApplication.BCAST_LOW_MEMORY);
	    getApplicationContext().sendBroadcast(bcastIntent);
	    PropertyRetrievalService.cleanUpQueryCache();

		setContentView(R.layout.activity_hotel);

		setupNavigation(ActionBarMode.NAV_BUTTON);
		drawerPosition = 1;
		setTitle(R.string.hotel_overview);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setLogo(R.drawable.ic_book);
		SearchParameters parameters = getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS);
		int price = getIntent().getIntExtra(EXTRA_LOWEST_PRICE, 0);
		mHotelCode = getIntent().getStringExtra(EXTRA_HOTEL_ID);

		if (TextUtils.isEmpty(mHotelCode)) {
			// A caller may put the hotel code as a long rather than a string; if neither is
			// present the code becomes "0".
			mHotelCode = String.valueOf(getIntent().getLongExtra(EXTRA_HOTEL_ID, 0));
		}
		mMode = getIntent().getIntExtra(EXTRA_MODE, MODE_NOT_BOOK);
		mSection = getIntent().getIntExtra(EXTRA_SECTION, SECTION_SEARCH);
		mProperty = getIntent().getParcelableExtra(EXTRA_HOTEL);

		// if the hotel wasn't passed in then get it
		if (mProperty == null) {
			loadHotel();
			// If no row matches the code, creation stops here: no fragment is added and the
			// one-off-stay title is not set.
			if( mProperty == null)
				return;
			price = mProperty.getLowestPriceAmount();
		}

		// On recreation the fragment manager restores the existing fragment, so adding another
		// would stack a duplicate.
		if (savedInstanceState == null) {
			Fragment fragment = HotelOverviewFragment
					.newInstance(parameters, price, mHotelCode, mMode, mSection);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.scroll_root, fragment).commit();
		}
		if (mMode == MODE_ONE_OFF_STAY)
			setTitle(R.string.stay_add_hotel);
	}
	
	/**
	 * Get the hotel info corresponding to the hotel code selected by the user
	 */
	public void loadHotel() {
		// Look up the hotel by its code in the DB
		ContentResolver resolver = getApplicationContext().getContentResolver();
		// The code is bound as a selection argument rather than concatenated into the clause.
		String where = "hotelCode =?";
		String[] args = new String[] { mHotelCode };
		Cursor cursor = resolver.query(PropertyDBHelper.PropertyDB.Property.CONTENT_URI,
				PropertyDBHelper.PropertyDB.Property.DEFAULT_PROJECTION, where, args, null);

		// Only the first matching row is used; when nothing matches, mProperty is left unchanged.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToFirst();
			mProperty = new SPGProperty(cursor);
		}
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Inflate the booking menu items unless a one-off stay is being added.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		if (mMode != MODE_ONE_OFF_STAY) {
			// No items are shown until the property and its status are known.
			if (mProperty != null && mProperty.getPropertyStatus() != null) {
				
				// A status of "P" in any letter case hides the rates item, but the call item is
				// still added.
				boolean res = !mProperty.getPropertyStatus().equalsIgnoreCase("P");
				if (res) {
					boolean isAvailable = mProperty.getLowestPriceAmount() > 0;
					if (isAvailable)
						inflater.inflate(R.menu.book_rates, menu);
				}
				inflater.inflate(R.menu.book_call, menu);
			}
		}
		return true;
	}

	@Override
	public void onFeedDownloadResult(boolean isUpdated, int statusCode, Bundle resultData) {

		super.onFeedDownloadResult(isUpdated, statusCode, resultData);
		
	}

	
	@Override
	public void onActionBarItemSelected(int itemId) {
		switch (itemId) {
			case android.R.id.home:
				finish();
				break;
			case R.id.menu_call_to_book:
				dialBookingLine();
				break;
			case R.id.menu_rates:
				//show the next level based on the availability.
				if (mProperty != null) {
					// A positive lowest price opens rooms and rates; otherwise the availability
					// calendar is opened instead.
					boolean isAvailable = mProperty.getLowestPriceAmount() > 0;
					if (isAvailable) {
						Intent intent = new Intent(HotelOverviewActivity.this, RoomAndRatesActivity.class);
						intent.putExtra(EXTRA_SEARCH_PARAMETERS,
								(Parcelable) getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS));
						intent.putExtra(EXTRA_HOTEL_ID, mHotelCode);
						intent.putExtra(EXTRA_HOTEL, (Parcelable) mProperty);
						startActivity(intent);
					} else {
						Intent intent = new Intent(HotelOverviewActivity.this, AvailabilityCalendarActivity.class);
						// These literal keys equal EXTRA_SEARCH_PARAMETERS, EXTRA_HOTEL_ID and
						// EXTRA_HOTEL.
						intent.putExtra("search_parameters",
								(Parcelable) getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS));
						intent.putExtra("hotel_code", mHotelCode);
						intent.putExtra("hotel", (Parcelable) mProperty);
						startActivity(intent);
					}
				}
				break;
		}
	}
}
