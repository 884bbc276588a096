/*
 * Hosts one hotel detail page, chosen by a HotelPageType read from the launching intent. The
 * static createIntent methods write the hotel and brand codes, the search parameters, the page
 * type under "type" and an optional Bundle under "fragment_args". onCreate reads the page type and
 * Bundle back into fields, then sets up the toolbar, the drawer and an upper-case title from
 * getPageTitle. getContentFragment turns the same fields into a fragment through createFragment,
 * and location updates are passed to that fragment when it implements LocationAware.
 */
package com.draneria.spg.hotel.activity;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.draneria.shared.model.Feature;
import com.draneria.shared.model.Property;
import com.draneria.shared.model.SearchParameters;
import com.draneria.spg.R;
import com.draneria.spg.common.LocationAware;
import com.draneria.spg.common.util.ThemeUtils;
import com.draneria.spg.home.fragment.DiningDetailFragment;
import com.draneria.spg.hotel.HotelActivity;
import com.draneria.spg.hotel.HotelActivity.HotelPageType;
import com.draneria.spg.hotel.HotelListTypes.AdapterType;
import com.draneria.spg.hotel.fragment.AmenityDetailFragment;
import com.draneria.spg.hotel.fragment.AreaOverviewFragment;
import com.draneria.spg.hotel.fragment.DiningFragment;
import com.draneria.spg.hotel.fragment.DirectionOverviewFragment;
import com.draneria.spg.hotel.fragment.FeatureDetailFragment;
import com.draneria.spg.hotel.fragment.GuestRoomsDetailFragment;
import com.draneria.spg.hotel.fragment.GuestRoomsListFragment;
import com.draneria.spg.hotel.fragment.HotelAmenitiesFragment;
import com.draneria.spg.hotel.fragment.HotelOffersFragment;
import com.draneria.spg.hotel.fragment.MessagesFragment;
import com.draneria.spg.hotel.fragment.ParkingDetailFragment;
import com.draneria.spg.hotel.fragment.PhotoDetailFragment;
import com.draneria.spg.hotel.fragment.PhotoOverviewFragment;
import com.draneria.spg.hotel.fragment.PpeFeaturesFragment;
import com.draneria.spg.hotel.fragment.RoomAmenitiesFragment;
import com.draneria.spg.hotel.fragment.SubFeaturesFragment;
import com.draneria.spg.hotel.fragment.TransportationDetailFragment;

import java.util.ArrayList;

public class HotelDetailActivity extends HotelActivity {

    /**
     * Arguments handed to the content fragment; null when the intent carried no "fragment_args"
     * extra.
     */
    private Bundle fragmentArgs;
    /**
     * Selects both the fragment built by createFragment and the title returned by getPageTitle.
     */
    private HotelPageType pageType;

