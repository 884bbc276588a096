/*
 * Turns the extras on the activity's launching intent into one hotel detail fragment, sets a
 * matching action bar title, and adds the fragment to the activity's root layout. The public entry
 * point reads the hotel name, property and type from the intent and passes them to the main
 * overload. That overload switches on the type to pick the fragment class, its arguments and
 * whether the screen goes full screen. Two private helpers count rows through the content resolver
 * to choose between a features or rooms fragment and an amenities fallback, and a third reads
 * titles from the current theme.
 */
package com.draneria.spg.property;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.ActionBar;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.draneria.shared.model.SPGProperty;
import com.draneria.spg.model.SPGTransportation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.spg.R;
import com.draneria.spg.ThemeableActivity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no instance state; every member is static, and the private constructor keeps the class
 * from being instantiated.
 */
public class HotelDetailFragmentFactory {

    /**
     * Used only to warn when the type matches none of the switch cases.
     */
    private static final Logger log = LoggerFactory.getLogger(HotelDetailFragmentFactory.class);

    private HotelDetailFragmentFactory() {
    }

    /**
     * Reads "hotel_name", the parcelable "hotel" and the int "type" from the activity's own
     * intent; a missing type becomes 0 and then reaches the switch like any other value.
     */
    public static void startNewFragment(HotelDetailActivity act) {
        Intent callingIntent = act.getIntent();
        String hotelName = callingIntent.getStringExtra("hotel_name");
        SPGProperty property = (SPGProperty) callingIntent.getParcelableExtra("hotel");
        int type = callingIntent.getIntExtra("type", 0);
        startNewFragment(act, hotelName, property, type);
    }

