/*
 * Shows search-result properties both as pins on a Google map and as a horizontal card list below
 * it, and keeps the two in step through a presenter that holds the result data, the saved camera
 * and the selected position. Results come either from a sibling search-results fragment or, in the
 * RC hotels map mode, from a property-selection fragment through a callback. The presenter then
 * drives this view to fill the adapter, add one pin per property with coordinates, highlight one
 * pin and move the camera. Pins are kept in a map keyed by result index, and each pin's tag holds
 * that same index, so a pin tap and a card scroll can both select by index. A GoogleApiClient
 * feeds low-power fused location updates into a current-position marker with an accuracy circle;
 * it connects on demand once location permission is held and is released in onPause and onDestroy.
 */
package com.pelridor.mrt.features.book_stay.search_results.map.view;

import android.Manifest;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view.SelectPropertyFromMapFragment;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.map.SearchResultsMapContract;
import com.pelridor.mrt.features.book_stay.search_results.map.presenter.SearchResultsMapPresenter;
import com.pelridor.mrt.features.book_stay.search_results.map.view.adapter.SearchResultsMapAdapter;
import com.pelridor.mrt.features.book_stay.search_results.parent.view.SearchResultsParentFragment;
import com.pelridor.mrt.ui.common.MarriottBaseFragment;
import com.pelridor.mrt.ui.home.HomeActivity;
import com.draneria.spg.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultsMapFragment extends MarriottBaseFragment implements View.OnClickListener,
                                                                              GoogleApiClient.ConnectionCallbacks,
                                                                              GoogleApiClient.OnConnectionFailedListener,
                                                                              LocationListener,
                                                                              GoogleMap.OnMarkerClickListener,
                                                                              OnMapReadyCallback,
                                                                              SearchResultsMapContract.MapView,
                                                                              SearchResultsMapAdapter.OnSearchResultsItemClickListener {

    /**
     * Bundle key for the first completely visible card position, written in onSaveInstanceState.
     */
    public static final String EXTRA_RECYCLER_VIEW_POSITION = "extra_recycler_view_position";

    /**
     * Request code that onRequestPermissionsResult matches to go on to getLocation once the
     * permission answer comes back.
     */
    private static final int MY_PERMISSION_ACCESS_COARSE_LOCATION = 11;
    private static final String EXTRA_MAP_STATE = "extra_map_state";
    /**
     * Used both as the delay before a deferred location check in fetchLocation and as the fused
     * request interval, in milliseconds, so 300000 ms is five minutes.
     */
    public static final int UPDATE_INTERVAL = 300000; // 5 min
    public static final String TAG = SearchResultsMapFragment.class.getSimpleName();
    private RecyclerView mRecyclerView;
    private SearchResultsMapAdapter mSearchResultsMapAdapter;
    private LinearLayoutManager mLinearLayoutManager;
    private MapView mMapView;
    private GoogleMap mMap;
    /**
     * Pins keyed by their index in the result list. Properties without coordinates get no entry,
     * so keys can have gaps and the size can be smaller than the result count.
     */
    private Map<Integer, Marker> mMarkers;
    private SearchResultsMapContract.MapPresenter mPresenter;
    private Circle mAccuracyCircle;
    private Marker mPositionMarker;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Set once a connection failure has been handled, so later failures neither start another
     * resolution nor retry; nothing in this class sets it back to false.
     */
    private boolean mResolvingError = false;
    /**
     * Stroke and fill share one RGB. The stroke is opaque (alpha 255) and the fill is partly
     * transparent (alpha 100 of 255).
     */
    private int mAccuracyStrokeColor = Color.argb(255, 130, 182, 228);
    private int mAccuracyFillColor = Color.argb(100, 130, 182, 228);
    /**
     * Created in onCreate, so delayed location checks run on that thread's looper; onDestroy drops
     * every pending callback.
     */
    Handler mGetCurrentLocationHandler;
    /**
     * Read from the arguments in onCreate; true only for instances built by the two-argument
     * factory. It hides the navigation layout, is passed to the adapter, and routes card clicks to
     * hotel selection.
     */
    private boolean mIsRCHotelsMapView;
    /**
     * True after the user touches the card list and false after a pin tap. Only when true does a
     * settled scroll select the matching pin, so scrolling started by a pin tap does not feed back
     * into selection.
     */
    private boolean isCameraMove;

    /**
     * Default factory for the search-results map. The flag is false and no booking object is
     * stored, so onCreate hands the presenter null, which getParcelable returns for an absent key.
     */
    public static SearchResultsMapFragment newInstance() {
        SearchResultsMapFragment fragment = new SearchResultsMapFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_is_rc_hotels_map", false);
        fragment.setArguments(args);
        return fragment;
    }

    // Used for the RC hotels map
    public static SearchResultsMapFragment newInstance(final BookingObject bookingObject,
                                                       final Location location) {
        // Factory for the RC hotels map: stores the booking object, the current location and a
        // true flag for onCreate to read.
        SearchResultsMapFragment fragment = new SearchResultsMapFragment();

        Bundle args = new Bundle();
        args.putParcelable("extra_booking_object", bookingObject);
        args.putParcelable("extra_current_location_details", location);
        args.putBoolean("extra_is_rc_hotels_map", true);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getNetworkResponseLoaderId() {
        // No loader is used, and handleNetworkResponse has nothing to handle.
        return -1;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mIsRCHotelsMapView = getArguments().getBoolean("extra_is_rc_hotels_map");
        }

        // The presenter gets this fragment as its view plus the booking object from the arguments.
        // It must exist before onViewCreated, onViewStateRestored and onMapReady, which all call
        // it.
        mPresenter = new SearchResultsMapPresenter(this,
                (BookingObject) getArguments().getParcelable("extra_booking_object"));
        mMarkers = new HashMap<>();

        mGetCurrentLocationHandler = new Handler();
        // The client is built only when Play services are available. Otherwise it stays null,
        // getLocation reports false, and checkPermissionForLocation goes on to request the
        // permission.
        if (AppUtils.isGooglePlayServicesAvailable(getActivity()) && mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getContext())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API).build();
        }

    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
                             final ViewGroup container,
                             final Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated without attaching; the container is used only for layout parameters.
        return inflater.inflate(R.layout.fragment_search_results_map, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mMapView = (MapView) view.findViewById(R.id.search_results_map_view);

        // Horizontal, so "first visible" means leftmost; the scroll listener, onPause and
        // onMarkerClick all read positions from it.
        mLinearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mSearchResultsMapAdapter = new SearchResultsMapAdapter(getContext(), this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.lowest_available_rates_map_recycler_view);
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mSearchResultsMapAdapter);
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch to the RecyclerView's own scrolling; the
                // listener only records that the user, not a pin tap, started this movement.
                isCameraMove = true;
                return false;
            }
        });
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // On settle, snaps to the card that covers the middle of the screen, with index 0
                // of the screen size as the right bound. If that value is 1080 and the leftmost
                // card's right edge is at 600, then 600 >= 540 and that card is kept. At 300 the
                // list moves to the last visible position instead. The getActivity check stops
                // this from running once the fragment is detached.
                if (getActivity() != null && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    View firstVisibleView = mLinearLayoutManager.findViewByPosition(mLinearLayoutManager.findFirstVisibleItemPosition());
                    int scrollToPosition;
                    int[] screenSize = AppUtils.getScreenSizePixels(getContext()); // Right bound
                    if (firstVisibleView.getRight() >= screenSize[0]/2) {
                        scrollToPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
                    } else {
                        scrollToPosition = mLinearLayoutManager.findLastVisibleItemPosition();
                    }
                    mRecyclerView.scrollToPosition(scrollToPosition);
                    // Passes the snapped position to the presenter so that the pin follows the
                    // card only when the user drove the scroll.
                    if (isCameraMove) {
                        // update map marker selection
                        mPresenter.selectMarker(scrollToPosition);
                    }
                }
            }
        });

        // In the normal mode the toggle button sends clicks to onClick; in the RC mode the
        // one-button navigation layout is hidden instead.
        if (!mIsRCHotelsMapView) {
            ImageButton listButton = (ImageButton) view.findViewById(R.id.lowest_available_rates_map_to_list_toggle);
            listButton.setOnClickListener(this);
        } else {
            View navigationLayout = view.findViewById(R.id.one_button_navigation_layout);
            navigationLayout.setVisibility(View.GONE);
        }


        // Only on a fresh view with no saved state does it pull results. It walks the fragment
        // manager that holds the parent, so the loop sees the parent and its siblings. A
        // SearchResultsParentFragment is asked to fetch its items. A SelectPropertyFromMapFragment
        // loads RC properties and hands them to the presenter through the callback. A restored
        // view relies on the presenter's restored state instead.
        if (savedInstanceState == null && isNewInstance()) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment != null) {
                FragmentManager fm = parentFragment.getFragmentManager();
                if (fm != null) {
                    for (Fragment fragment : fm.getFragments()) {
                        if (fragment instanceof SearchResultsParentFragment) {
                            SearchResultsParentFragment searchResultsParentFragment = (SearchResultsParentFragment) fragment;
                            searchResultsParentFragment.fetchSearchResultBaseItemsFromParent();
                        } else if (fragment instanceof SelectPropertyFromMapFragment) {
                            SelectPropertyFromMapFragment searchResultsParentFragment = (SelectPropertyFromMapFragment) fragment;
                            searchResultsParentFragment.fetchRCPropertyItems(new SelectPropertyFromMapFragment.OnRCPropertiesLoadedListener() {
                                @Override
                                public void onPropertiesLoaded(final List<SearchResultsBaseItem> searchResults) {
                                    mPresenter.setSearchResults(searchResults);
                                }
                            });
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onViewStateRestored(final Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onViewCreated, so the adapter and the list already exist when the presenter
        // restores into them.
        if (savedInstanceState != null) {
            mPresenter.restoreState(savedInstanceState);
        }
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map arrives later in onMapReady. Until then mMap is null, and every view method that
        // checks it does nothing. MapView.onCreate has to be forwarded for the map to initialize.
        mMapView.getMapAsync(this);
        mMapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // Before pausing, the camera and the leftmost fully visible card are stored in the
        // presenter, but only once the map exists. Location updates are removed and the client
        // disconnected. Nothing in onResume reconnects; a later checkPermissionForLocation
        // reconnects through getLocation.
        mMapView.onPause();

        if (mMap != null) {
            mPresenter.setCameraPosition(mMap.getCameraPosition());
            mPresenter.setMarkerPosition(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition());
        }
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }
        super.onPause();

    }

    @Override
    public void onConnected(final Bundle bundle) {
        // Finishes the chain begun in getLocation. connect() leads here, and the repeated check
        // now finds a connected client and requests updates.
        checkPermissionForLocation();
    }

    @Override
    public void onConnectionSuspended(final int i) {
        // No implementation required
    }

    @Override
    public void onConnectionFailed(final ConnectionResult connectionResult) {
        // Only the first failure is acted on. With a resolution, its activity is started from the
        // host activity with request code 1001. If the intent cannot be sent, the client tries to
        // connect again, but the flag stays set, so any further failure is ignored. Without a
        // resolution the flag is simply set.
        if (!mResolvingError) {
            if (connectionResult.hasResolution()) {
                try {
                    mResolvingError = true;
                    connectionResult.startResolutionForResult(getActivity(), 1001);
                } catch (IntentSender.SendIntentException e) {
                    // There was an error with the resolution intent. Try again.
                    mGoogleApiClient.connect();
                }
            } else {
                mResolvingError = true;
            }
        }
    }

    @Override
    public void onDestroy() {

        if (mMapView != null) {
            mMapView.onDestroy();
        }

        if (mGetCurrentLocationHandler != null) {
            // A null token removes every queued runnable, including deferred location checks from
            // fetchLocation.
            mGetCurrentLocationHandler.removeCallbacksAndMessages(null);
        }

        // A delayed check or a connection that came due after onPause may have connected again
        // and requested updates; the client is released here, as onPause does.
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            }
            mGoogleApiClient.disconnect();
        }

        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The null checks cover a save before the view was created. The presenter needs none,
        // since onCreate always builds it.
        super.onSaveInstanceState(outState);

        if (mMapView != null) {
            mMapView.onSaveInstanceState(outState);
        }

        if (mLinearLayoutManager != null) {
            outState.putInt(EXTRA_RECYCLER_VIEW_POSITION, mLinearLayoutManager.findFirstCompletelyVisibleItemPosition());
        }
        mPresenter.saveState(outState);
    }

    @Override
    public void onLowMemory() {
        // Forwarded so the MapView can release memory as well.
        mMapView.onLowMemory();
        super.onLowMemory();
    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        // The map is stored and the pin-tap listener set before refreshMap, so the presenter's
        // calls back into the marker and camera methods are no longer skipped for a null map.
        mMap = googleMap;
        mMap.setOnMarkerClickListener(this);
        mPresenter.refreshMap();
    }

    @Override
    public void fetchLocation(final boolean startImmediate) {
        // With true, the check runs at once. Otherwise it runs after five minutes on the handler,
        // and each call with false queues its own check.
        if (startImmediate) {
            // Start Fetching Location
            checkPermissionForLocation();
        } else {
            // Delay
            mGetCurrentLocationHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    checkPermissionForLocation();
                }
            }, UPDATE_INTERVAL);
        }
    }



    @Override
    public void onLocationChanged(final Location location) {
        // Each fused update replaces the current-position marker and circle.
        updateCurrentLocationMarker(location);
    }


    @Override
    public void updateCurrentLocationMarker(final Location location) {
        // A null location is ignored. The old marker and circle are removed before new ones are
        // added, so at most one of each is on the map. The centered anchor puts the middle of the
        // dot on the coordinate.
        if (location != null) {
            final double latitude = location.getLatitude();
            final double longitude = location.getLongitude();
            final float accuracy = location.getAccuracy();

            if (mPositionMarker != null) {
                mPositionMarker.remove();
            }

            MarkerOptions cur = new MarkerOptions()
                    .position(new LatLng(latitude, longitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(getCurrentLocationBitmap()))
                    .anchor(0.5f, 0.5f);
            mPositionMarker = mMap.addMarker(cur);

            if (mAccuracyCircle != null) {
                mAccuracyCircle.remove();
            }


            // Location accuracy and the circle radius are both in meters. An accuracy of 35 draws
            // a circle 35 m around the point.
            CircleOptions options =  new CircleOptions()
                    .center(new LatLng(latitude, longitude))
                    .radius(accuracy)
                    .fillColor(mAccuracyFillColor)
                    .strokeColor(mAccuracyStrokeColor)
                    .strokeWidth(2);
            mAccuracyCircle = mMap.addCircle(options);
        }

    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.lowest_available_rates_map_to_list_toggle:
                // Only a SearchResultsParentFragment parent switches back to the list; with any
                // other parent the tap does nothing.
                if (getParentFragment() instanceof SearchResultsParentFragment) {
                    SearchResultsParentFragment searchResultsParentFragment = (SearchResultsParentFragment) getParentFragment();
                    searchResultsParentFragment.handleChildMapToggleClick();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // The pin's tag holds its result index, and an untagged pin counts as index 0.
        // isCameraMove is cleared so the scroll that follows does not select a pin again.
        int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        int firstItem = 0;
        if (marker != null && marker.getTag() != null) {
            firstItem = (int) marker.getTag();
        }
        isCameraMove = false;
        // Temp snap so that the view does not scroll too far
        if (Math.abs(firstVisibleItem - firstItem) > 6) {
            if (firstVisibleItem > firstItem) {
                // Scroll left
                mRecyclerView.scrollToPosition(firstItem + 5);
            } else {
                mRecyclerView.scrollToPosition(firstItem - 5);
                mRecyclerView.scrollTo(firstItem - 5, 0);

            }
        }

        // Put the property on left side of the recycle view
        if (marker != null && marker.getTag() != null) {
            mRecyclerView.smoothScrollToPosition((int) marker.getTag());
        }

        // All pins are reset to grey, then the tapped index is highlighted, so only one pin shows
        // focus.
        mPresenter.initMarkerIcons();

        if (marker != null && marker.getTag() != null) {
            mPresenter.updateMarkerIcon((int) marker.getTag());
        }

        // True consumes the tap, so the map does not run its default camera move or info window.
        return true;
    }

    @Override
    public void handleNetworkResponse(final NetworkResponse networkResponse) {
        // Loader not used. Nothing to implement.
    }

    @Override
    public void updateAdapter(final List<SearchResultsBaseItem> results) {
        // Skipped while the adapter does not yet exist, before onViewCreated.
        if (mSearchResultsMapAdapter != null) {
            mSearchResultsMapAdapter.updateSearchResultsList(results, mIsRCHotelsMapView);
        }
    }

    @Override
    public void updateMapMarkers(final List<PropertyBasicInformation> results) {
        // Adds one grey pin per property that has both coordinates, tagging and keying it by its
        // list index. Nothing is added while the map is not ready or the list is empty.
        if (mMap != null && results != null && !results.isEmpty()) {
            for (int index = 0; index < results.size(); index++) {
                PropertyBasicInformation property = results.get(index);
                if (property.getLatitude() != null && property.getLongitude() != null) {
                    final Marker marker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(property.getLatitude(), property.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_grey)));

                    marker.setTag(index);
                    mMarkers.put(index, marker);
                }
            }
        }
    }

    @Override
    public void updateMapMarkers(final List<PropertyBasicInformation> results, final int fromIndex) {
        if (mMap != null && results != null && !results.isEmpty()) {
            // The list is the whole result list and only entries from fromIndex on are added, so
            // indexes still match list positions. With 20 earlier results and 10 new ones,
            // fromIndex 20 adds pins 20 through 29.
            for (int index = fromIndex; index < results.size(); index++) {
                PropertyBasicInformation property = results.get(index);
                if (property.getLatitude() != null && property.getLongitude() != null) {
                    final Marker marker = mMap.addMarker(new MarkerOptions()
                            .position(new LatLng(property.getLatitude(), property.getLongitude()))
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_grey)));
                    marker.setTag(index);
                    mMarkers.put(index, marker);
                }
            }
        }
    }

    @Override
    public void updateMarkerIcon(final int position, final List<PropertyBasicInformation> extra) {
        // The position must be below the pin count. The focus icon is chosen when the position
        // lies within extra's range.
        if (mMap != null && mMarkers != null && position < mMarkers.size() && extra != null) {

            BitmapDescriptor icon = null;
            for (int index = 0; index < extra.size(); index++) {

                if (position == index) {
                    icon = BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_on_focus);
                    break;
                }
            }

            Marker marker = mMarkers.get(position);
            if (marker != null) {
                // The Z-index is set to the pin count, which is above every index-based Z-index
                // from initMapMarkerIcon. With 8 pins, the reset ones sit at 0 to 7 and the
                // highlighted one at 8.
                marker.setZIndex(mMarkers.size());
                marker.setIcon(icon);
            }
        }
    }

    @Override
    public void updateMapLocation(final Double latitude, final Double longitude) {

        if (mMap != null) {
            // Pans with animation to the point, then tells the presenter; nothing happens before
            // the map is ready.
            final CameraUpdate location = CameraUpdateFactory.newLatLng(new LatLng(latitude, longitude));
            mMap.animateCamera(location);
            mPresenter.onMapReady();
        }
    }

    @Override
    public void zoomCamera(final LatLngBounds.Builder boundsBuilder) {

        if (mMap != null) {
            try {
                // The bounds builder throws IllegalStateException when no point was included,
                // which ends in the catch below.
                LatLngBounds bounds = boundsBuilder.build();
                // A density from xdpi over 160 turns 20 into pixels. At an xdpi of 320 the density
                // is 2 and the padding 40 px.
                float density = getContext().getResources().getDisplayMetrics().xdpi / 160;
                final float padding = Math.round(20 * density);

                // Change the padding as per needed
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, Math.round(padding));
                mMap.moveCamera(cu);
            } catch (IllegalStateException igx) {
                // No bounds to fit; the zoom update is created but not applied
                CameraUpdateFactory.zoomTo(10.0f);
            }
        }
    }

    @Override
    public void restoreCameraPosition(final CameraPosition cameraPosition) {

        if (mMap != null) {
            // Jumps to the saved camera without animation.
            final CameraUpdate cu = CameraUpdateFactory.newCameraPosition(cameraPosition);
            mMap.moveCamera(cu);
        }
    }

    @Override
    public void restoreAdapterPosition(final int position) {
        // Hack
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(position);
            }
        }, 5);
    }

    @Override
    public void initMapMarkerIcon(final List<PropertyBasicInformation> extra) {
        // Every index in extra's range that has a pin gets the grey icon and a Z-index equal to
        // its index, so later results draw above earlier ones. Indexes without coordinates have no
        // pin and are skipped.
        if (mMap != null && mMarkers != null && extra != null) {
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ico_pin_grey);
            for (int index = 0; index < extra.size(); index++) {
                if (mMarkers.containsKey(index)) {
                    mMarkers.get(index).setIcon(icon);
                    mMarkers.get(index).setZIndex(index);
                }
            }
        }
    }

    @Override
    public void updateSearchResult(final List<SearchResultsBaseItem> searchResults) {
        // Hands new results to the presenter, which decides what to push back to the adapter and
        // the map.
        mPresenter.setSearchResults(searchResults);
    }

    @Override
    public void notifyViewAdapter(final int start, final int end) {
        // Only the start index reaches the adapter.
        mSearchResultsMapAdapter.notifyAdapter(start);
    }

    @Override
    public void notifyMapView(final int start, final int end) {
        // The presenter receives the appended range and decides which pins to add.
        mPresenter.appendResults(start, end);
    }

    @Override
    public void onSearchResultsItemClick(final SearchResultsBaseItem item,
                                         final SearchResultsParentFragment.LowestRatesClickAction action) {
        // In the RC mode, a hotel-select action records analytics and selects the property through
        // the presenter. Every other case is forwarded with a link event, but only when the parent
        // is a SearchResultsParentFragment; otherwise the click is dropped.
        if (mIsRCHotelsMapView && action == SearchResultsParentFragment.LowestRatesClickAction.RC_SELECT_HOTEL) {
            mPresenter.trackSelectHotel();
            mPresenter.onPropertySelected(item);
        } else if (getParentFragment() instanceof SearchResultsParentFragment) {
            AnalyticsTracker.trackLink("Booking Path|Search Selections",
                    "body",
                    "Map Select Property");
            SearchResultsParentFragment searchResultsParentFragment = (SearchResultsParentFragment) getParentFragment();
            searchResultsParentFragment.onLowestAvailableRatesItemClick(item, action);
        }
    }
    
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_PERMISSION_ACCESS_COARSE_LOCATION:
               // If granted and location services are on, updates start. If they are off, the
               // system location settings open. A denial leaves the map with no position marker.
               if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                   if (AppUtils.isLocationEnabled(getActivity())) {
                       getLocation();
                   } else {
                       startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                   }
               }
               break;
            default:
                break;
        }
    }

    private void checkPermissionForLocation() {
        // getLocation is tried first. Only if it did not start (no context, no permission or no
        // client) is the fine-location permission requested, and the answer comes back in
        // onRequestPermissionsResult.
        boolean isLocationStarted = getLocation();
        if (!isLocationStarted && getActivity() != null) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, MY_PERMISSION_ACCESS_COARSE_LOCATION);
        }
    }

    private boolean getLocation() {
        // Returns true once context, permission and client are all present. A connected client
        // requests updates at once; otherwise it connects, and onConnected repeats this check.
        // Low-power priority and the main looper mean callbacks reach onLocationChanged on the UI
        // thread, where the map may be touched.
        boolean isLocationStarted = false;
        // Check if user allows permission for the location
        if (getContext() != null && ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager
                .PERMISSION_GRANTED
                && mGoogleApiClient != null) {
            isLocationStarted = true;
            if (mGoogleApiClient.isConnected()) {
                LocationRequest locationRequest = new LocationRequest();
                locationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                locationRequest.setInterval(UPDATE_INTERVAL);
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
                        locationRequest, this, Looper.getMainLooper());
            } else {
                mGoogleApiClient.connect();
            }
        }
        return isLocationStarted;
    }



    /**
     * Draws the current-location drawable into an ARGB_8888 bitmap at its intrinsic size, which
     * the marker then uses as its icon. Without a context the drawable cannot be loaded, so a
     * blank 100 by 100 bitmap is returned.
     */
    private  Bitmap getCurrentLocationBitmap() {

        Bitmap bitmap;

        if (getContext() != null) {
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.google_map_current_location_circle);
            Canvas canvas = new Canvas();
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                    Bitmap.Config.ARGB_8888);
            canvas.setBitmap(bitmap);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.draw(canvas);
        } else {
            bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_4444);
        }

        return bitmap;
    }

    @Override
    public void navigateToCalendar(final BookingObject bookingObject) {
        // Opens HomeActivity with a navigation item for the calendar screen, built from the
        // book-stay title and the chosen booking object.
        Intent intent = new Intent(getContext(), HomeActivity.class);
        intent.putExtra("extra_marriott_navigation_item", BookStayHomeFragment.getNavigationItemCalendar(
                getString(R.string.home_title_book_stay), bookingObject));

        startActivity(intent);
    }
}