    /**
     * Maps a page type to a new fragment and attaches fragmentArgs as its arguments. The parameter
     * shadows the field, but when it is non-null it is the same Bundle, so keys added here also
     * land in the field's Bundle.
     */
    private Fragment createFragment(HotelPageType pageType, Property property, Bundle fragmentArgs) {

        Fragment details = null;

        switch (pageType) {
            case HOTEL_AMENITIES_OVERVIEW:
                details = new HotelAmenitiesFragment();
                break;
            case ROOM_AMENITIES_OVERVIEW:
                // Room amenities always get adapter_type ROOM_AMENITY; a null Bundle is replaced
                // by a new one holding just that key, and the returned Bundle is the one attached
                // below.
                fragmentArgs = putAdapterType(fragmentArgs, AdapterType.ROOM_AMENITY);
                details = new RoomAmenitiesFragment();
                break;
            case AMENITY_DETAIL:
                details = new AmenityDetailFragment();
                break;
            case DINING_OVERVIEW:
                details = new DiningFragment();
                break;
            case DINING_DETAIL:
                details = new DiningDetailFragment();
                break;
            case FEATURE_OVERVIEW:
                // PPE properties get their own features page; any other property is rerouted to
                // the hotel amenities overview, so FEATURE_OVERVIEW keeps the features title but
                // shows the amenities fragment.
                if (property.isPpe()) {
                    details = new PpeFeaturesFragment();
                } else {
                    return createFragment(HotelPageType.HOTEL_AMENITIES_OVERVIEW, property, fragmentArgs);
                }
                break;
            case FEATURE_DETAIL:
                details = new FeatureDetailFragment();
                break;
            case SUBFEATURES_DETAIL:
                // Needs a non-null Bundle holding the group name, the parent Feature and an
                // ArrayList of sub-features under these three keys.
                details = SubFeaturesFragment.newInstance(fragmentArgs.getString("key_group_name"),
                        (Feature) fragmentArgs.getSerializable("key_feature"),
                        (ArrayList<Feature>) fragmentArgs.getSerializable("key_sub_features"));
                break;
            case POLICY_OVERVIEW:
                details = new MessagesFragment();
                break;
            case ROOM_OVERVIEW:
                // Same split as FEATURE_OVERVIEW. Example: a non-PPE property with null args
                // recurses once as ROOM_AMENITIES_OVERVIEW, putAdapterType creates a Bundle with
                // ROOM_AMENITY, and RoomAmenitiesFragment receives that Bundle.
                if (property.isPpe()) {
                    details = new GuestRoomsListFragment();
                } else {
                    return createFragment(HotelPageType.ROOM_AMENITIES_OVERVIEW, property, fragmentArgs);
                }
                break;
            case ROOM_DETAIL:
                details = new GuestRoomsDetailFragment();
                break;
            case AREA_OVERVIEW:
                details = new AreaOverviewFragment();
                break;
            case PHOTO_OVERVIEW:
                details = new PhotoOverviewFragment();
                break;
            case PHOTO_DETAIL:
                details = new PhotoDetailFragment();
                break;
            case TRANSPORATION_DETAIL:
                details = new TransportationDetailFragment();
                break;
            case PARKING_DETAIL:
                details = new ParkingDetailFragment();
                break;
            case DIRECTION_OVERVIEW:
                details = new DirectionOverviewFragment();
                break;
            case HOTEL_OFFERS:
                details = new HotelOffersFragment();
                break;
            default:
                break;
        }
        details.setArguments(fragmentArgs);
        return details;
    }

    /**
     * Builds an intent with no fragment arguments, so onCreate later reads a null Bundle.
     */
    public static Intent createIntent(Context context, Property property, SearchParameters parameters,
                                      HotelPageType pageType) {
        return createIntentWithArgs(context, property, parameters, pageType, null);

    }

    public static Intent createIntentWithArgs(Context context, Property property, SearchParameters parameters,
                                      HotelPageType pageType, Bundle fragmentArgs) {
        // Only the hotel and brand codes and the search parameters go to addPropertyExtras, not
        // the Property object; the fragment_args extra is skipped for a null Bundle.
        Intent intent = addPropertyExtras(new Intent(context, HotelDetailActivity.class), property.getHotelCode(),
                property.getBrandCode(), parameters);

        intent.putExtra("type", pageType);
        if (fragmentArgs != null) {
            intent.putExtra("fragment_args", fragmentArgs);
        }

        return intent;
    }

    /**
     * Reuses the caller's intent when one is given, adding the property extras, page type and
     * fragment_args to it, with fragment_args written even when null; a null intent falls through
     * to createIntentWithArgs, which leaves a null Bundle out.
     */
    public static Intent createIntentFromExisting(Intent intent, Context context, Property property, SearchParameters parameters, HotelPageType pageType, Bundle fragmentArgs) {
        if(intent == null) {
            intent = createIntentWithArgs(context, property, parameters, pageType, fragmentArgs);
        } else {
            intent = addPropertyExtras(intent, property.getHotelCode(),
                    property.getBrandCode(), parameters);

            intent.putExtra("type", pageType);
            intent.putExtra("fragment_args", fragmentArgs);
        }

        return intent;
    }

