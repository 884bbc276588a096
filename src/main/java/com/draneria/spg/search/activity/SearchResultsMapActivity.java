/*
 * Shows a set of hotel search results as brand-specific markers on a Google map, with a header
 * that sums up the search and a bottom sheet that lists rates for a tapped hotel. State comes from
 * the launching intent or from a saved bundle. Once the map is ready, the hotels are queried from
 * the shared content provider, then their lowest prices, and both cursors become markers plus
 * MarkerModel entries keyed by marker id. Tapping a marker selects it, moves the camera so the
 * marker sits clear of the header, and hands that one property to the results adapter, whose
 * callbacks open rate screens, rate-preference dialogs or the hotel overview. Camera moves the
 * user makes slide the header away, and an idle camera brings it back after a delay.
 */
package com.draneria.spg.search.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.FunctionalAgentListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMapOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.draneria.shared.model.LowestPrice;
import com.draneria.shared.model.Property;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.provider.SharedProviderContract;
import com.draneria.shared.service.SearchResults;
import com.draneria.shared.tools.ActivityUtils;
import com.draneria.shared.tools.ApiVersionProvider;
import com.draneria.shared.tools.DateUtils;
import com.draneria.shared.tools.GeoUtils;
import com.draneria.shared.tools.PermissionUtils;
import com.draneria.spg.R;
import com.draneria.spg.common.account.UserInfoLoader;
import com.draneria.spg.common.activity.BaseActivity.NavigationType;
import com.draneria.spg.common.brand.BrandInfo;
import com.draneria.spg.common.brand.BrandLookup;
import com.draneria.spg.common.dialog.ConfirmDialog;
import com.draneria.spg.common.loader.HtmlLoader;
import com.draneria.spg.common.loader.LoaderHelper;
import com.draneria.spg.common.model.MarkerModel;
import com.draneria.spg.common.util.LocationUtils;
import com.draneria.spg.common.util.OmnitureAnalyticsHelper;
import com.draneria.spg.hotel.activity.HotelOverviewActivity;
import com.draneria.spg.search.BottomSheetBehavior;
import com.draneria.spg.search.adapter.PropertyResultsAdapter;
import com.draneria.spg.search.agent.LocationAgent;
import com.draneria.spg.search.dialog.RatePreferenceDialog;
import com.draneria.spg.search.model.FilterSelection;
import com.draneria.spg.support.SupportManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.RejectedExecutionException;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SearchResultsMapActivity extends SearchActivityBase implements GoogleMap.OnCameraIdleListener, GoogleMap.OnCameraMoveStartedListener, GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener, OnMapReadyCallback, UserInfo.LoaderCallbacks, UserInfoLoader.Listener, PropertyResultsAdapter.Listener, RatePreferenceDialog.Listener {
    public static final Logger log = LoggerFactory.getLogger(SearchResultsMapActivity.class);
    /**
     * Maps each marker id to the model of the property it shows. It is rebuilt in populateMap and
     * read on marker clicks, on selection changes and when the bottom sheet returns to state 5.
     */
    private Map<String, MarkerModel> markerModels = new HashMap<>();
    private SearchResultsMapActivity.SearchHeaderViews headerViews;
    private RecyclerView ratesRecyclerView;
    private RelativeLayout loadingLayout;
    private MapFragment mapFragment;
    /**
     * Camera read back from a saved bundle. When set, it becomes the map's starting camera and
     * stops populateMap from animating to the results, so the user's view survives recreation.
     */
    private CameraPosition cameraPosition;
    /**
     * True when the activity is launched through the single-results createIntent. It forces zoom
     * 14, hides the criteria text and skips the filter menu.
     */
    private boolean singleProperty = false;
    /**
     * Starts true so that camera moves before the first programmatic animation finishes do not
     * hide the header. Only the animateToLatLng callbacks set it back to false.
     */
    private boolean cameraAnimating = true;
    private PropertyResultsAdapter resultsAdapter;
    private String headerTitle;
    /**
     * String resource for the distance labels, chosen by search type in populateHeader and passed
     * to the adapter. It stays 0 for search types that set none.
     */
    private int distanceStringRes;
    private BottomSheetBehavior bottomSheet;
    /**
     * Pixel shift used by zoomToMarker, computed once in onCreate as one sixth of the display
     * height.
     */
    private int headerOffset;
    private UserInfo userInfo;
    private View headerContainer;
    /**
     * Phone value delivered by the location agent. Whether it is null decides which path
     * onContactSupport takes.
     */
    private String conciergePhone;
    private GoogleMap map;
    /**
     * Every marker added by addPropertyMarker, in insertion order. findMarkerById scans it
     * linearly.
     */
    private List<Marker> markers;
    /**
     * Marker tapped most recently. Its icon is reset when the bottom sheet reaches state 5.
     */
    private Marker selectedMarker;
    /**
     * Bounding box of the marker positions that parsed. resetBounds seeds it with inverted
     * extremes so that the first point sets both ends.
     */
    private double minLat, maxLat, minLon, maxLon;
    /**
     * Hotel codes of the last queried results. queryPropertiesFor stores them and
     * queryLowestPrices reuses them, so prices are fetched for the same hotels.
     */
    private String hotelCodes;
    private Handler handler = new Handler();
    /**
     * Despite its name, this task calls animateHeader(false), which slides the header back to
     * translation 0. onCameraIdle schedules it and a user camera move cancels it.
     */
    private Runnable hideHeaderTask = new Runnable() {
        @Override
        public void run() {
            animateHeader(false);
        }
    };

    /**
     * Puts each search detail into the analytics helper as a param, but only when it is available.
     * It then tracks the screen and clears the params so they do not leak into the next tracked
     * screen. It runs on every resume.
     */
    private void trackOmnitureAnalytics() {
        String dates = OmnitureAnalyticsHelper.formatSearchDates(this, searchParameters);
        if (dates != null) {
            OmnitureAnalyticsHelper.putParam("searchdates", dates, true);
        }
        String arrivalDate = OmnitureAnalyticsHelper.formatArrivalDate(searchParameters);
        if (arrivalDate != null) {
            OmnitureAnalyticsHelper.putParam("checkindate", arrivalDate, true);
        }
        String departureDate = OmnitureAnalyticsHelper.formatDepartureDate(searchParameters);
        if (departureDate != null) {
            OmnitureAnalyticsHelper.putParam("checkoutdate", departureDate, true);
        }
        if (searchParameters != null) {
            OmnitureAnalyticsHelper.putParam("searchterm", searchParameters.getSearchTerm(), true);
            // Joins rooms, adults and kids per room with "|", so 2 rooms and 3 adults produce a
            // value starting "2|3|".
            OmnitureAnalyticsHelper.putParam("searchother", searchParameters.getNumRoomsTerm() + "|" + searchParameters.getNumAdultsTerm() + "|" + searchParameters.getKidsPerRoom(), true);
        }
        if (searchResults != null) {
            // An empty result set is reported as the word "zero" rather than the digit.
            if (searchResults.getCount() == 0) {
                OmnitureAnalyticsHelper.putParam("searchresults", "zero", true);
            } else {
                OmnitureAnalyticsHelper.putParam("searchresults", Integer.toString(searchResults.getCount()), true);
            }
        }
        String filterIds = OmnitureAnalyticsHelper.joinFilterIds(brandsSelection, amenitySelection, categorySelection);
        if (!TextUtils.isEmpty(filterIds)) {
            OmnitureAnalyticsHelper.putParam("searchfilter", filterIds, true);
        }
        OmnitureAnalyticsHelper.trackScreen(getClass(), section, subsection, page, details);
        OmnitureAnalyticsHelper.clearParams();
    }

    /**
     * When exactly one search type is present, the type picks the header title and the distance
     * string. Otherwise the hotel term is the title. Guest counts are refreshed before dates, so
     * updateDates can hide the details row that updateGuestCounts has just shown.
     */
    private void populateHeader() {
        if (searchParameters != null) {
            if (searchParameters.getSearchTypes().size() == 1) {
                // Types 2 and 3 share the destination handling. Type 4 sets only a title and
                // leaves distanceStringRes as it was. An unknown type only logs.
                switch ((Integer) searchParameters.getSearchTypes().get(0)) {
                    case 0:
                        headerTitle = getString(R.string.search_airport_code) + " (" + searchParameters.getAirportTerm() + ")";
                        distanceStringRes = R.string.search_distance_airport;
                        break;
                    case 1:
                        headerTitle = getString(R.string.find_current_location);
                        distanceStringRes = R.string.search_distance_current_location;
                        break;
                    case 2:
                    case 3:
                        headerTitle = searchParameters.getDestinationTerm();
                        distanceStringRes = R.string.search_distance_city_center;
                        break;
                    case 4:
                        headerTitle = searchParameters.getHotelTerm();
                        break;
                    default:
                        log.debug("SearchParameters do not contain relevant search type to populate search results header.");
                        break;
                }
            } else {
                headerTitle = searchParameters.getHotelTerm();
            }
        }
        if (!TextUtils.isEmpty(headerTitle)) {
            // The uppercased title goes through Html.fromHtml, so any markup in the search term is
            // interpreted rather than shown literally.
            String upperTitle = headerTitle.toUpperCase();
            headerViews.criteriaText.setText(Html.fromHtml(upperTitle));
        }
        updateGuestCounts();
        updateDates();
    }

    /**
     * Shows the details row whenever parameters exist. The child count and its icon appear only
     * when the child count is positive, so a count of zero hides both.
     */
    private void updateGuestCounts() {
        if (searchParameters != null) {
            setDetailsVisibility(View.VISIBLE);
            int adultTotal = searchParameters.getNumAdultsTerm();
            headerViews.adultsCountText.setText(String.valueOf(adultTotal));
            int roomTotal = searchParameters.getNumRoomsTerm();
            headerViews.roomCountText.setText(String.valueOf(roomTotal));
            if (searchParameters.getNumChildrenTerm() > 0) {
                int childTotal = searchParameters.getNumChildrenTerm();
                headerViews.childCountText.setText(String.valueOf(childTotal));
                setChildViewsVisibility(View.VISIBLE);
            } else {
                setChildViewsVisibility(View.GONE);
            }
        } else {
            setDetailsVisibility(View.GONE);
        }
    }

    /**
     * Shows the details only when both dates exist and parse. If both terms are present but either
     * fails to parse, it only logs and keeps the visibility that updateGuestCounts set.
     */
    private void updateDates() {
        if (searchParameters != null && searchParameters.getArrivalTerm() != null && searchParameters.getDepartureTerm() != null) {
            DateTime fromDate = DateUtils.parseDate(searchParameters.getArrivalTerm());
            DateTime toDate = DateUtils.parseDate(searchParameters.getDepartureTerm());
            if (fromDate != null && toDate != null) {
                headerViews.dateText.setText(DateUtils.formatDateRange(fromDate, toDate));
                setHeaderVisible(true);
            } else {
                log.debug("Unable to parse departure/arrival date from SearchParameters to populate search results header");
            }
        } else {
            setHeaderVisible(false);
        }
    }

    /**
     * Passes the current unfiltered results, sort order and all three filter selections to the
     * filter screen, started for a result under request code 101.
     */
    private void openFilters() {
        Intent intent = SearchResultsFilterActivity.createIntent(this, searchResults, sortOrder, brandsSelection, amenitySelection, categorySelection);
        startActivityForResult(intent, 101);
    }

    /**
     * Uses the full display height, so a display 1920 pixels high gives an offset of 320.
     */
    private int computeHeaderOffset() {
        Display display = getWindowManager().getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        return displaySize.y / 6;
    }

    /**
     * Builds the single-property launch. Only the results, the single flag and a fresh
     * SearchParameters(5) are passed, so restoreState leaves the sort order at 0, the selections
     * null and filteredResults null.
     */
    public static Intent createIntent(Context context, SearchResults properties) {
        Intent intent = new Intent(context, SearchResultsMapActivity.class);
        intent.putExtra("property list", properties);
        intent.putExtra("single_property", true);
        SearchParameters sParam = new SearchParameters(5);
        intent.putExtra("search_parameters", sParam);
        return intent;
    }

    /**
     * Builds the full results launch. The keys match the ones restoreState reads and
     * onSaveInstanceState writes, so a launch and a recreation restore the same way.
     */
    public static Intent createIntent(Context context, SearchResults unfiltered, SearchResults filtered, int sortOrderId, ArrayList<FilterSelection> brandsList,
                                      ArrayList<FilterSelection> amenityList, ArrayList<FilterSelection> categoryList, SearchParameters parameters) {
        Intent intent = new Intent(context, SearchResultsMapActivity.class);
        intent.putExtra("property list", unfiltered);
        intent.putExtra("sort_order", sortOrderId);
        intent.putParcelableArrayListExtra("brands_selection_list", brandsList);
        intent.putParcelableArrayListExtra("amenity_selection_list", amenityList);
        intent.putParcelableArrayListExtra("category_selection_list", categoryList);
        intent.putExtra("search_parameters", parameters);
        intent.putExtra("filtered property list", filtered);
        return intent;
    }

    /**
     * Second loading step. The property cursor stays open while lowest prices for the same
     * hotelCodes are queried, and the handler then gives both cursors to showProperties.
     */
    private void queryLowestPrices(Cursor propertyCursor) {
        Uri lowPriceUri = SharedProviderContract.Tables.LowestPrices.URI;
        // The stored hotelCodes string is placed unchanged between the IN parentheses, so this
        // query matches the hotel set of the property query.
        String where = SharedProviderContract.Tables.LowestPrices.Columns.FK_HOTEL_CODE + " in (" + hotelCodes + ")";
        SearchResultsMapActivity.PropertyPriceQueryHandler queryHandler = new SearchResultsMapActivity.PropertyPriceQueryHandler(this, propertyCursor, this.getContentResolver());
        queryHandler.startQuery(0, null, lowPriceUri, SharedProviderContract.Tables.LowestPrices.PROJECTION, where, null, null);
    }

    /**
     * Reads every row of both cursors into models and closes the cursors, then builds the map and
     * puts the bottom sheet in state 5. A null property cursor makes it do nothing.
     */
    private void showProperties(Cursor cursor, Cursor priceCursor) {
        if (cursor != null) {
            // The count is passed before the rows are read. setResultsCount shows it only when no
            // header title exists.
            this.setResultsCount(cursor.getCount());
            List<Property> properties = new ArrayList<>();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                properties.add(new Property(cursor));
                cursor.moveToNext();
            }
            cursor.close();
            List<LowestPrice> lowestPrices = new ArrayList<>();
            if (priceCursor != null) {
                priceCursor.moveToFirst();
                while (!priceCursor.isAfterLast()) {
                    lowestPrices.add(new LowestPrice(priceCursor));
                    priceCursor.moveToNext();
                }
                priceCursor.close();
            }
            populateMap(properties, lowestPrices);
            bottomSheet.setState(5);
        }
    }

    /**
     * Reads the same keys from either the saved state or the launch extras. Absent keys give
     * false, 0 or null.
     */
    private void restoreState(Bundle savedInstanceState) {
        singleProperty = savedInstanceState.getBoolean("single_property", false);
        sortOrder = savedInstanceState.getInt("sort_order", 0);
        brandsSelection = savedInstanceState.getParcelableArrayList("brands_selection_list");
        amenitySelection = savedInstanceState.getParcelableArrayList("amenity_selection_list");
        categorySelection = savedInstanceState.getParcelableArrayList("category_selection_list");
        searchParameters = savedInstanceState.getParcelable("search_parameters");
        searchResults = savedInstanceState.getParcelable("property list");
        filteredResults = savedInstanceState.getParcelable("filtered property list");
        cameraPosition = savedInstanceState.getParcelable("camera_position");
    }

    /**
     * Projects the marker to the screen, moves that point down by headerOffset, and makes the
     * matching location the new target. The marker then sits headerOffset pixels above the centre.
     * For example, a marker at screen y 800 with an offset of 320 targets the location at y 1120.
     */
    private void zoomToMarker(Marker marker, float zoom) {
        CameraPosition currentPosition = map.getCameraPosition();
        Projection projection = map.getProjection();
        Point markerPoint = projection.toScreenLocation(marker.getPosition());
        markerPoint.y += headerOffset;
        LatLng headerLatLng = projection.fromScreenLocation(markerPoint);
        CameraPosition newPosition = new CameraPosition.Builder(currentPosition)
                .target(headerLatLng)
                .zoom(zoom)
                .build();
        map.animateCamera(CameraUpdateFactory.newCameraPosition(newPosition));
    }

    /**
     * Switches the marker between its brand's normal and selected icons. The model's flag is
     * updated before setIcon, so the flag changes even when the icon cannot be applied.
     */
    private void setMarkerSelected(MarkerModel markerModel, Marker marker, boolean selected) {
        if (markerModel == null || marker == null) {
            return;
        }
        BrandInfo brandInfo = BrandLookup.getBrandInfo(markerModel.getProperty().getBrandCode());
        int markerIcon = selected ? brandInfo.getSelectedMarkerIcon() : brandInfo.getMarkerIcon();
        markerModel.setSelected(selected);
        try {
            marker.setIcon(BitmapDescriptorFactory.fromResource(markerIcon));
        } catch (IllegalArgumentException e) {
            // Keep the current icon if the resource cannot be applied
        }
    }

    /**
     * A null or empty id deselects every marker. Otherwise the matching marker is selected and any
     * other selected marker is deselected. Only markers whose state must change are touched, and
     * models without a listed marker are skipped.
     */
    private void selectMarkerById(String markerId) {
        for (Map.Entry<String, MarkerModel> entry : markerModels.entrySet()) {
            MarkerModel markerModel = entry.getValue();
            Marker marker = findMarkerById(entry.getKey());
            if (marker != null) {
                if (!markerModel.isSelected() && !TextUtils.isEmpty(markerId) && marker.getId().equals(markerId)) {
                    setMarkerSelected(markerModel, marker, true);
                } else if (markerModel.isSelected() && (TextUtils.isEmpty(markerId) || !marker.getId().equals(markerId))) {
                    setMarkerSelected(markerModel, marker, false);
                }
            }
        }
    }

    /**
     * Rebuilds the markers, bounds and models from scratch. Each property gets every lowest price
     * with an equal hotel code, found by scanning the whole price list once per property.
     * Properties without a marker get no model.
     */
    private void populateMap(List<Property> properties, List<LowestPrice> lowestPrices) {
        if (properties == null || getMap() == null) {
            return;
        }
        clearMap();
        resetBounds();
        markerModels.clear();
        for (Property property : properties) {
            Marker marker = addPropertyMarker(property);
            for (LowestPrice lowestPrice : lowestPrices) {
                if (TextUtils.equals(property.getHotelCode(), lowestPrice.getHotelCode())) {
                    property.getLowestPrices().getLowestPrice().add(lowestPrice);
                }
            }
            if (marker != null) {
                markerModels.put(marker.getId(), new MarkerModel(property));
            }
        }
        // The listeners are attached only after the markers and models exist, so a click can look
        // up its model.
        map.setOnMarkerClickListener(this);
        map.setOnMapClickListener(this);
        map.setOnCameraIdleListener(this);
        map.setOnCameraMoveStartedListener(this);
        // The automatic camera move is skipped when a camera was restored or nothing was loaded.
        // Otherwise the camera centres on the bounds at zoom 14 for a single property, or at the
        // computed zoom for a full result set.
        if (!properties.isEmpty() && cameraPosition == null) {
            animateToLatLng(getCenterLatLng(), singleProperty ? 14 : computeZoomLevel());
        }
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Hidden details leave 6dp of bottom padding under the criteria text, and visible details
     * leave none. The conversion rounds dp times density plus 0.5 down, so density 2.0 gives 12.5,
     * cast to 12 pixels.
     */
    private void setHeaderVisible(boolean visible) {
        if (visible) {
            setDetailsVisibility(View.VISIBLE);
            int bottomPaddingDp = 0;
            int bottomPaddingPx = (int) (bottomPaddingDp * getResources().getDisplayMetrics().density + 0.5f);
            headerViews.criteriaText.setPadding(headerViews.criteriaText.getPaddingLeft(), headerViews.criteriaText.getPaddingTop(), headerViews.criteriaText.getPaddingRight(), bottomPaddingPx);
        } else {
            setDetailsVisibility(View.GONE);
            int bottomPaddingDp = 6;
            int bottomPaddingPx = (int) (bottomPaddingDp * getResources().getDisplayMetrics().density + 0.5f);
            headerViews.criteriaText.setPadding(headerViews.criteriaText.getPaddingLeft(), headerViews.criteriaText.getPaddingTop(), headerViews.criteriaText.getPaddingRight(), bottomPaddingPx);
        }
    }

    /**
     * Returns null for a null or empty id, when no list exists, or when no marker matches.
     */
    private Marker findMarkerById(String markerId) {
        if (markers != null && !TextUtils.isEmpty(markerId)) {
            for (Marker marker : markers) {
                if (marker != null && marker.getId().equals(markerId)) {
                    return marker;
                }
            }
        }
        return null;
    }

    private void setDetailsVisibility(int visibility) {
        headerViews.criteriaDetailsLayout.setVisibility(visibility);
    }

    /**
     * Hiding moves the container up by its own bottom edge, which places it fully above the
     * parent's top. Showing returns it to 0.
     */
    private void animateHeader(boolean hide) {
        if (hide) {
            headerContainer.animate().translationY(-headerContainer.getBottom()).setInterpolator(new AccelerateInterpolator()).start();
        } else {
            headerContainer.animate().translationY(0).setInterpolator(new AccelerateInterpolator()).start();
        }
    }

    private void setChildViewsVisibility(int visibility) {
        headerViews.childCountText.setVisibility(visibility);
        headerViews.childIcon.setVisibility(visibility);
    }

    /**
     * When a title exists, the count is not shown. Without a title, the plural resource picks its
     * form from the count and formats the count into it.
     */
    private void setResultsCount(int count) {
        String criteriaText = headerTitle != null ? headerTitle.toUpperCase() : String.format(getResources().getQuantityString(R.plurals.search_results_criteria_generic, count), count);
        headerViews.criteriaText.setText(Html.fromHtml(criteriaText));
    }

    /**
     * Plain midpoint of the bounds. For example, points (10, 20) and (30, 40) give (20, 30).
     */
    protected LatLng getCenterLatLng() {
        return new LatLng((maxLat + minLat) / 2, (maxLon + minLon) / 2);
    }

    /**
     * Rounds log2(21638 / span) + 1 and caps the result at 11. A span of 21638/8 gives 3 + 1 = 4.
     * A span of 21638/1024 gives 11, and any smaller span still gives 11.
     */
    protected float computeZoomLevel() {
        float zoom = (float) Math.round(Math.log(21638.0F / GeoUtils.calculateSpan(maxLat, maxLon, minLat, minLon)) / Math.log(2) + 1);
        return Math.min(11, zoom);
    }

    /**
     * Both branches slide the header away. Position 0 puts the sheet in state 3, and any other
     * position selects that item first and uses state 4.
     */
    @Override
    public void setSpinnerSelection(int position) {
        if (position == 0) {
            animateHeader(true);
            bottomSheet.setState(3);
        } else {
            animateHeader(true);
            bottomSheet.setSelectedItem(position);
            bottomSheet.setState(4);
        }
    }

    /**
     * A null location goes to the base class's no-location handling. Otherwise the location agent
     * looks up the concierge phone.
     */
    @Override
    protected void handleLocation(Location location) {
        if (location != null) {
            loadLocationAgent(location);
        } else {
            handleNoLocation();
        }
    }

    /**
     * Only widens the box, so callers run resetBounds before a new set of points.
     */
    protected void extendBounds(LatLng newPoint) {
        double lat = newPoint.latitude;
        double lon = newPoint.longitude;
        if (lat < minLat) {
            minLat = lat;
        }
        if (lat > maxLat) {
            maxLat = lat;
        }
        if (lon < minLon) {
            minLon = lon;
        }
        if (lon > maxLon) {
            maxLon = lon;
        }
        log.debug("LAT-LON {}", "New lat- " + lat + "--Long" + lon + "******** Max Lat-" + maxLat + "--Max Long" + maxLon + "******** Min Lat-" + minLat + "--Min Long" + minLon);
    }

    /**
     * The flag is set before the animation starts, so onCameraMoveStarted for this move does not
     * hide the header. The flag clears on finish or cancel. Bearing and tilt reset to 0.
     */
    protected void animateToLatLng(LatLng latLng, float zoom) {
        CameraPosition cameraPosition = new CameraPosition.Builder().target(latLng).zoom(zoom).bearing(0).tilt(0).build();
        cameraAnimating = true;
        if (map != null) {
            map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    cameraAnimating = false;
                }

                @Override
                public void onCancel() {
                    cameraAnimating = false;
                }
            });
        }
    }

    /**
     * Picks the route from the rounded primary amount. A non-zero amount opens room rates with
     * shared-element transitions. A zero or absent price opens the availability calendar for up to
     * 3 rooms, under request code 102. More rooms show an error dialog. For example, an amount of
     * 0.4 rounds to 0 and takes the calendar route.
     */
    public void openRoomRates(Property property, RatePreference ratePreference, View sourceView) {
        Intent intent;
        LowestPrice lowestPrice = property.getLowestPriceForRatePref(ratePreference);
        long value = lowestPrice == null ? 0 : Math.round(lowestPrice.getPrimaryAmount());
        if (value != 0) {
            if (ratePreference.isLowestStandardRate()) {
                trackRateSelection("Lowest Stanadard RoomRate");
            } else if (ratePreference.isFreeNights()) {
                trackRateSelection("Starpoints");
            }
            intent = RoomAndRatesActivity.createIntent(this, searchParameters, property, ratePreference);
        } else if (searchParameters.getNumRoomsTerm() <= 3) {
            intent = AvailabilityCalendarActivity.createIntent(this, ratePreference, searchParameters, property.getHotelCode(), property, DateUtils.parseDate(searchParameters.getArrivalTerm()).getMillis());
            startActivityForResult(intent, 102);
            return;
        } else {
            ConfirmDialog.create(R.string.ok, getResources().getString(R.string.availability_calendar_max_room_title),
                    getResources().getString(R.string.availability_calendar_max_room_error)).show(getFragmentManager(), "error");
            return;
        }

        // Setup shared element transitions
        View appBar = findViewById(R.id.appBarLayout);
        // The app bar is always a shared element. The property info view joins it only when the
        // adapter finds one for the tapped source view.
        View imageView = resultsAdapter.findTransitionView(sourceView);

        List<android.support.v4.util.Pair> transitions = new ArrayList<android.support.v4.util.Pair>();
        transitions.add(new android.support.v4.util.Pair(appBar, getString(R.string.app_bar_transition)));
        if (imageView != null) {
            transitions.add(new android.support.v4.util.Pair(imageView, getString(R.string.property_info_transition)));
        }

        startActivity(
                intent,
                android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this,
                        transitions.toArray(new android.support.v4.util.Pair[transitions.size()])
                ).toBundle()
        );
    }

    /**
     * Reopens the preference dialog without passing a chosen preference.
     */
    @Override
    public void onRatePreferenceChanged(RatePreference ratePreference) {
        RatePreferenceDialog.show(this, this, userInfo, ActivityUtils.isTabletLayout(this));
    }

    /**
     * Fetches the hotel's text through LoaderHelper under loader id 643. The result has its markup
     * stripped and is trimmed before it is shown. It is posted to a Handler made on the delivering
     * thread, so the dialog opens in a later pass of that thread's message loop.
     */
    @Override
    public void loadRatesFor(RatePreference ratePreference, Property property) {
        // Show the rate preference dialog once the hotel's text has loaded
        HtmlLoader htmlLoader = new HtmlLoader(this, property.getHotelCode(), new HtmlLoader.ResultCallback() {
            @Override
            public void onResult(final String result) {
                final Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        RatePreferenceDialog.show(SearchResultsMapActivity.this, SearchResultsMapActivity.this, userInfo,
                                Html.fromHtml(result).toString().trim(), ActivityUtils.isTabletLayout(SearchResultsMapActivity.this));
                    }
                });
            }
        });
        LoaderHelper.initLoader(getLoaderManager(), 643, htmlLoader.build(), htmlLoader);
    }

    /**
     * First loading step. It stores the codes for queryLowestPrices, then queries the property
     * rows asynchronously through a handler that holds the activity weakly.
     */
    public void queryPropertiesFor(SearchResults properties) {
        hotelCodes = properties.getHotelCodes();
        Uri propertyUri = SharedProviderContract.Tables.Properties.URI;
        String where = SharedProviderContract.Tables.Properties.Columns.CODE + " in (" + hotelCodes + ")";
        PropertyQueryHandler queryHandler = new SearchResultsMapActivity.PropertyQueryHandler(this);
        queryHandler.startQuery(0, null, propertyUri, SharedProviderContract.Tables.Properties.PROJECTION, where, null, null);
    }

    /**
     * New results from the base class restart the two-step query and ignore the sort order and
     * flag arguments.
     */
    @Override
    protected void onSearchResultsLoaded(SearchResults searchResults, int sortOrder, boolean numProperties) {
        queryPropertiesFor(searchResults);
    }

    @Override
    public void onPropertySelected(Property property) {
        showPropertyOverview(property);
    }

    /**
     * The agent's result is cast to String and kept as conciergePhone, so a non-String result
     * would throw ClassCastException in the callback.
     */
    public void loadLocationAgent(Location location) {
        GroundControl.uiAgent(this, new LocationAgent(location))
                .uiCallback(new FunctionalAgentListener() {
                    public void handleResult(String agentIdentifier, String phone) {
                        conciergePhone = phone;
                    }

                    @Override
                    public void onCompletion(String agentIdentifier, Object o) {
                        handleResult(agentIdentifier, (String) o);
                    }
                })
                .execute();
    }

    @Override
    public void onPropertyInfoClicked(Property property) {
    }

    @Override
    public void onRatePreferenceClicked(Property property, RatePreference ratePreference, View sourceView) {
        openRoomRates(property, ratePreference, sourceView);
    }


    /**
     * Reopens the dialog with the preference the user picked, so it shows that choice.
     */
    @Override
    public void onRatePreferenceSelected(RatePreference ratePreference) {
        RatePreferenceDialog.show(this, this, ratePreference, userInfo, ActivityUtils.isTabletLayout(this));
    }


    @Override
    public void showErrorDialog(String title, String message) {
        ConfirmDialog.create(android.R.string.ok, title, message)
                .show(getFragmentManager(), "NoParticipationError");
    }

    /**
     * Opens the hotel overview. The toolbar is always a shared element. The info container inside
     * the property's adapter row is added only when the adapter can find that row.
     */
    protected void showPropertyOverview(Property property) {
        Intent intent = HotelOverviewActivity.createIntentWithParameters(this, property, searchParameters);

        // Setup shared element transitions
        View toolbar = findViewById(R.id.toolbar);
        View imageView = null;
        View propertyView = resultsAdapter.findPropertyView(property);
        if (propertyView != null) {
            imageView = propertyView.findViewById(R.id.property_info_container);
        }

        List<android.support.v4.util.Pair> transitions = new ArrayList<android.support.v4.util.Pair>();
        transitions.add(new android.support.v4.util.Pair(toolbar, getString(R.string.toolbar_transition)));
        if (imageView != null) {
            transitions.add(new android.support.v4.util.Pair(imageView, getString(R.string.property_info_transition)));
        }

        startActivity(
                intent,
                android.support.v4.app.ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this,
                        transitions.toArray(new android.support.v4.util.Pair[transitions.size()])
                ).toBundle()
        );
    }


    /**
     * Returns null when the map is not ready or when the coordinates are absent or unparseable.
     * Such properties neither widen the bounds nor get a marker.
     */
    protected Marker addPropertyMarker(Property property) {
        if (property == null || map == null) {
            return null;
        }
        double lat, lon;
        try {
            lat = Double.parseDouble(property.getLatitude());
            lon = Double.parseDouble(property.getLongitude());
        } catch (NumberFormatException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
        LatLng latLng = new LatLng(lat, lon);
        extendBounds(latLng);

        int markerIcon = BrandLookup.getBrandInfo(property.getBrandCode()).getMarkerIcon();
        Marker marker = map.addMarker(new MarkerOptions().position(latLng).title(property.getName()).icon(BitmapDescriptorFactory.fromResource(markerIcon)));
        markers.add(marker);
        return marker;
    }

    @Override
    public int getContainerId() {
        return R.id.map_container;
    }

    /**
     * Any attached MapFragment, whether newly added or restored by the system, asks for its map,
     * which leads to onMapReady.
     */
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof MapFragment) {
            MapFragment mapFragment = (MapFragment) fragment;
            mapFragment.getMapAsync(this);
        }
    }

    /**
     * Callback that is called when the map has become idle after scrolling or zooming.
     */
    @Override
    public void onCameraIdle() {
        // Acts only while the sheet is in state 5. The timer restarts on each idle, so the header
        // returns 2500 ms after the camera last settles.
        if (bottomSheet.getState() == 5) {
            handler.removeCallbacks(hideHeaderTask);
            handler.postDelayed(hideHeaderTask, 2500);
        }
    }

    /**
     * Callback that is called when the map has begun to scroll or zoom.
     */
    @Override
    public void onCameraMoveStarted(int reason) {
        // A move that starts while no programmatic animation runs hides the header at once and
        // cancels any pending reappearance.
        if (!cameraAnimating) {
            handler.removeCallbacks(hideHeaderTask);
            animateHeader(true);
        }
    }

    /**
     * Sets up state, views and the map fragment. The list of markers is created before anything
     * can add to them. SearchHeaderViews is built only after setContentView, because its fields
     * look up views when they are constructed.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        markers = new ArrayList<>();

        // Restore state from the saved bundle or the launching intent
        restoreState((savedInstanceState == null) ? getIntent().getExtras() : savedInstanceState);

        setContentView(R.layout.activity_search_results_map);

        // Load user info in background
        userInfo = null;
        // The user info loads asynchronously and onLoadComplete fills the field. If the executor
        // rejects the task, the rejection is logged and userInfo stays null.
        try {
            UserInfo.loadFromDatabase(this, this);
        } catch (RejectedExecutionException e) {
            log.error("LoadMemberAccountInfoTask failed to execute", e);
        }

        // Reattach the listener to a rate preference dialog restored after recreation
        RatePreferenceDialog dialog = (RatePreferenceDialog) getFragmentManager().findFragmentByTag(RatePreferenceDialog.class.getSimpleName());
        if (dialog != null) {
            dialog.setListener(this);
        }

        headerOffset = computeHeaderOffset();

        headerContainer = findViewById(R.id.header_container);

        ratesRecyclerView = (RecyclerView) findViewById(R.id.rates_recycler_view);
        // The sheet starts in state 5, the same state that onCameraIdle waits for and that the
        // callback below reacts to.
        bottomSheet = BottomSheetBehavior.from(ratesRecyclerView);
        bottomSheet.setHideable(true);
        bottomSheet.setState(5);
        // Needs searchParameters to be non-null. Both createIntent variants supply it.
        bottomSheet.setItemCount(searchParameters.getRatePreferenceCount());
        bottomSheet.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(View bottomSheet, float slideOffset) {  }

            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Returning to state 5 brings the header back and resets the icon of the last
                // tapped marker.
                if (newState == 5) {
                    animateHeader(false);
                    if (selectedMarker != null) {
                        MarkerModel markerModel = markerModels.get(selectedMarker.getId());
                        if (markerModel != null) {
                            setMarkerSelected(markerModel, selectedMarker, false);
                        }
                    }
                }
            }
        });
        ratesRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        setNavigationType(NavigationType.UP_BUTTON);
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            setActionBarTitle(R.string.search_results);
            if (Build.VERSION.SDK_INT >= 21) {
                actionBar.setElevation(0);
            }
        }

        headerViews = new SearchHeaderViews();
        loadingLayout = (RelativeLayout) findViewById(R.id.layout_loading);

        FragmentManager fm = getFragmentManager();
        // On recreation the existing fragment is reused, so no second map is added and the loading
        // layout is hidden at once.
        if (fm.findFragmentByTag("tag_map") != null) {
            loadingLayout.setVisibility(View.GONE);
            mapFragment = (MapFragment) fm.findFragmentByTag("tag_map");
            fm.executePendingTransactions();
            if (mapFragment == null) {
                log.debug("The fragment is null");
            }
        } else {
            GoogleMapOptions options = new GoogleMapOptions();
            if (cameraPosition != null) {
                options.camera(cameraPosition);
            } else {
                // With no restored camera, the map opens on a fixed point at zoom 0 until
                // populateMap animates to the results.
                options.camera(CameraPosition.fromLatLngZoom(new LatLng(38, -100), 0));
            }
            options.mapType(GoogleMap.MAP_TYPE_NORMAL);
            options.compassEnabled(true);
            options.mapToolbarEnabled(false);
            mapFragment = MapFragment.newInstance(options);
            fm.beginTransaction().add(R.id.map_container, mapFragment, "tag_map").commit();
            // Runs the add now so the fragment attaches during onCreate and onAttachFragment
            // requests the map.
            fm.executePendingTransactions();
        }

        if (singleProperty) {
            if (actionBar != null) {
                if (searchResults != null) {
                    // In single-property mode, the count comes from the first result entry. The
                    // criteria text is then hidden anyway.
                    setResultsCount(searchResults.getResult(0).count);
                }
            }
            headerViews.criteriaText.setVisibility(View.GONE);
        }

        populateHeader();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The filter menu is inflated only for a full result set, because a single property has
        // nothing to filter.
        if (!singleProperty) {
            getMenuInflater().inflate(R.menu.search_results_map, menu);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes all markers and drops the map reference so later calls see no map.
        if (map != null) {
            map.clear();
            map = null;
        }
    }

    @Override
    public void onLoadComplete(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public void onLocationChanged(Location location) {
        super.onLocationChanged(location);
        loadLocationAgent(location);
        refreshNearby();
    }

    /**
     * Deselects every marker and returns the sheet to state 5. The sheet callback then restores
     * the header.
     */
    @Override
    public void onMapClick(LatLng latLng) {
        selectMarkerById(null);
        bottomSheet.setState(5);
    }

    /**
     * Pads the map's top by 120 pixels and enables the my-location layer only with location
     * permission. Results load from here because markers need a map. Filtered results take
     * precedence even when empty, and unfiltered results load only when non-empty.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onMapReady(GoogleMap googleMap) {
        map = googleMap;
        int verticalPadding = 120;

        map.setPadding(0, verticalPadding, 0, 0);
        if (PermissionUtils.hasLocationPermission(this)) {
            map.setMyLocationEnabled(true);
        }
        map.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {
            @Override
            public boolean onMyLocationButtonClick() {
                if (!LocationUtils.isLocationEnabled(SearchResultsMapActivity.this)) {
                    ConfirmDialog.ConfirmDialogBuilder builder = new ConfirmDialog.ConfirmDialogBuilder()
                            .setTitle(getString(R.string.error_location_service_disabled_header))
                            .setMessage(getString(R.string.error_location_service_disabled_body))
                            .setPositiveButtonText(R.string.error_location_service_disabled_settings_button)
                            .setListener(new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onPositiveClick(String requestTag) {
                                    Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
                                    startActivity(intent);
                                }

                                @Override
                                public void onNegativeClick(String requestTag) {
                                }
                            });
                    builder.build().show(getFragmentManager(), "location_dialog");
                }
                // Returning false lets the map still run its default my-location behaviour after
                // the optional settings dialog.
                return false;
            }
        });

        // The adapter's getInfoWindow supplies an empty layout, which is what showInfoWindow
        // displays for markers.
        map.setInfoWindowAdapter(new MapInfoWindowAdapter(this));
        if (filteredResults != null) {
            queryPropertiesFor(filteredResults);
        } else if (searchResults != null && searchResults.getCount() > 0) {
            queryPropertiesFor(searchResults);
        }
    }

    /**
     * Returning true suppresses the map's default marker handling. The info window and camera move
     * are done here instead, keeping the current zoom. The adapter is created on the first tap
     * with one property, and later taps replace its list.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        MarkerModel markerModel = markerModels.get(marker.getId());
        Property property = markerModel.getProperty();
        selectedMarker = marker;
        marker.showInfoWindow();
        float currentZoomLevel = map.getCameraPosition().zoom;
        selectMarkerById(marker.getId());
        zoomToMarker(marker, currentZoomLevel);
        if (resultsAdapter != null) {
            resultsAdapter.setProperties(new ArrayList<Property>(Collections.singletonList(property)));
        } else {
            resultsAdapter = new PropertyResultsAdapter(this,
                    new ArrayList<Property>(Collections.singletonList(property)),
                    1, searchParameters, this, searchParameters.isDistanceApplicable(),
                    distanceStringRes, ratesRecyclerView, R.layout.map_item_property, false, !singleProperty, false);
            ratesRecyclerView.setAdapter(resultsAdapter);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.menu_filter_view:
                openFilters();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onResume() {
        super.onResume();
        trackOmnitureAnalytics();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Save current search results
        outState.putParcelable("property list", searchResults);
        outState.putBoolean("single_property", singleProperty);
        outState.putParcelable("filtered property list", filteredResults);
        outState.putInt("sort_order", sortOrder);
        outState.putParcelableArrayList("brands_selection_list", brandsSelection);
        outState.putParcelableArrayList("amenity_selection_list", amenitySelection);
        outState.putParcelableArrayList("category_selection_list", categorySelection);
        outState.putParcelable("search_parameters", searchParameters);
        // The camera is saved only once the map exists. On restore it becomes the starting camera
        // and stops populateMap's automatic move.
        if (mapFragment != null && getMap() != null) {
            outState.putParcelable("camera_position", getMap().getCameraPosition());
        }
    }

    /**
     * On tablets, a signed-in user with a non-empty getAmbLast value dials getAmbPhone. Otherwise
     * a known conciergePhone dials the SupportManager phone, and without either the support URL
     * opens in a browser. On phones, only the URL path exists, and it runs only while
     * conciergePhone is null.
     */
    @Override
    public void onContactSupport() {
        if (ActivityUtils.isTabletLayout(this)) {
            String phoneNumber;
            if (userInfo != null && !TextUtils.isEmpty(userInfo.getAmbLast())) {
                phoneNumber = userInfo.getAmbPhone();
            } else if (conciergePhone != null) {
                SupportManager supportManager = SupportManager.getInstance();
                phoneNumber = supportManager.getPhone();
            } else {
                String uri = ApiVersionProvider.getSupportUrl();
                OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
                return;
            }
            ActivityUtils.dialPhone(this, phoneNumber);
        } else if (conciergePhone == null) {
            String uri = ApiVersionProvider.getSupportUrl();
            OmnitureAnalyticsHelper.trackInAppBrowser(getClass());
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        }
    }

    @Override
    public void onPhoneDialogDismissed() {

    }

    @Override
    public void onSupportCancelled() {

    }

    @Override
    public void onSupportShown() {

    }

    @Override
    public void onSupportHidden() {

    }

    protected GoogleMap getMap() {
        return map;
    }

    protected void clearMap() {
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Inverted extremes make the first extendBounds set both ends. For example, the point (10, 20)
     * sets minLat and maxLat to 10, and minLon and maxLon to 20.
     */
    protected void resetBounds() {
        minLat = 90;
        maxLat = -90;
        minLon = 180;
        maxLon = -180;
    }

    @Override
    public void onSupportFinished() {

    }

    /**
     * Holds the activity weakly so a pending query does not keep it alive. The result is closed
     * and dropped if the activity is gone or finishing.
     */
    private static class PropertyQueryHandler extends AsyncQueryHandler {
        private WeakReference<SearchResultsMapActivity> activityRef;

        public PropertyQueryHandler(SearchResultsMapActivity activity) {
            super(activity.getContentResolver());
            activityRef = new WeakReference<>(activity);
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            SearchResultsMapActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                // Ownership of the property cursor passes to queryLowestPrices, which keeps it
                // open for the price query.
                activity.queryLowestPrices(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Owns the property cursor from the first query until the price query completes. It then hands
     * both cursors to showProperties, which closes them, or closes both itself when the activity
     * is gone or finishing.
     */
    private static class PropertyPriceQueryHandler extends AsyncQueryHandler {
        private WeakReference<SearchResultsMapActivity> activityRef;
        private Cursor propertyCursor;

        public PropertyPriceQueryHandler(SearchResultsMapActivity activity, Cursor cursor, ContentResolver cr) {
            super(cr);
            activityRef = new WeakReference<>(activity);
            propertyCursor = cursor;
        }

        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            SearchResultsMapActivity activity = activityRef.get();
            if (activity != null && !activity.isFinishing()) {
                activity.showProperties(propertyCursor, cursor);
            } else {
                if (propertyCursor != null) {
                    propertyCursor.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

    }

    /**
     * Each field calls findViewById on the enclosing activity when an instance is constructed, so
     * an instance made before setContentView would hold nulls.
     */
    class SearchHeaderViews {
        private final TextView criteriaText = (TextView) findViewById(R.id.txt_search_results_criteria);
        private final TextView dateText = (TextView) findViewById(R.id.search_results_header_date_text);
        private final TextView roomCountText = (TextView) findViewById(R.id.search_results_header_room_count_text);
        private final TextView adultsCountText = (TextView) findViewById(R.id.search_results_header_adults_count_text);
        private final TextView childCountText = (TextView) findViewById(R.id.search_results_header_child_count_text);
        private final ImageView childIcon = (ImageView) findViewById(R.id.search_results_header_child_icon);
        private final LinearLayout criteriaDetailsLayout = (LinearLayout) findViewById(R.id.search_criteria_details_layout);
    }

    /**
     * getInfoWindow returns a fresh empty layout for every marker, so the map never asks
     * getInfoContents. The context must be an Activity because of the cast.
     */
    public class MapInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        private Context context = null;

        public MapInfoWindowAdapter(Context ctx) {
            context = ctx;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            Activity activity = (Activity) context;
            return activity.getLayoutInflater().inflate(R.layout.empty_layout, null);
        }

    }
}