    /**
     * The arguments choose the branch and supply the hotel name and property, but branch-specific
     * values such as "frag_param", "pager_index" or "media_list" are still read from the
     * activity's intent, so that intent must carry them. Every non-default branch calls methods on
     * property when it builds a fragment, and many call setTitle on the action bar without a null
     * check.
     */
    public static void startNewFragment(HotelDetailActivity act, String mHotelName, SPGProperty property, int type) {

        // Only the photo cases set this, which later hides the hotel name, the action bar and the
        // status bar.
        boolean useFullScreen = false;

        // Re-read here because the per-case extras do not travel through the parameters.
        Intent callingIntent = act.getIntent();

        TextView mHotelNameTextView = (TextView) act.findViewById(R.id.txt_hotel_name);
        FragmentManager fragManager = act.getFragmentManager();
        ActionBar actionBar = act.getSupportActionBar();
        // Stays null when the default case runs or when a fragment with the same tag is already
        // attached, and in both cases nothing is added.
        Fragment newFragment = null;
        // The tag is the fragment class's simple name; it is the key both for the duplicate check
        // in each case and for the add at the end.
        String tag = "";
        int pagerIndex;

        switch (type) {
            case R.id.btnTransportation:
                act.logFlurryEvent("Transportation Options");
                actionBar.setTitle(R.string.hotelOverviewTransportationOptions);
                tag = HotelTransportationFragment.class.getSimpleName();
                // If a fragment is already attached under this tag, for example one restored with
                // the activity, it is kept rather than stacked on top; the title is still set on
                // every call.
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelTransportationFragment.newInstance(
                            property.getHotelCode(),
                            callingIntent.getStringExtra("frag_param"));
                }
                break;
            case R.id.btnLocalArea:
                act.logFlurryEvent("Local Area");
                actionBar.setTitle(resolveThemeTitle(act, R.attr.local, R.string.hotelOverviewLocalArea));
                tag = HotelLocalAreaFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelLocalAreaFragment.newInstance(property.getHotelCode(), property.getBrandCode());
                }
                break;
            case R.id.btnLocalAreaDetails:
                actionBar.setTitle(resolveThemeTitle(act, R.attr.local, R.string.hotelOverviewLocalArea));
                // Stored as a long and narrowed to int; when the extra is absent the index is 0.
                pagerIndex = (int) callingIntent.getLongExtra("pager_index", 0);
                tag = HotelLocalAreaDetailsFragment.class.getSimpleName();

                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelLocalAreaDetailsFragment.newInstance(property.getHotelCode(), pagerIndex);

                }
                break;
            case R.id.btnDining:
                act.logFlurryEvent("Dining");
                actionBar.setTitle(resolveThemeTitle(act, R.attr.dining, R.string.hotelOverviewDining));
                tag = HotelDiningFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelDiningFragment.newInstance(property);
                }
                break;
            // No title is set in this case, so the action bar keeps the title it already had.
            case R.id.btnHotelFeatureDetail:
                tag = HotelFeatureDetailFragment.class.getSimpleName();
                pagerIndex = (int) callingIntent.getLongExtra("pager_index", 0);

                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelFeatureDetailFragment.newInstance(property, pagerIndex);
                }
                break;
            case R.id.btnDirectionsAndContact:
                act.logFlurryEvent("Directions & Contact");
                actionBar.setTitle(R.string.hotelOverviewDirectionsAndContact);
                tag = HotelDirectionsAndContactFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelDirectionsAndContactFragment.newInstance(property);
                }
                break;
            case R.id.btnHotelPoliciesAndMessages:
                act.logFlurryEvent("Hotel Policies & Messages");
                // Uppercased with the default locale, whereas the details case below shows the
                // same resource text unchanged.
                actionBar.setTitle(act.getString(R.string.hotelOverviewHotelPoliciesAndMessages).toUpperCase());
                tag = HotelPoliciesFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelPoliciesFragment.newInstance(property, callingIntent.getStringExtra("frag_param"));
                }
                break;
            case R.id.btnTransportationParkingDetail:
                actionBar.setTitle(R.string.hotelOverviewTransportationParking);
                tag = HotelTransportationParkingDetailFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    // The "transportation_obj" extra is cast to SPGTransportation, so a parcelable
                    // of another type throws ClassCastException here.
                    newFragment = HotelTransportationParkingDetailFragment.newInstance(property.getHotelCode(),
                            (SPGTransportation) callingIntent.getParcelableExtra("transportation_obj"));
                }
                break;
            case R.id.btnTransportationGettingHereDetail:
                // The title comes straight from the "title" extra and is null if the caller did
                // not put one.
                actionBar.setTitle(callingIntent.getStringExtra("title"));
                tag = HotelTransportationGettingHereFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelTransportationGettingHereFragment.newInstance(property,
                            callingIntent.getStringExtra("station_type"));
                }
                break;
            case R.id.btnTransportationGettingAroundDetail:
                actionBar.setTitle(callingIntent.getStringExtra("title"));
                tag = HotelTransportationGettingAroundFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelTransportationGettingAroundFragment.newInstance(
                            callingIntent.getStringExtra("mode_description"), property);
                }
                break;
            case R.id.btnHotelPoliciesAndMessagesDetails:
                actionBar.setTitle(R.string.hotelOverviewHotelPoliciesAndMessages);
                tag = HotelPoliciesDetailsFragment.class.getSimpleName();
                // Both indices default to 0 and are read before the duplicate check, even when no
                // fragment is built.
                int groupIndex = (int) callingIntent.getLongExtra("group_index", 0);
                int childIndex = (int) callingIntent.getLongExtra("child_index", 0);
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelPoliciesDetailsFragment.newInstance(property.getHotelCode(),
                            groupIndex, childIndex);
                }
                break;
            case R.id.btnStandardAmenities:
                actionBar.setTitle(R.string.hotel_standard_amenities);
                tag = HotelStandardAmenitiesFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    // Passes the activity's theme code; the rooms fallback at the end of the class
                    // passes the same value.
                    newFragment = HotelStandardAmenitiesFragment.newInstance(property.getHotelCode(), act.getThemeCode());
                }
                break;
            case R.id.btnAddrInLocalLang:
                actionBar.setTitle(R.string.directions_address_in_local_language);
                tag = HotelLanguageDirectionsFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelLanguageDirectionsFragment.newInstance(property.getHotelCode(), mHotelName);
                }
                break;
            case R.id.btnHotelFeatures:
                act.logFlurryEvent("Features");
                actionBar.setTitle(resolveThemeTitle(act, R.attr.features, R.string.hotelOverviewHotelFeatures));
                tag = HotelFeaturesFragment.class.getSimpleName();
                // The tag is HotelFeaturesFragment's name whichever class the helper returns. For
                // a hotel with no matching feature rows, a HotelAmenitiesFragment is added under
                // the tag "HotelFeaturesFragment", and a later call finds it under that name.
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = getFeaturesFragment(act, property, mHotelName);
                }
                break;
            case R.id.btnHotelGuestRooms:
                act.logFlurryEvent("Rooms");
                actionBar.setTitle(resolveThemeTitle(act, R.attr.rooms, R.string.hotelOverviewGuestRooms));
                tag = HotelRoomsFragment.class.getSimpleName();
                // As with features, the tag is HotelRoomsFragment's name even when the helper
                // returns the standard-amenities fragment instead.
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = getHotelRoomsFragment(act, property.getHotelCode(), mHotelName);
                }
                break;
            case R.id.btnHotelRoomDetails:
                actionBar.setTitle(R.string.hotel_room_details);
                pagerIndex = (int) callingIntent.getLongExtra("pager_index", 0);
                tag = HotelRoomDetailsFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelRoomDetailsFragment.newInstance(property.getHotelCode(), pagerIndex,
                            callingIntent.getStringExtra("class_id"));
                }
                break;
            case R.id.btnHotelAmenities:
                actionBar.setTitle(R.string.hotel_hotel_amenities);
                tag = HotelAmenitiesFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelAmenitiesFragment.newInstance(property);
                }
                break;
            case R.id.btnHotelPhotoGallery:
                act.logFlurryEvent("Photos (table)");
                // Shares its tag with the amenity photo case below, so an attached fragment from
                // either case blocks the other. This case reads "pager_index" with getIntExtra,
                // unlike the long reads above; a long extra under that key yields the default 0
                // here.
                tag = HotelMultiuseDetailPhotoFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelMultiuseDetailPhotoFragment.newInstance(
                            property.getHotelCode(),
                            callingIntent.getStringExtra("image_type"),
                            callingIntent.getParcelableArrayListExtra("media_list"),
                            callingIntent.getIntExtra("pager_index", 0));
                }
                useFullScreen = true;
                break;
            case R.id.btnHotelDiningPhoto:
                // Shares its tag with the photo-load case below, so only one of the two can be
                // attached at a time.
                tag = HotelMultiuseDetailPhotoLoadFragment.class.getSimpleName();
                String diningId = callingIntent.getStringExtra("dining_id");
                if (fragManager.findFragmentByTag(tag) == null) {
                    // The last argument is the constant 114 here, while the photo-load case below
                    // takes it from the "loader_id" extra and falls back to 116.
                    newFragment = HotelMultiuseDetailPhotoLoadFragment.newInstance(
                            property.getHotelCode(),
                            act.getString(R.string.hotel_dining),
                            diningId,
                            114
                    );
                }
                useFullScreen = true;
                break;
            case R.id.btnHotelMultiuseDetailPhotoLoad:
                tag = HotelMultiuseDetailPhotoLoadFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelMultiuseDetailPhotoLoadFragment.newInstance(
                            property.getHotelCode(),
                            callingIntent.getStringExtra("image_type"),
                            callingIntent.getIntExtra("loader_id", 116)
                    );
                }
                useFullScreen = true;
                break;
            case R.id.btnHotelRoomDetailPhoto:
                tag = HotelRoomDetailPhotoFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelRoomDetailPhotoFragment.newInstance(
                            property.getHotelCode(),
                            callingIntent.getStringExtra("room_type"),
                            callingIntent.getParcelableArrayListExtra("media_list")
                    );
                }
                useFullScreen = true;
                break;
            case R.id.btnHotelAmenityDetailPhoto:
                tag = HotelMultiuseDetailPhotoFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelMultiuseDetailPhotoFragment.newInstance(
                            property.getHotelCode(),
                            callingIntent.getStringExtra("image_type"),
                            callingIntent.getParcelableArrayListExtra("media_list")
                    );
                }
                useFullScreen = true;
                break;
            case R.id.btnAwesomePhotos:
                actionBar.setTitle(R.string.hotelOverviewPhotosAwesome);
                tag = HotelAwesomePhotoFragment.class.getSimpleName();
                if (fragManager.findFragmentByTag(tag) == null) {
                    newFragment = HotelAwesomePhotoFragment.newInstance(property);
                }
                break;
            // No fragment is created, so the add at the end is skipped. Full screen stays off, and
            // the title is left as it was.
            default:
                log.warn("Unknown button was clicked");
                break;

        }

        // Applied even when the fragment already existed, so a repeated call still hides the
        // chrome. The hotel name view is looked up by id in the activity's current layout and
        // dereferenced without a null check.
        if (useFullScreen) {
            mHotelNameTextView.setVisibility(View.GONE);
            act.getSupportActionBar().hide();
            act.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The fragment is added rather than replaced, with no back stack entry, and commit only
        // schedules the transaction, so the fragment is not attached when this method returns.
        if (newFragment != null) {
            FragmentTransaction ft = fragManager.beginTransaction();
            ft.add(R.id.layout_root, newFragment, tag).commit();
        }
    }

    /**
     * Chooses the features screen when the hotel has at least one feature row of type 3, and the
     * amenities screen otherwise. The cursor serves only to count rows and is closed before
     * returning.
     */
    private static Fragment getFeaturesFragment(Activity act, SPGProperty property, String hotelName) {

        // Determine whether to go to features or amenities
        ContentResolver provider = act.getContentResolver();
        // Placeholders are bound in order: the hotel code first, then the type as the string "3".
        String selection = DraneriaDBHelper.PropertyDB.Feature.Columns.FK_HOTEL_CODE + "=? and "
                + DraneriaDBHelper.PropertyDB.Feature.Columns.TYPE + "=?";
        String[] selectionArgs = {property.getHotelCode(),
                Integer.toString(3)};

        // The cursor is used without a null check, so the provider must return one for this URI.
        Cursor cursor = provider.query(DraneriaDBHelper.PropertyDB.Feature.sContentUri,
                DraneriaDBHelper.PropertyDB.Feature.DEFAULT_PROJECTION,
                selection, selectionArgs, null);
        // A count of 0 sends the user to HotelAmenitiesFragment, and any positive count to
        // HotelFeaturesFragment.
        boolean featuredAssets = (cursor.getCount() > 0);
        cursor.close();
        Fragment newFragment;
        if (featuredAssets)
            newFragment = HotelFeaturesFragment.newInstance(property.getHotelCode(), hotelName);
        else
            newFragment = HotelAmenitiesFragment.newInstance(property);

        return newFragment;
    }

    /**
     * Returns the theme's text for the attribute when the current theme defines it, and the
     * fallback string resource otherwise, so themed builds can rename sections.
     */
    private static String resolveThemeTitle(Activity act, int resourceId, int defaultValue) {
        TypedValue themedTitle = new TypedValue();
        String resultTitle;
        // With resolveRefs set to true, a reference to a string resource is followed to its final
        // value before coerceToString turns it into text.
        if (act.getTheme().resolveAttribute(resourceId, themedTitle, true))
            resultTitle = themedTitle.coerceToString().toString();
        else
            resultTitle = act.getString(defaultValue);

        return resultTitle;
    }

    /**
     * Picks the rooms list when the hotel has any room class rows, and the standard amenities
     * screen otherwise.
     */
    private static Fragment getHotelRoomsFragment(ThemeableActivity act, String hotelCode, String hotelName) {
        // Determine whether to go to rooms or amenities
        ContentResolver provider = act.getContentResolver();
        // Filters on the hotel code alone, so any room class row for the hotel counts.
        String selection = DraneriaDBHelper.PropertyDB.RoomClass.Columns.FK_HOTEL_CODE + "=?";
        String[] selectionArgs = {hotelCode};

        Cursor cursor = provider.query(DraneriaDBHelper.PropertyDB.RoomClass.sContentUri,
                DraneriaDBHelper.PropertyDB.RoomClass.DEFAULT_PROJECTION,
                selection, selectionArgs, null);
        // A hotel with zero room class rows gets HotelStandardAmenitiesFragment, and one or more
        // rows give HotelRoomsFragment.
        boolean featuredRooms = (cursor.getCount() > 0);
        cursor.close();
        Fragment newFragment;
        if (featuredRooms)
            newFragment = HotelRoomsFragment.newInstance(hotelCode, hotelName);
        else
            newFragment = HotelStandardAmenitiesFragment.newInstance(hotelCode, act.getThemeCode());
        return newFragment;
    }
}
