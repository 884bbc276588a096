/*
 * Hosts the hotel detail screens, such as amenities, photos, transportation, policies and local
 * area, choosing which one through an int "type" extra that holds a button resource id. The many
 * newIntent overloads each pack a different set of extras for a given screen. onCreate resolves
 * the hotel from the parcelable extra or, failing that, from the content provider by hotel code;
 * it finishes if neither gives a property. It then shows the name and hands fragment creation to
 * HotelDetailFragmentFactory. The options menu adds booking actions for most types, and the rates
 * item routes to rooms and rates or to an availability calendar depending on the hotel's rate
 * count.
 */
package com.draneria.spg.property;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torlator.util.NetworkHelper;
import com.draneria.spg.model.SPGMedia;
import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGTransportation;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.provider.PropertyContract;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;
import com.draneria.spg.dialogs.ViewUtils;
import com.draneria.spg.search.AvailabilityCalendarActivity;
import com.draneria.spg.search.RoomAndRatesActivity;

import java.util.ArrayList;
import java.util.List;

public class HotelDetailActivity extends ThemeableActivity implements LoaderManager.LoaderCallbacks
{
    /**
     * The detail screens, each keyed by the id of the button that opens it; that id is the "type"
     * extra that HotelDetailFragmentFactory switches on.
     */
    public enum HotelDetailType {
        AMENITIES(R.id.btnHotelAmenities),
        AMENITY_DETAIL_PHOTO(R.id.btnHotelAmenityDetailPhoto),
        AWESOME_PHOTOS(R.id.btnAwesomePhotos),
        DINING_PHOTOS(R.id.btnHotelDiningPhoto),
        FEATURE_DETAIL(R.id.btnHotelFeatureDetail),
        HOTEL_POLICIES_AND_MESSAGES(R.id.btnHotelPoliciesAndMessages),
        HOTEL_ROOM_DETAILS(R.id.btnHotelRoomDetails),
        LOCAL_ATTRACTIONS(R.id.btnLocalArea),
        PHOTO_GALLERY(R.id.btnHotelPhotoGallery),
        STANDARD_AMENITIES(R.id.btnStandardAmenities),
        TRANSPORTATION_GETTING_AROUND_DETAIL(R.id.btnTransportationGettingAroundDetail),
        TRANSPORTATION_GETTING_HERE_DETAIL(R.id.btnTransportationGettingHereDetail),
        TRANSPORTATION_OPTIONS(R.id.btnTransportation),
        TRANSPORTATION_PARKING_DETAIL(R.id.btnTransportationParkingDetail);

        /**
         * The resource id written as the "type" extra and compared in onCreate and
         * onCreateOptionsMenu.
         */
        private final int id;

        HotelDetailType(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    /**
     * Set in onCreate, replaced when a loader delivers a cursor, and read by the menu callbacks;
     * it is non-null once onCreate passes its checks.
     */
    SPGProperty  property;
    private TextView nameView;

    /**
     * Takes type as a raw int, so callers pass a button resource id directly. The property must be
     * non-null because its code and name are read before anything is stored.
     */
    public static Intent newIntent(Context context, SPGProperty property, int type, SearchParameters searchParams, String theme)
    {
        Intent intent = new Intent(context, HotelDetailActivity.class);

        String hotelCode = property.getHotelCode();
        String hotelName = property.getName();

        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("hotel_name", hotelName);
        intent.putExtra("hotel", (Parcelable) property);
        intent.putExtra("search_parameters", searchParams);
        intent.putExtra("type", type);
        intent.putExtra("theme_code", theme);

        return intent;
    }

	public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type) {
		Intent intent = new Intent(context, HotelDetailActivity.class);
		intent.putExtra("hotel", (Parcelable) property);
		intent.putExtra("type", type.getId());
		return intent;
	}

	/**
	 * Stores pager_index as an int, while the overloads taking a long index store a long; a reader
	 * must use the getter that matches the overload used.
	 */
	public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type, int position, ArrayList<? extends Parcelable> mediaList) {
		Intent intent = new Intent(context, HotelDetailActivity.class);
		intent.putExtra("hotel", (Parcelable) property);
		intent.putExtra("type", type.getId());
		intent.putExtra("pager_index", position);
		intent.putParcelableArrayListExtra("media_list", mediaList);
		return intent;
	}

