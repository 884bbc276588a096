/*
 * Shows one detail screen for a hotel, picked by the integer EXTRA_TYPE extra, which holds a
 * button view id. onCreate maps that id to a fragment and an action bar title, and adds the
 * fragment to R.id.layout_root only on first creation. The header shows the name from the intent;
 * when that is missing, a CursorLoader reads it from the property table and onLoadFinished fills
 * it in. onCreateOptionsMenu switches on the same type and the parcelled SPGProperty to add
 * fullscreen, rates and call-to-book items. onActionBarItemSelected handles those items by
 * relaunching this activity as a gallery, opening rates or the availability calendar, or dialing.
 */
package com.draneria.spg;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import com.draneria.spg.fragment.HotelAboutFragment;
import com.draneria.spg.fragment.HotelAmenitiesFragment;
import com.draneria.spg.fragment.HotelAwesomePhotoFragment;
import com.draneria.spg.fragment.HotelDiningFragment;
import com.draneria.spg.fragment.HotelDirectionsAndContactFragment;
import com.draneria.spg.fragment.HotelFeatureDetailFragment;
import com.draneria.spg.fragment.HotelFeaturesFragment;
import com.draneria.spg.fragment.HotelHotelPoliciesFragment;
import com.draneria.spg.fragment.HotelLanguageDirectionsFragment;
import com.draneria.spg.fragment.HotelLocalAreaDetailsFragment;
import com.draneria.spg.fragment.HotelLocalAreaFragment;
import com.draneria.spg.fragment.HotelMultiuseDetailPhotoFragment;
import com.draneria.spg.fragment.HotelMultiuseDetailPhotoLoadFragment;
import com.draneria.spg.fragment.HotelRoomDetailPhotoFragment;
import com.draneria.spg.fragment.HotelRoomDetailsFragment;
import com.draneria.spg.fragment.HotelRoomsFragment;
import com.draneria.spg.fragment.HotelStandardAmenitiesFragment;
import com.draneria.spg.fragment.HotelTransportationFragment;
import com.draneria.spg.fragment.HotelTransportationGettingAroundFragment;
import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.search.AvailabilityCalendarActivity;
import com.draneria.spg.property.HotelPoliciesDetailsFragment;
import com.draneria.spg.property.HotelTransportationGettingHereFragment;
import com.draneria.spg.property.HotelTransportationParkingDetailFragment;
import com.draneria.spg.model.SPGTransportation;
import com.draneria.spg.provider.PropertyDBHelper;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailActivity extends ThemeableActivity implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Holds a view id such as R.id.btnDining. Both onCreate and onCreateOptionsMenu switch on it,
	 * and the default 0 matches no case, so no fragment is added and no booking items appear.
	 */
	public static final String EXTRA_TYPE = "type";
    /**
     * Carries a parcelled SPGProperty, read by the transportation fragments, menu creation and the
     * rates handler.
     */
    public static final String EXTRA_HOTEL = "hotel";
	public static final String EXTRA_FRAGMENT_PARAM = "frag_param";
	/**
	 * Only whether this extra is present is checked (hasExtra); its value is never read.
	 */
	public static final String EXTRA_KITTENS = "kittens";
	public static final String EXTRA_DRAWER_INDEX = "drawer_index";
	public static final String EXTRA_LIST_INDEX = "list_index";
	public static final String EXTRA_SEARCH_PARAMETERS = "search_parameters";
	/**
	 * The key string is "hotel_code". The same key is reused inside the loader args bundle built
	 * in onCreate.
	 */
	public static final String EXTRA_HOTEL_ID = "hotel_code";
	public static final String EXTRA_HOTEL_NAME = "hotel_name";
	public static final String EXTRA_HOTEL_LAT = "hotel_lat";
	public static final String EXTRA_HOTEL_LONG = "hotel_long";

	/**
	 * Copy of the hotel id extra; used when launching the availability calendar.
	 */
	private String mHotelCode;
	/**
	 * Set from the intent, or later by onLoadFinished. Fragment factories called in onCreate
	 * receive whatever value it holds at that moment, which is empty when the name still has to be
	 * loaded.
	 */
	private String mHotelName;
	private TextView mHotelNameTextView;

	/**
	 * The only loader id this activity starts; onCreateLoader returns null for any other id.
	 */
	private static final int LOADER_PROPERTY = 201;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hotel_detail);
		final Intent intent = getIntent();

		// Assigned before setupNavigation is called; defaults to 1 when the extra is absent.
		drawerPosition = intent.getIntExtra(EXTRA_DRAWER_INDEX, 1);
		setupNavigation(ActionBarMode.NAV_BUTTON);

		mHotelNameTextView = (TextView) findViewById(R.id.txt_hotel_name);

		// Create the fragment
		Fragment fragment = null;
		Bundle args = null;

		String hotelCode = intent.getStringExtra(EXTRA_HOTEL_ID);
		// Only the presence of the extra becomes the boolean passed to HotelAwesomePhotoFragment.
		final boolean kittens = intent.hasExtra(EXTRA_KITTENS);
		mHotelName = intent.getStringExtra(EXTRA_HOTEL_NAME);
		mHotelCode = intent.getStringExtra(EXTRA_HOTEL_ID);

		// Show the hotel name
		if (TextUtils.isEmpty(mHotelName)) {
			if (!TextUtils.isEmpty(hotelCode)) {
				// no hotel name has been passed in, fetch the value from the database
				args = new Bundle();
				args.putString(EXTRA_HOTEL_ID, hotelCode);
				// initLoader reconnects to an existing loader with this id after recreation
				// instead of starting a new query.
				getSupportLoaderManager().initLoader(LOADER_PROPERTY, args, this);
			}
		} else {
			updateHotelName();
		}

		final ActionBar actionBar = getSupportActionBar();
		final TypedValue outValue = new TypedValue();

		final Resources.Theme theme = getTheme();

		// Each case sets the title (unless the screen goes fullscreen) and builds the fragment
		// from extras. If nothing matches, fragment stays null.
		switch (intent.getIntExtra(EXTRA_TYPE, 0)) {

		// hotel directions address in local language
		case (R.id.btnAddrInLocalLang):
			actionBar.setTitle(R.string.directions_address_in_local_language);
			fragment = HotelLanguageDirectionsFragment.newInstance(hotelCode,
					mHotelName);
			break;

		case (R.id.btnAwesomePhotos):
			actionBar.setTitle(R.string.hotelOverviewPhotosAwesome);
			fragment = HotelAwesomePhotoFragment.newInstance(hotelCode,
					mHotelName, kittens);
			break;

		case R.id.btnTransportation:
			actionBar.setTitle(R.string.hotelOverviewTransportationOptions);
			fragment = HotelTransportationFragment.newInstance(hotelCode,
                    intent.getStringExtra(EXTRA_FRAGMENT_PARAM));
			break;

		case R.id.btnTransportationParkingDetail:
			actionBar.setTitle(R.string.hotelOverviewTransportationParking);
			// Re-reads the same extra already held in hotelCode.
			hotelCode = intent.getStringExtra(EXTRA_HOTEL_ID);
			fragment = HotelTransportationParkingDetailFragment.newInstance(
                    hotelCode,
					(SPGTransportation) intent
					.getParcelableExtra("transportation_obj"));
			break;

		case R.id.btnTransportationGettingHereDetail:
			// The title comes from a "title" extra here rather than from a string resource.
			actionBar.setTitle(intent.getStringExtra("title"));
			hotelCode = intent.getStringExtra(EXTRA_HOTEL_ID);
			fragment = HotelTransportationGettingHereFragment.newInstance(
                    (SPGProperty) intent.getParcelableExtra(EXTRA_HOTEL), intent
					.getStringExtra("station_type"));
			break;

		case R.id.btnTransportationGettingAroundDetail:
			actionBar.setTitle(intent.getStringExtra("title"));
			hotelCode = intent.getStringExtra(EXTRA_HOTEL_ID);
            SPGProperty property = getIntent().getParcelableExtra(EXTRA_HOTEL);
            fragment = HotelTransportationGettingAroundFragment.newInstance(
                    hotelCode, intent.getStringExtra("mode_description"),
                    property);
			break;

		case R.id.btnHotelFeatures:
			// If the current theme defines this attribute, its value coerced to a string becomes
			// the title; otherwise the fixed string resource is used. The rooms, local area,
			// dining and about cases follow the same pattern.
			if (theme.resolveAttribute(R.attr.features, outValue, true)) {
				actionBar.setTitle(outValue.coerceToString());
			} else {
				actionBar.setTitle(R.string.hotelOverviewHotelFeatures);
			}

			// Runs a synchronous provider query to choose between the features and amenities
			// fragments.
			fragment = getFeaturesFragment();
			break;

		// hotel feature details
		case R.id.btnHotelFeatureDetail:
			// pager_index is read as a long and narrowed to int. A caller must put a long, because
			// Bundle.getLong returns the default 0 when the stored value is an int.
			fragment = HotelFeatureDetailFragment.newInstance(hotelCode,
					(int) intent.getLongExtra("pager_index", 0L));
			break;

		// view a larger version of hotel amenity/feature photo
		case R.id.btnHotelAmenityDetailPhoto:
			// Photo viewers hide the name header and the action bar, and set the window
			// fullscreen, so the photo fills the screen.
			mHotelNameTextView.setVisibility(View.GONE);

			fragment = HotelMultiuseDetailPhotoFragment.newInstance(hotelCode,
					intent.getStringExtra("image_type"),
					intent.<SPGMedia> getParcelableArrayListExtra("media_list"));
			getSupportActionBar().hide();
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			break;

		case R.id.btnHotelPoliciesAndMessages:
			actionBar
					.setTitle(R.string.hotelOverviewHotelPoliciesAndMessages);
			fragment = HotelHotelPoliciesFragment.newInstance(hotelCode,
                    intent.getStringExtra("hotel_name"), intent.getStringExtra(EXTRA_FRAGMENT_PARAM));
			break;

		case R.id.btnHotelPoliciesAndMessagesDetails:
			actionBar
					.setTitle(R.string.hotelOverviewHotelPoliciesAndMessages);
			// Both indexes default to 0 when their extras are missing. Each is read as a long and
			// narrowed to int.
			int group_index = 0;
			int child_index = 0;

			if (intent.hasExtra("group_index")) {
				group_index = (int) intent.getLongExtra("group_index", 0L);
			}

			if (intent.hasExtra("child_index")) {
				child_index = (int) intent.getLongExtra("child_index", 0L);
			}

			hotelCode = intent.getStringExtra(EXTRA_HOTEL_ID);

			fragment = HotelPoliciesDetailsFragment.newInstance(hotelCode,
					group_index, child_index);
			break;

		case R.id.btnHotelGuestRooms:
			if (theme.resolveAttribute(R.attr.rooms, outValue, true)) {
				actionBar.setTitle(outValue.coerceToString());
			} else {
				actionBar.setTitle(R.string.hotelOverviewGuestRooms);
			}

			fragment = getHotelRoomsFragment();
			break;

		case R.id.btnHotelRoomDetails:
			actionBar.setTitle(R.string.hotel_room_details);
			fragment = HotelRoomDetailsFragment.newInstance(hotelCode,
					(int) intent.getLongExtra("pager_index", 0L),
					intent.getStringExtra("class_id"));
			break;

		// room photo
		case R.id.btnHotelRoomDetailPhoto:
			mHotelNameTextView.setVisibility(View.GONE);

			fragment = HotelRoomDetailPhotoFragment.newInstance(hotelCode,
					intent.getStringExtra("room_type"),
					intent.<SPGMedia> getParcelableArrayListExtra("media_list"));
			getSupportActionBar().hide();
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			break;

		case R.id.btnLocalArea:
			if (theme.resolveAttribute(R.attr.local, outValue, true)) {
				actionBar.setTitle(outValue.coerceToString());
			} else {
				actionBar.setTitle(R.string.hotelOverviewLocalArea);
			}

			fragment = HotelLocalAreaFragment.newInstance(hotelCode, mHotelName);
			break;

		case R.id.btnLocalAreaDetails:
			actionBar.setTitle(R.string.hotelOverviewLocalArea);
			int index = 0;

			if (intent.hasExtra("pager_index")) {
				index = (int) intent.getLongExtra("pager_index", 0L);
			}

			fragment = HotelLocalAreaDetailsFragment.newInstance(hotelCode,
					index);
			break;

		case R.id.btnDirectionsAndContact:
			actionBar.setTitle(R.string.hotelOverviewDirectionsAndContact);
			fragment = HotelDirectionsAndContactFragment.newInstance(hotelCode);
			break;

		case R.id.btnDining:
			if (theme.resolveAttribute(R.attr.dining, outValue, true)) {
				actionBar.setTitle(outValue.coerceToString());
			} else {
				actionBar.setTitle(R.string.hotelOverviewDining);
			}

			fragment = HotelDiningFragment.newInstance(hotelCode);
			break;

		// dining
		case R.id.btnHotelDiningPhoto:
			mHotelNameTextView.setVisibility(View.GONE);

			// The third argument takes the same position that the multiuse-load case fills from
			// the "loader_id" extra.
			fragment = HotelMultiuseDetailPhotoLoadFragment.newInstance(
					hotelCode, getString(R.string.hotel_dining), 114);
			getSupportActionBar().hide();
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			break;

		// awesome photos gallery photo
		case R.id.btnHotelPhotoGallery:
			mHotelNameTextView.setVisibility(View.GONE);

			fragment = HotelMultiuseDetailPhotoFragment.newInstance(hotelCode,
					intent.getStringExtra("image_type"),
					intent.<SPGMedia> getParcelableArrayListExtra("media_list"),
					intent.getIntExtra("pager_index", 0));
			getSupportActionBar().hide();
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			break;

		// multiuse photo detail with load: makes associated media load calls
		case R.id.btnHotelMultiuseDetailPhotoLoad:
			mHotelNameTextView.setVisibility(View.GONE);

			fragment = HotelMultiuseDetailPhotoLoadFragment.newInstance(
					hotelCode, intent.getStringExtra("image_type"),
					intent.getIntExtra("loader_id", 116));
			getSupportActionBar().hide();
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

			break;

		case R.id.btnAbout:
			if (theme.resolveAttribute(R.attr.about, outValue, true)) {
				actionBar.setTitle(outValue.coerceToString());
			} else {
				actionBar.setTitle(R.string.hotelOverviewAbout);
			}

			fragment = new HotelAboutFragment();
			break;

		case R.id.btnHotelAmenities:
			actionBar.setTitle(R.string.hotel_hotel_amenities);
			fragment = HotelAmenitiesFragment
					.newInstance(getIntent().getExtras().getString(
							EXTRA_HOTEL_ID));
			break;

		case R.id.btnStandardAmenities:
			actionBar.setTitle(R.string.hotel_standard_amenities);
			fragment = HotelStandardAmenitiesFragment.newInstance(hotelCode,
					getThemeCode());
			break;

		}

		// After recreation the fragment manager restores the existing fragment itself, so adding
		// again would stack a duplicate. In that case the newly built fragment is discarded.
		if ((savedInstanceState == null) && (fragment != null)) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.layout_root, fragment).commit();
		}

		// Applied even when a photo case has hidden the action bar.
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setLogo(R.drawable.ic_book);
	}

	/**
	 * Copies mHotelName into the header. Called directly from onCreate or after the loader
	 * returns.
	 */
	private void updateHotelName() {
		mHotelNameTextView.setText(mHotelName);
	}

	/**
	 * Counts Feature rows whose FK_prop_hotelCode equals the hotel id and whose type column equals
	 * "3". Any match gives HotelFeaturesFragment; zero rows fall back to HotelAmenitiesFragment.
	 * The cursor is closed right after counting, since only the count is needed.
	 */
	private Fragment getFeaturesFragment() {
		final ContentResolver contentResolver = getContentResolver();

		final String featureFilter = "FK_prop_hotelCode=? and type=?";
		final String[] featureFilterArgs = new String[] {
				null,
				Integer.toString(3) };
		featureFilterArgs[0] = getIntent().getExtras().getString(
				EXTRA_HOTEL_ID);

		final Cursor features = contentResolver.query(
				PropertyDBHelper.PropertyDB.Feature.CONTENT_URI,
				PropertyDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION,
				featureFilter, featureFilterArgs, null);

		final boolean hasFeatures = features.getCount() > 0;
		features.close();

		if (hasFeatures) {
			return HotelFeaturesFragment.newInstance(getIntent().getExtras()
					.getString(EXTRA_HOTEL_ID), mHotelName);
		} else {
			return HotelAmenitiesFragment.newInstance(getIntent().getExtras()
					.getString(EXTRA_HOTEL_ID));
		}
	}

	/**
	 * Same count-then-choose pattern against the RoomClass table, filtered only by hotel code. At
	 * least one room class gives HotelRoomsFragment; none gives HotelStandardAmenitiesFragment
	 * with the theme code.
	 */
	private Fragment getHotelRoomsFragment() {
		final ContentResolver contentResolver = getContentResolver();
		final String featureFilter = "FK_prop_hotelCode=?";
		final String[] featureFilterArgs = new String[] { null };
		featureFilterArgs[0] = getIntent().getExtras().getString(EXTRA_HOTEL_ID);

		final Cursor features = contentResolver.query(
				PropertyDBHelper.PropertyDB.RoomClass.CONTENT_URI,
				PropertyDBHelper.PropertyDB.RoomClass.DEFAULT_PROJECTION,
				featureFilter, featureFilterArgs, null);

		final boolean hasFeatures = features.getCount() > 0;
		features.close();

		if (hasFeatures) {
			return HotelRoomsFragment.newInstance(getIntent().getExtras()
					.getString(EXTRA_HOTEL_ID), mHotelName);
		} else {
			return HotelStandardAmenitiesFragment.newInstance(getIntent()
					.getExtras().getString(EXTRA_HOTEL_ID), getThemeCode());
		}
	}

	/**
	 * Adds nothing beyond the parent's handling.
	 */
	@Override
	public void onFeedDownloadResult(boolean success, int code, Bundle bundle) {
		super.onFeedDownloadResult(success, code, bundle);
	}

	@SuppressLint("AlwaysShowAction")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		super.onCreateOptionsMenu(menu);

		final MenuInflater inflater = getMenuInflater();
		final int type = getIntent().getIntExtra(EXTRA_TYPE, 0);

		// The fullscreen item is added only on the awesome photos screen, and is always shown as
		// an action with its own icon.
		if (type == R.id.btnAwesomePhotos) {
			final MenuItem fullScreen = menu.add(0, R.id.menu_fullscreen, 0,
					R.string.menu_fullscreen_photos);
			fullScreen.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			fullScreen.setIcon(R.drawable.ic_action_fullscreen_photos);
		}

		// Add Rates (if applicable) and Call to Book menu items to
		// each of these detail screens
		switch (type) {
		case R.id.btnAwesomePhotos:
		case R.id.btnTransportation:
		case R.id.btnTransportationParkingDetail:
		case R.id.btnTransportationGettingHereDetail:
		case R.id.btnTransportationGettingAroundDetail:
		case R.id.btnHotelFeatures:
		case R.id.btnHotelFeatureDetail:
        case R.id.btnHotelPoliciesAndMessages:
        case R.id.btnHotelPoliciesAndMessagesDetails:
		case R.id.btnHotelGuestRooms:
		case R.id.btnHotelRoomDetails:
		case R.id.btnLocalArea:
		case R.id.btnLocalAreaDetails:
		case R.id.btnDirectionsAndContact:
		case R.id.btnDining:
		case R.id.btnAbout:
		case R.id.btnHotelAmenities:
		case R.id.btnStandardAmenities:
            SPGProperty property = getIntent().getParcelableExtra(EXTRA_HOTEL);
            if (property != null) {
                // Any status other than "P" (compared ignoring case) counts as open, including a
                // null status, since equalsIgnoreCase(null) returns false.
                final boolean propertyCurrentlyOpen = !"P".equalsIgnoreCase(property.getPropertyStatus());
                if (propertyCurrentlyOpen) {
                    // intValue truncates the amount: 0.75 gives 0 and hides Rates, while 120.5
                    // gives 120 and shows it. Call to Book is added for every open property
                    // regardless of price.
                    boolean showRatesMenuItem = property.getLowestPriceAmount().intValue() > 0;

                    if (showRatesMenuItem) {
                        inflater.inflate(R.menu.book_rates, menu);
                    }
                    inflater.inflate(R.menu.book_call, menu);
                }
            }
			break;
		}

		// Returning true lets the menu be displayed.
		return true;
	}

	@Override
	public void onActionBarItemSelected(int itemId) {
		switch (itemId) {
		// Up/home simply closes this screen instead of navigating to a parent.
		case android.R.id.home:
			finish();
			break;

			// Acts only when the fragment in layout_root is the awesome photos one. It relaunches
			// this activity as the gallery type with an empty image type, pager index 0 as an int,
			// and the same media. The cast requires getMediaList to return an ArrayList.
			case R.id.menu_fullscreen: {
				final Fragment fragment = getSupportFragmentManager()
						.findFragmentById(R.id.layout_root);

				if (fragment instanceof HotelAwesomePhotoFragment) {
					final List<SPGMedia> media = ((HotelAwesomePhotoFragment) fragment)
							.getMediaList();

					final Intent intent = new Intent(this,
							HotelDetailActivity.class);
					intent.putExtra(HotelDetailActivity.EXTRA_TYPE,
							R.id.btnHotelPhotoGallery);
					intent.putExtra(HotelDetailActivity.EXTRA_HOTEL_ID,
							getIntent().getStringExtra(EXTRA_HOTEL_ID));
					intent.putExtra("image_type", "");
					intent.putExtra("pager_index", 0);
					intent.putParcelableArrayListExtra("media_list",
							(ArrayList<SPGMedia>) media);
					startActivity(intent);
				}

				break;
			}

		case R.id.menu_rates: {
			// If the hotel has a rate, go directly to the rates.
            // Otherwise, go to the availability calendar
            SPGProperty property = getIntent().getParcelableExtra(EXTRA_HOTEL);
            // Uses the same price test as onCreateOptionsMenu. A positive amount opens
            // RoomAndRatesActivity; otherwise AvailabilityCalendarActivity opens, with the same
            // search parameters and property.
            boolean showRatesMenuItem = property.getLowestPriceAmount().intValue() > 0;

            if (showRatesMenuItem) {
                final Intent intent = new Intent(this,
                        RoomAndRatesActivity.class);

                intent.putExtra(EXTRA_SEARCH_PARAMETERS,
                        (Parcelable) getIntent().getParcelableExtra(
                                EXTRA_SEARCH_PARAMETERS));
                intent.putExtra(EXTRA_HOTEL_ID,
                        getIntent().getStringExtra(EXTRA_HOTEL_ID));
                intent.putExtra(EXTRA_HOTEL, (Parcelable) property);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this,
                        AvailabilityCalendarActivity.class);
                intent.putExtra(EXTRA_SEARCH_PARAMETERS, (Parcelable) getIntent().getParcelableExtra(EXTRA_SEARCH_PARAMETERS));
                // mHotelCode holds the same hotel id extra that the rates branch reads from the
                // intent directly.
                intent.putExtra(EXTRA_HOTEL_ID, mHotelCode);
                intent.putExtra(EXTRA_HOTEL, (Parcelable) property);
                startActivity(intent);
            }

			break;
		}

		case R.id.menu_call_to_book: {
			// Booking call handling is inherited from the parent activity.
			dialBookingLine();
			break;
		}

		}
	}

	/**
	 * Builds a CursorLoader over the property table that projects only hotelName for the row
	 * matching the hotel code. args is never null here, because onCreate always starts this loader
	 * with a bundle.
	 */
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		CursorLoader result = null;

		switch (id) {
		case LOADER_PROPERTY: {
			final String hotelCode = args.getString(EXTRA_HOTEL_ID);
			final String where = "hotelCode=?";
			final String[] whereArgs = { hotelCode };
			final String[] projection = new String[] { "hotelName" };

			result = new CursorLoader(this,
					PropertyDBHelper.PropertyDB.Property.CONTENT_URI,
					projection, where, whereArgs, null);
			break;
		}
		}

		return result;
	}

	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
		// The name is read only when the cursor has rows; with zero rows, mHotelName and the
		// header stay unchanged.
		cursor.moveToFirst();
		if (cursor.getCount() > 0) {
			// hotelName is the only projected column, so the index lookup finds it.
			mHotelName = cursor.getString(cursor.getColumnIndex("hotelName"));
			updateHotelName();
		}
	}

	/**
	 * Only a String read from the cursor is kept, so no cursor reference needs clearing here.
	 */
	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
	}
}