    /**
     * Adds the adapter type to the given Bundle in place, creating one first when null, and
     * returns whichever Bundle holds it, so callers must use the return value.
     */
    private Bundle putAdapterType(Bundle fragmentArgs, AdapterType adapterType) {
        if (fragmentArgs == null) {
            fragmentArgs = new Bundle();
        }
        fragmentArgs.putSerializable("adapter_type", adapterType);
        return fragmentArgs;
    }

    /**
     * Groups page types into shared section titles; for example ROOM_AMENITIES_OVERVIEW,
     * ROOM_OVERVIEW and ROOM_DETAIL all show the themed rooms text. Types with no case, such as
     * PHOTO_DETAIL, fall to the fixed "HOTEL DETAIL" string.
     */
    private CharSequence getPageTitle(HotelPageType pageType) {
        CharSequence title;
        switch (pageType) {
            case HOTEL_AMENITIES_OVERVIEW:
                title = getString(R.string.hotel_hotel_amenities).toUpperCase();
                break;
            case ROOM_AMENITIES_OVERVIEW:
            case ROOM_OVERVIEW:
            case ROOM_DETAIL:
                // Themed titles are read from the current theme through an attribute rather than
                // from a fixed string resource.
                title = ThemeUtils.getThemeText(this, R.attr.rooms);
                break;
            case AMENITY_DETAIL:
            case FEATURE_OVERVIEW:
            case FEATURE_DETAIL:
            case SUBFEATURES_DETAIL:
                title = ThemeUtils.getThemeText(this, R.attr.features);
                break;
            case DINING_OVERVIEW:
            case DINING_DETAIL:
                title = ThemeUtils.getThemeText(this, R.attr.dining);
                break;
            case POLICY_OVERVIEW:
                title = getString(R.string.mytoday_policiesandnotifications);
                break;
            case AREA_OVERVIEW:
                title = ThemeUtils.getThemeText(this, R.attr.local);
                break;
            case PHOTO_OVERVIEW:
                title = getString(R.string.drawer_photos);
                break;
            case TRANSPORATION_DETAIL:
            case PARKING_DETAIL:
            case DIRECTION_OVERVIEW:
                title = getString(R.string.overview_directions);
                break;
            case HOTEL_OFFERS:
                title = getString(R.string.home_circlegrid_specialoffers).toUpperCase();
                break;
            default:
                title = "HOTEL DETAIL";
                break;
        }

        return title;
    }

    @Override
    protected void onLocationUpdated(Location location) {
        // Only fragments that implement LocationAware receive the location; any other content
        // fragment is skipped.
        if (contentFragment != null && contentFragment instanceof LocationAware) {
            ((LocationAware) contentFragment).onLocationUpdated(location);
        }
    }

    @Override
    public int getDrawerLayoutId() {
        return R.id.drawer_layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the extras written by the createIntent methods: "type" as a serialized
        // HotelPageType and an optional "fragment_args" Bundle.
        Bundle bundle = getIntent().getExtras();
        pageType = (HotelPageType) bundle.getSerializable("type");
        fragmentArgs = bundle.getParcelable("fragment_args");

        Toolbar toolbar = ((Toolbar) findViewById(R.id.toolbar));
        if (toolbar != null) {
            setToolbar(toolbar);
        }

        setLocationListener(this);

        setupDrawer(false, false);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // getPageTitle's result is upper-cased again here, so themed and plain titles alike
            // show in capitals.
            setActionBarTitle(getPageTitle(pageType).toString().toUpperCase());
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected Fragment getContentFragment() {
        // Builds a new fragment from the page type and arguments stored in onCreate, together with
        // the inherited property.
        return createFragment(pageType, property, fragmentArgs);
    }

}