    /**
     * pager_index is a long here; reading it with getIntExtra would return the default instead.
     */
    public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type, long index) {
        Intent intent = new Intent(context, HotelDetailActivity.class);
        intent.putExtra("hotel", (Parcelable) property);
        intent.putExtra("type", type.getId());
        intent.putExtra("pager_index", index);
        return intent;
    }

    public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type, long index, SearchParameters searchParams)
    {
        Intent intent = new Intent(context, HotelDetailActivity.class);

        String hotelCode = property.getHotelCode();
        String hotelName = property.getName();

        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("hotel_name", hotelName);

        intent.putExtra("type", type.getId());
        intent.putExtra("hotel", (Parcelable) property);
        intent.putExtra("search_parameters", searchParams);
        intent.putExtra("pager_index", index);
        return intent;
    }

    public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type, long index, SearchParameters searchParams, String theme)
    {
        Intent intent = new Intent(context, HotelDetailActivity.class);

        String hotelCode = property.getHotelCode();
        String hotelName = property.getName();

        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("pager_index", index);
        intent.putExtra("hotel_name", hotelName);
        intent.putExtra("hotel", (Parcelable) property);
        intent.putExtra("search_parameters", searchParams);
        intent.putExtra("type", type.getId());
        intent.putExtra("theme_code", theme);

        return intent;
    }



    /**
     * Adds class_id and the hideOverflow flag alongside a long pager_index. Unlike the overloads
     * that take a theme, it does not store hotel_code or hotel_name.
     */
    public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type, long index, String classId, boolean overflow, SearchParameters searchParams) {
		Intent intent = new Intent(context, HotelDetailActivity.class);
		intent.putExtra("hotel", (Parcelable) property);
		intent.putExtra("type", type.getId());
		intent.putExtra("pager_index", index);
		intent.putExtra("class_id",classId);
		intent.putExtra("hideOverflow",overflow);
		intent.putExtra("search_parameters", searchParams);

		return intent;
	}

    public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type, SearchParameters searchParams, String theme)
    {
        Intent intent = new Intent(context, HotelDetailActivity.class);

        String hotelCode = property.getHotelCode();
        String hotelName = property.getName();

        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("hotel_name", hotelName);

        intent.putExtra("hotel", (Parcelable) property);
        intent.putExtra("search_parameters", searchParams);
        intent.putExtra("type", type.getId());
        intent.putExtra("theme_code", theme);

        return intent;
    }


	/**
	 * Carries a transportation object under transportation_obj, for the transportation detail
	 * screens.
	 */
	public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type,
	        SearchParameters searchParams, String theme, SPGTransportation transportationObj) {
		Intent retval = new Intent(context, HotelDetailActivity.class);

        String hotelCode = property.getHotelCode();

        retval.putExtra("hotel_code", hotelCode);
        retval.putExtra("hotel", (Parcelable) property);
        retval.putExtra("search_parameters", searchParams);
        retval.putExtra("theme_code", theme);
        retval.putExtra("type", type.getId());

		retval.putExtra("transportation_obj", transportationObj);

		return retval;
	}

    /**
     * Writes a title and a mode description for the screen it opens.
     */
    public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type,
                                                           SearchParameters searchParams, String theme, String title, String modeDescription) {
        Intent retval = new Intent(context, HotelDetailActivity.class);

        String hotelCode = property.getHotelCode();

        retval.putExtra("hotel_code", hotelCode);
        retval.putExtra("hotel", (Parcelable) property);
        retval.putExtra("search_parameters", searchParams);
        retval.putExtra("theme_code", theme);
        // The next line writes the same key, so the stored type always ends up as type.getId();
        // for example LOCAL_ATTRACTIONS leaves btnLocalArea, not the getting-around id.
        retval.putExtra("type", R.id.btnTransportationGettingAroundDetail);
        retval.putExtra("type", type.getId());

        retval.putExtra("title", title);
        retval.putExtra("mode_description", modeDescription);

        return retval;
    }

    /**
     * Passes one free-form string under frag_param along with the hotel and type.
     */
    public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type, String fragParam) {
		Intent retval = new Intent(context, HotelDetailActivity.class);

		retval.putExtra("hotel", (Parcelable) property);
		retval.putExtra("type", type.getId());
        retval.putExtra("frag_param", fragParam);

		return retval;
	}

    public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type, String stationType,
                                                SearchParameters searchParams, String theme, String title) {
        Intent retval = new Intent(context, HotelDetailActivity.class);

        String hotelCode = property.getHotelCode();

        retval.putExtra("hotel_code", hotelCode);
        retval.putExtra("hotel", (Parcelable) property);
        retval.putExtra("search_parameters", searchParams);
        retval.putExtra("theme_code", theme);
        // Overwritten by the next line, so only type.getId() survives as the type extra.
        retval.putExtra("type", R.id.btnTransportationGettingAroundDetail);
        retval.putExtra("type", type.getId());

        retval.putExtra("title", title);
        retval.putExtra("station_type", stationType);

        return retval;
    }

    /**
     * Pairs an image type with a media list for photo screens that start from a full list.
     */
    public static Intent newIntent(Context context, SPGProperty property, HotelDetailType type,
            String imageType, ArrayList<? extends Parcelable> list) {
        Intent intent = new Intent(context, HotelDetailActivity.class);
        intent.putExtra("hotel", (Parcelable) property);
        intent.putExtra("type", type.getId());
        intent.putExtra("image_type", imageType);
        intent.putParcelableArrayListExtra("media_list",list);

        return intent;
    }

    /**
     * The name is stored separately from the property and can differ from property.getName().
     */
    public static Intent newIntent(Context context, SPGProperty property, String name, int type){
        Intent intent = new Intent(context, HotelDetailActivity.class);
        intent.putExtra("hotel", (Parcelable) property);
        intent.putExtra("hotel_name", name);
        intent.putExtra("type", type);
        return intent;
    }

    public static Intent newIntent(Context context, SPGProperty property, String diningId, HotelDetailType type) {
        Intent intent = new Intent(context, HotelDetailActivity.class);

        intent.putExtra("hotel", (Parcelable) property);
        intent.putExtra("type", type.getId());
        intent.putExtra("dining_id", diningId);
        return intent;
    }

    /**
     * Carries no parcelable hotel, so onCreate takes its fallback path and queries the provider by
     * this code.
     */
    public static Intent newIntent(Context context, String hotelCode, int type){
        Intent intent = new Intent(context, HotelDetailActivity.class);
        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("type", type);

        return intent;
    }

    /**
     * Code-only variant for photo screens; the property is again resolved in onCreate from the
     * provider.
     */
    public static Intent newIntent(Context context, String hotelCode,
                    HotelDetailType type, String imageType, ArrayList<? extends Parcelable> list) {
        Intent intent = new Intent(context, HotelDetailActivity.class);
        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("type", type.getId());
        intent.putExtra("image_type", imageType);
        intent.putParcelableArrayListExtra("media_list",list);

        return intent;
    }


    /**
     * Fills an intent supplied by the caller, or creates a fresh one when it is null. Existing
     * extras are kept except hotel and type, which are overwritten.
     */
    public static Intent newIntent(Intent intent, Context context, SPGProperty property, HotelDetailType type) {
        if (intent == null) {
            intent = new Intent(context, HotelDetailActivity.class);
        }
        intent.putExtra("hotel", (Parcelable) property);
        intent.putExtra("type", type.getId());
        return intent;
    }

    /**
     * Synchronous provider query for the row whose code equals propertyId. Only the first matching
     * row is used, and null is returned when the cursor is null or empty. The cursor is always
     * closed before returning.
     */
    private SPGProperty loadProperty(String propertyId) {
        SPGProperty tempHotel = null;
        Uri allHotels = PropertyContract.CONTENT_URI;

        String[] projection = PropertyContract.PROJECTION;

        String selection = PropertyColumns.CODE + " = ?";
        String selectionArgs[] =  {propertyId};
        Cursor tempCursor = getContentResolver().query(allHotels, projection, selection, selectionArgs, null);

        if (tempCursor != null && tempCursor.moveToFirst()) {
            tempHotel = new SPGProperty(tempCursor);
        }

        if (tempCursor != null) {
            tempCursor.close();
        }

        return tempHotel;
    }

    @Override
    public int getContentRootId() {
        return R.id.drawer_layout;
    }

    /**
     * Replaces the held property and the name header only when the cursor has a row; an empty or
     * null cursor leaves both unchanged.
     */
    public void onPropertyLoaded(Loader<Cursor> loader, Cursor data)
    {
        if (data != null && data.moveToFirst()) {
            property = new SPGProperty(data);

            ViewUtils.setText(nameView,property.getName());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing type gives 0, which matches no enum id, so the default layout is used and no
        // booking menu is added.
        int type = getIntent().getIntExtra("type",0);

        // Only the policies screen uses its own layout; every other type shares the detail layout.
        setContentView(type ==(HotelDetailType.HOTEL_POLICIES_AND_MESSAGES.getId())? R.layout.activity_hotel_policies: R.layout.activity_hotel_detail);
        Intent intent = getIntent();

        setupNavigationLegacy(false, false);

        nameView = (TextView) findViewById(R.id.txt_hotel_name);

        property = intent.getParcelableExtra("hotel");

        // Falls back to the hotel_code extra when no hotel parcelable was supplied, as with the
        // code-only overloads.
        if ( property == null || (!(property instanceof SPGProperty)) ) {
            String propertyId = intent.getStringExtra("hotel_code");

            if ( !TextUtils.isEmpty(propertyId)) {
                property = loadProperty(propertyId);
            } else {
                NetworkHelper.logError(this, "Cannot load property with empty id");
            }

            // Logs, finishes and returns early so the code below never dereferences a null
            // property.
            if ( property == null ) {

                NetworkHelper.logError(this, "mProperty is invalid!! " + property);
                finish();
                return;
            }
        }

        // A non-empty name is shown at once. When only a code is available, the header stays as
        // laid out.
        if ( !TextUtils.isEmpty(property.getName()) ) {
            ViewUtils.setText(nameView,property.getName());
        } else if ( !TextUtils.isEmpty(property.getHotelCode()) ) {
            Bundle loaderBundle = new Bundle();
        }

        // the hotel name is hidden on the local attractions view
        if ( type == (HotelDetailType.LOCAL_ATTRACTIONS.getId()) ) {

            // Removed from layout rather than made invisible, so it takes no space on this screen.
            nameView.setVisibility(View.GONE);
        }

        // The factory receives the name, the property and the raw type id, and decides which
        // fragment to show.
        HotelDetailFragmentFactory.startNewFragment(this, property.getName(), property, type);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        Loader<Cursor> cursorLoader =  null;

        // Only loader id 201 is handled, reading hotel_code from the bundle; any other id returns
        // null.
        switch (i) {
            case 201 :
                String hotelCode = bundle.getString("hotel_code");
                String selection = PropertyColumns.CODE+"=?";
                String[] selectionArgs = {hotelCode};
                Uri uri = PropertyContract.CONTENT_URI;
                // A null projection asks the provider for all columns, so SPGProperty can be built
                // from the resulting row.
                cursorLoader = new CursorLoader(this, uri,
                        null, selection, selectionArgs, null);
        }
        return cursorLoader;
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater mi = getMenuInflater();

        // The menu depends on the type extra; types not listed below get no menu items from this
        // method.
        int type = getIntent().getIntExtra("type", 0);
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
                // Hotels whose status is "P", compared case-insensitively, get no booking items.
                // Otherwise the call item is always added, and the rates item only when
                // getRateCount is above 0, so 3 rates gives both items and 0 gives only the call
                // item.
                if ( property != null && !("P".equalsIgnoreCase(property.getPropertyStatus())) ) {
                    boolean isOv = property.getRateCount().intValue() > 0;

                    if (isOv) {
                        mi.inflate(R.menu.book_rates, menu);
                    }

                    mi.inflate(R.menu.book_call, menu);
                }
                break;
            default:
                ;
        }

        return true;
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        // Forwards to onPropertyLoaded, which only acts when the cursor has a row.
        onPropertyLoaded(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean retVal = true;

        switch ( item.getItemId() ) {
            case R.id.menu_fullscreen:
                // Acts only when the fragment in layout_root is a MediaGalleryFragment. It opens
                // the photo gallery at index 0 with that fragment's media list, using the int
                // pager_index overload.
                Fragment fragment = getFragmentManager().findFragmentById(R.id.layout_root);
                if(fragment instanceof MediaGalleryFragment){
                    List<SPGMedia> mediaList = ((MediaGalleryFragment)fragment).getMediaList();
                    startActivity(newIntent(this, property, HotelDetailType.PHOTO_GALLERY, 0, (ArrayList) mediaList));
                }

                break;

            case R.id.menu_call_to_book:
                dialBookingLine();
                break;

            case R.id.menu_rates:
                // The same rate-count test as in the menu. A count above 0 opens rooms and rates;
                // 0 opens the availability calendar. Both pass the search_parameters extra, which
                // is null when the launching intent did not carry it.
                boolean isOv = property.getRateCount().intValue() > 0;
                if (isOv) {

                    Intent intent = RoomAndRatesActivity.createIntent(getApplicationContext(),
                            (SearchParameters) getIntent().getParcelableExtra("search_parameters"),
                            property.getHotelCode(), property);

                    startActivity(intent);
                } else {
                    Intent intent = AvailabilityCalendarActivity.createIntent(getApplicationContext(),
                            (SearchParameters) getIntent().getParcelableExtra("search_parameters"),
                            property.getHotelCode(), property);

                    startActivity(intent);
                }
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
                break;
        }

        return retVal;
    }
}
