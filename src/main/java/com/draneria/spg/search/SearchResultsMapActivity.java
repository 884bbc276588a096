package com.draneria.spg.search;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torlator.maps.MarkerMapActivity;
import com.torlator.util.FrameworkLogger;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.draneria.shared.model.SPGLowestPrice;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.provider.LowestPriceColumn;
import com.draneria.shared.provider.LowestPriceContract;
import com.draneria.shared.provider.PropertyColumns;
import com.draneria.shared.provider.PropertyContract;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.DateUtils;
import com.draneria.spg.ActionBarMode;
import com.draneria.spg.R;
import com.draneria.spg.model.PropertyMarker;
import com.draneria.spg.property.HotelOverviewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchResultsMapActivity extends MarkerMapActivity {
    public static final Logger logger = LoggerFactory.getLogger(SearchResultsMapActivity.class);

    private MapFragment mapFragment;
    private RelativeLayout loadingLayout;
    private TextView criteriaText;
    private TextView dateCriteriaText;
    private int sortOrder;
    private int distanceLabelRes;
    private String headerCriteria;
    private String hotelCodes;
    private String currentMarkerId;
    private ArrayList<Parcelable> brandsSelection = null;
    private ArrayList<Parcelable> amenitySelection = null;
    private ArrayList<Parcelable> categorySelection = null;

    private CameraPosition cameraPosition;
    private SearchResults propertyResults = null;
    private SearchResults filteredResults = null;  // Stores the set of results filtered by the user, otherwise null.

    // Map of all marker IDs to PropertyMarker info
    Map<String, PropertyMarker> propertyMarkers = new HashMap<>();

    private boolean singlePropertyMode = false;

    /**
     * Fills the header with the search criteria and picks the distance label
     * matching the search type.
     */
    private void setupSearchHeader() {
        // With no search parameters, headerCriteria keeps whatever it already held, which is null
        // at first.
        if (searchParameters != null) {
            // Only a single search type picks a specific header and distance label. Mixed types
            // fall back to the query text, and distanceLabelRes keeps its previous value.
            if (searchParameters.getSearchTypes().size() == 1) {
                switch (searchParameters.getSearchTypes().get(0)) {
                    case 0:
                        // Airport
                        headerCriteria = getString(R.string.search_airport_code) + " (" + searchParameters.getAirportTerm() + ")";
                        distanceLabelRes = R.string.search_distance_airport;
                        break;
                    case 1:
                        // Current location
                        headerCriteria = getString(R.string.search_results_nearby);
                        distanceLabelRes = R.string.search_distance_current_location;
                        break;
                    case 2:
                    case 3:
                        headerCriteria = searchParameters.getCityTerm();
                        distanceLabelRes = R.string.search_distance_city_center;
                        break;
                    // The query case sets only the header. distanceLabelRes is left unchanged.
                    case 4:
                        headerCriteria = searchParameters.getSearchTerm();
                        break;
                    default:
                        FrameworkLogger.log("TAG", "SearchParameters do not contain relevant search type to populate search results header.");
                        break;
                }
            } else {
                headerCriteria = searchParameters.getSearchTerm();
            }
        }

        // Fill in the search bar header
        if (!TextUtils.isEmpty(headerCriteria)) {
            String criteria = String.format(getString(R.string.search_results_criteria_short), headerCriteria);
            criteriaText.setText(Html.fromHtml(criteria));
        }
    }

    private void openFilterScreen() {
        // Launch the Filter View activity
        Intent intent = new Intent(this, SearchResultsFilterActivity.class);

        // Populate results and the current sort order
        intent.putExtra("properties", propertyResults);
        intent.putExtra("sort_order", sortOrder);

        // Pass the current filter selections
        intent.putParcelableArrayListExtra("brands_selection_list", brandsSelection);
        intent.putParcelableArrayListExtra("amenity_selection_list", amenitySelection);
        intent.putParcelableArrayListExtra("category_selection_list", categorySelection);

        // Populate the filter activity with the passed segment code
        int segment = 0;
        intent.putExtra("section", segment);

        // Request code 101 must match the check in onActivityResult, or the filter result is
        // passed to the superclass instead.
        startActivityForResult(intent, 101);
    }

    private void reloadFilteredResults() {
        // Reload the map with the filtered results
        loadPropertiesFromResults(filteredResults);
    }

    private void showResultCount(int count) {
        // Fill in the search bar header
        String criteria;

        // A null header picks the generic plural. An empty but non-null header still uses the
        // criteria form.
        if (headerCriteria != null) {
            // The plural form is chosen by count, and count is then passed again as the first
            // format argument.
            String quantityString = getResources().getQuantityString(R.plurals.search_results_criteria, count);
            criteria = String.format(quantityString, count, headerCriteria);
        } else {
            String quantityString = getResources().getQuantityString(R.plurals.search_results_criteria_generic, count);
            criteria = String.format(quantityString, count);
        }

        criteriaText.setText(Html.fromHtml(criteria));
    }

    /**
     * Queries the lowest prices of the loaded properties.
     */
    void queryPropertyDetails(Cursor cursor) {
        // Grab the price database entries for these properties.
        Uri uri = LowestPriceContract.CONTENT_URI;

        // Query
        String select = LowestPriceColumn.FK_HOTEL_CODE + " in (" + hotelCodes
                + ")";

        PriceQueryHandler qh = new PriceQueryHandler(this, cursor,
                getContentResolver());
        qh.startQuery(0, null, uri, LowestPriceContract.PROJECTION, select, null, null);
    }

    /**
     * Opens the map on the given properties alone, with the extras that restoreState reads.
     */
    public static Intent createIntent(Context context, SearchResults properties) {
        Intent intent = new Intent(context, SearchResultsMapActivity.class);
        intent.putExtra("property list", properties);
        intent.putExtra("single_property", true);
        return intent;
    }

    /**
     * Missing keys leave defaults: false, 0 or null.
     */
    private void restoreState(Bundle bundle) {
        // Restore the state of the activity
        singlePropertyMode = bundle.getBoolean("single_property", false);
        sortOrder = bundle.getInt("sort_order", 0);
        brandsSelection = bundle.getParcelableArrayList("brands_selection_list");
        amenitySelection = bundle.getParcelableArrayList("amenity_selection_list");
        categorySelection = bundle.getParcelableArrayList("category_selection_list");
        searchParameters = bundle.getParcelable("search_parameters");
        // This key, with its spaces, must match the one written in onSaveInstanceState, unlike the
        // underscore keys used for the intent extras.
        propertyResults = bundle.getParcelable("property list");
        filteredResults = bundle.getParcelable("filtered property list");
        cameraPosition = bundle.getParcelable("camera_position");
        currentMarkerId = bundle.getString("current_marker_id");
    }

    /********************************
     * DATABASE METHODS
     ******************************/

    /**
     * This is triggered when we get all information necessary to show the
     * properties.
     */
    private void bindProperties(List<SPGProperty> properties,
                                List<SPGLowestPrice> propertiesLowestPrices) {
        setMap(mapFragment.getMap());
        // An early return skips the line that hides loadingLayout, so the loading overlay stays
        // visible when the map is not ready yet.
        if (properties == null || getMap() == null) {
            return;
        }

        // Stop any camera movement still going on
        stopCameraAnimation();
        /*****************************************************************************
         *
         * START MAP BACKEND
         *
         *****************************************************************************/
        clearMarkers();

        // Setup the map
        propertyMarkers.clear();

        // Map Dots
        for (SPGProperty property : properties) {
            // Add the marker
            Marker marker = addPropertyMarker(property);

            // Corresponding price
            SPGLowestPrice lowestPrice = null;
            // This is a linear scan for each property. The first price with a matching hotel code
            // wins, and lowestPrice stays null when none matches.
            for (SPGLowestPrice price : propertiesLowestPrices) {
                if (TextUtils.equals(property.getHotelCode(), price.getHotelCode())) {
                    lowestPrice = price;
                    break;
                }
            }

            // Create the corresponding PropertyMarker and store in a map
            PropertyMarker propertyMarker = new PropertyMarker(this, property, lowestPrice, distanceLabelRes);
            // Properties that got no marker get no entry, so the info window lookup finds nothing
            // for them.
            if (marker != null) {
                propertyMarkers.put(marker.getId(), propertyMarker);
            }

        }
        // Setup callbacks
        setInfoWindowAdapter(new MapSetupCallback(this));

        setInfoWindowClickListener(new MarkerClickHandler(this));

        showInfoWindow(currentMarkerId);

        // Animate only when no camera position was restored, so a view saved across recreation is
        // not overridden.
        if (cameraPosition == null) {
            // Animate zoom based on selection type
            animateToPosition(getCenterLatLng(), singlePropertyMode ? 14f : computeZoomLevel());
        }
        /*****************************************************************************
         *
         * END MAP BACKEND
         *
         *****************************************************************************/
        loadingLayout.setVisibility(View.GONE);
    }

    private void setDateHeaderVisible(boolean visible) {
        if (visible) {
            dateCriteriaText.setVisibility(View.VISIBLE);
            // This converts dp to pixels, and the +0.5 rounds the result. For example, 6dp at
            // density 2.75 gives (int)(16.5 + 0.5) = 17px. 0dp always gives 0.
            int pixels = (int)(0 * getResources().getDisplayMetrics().density + 0.5f);
            criteriaText.setPadding(criteriaText.getPaddingLeft(), criteriaText.getPaddingTop(), criteriaText.getPaddingRight(), pixels);
        } else {
            dateCriteriaText.setVisibility(View.GONE);
            int pixels = (int)(6 * getResources().getDisplayMetrics().density + 0.5f);
            criteriaText.setPadding(criteriaText.getPaddingLeft(), criteriaText.getPaddingTop(), criteriaText.getPaddingRight(), pixels);
        }
    }

    /**************************************************
     * OVERRIDDEN METHODS
     **************************************************/
    @Override
    public int getContentRootId() {
        return R.id.map_container;
    }

    /**
     * Displays the search results.
     *
     * @param cursor     Cursor containing the search result items.
     * @param priceCurosr Cursor containing the search result pricing details.
     */
    public void showSearchResults(Cursor cursor, Cursor priceCurosr) {
        // A null property cursor shows nothing. When it is non-null, the price cursor is read
        // without a null check.
        if (cursor != null) {
            showResultCount(cursor.getCount());

            // Load the property cursor into a List
            List<SPGProperty> properties = new ArrayList<>();
            // Iteration starts at the cursor's current position, so rows before it are not read.
            while (cursor.moveToNext()) {
                SPGProperty property = new SPGProperty(cursor);
                properties.add(property);
            }

            // Load the price cursor into a list
            List<SPGLowestPrice> prices = new ArrayList<>();
            while (priceCurosr.moveToNext()) {
                SPGLowestPrice price = new SPGLowestPrice(priceCurosr);
                prices.add(price);
            }

            // Load the properties on the map
            bindProperties(properties, prices);
        }
    }

    /**
     * Load properties from a given search results
     *
     * @param searchResults Input search results
     */
    public void loadPropertiesFromResults(SearchResults searchResults) {
        // Zero results start no query; the markers are cleared and a zero count is shown.
        // searchResults must not be null.
        if (searchResults.getCount() != 0) {
            // Query the database to obtain information about each property.
            hotelCodes = searchResults.getPropIdsString();
            Uri uri = PropertyContract.CONTENT_URI;

            // Query
            String select = PropertyColumns.CODE + " in (" + hotelCodes + ")";

            // Execute
            HotelQueryHandler query = new HotelQueryHandler(this);
            query.startQuery(0, null, uri, PropertyContract.PROJECTION, select, null,
                    null);
        } else {
            // No matching properties, so remove the markers and show a zero count
            propertyMarkers.clear();
            if (getMap() != null) {
                getMap().clear();
            }
            showResultCount(0);
        }
    }

    protected void openHotelOverview(SPGProperty property) {
        String hotelCode = property.getHotelCode();
        String themeCode = property.getBrandCode();

        Intent intent = new Intent(this, HotelOverviewActivity.class);
        intent.putExtra("hotel_code", hotelCode);
        intent.putExtra("mode", 1);
        // Search parameters are forwarded from the launching intent, not from the restored field.
        intent.putExtra("search_parameters", (Parcelable)getIntent().getParcelableExtra("search_parameters"));

        int section = 0;
        intent.putExtra("section", section);
        // The suffix is always appended; a null theme code becomes the text "nullNC" through
        // string concatenation.
        themeCode = themeCode + "NC";
        intent.putExtra("theme_code", themeCode);

        // Launch!
        startActivity(intent);
    }

    /**
     * Handle when the filtered result activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 101) {
            if (resultCode == RESULT_OK) {
                // Pull out results from the Intent
                sortOrder = data.getIntExtra("sort_order", 0);
                filteredResults = data.getParcelableExtra("filtered_property_list");
                brandsSelection = data.getParcelableArrayListExtra("brands_selection_list");
                amenitySelection = data.getParcelableArrayListExtra("amenity_selection_list");
                categorySelection = data.getParcelableArrayListExtra("category_selection_list");

                // Forward the intent to our listener
                setResult(RESULT_OK, data);

                // Reload the map with the filtered results
                reloadFilteredResults();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**************************************************
     * ACTIVITY LIFECYCLE METHODS
     **************************************************/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        omnitureTrackingEnabled = true;

        setContentView(R.layout.activity_search_results_map);

        setupNavigation(ActionBarMode.UP_BUTTON);

        // Set up the action bar
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle(R.string.search_results);
            // Remove the action bar shadow
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ab.setElevation(0f);
            }
        }
        criteriaText = (TextView) findViewById(R.id.txt_search_results_criteria);
        dateCriteriaText = (TextView) findViewById(R.id.txt_search_results_date_criteria);
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);

        // Restore the state of the activity
        restoreState(savedInstanceState == null ? getIntent().getExtras() : savedInstanceState);

        // See if we need to create a map fragment
        FragmentManager fm = getFragmentManager();
        // The fragment is looked up by tag because it survives recreation. Creating it only when
        // it is absent avoids adding a second map.
        if (fm.findFragmentByTag("tag_map") == null) {
            // Map options
            GoogleMapOptions options = new GoogleMapOptions();

            // Camera choice order is the saved position, then the last known location, then the
            // fixed default. Zoom 0 is fully zoomed out.
            if (cameraPosition != null) {
                options.camera(cameraPosition);
            } else {
                Location location = getLastLocation();
                if (location != null) {
                    // Construct the camera position based on the current
                    // location
                    options.camera(CameraPosition.fromLatLngZoom(
                            new LatLng(location.getLatitude(),
                                    location.getLongitude()),
                            0.0f));
                } else {
                    // Default camera view to the United States
                    options.camera(CameraPosition.fromLatLngZoom(
                            new LatLng(38, -100),
                            0.0f));
                }
            }

            options.mapType(GoogleMap.MAP_TYPE_NORMAL);
            options.compassEnabled(true);

            mapFragment = MapFragment.newInstance(options);

            // Create it
            fm.beginTransaction().add(R.id.map_container, mapFragment, "tag_map").commit();
            // Runs the commit now so the fragment is attached before onCreate goes on to load
            // results.
            fm.executePendingTransactions();
        } else {
            // The map fragment already exists
            loadingLayout.setVisibility(View.GONE);
            mapFragment = (MapFragment) fm.findFragmentByTag("tag_map");
            fm.executePendingTransactions();
            if (mapFragment == null) {
                FrameworkLogger.log("TAG", "The fragment is null");
            }
        }

        // Load any search results we already have, preferring the filtered ones
        if (filteredResults != null) {
            // Load properties from the filtered result
            loadPropertiesFromResults(filteredResults);
        } else if (propertyResults != null && propertyResults.getCount() > 0){
            // Load properties from the original result
            loadPropertiesFromResults(propertyResults);
        }

        if (singlePropertyMode) {
            // Use the property as the action bar title
            if (ab != null && propertyResults != null) {
                // Single property mode relies on propertyResults holding at least one item.
                ab.setTitle(propertyResults.getItem(0).mName);
            }

            // Hide the search results text
            criteriaText.setVisibility(View.GONE);
        }

        // Update criteria text based on search parameters
        setupSearchHeader();

        // Update criteria date text based on search parameters
        if (searchParameters != null && searchParameters.getArrivalTerm() != null && searchParameters.getDepartureTerm() != null) {
            DateTime departureDate = DateUtils.parseDate(searchParameters.getArrivalTerm());
            DateTime arrivalDate = DateUtils.parseDate(searchParameters.getDepartureTerm());

            if (departureDate != null && arrivalDate != null) {
                dateCriteriaText.setText(DateUtils.formatDateRange(departureDate, arrivalDate, true, this));
                setDateHeaderVisible(true);
            } else {
                logger.debug("Unable to parse departure/arrival date from SearchParameters to populate search results header");
            }
        } else {
            setDateHeaderVisible(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);

        // Inflate the menu if multiple property mode
        if (!singlePropertyMode) {
            MenuInflater inflater = getMenuInflater();
            inflater.inflate(R.menu.search_results_map, menu);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.menu_filter_view:
                openFilterScreen();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("property list", propertyResults);
        outState.putBoolean("single_property", singlePropertyMode);
        outState.putParcelable("filtered property list", filteredResults);
        outState.putInt("sort_order", sortOrder);
        outState.putParcelableArrayList("brands_selection_list", brandsSelection);
        outState.putParcelableArrayList("amenity_selection_list", amenitySelection);
        outState.putParcelableArrayList("category_selection_list", categorySelection);
        outState.putParcelable("search_parameters", searchParameters);

        // The camera is saved only when the map exists. Otherwise restoration falls back to
        // location.
        if(mapFragment != null && mapFragment.getMap() != null) {
            outState.putParcelable("camera_position",
                    mapFragment.getMap().getCameraPosition());
        }
        // The returned value is restored as currentMarkerId and passed to showInfoWindow on
        // the next bind.
        outState.putString("current_marker_id", getSelectedMarkerId());
    }
}
