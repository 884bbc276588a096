/*
 * Turns a list of search result items into map markers and list rows, then keeps both in step as
 * more results arrive. appendItems fills two parallel-but-unequal lists, adapterItems for the list
 * and properties for markers, and every other method reads them. Camera handling depends on call
 * order: until onMapReady is called the camera is fitted to all properties, and afterwards a
 * position saved with setCameraPosition is restored instead. Marker highlight positions survive
 * rotation through saveState and restoreState.
 */
package com.pelridor.mrt.features.book_stay.search_results.map.presenter;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.LowestAvailableRatesProgressViewItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.PropertiesByLatLngPropertyItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsHeaderItem;
import com.pelridor.mrt.features.book_stay.search_results.map.SearchResultsMapContract;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchResultsMapPresenter implements SearchResultsMapContract.MapPresenter {
    public static final String TAG = SearchResultsMapPresenter.class.getName();
    private final SearchResultsMapContract.MapView view;
    /**
     * Shared with the view; onPropertySelected overwrites its property fields before navigating.
     */
    private BookingObject bookingObject;
    private List<SearchResultsBaseItem> searchResults;
    /**
     * Set only by onMapReady; switches restoreOrFitCamera from fit-to-all to restoring
     * cameraPosition.
     */
    private boolean mapInitialized = false;
    private CameraPosition cameraPosition;
    /**
     * Highlight position the view reports and the saved camera path uses; selectedPosition is the
     * one chosen through selectMarker.
     */
    private int markerPosition;
    private ArrayList<PropertyBasicInformation> properties;
    private ArrayList<SearchResultsBaseItem> adapterItems;
    private Location currentLocation;
    private int selectedPosition;

    public SearchResultsMapPresenter(SearchResultsMapContract.MapView view, BookingObject bookingObject) {
        this.view = view;
        this.bookingObject = bookingObject;
    }

    @Override
    public void setSearchResults(List<SearchResultsBaseItem> searchResults) {
        if (searchResults != null) {
            this.searchResults = searchResults;
            // Starting at 0 walks the whole list, so both the list rows and the markers are built
            // before the view is told about them.
            appendItems(0);
            view.updateAdapter(adapterItems);
            view.updateMapMarkers(properties);
            restoreOrFitCamera();
        }
    }

    /**
     * Skips header and progress rows. Items without basic information still go to adapterItems but
     * not to properties, so an adapter index and a marker index can point at different hotels.
     * Nothing happens for a null or empty result list, leaving both lists null if they were never
     * created.
     */
    private void appendItems(int fromIndex) {
        if (searchResults != null && searchResults.size() != 0) {
            if (adapterItems == null)
                adapterItems = new ArrayList<>();
            if (properties == null) {
                properties = new ArrayList<>();
            }
            for (int i = fromIndex; i < searchResults.size(); i++) {
                SearchResultsBaseItem object = searchResults.get(i);
                if (object instanceof SearchResultsHeaderItem || object instanceof LowestAvailableRatesProgressViewItem) {
                    continue;
                }
                if (object.getBasicInformation() != null) {
                    properties.add(object.getBasicInformation());
                }
                adapterItems.add(object);
            }

        }
    }

    @Override
    public void appendResults(int fromIndex, int toIndex) {
        if (properties == null)
            properties = new ArrayList<>();
        // Sizes are taken before appending so the view can be told where the new entries start;
        // e.g. with 10 rows already present, notifyViewAdapter gets 10 and the new total size.
        int adapterStart = adapterItems == null ? 0 : adapterItems.size();
        int propertyStart = properties.size();
        appendItems(fromIndex);
        // A fromIndex of 0 sends no notification here; the first page reaches the view through
        // setSearchResults.
        if (fromIndex > 0) {
            if (properties == null || properties.isEmpty())
                return;
            view.notifyViewAdapter(adapterStart, adapterItems.size());
            view.updateMapMarkers(properties, propertyStart);
        }
    }

    @Override
    public void refreshMap() {
        if (properties != null) {
            view.updateMapMarkers(properties);
        }
        // Runs even with no properties; in that case it only acts if the map is ready and a camera
        // position was saved.
        restoreOrFitCamera();
        if (currentLocation != null) {
            view.updateCurrentLocationMarker(currentLocation);
            view.fetchLocation(false);
        } else {
            view.fetchLocation(true);
        }
    }

    private void restoreOrFitCamera() {
        // The fit path needs the first property to have coordinates. This also ensures
        // zoomToFitAll includes at least one point, since an empty LatLngBounds builder throws
        // when built.
        if (!mapInitialized) {
            if (properties != null && !properties.isEmpty()) {
                if (properties.get(0).getLatitude() != null && properties.get(0).getLongitude() != null) {
                    updateMarkerIcon(selectedPosition);
                    zoomToFitAll();
                    // Called after zoomCamera, so the view is also asked to centre on the first
                    // property once the bounds are applied.
                    view.updateMapLocation(properties.get(0).getLatitude(), properties.get(0).getLongitude());
                }
            }
        } else if (cameraPosition != null) {
            updateMarkerIcon(markerPosition);
            view.restoreCameraPosition(cameraPosition);
        }
    }


    private void zoomToFitAll() {
        LatLngBounds.Builder boundBuilder = LatLngBounds.builder();
        if (properties != null) {
            for (PropertyBasicInformation propertyBasicInformation : properties) {
                // Null entries and entries missing either coordinate are left out of the bounds
                // instead of failing.
                if (propertyBasicInformation != null && propertyBasicInformation.getLatitude() != null &&
                        propertyBasicInformation.getLongitude() != null) {
                    Log2.info(TAG, "Basic information :" + propertyBasicInformation);
                    boundBuilder = boundBuilder.include(new LatLng(propertyBasicInformation.getLatitude(), propertyBasicInformation.getLongitude()));
                }
            }
        }
        view.zoomCamera(boundBuilder);
    }

    @Override
    public void selectMarker(int position) {
        // Stored before the checks, so an index with no marker is still remembered and used by the
        // next fit-to-all.
        selectedPosition = position;
        if (properties != null && !properties.isEmpty() && position < properties.size()) {
            if (properties.get(position).getLatitude() != null && properties.get(position).getLongitude() != null) {
                // All icons are reset first so that only the newly chosen marker stays
                // highlighted.
                initMarkerIcons();
                updateMarkerIcon(position);
                view.updateMapLocation(properties.get(position).getLatitude(), properties.get(position).getLongitude());
            }
        }
    }

    @Override
    public void onMapReady() {
        mapInitialized = true;
    }

    @Override
    public void setCameraPosition(CameraPosition cameraPosition) {
        this.cameraPosition = cameraPosition;
    }


    @Override
    public void saveState(Bundle savedInstanceState) {
        savedInstanceState.putInt("EXTRA_MARKER_POSITION", markerPosition);
        savedInstanceState.putInt("extra_selected_position", selectedPosition);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Bundle.getInt returns 0 for a key that is absent, so a missing entry restores the
            // list to the top.
            view.restoreAdapterPosition(savedInstanceState.getInt("extra_recycler_view_position"));
            markerPosition = savedInstanceState.getInt("EXTRA_MARKER_POSITION");
            // Has no effect if results have not arrived yet, because properties is still null.
            updateMarkerIcon(markerPosition);
            selectedPosition = savedInstanceState.getInt("extra_selected_position");
        }
    }


    @Override
    public void setMarkerPosition(int markerPosition) {
        this.markerPosition = markerPosition;
    }

    @Override
    public void updateMarkerIcon(int pos) {
        if (properties != null) {
            view.updateMarkerIcon(pos, properties);
        }
    }

    @Override
    public void initMarkerIcons() {
        if (properties != null) {
            view.initMapMarkerIcon(properties);
        }
    }

    @Override
    public void onPropertySelected(SearchResultsBaseItem object) {
        // Only property rows with basic information lead to the calendar; other items are ignored
        // without feedback.
        if (object instanceof PropertiesByLatLngPropertyItem && ((PropertiesByLatLngPropertyItem) object)
                .getBasicInformation() != null) {
            bookingObject.setLocationString(object.getBasicInformation().getName());
            bookingObject.setPropertyMarshaCode(object.getBasicInformation().getMarshaCode());
            bookingObject.setIsPropertyValhalla(object.isValhallaProperty());
            bookingObject.setIsPropertySearch(true);
            // The chosen property is stored as a one-element list, replacing whatever the booking
            // object held before.
            bookingObject.setPropertyBasicInformationFromResponse(Collections.singletonList(object.getBasicInformation()));
            view.navigateToCalendar(bookingObject);
        }
    }

    @Override
    public void trackSelectHotel() {
        // Sends a fixed analytics link event with no landing page and no extra context data.
        AnalyticsTracker.trackLinkWithoutLanding("Booking Path|Search Selections|Select A Hotel",
                "body", "Select This Hotel", null);
    }
}
