/*
 * Contract between a map screen showing hotel search results and its presenter. The presenter is
 * handed the search items, splits them into list rows and property coordinates, and drives the
 * view through these callbacks. The view reports map readiness, camera moves, marker taps and
 * property choices back through the presenter methods. Saved state passes through a Bundle via
 * saveState and restoreState.
 */
package com.pelridor.mrt.features.book_stay.search_results.map;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;

import java.util.List;

public interface SearchResultsMapContract {

    interface MapView {

        void updateAdapter(List<SearchResultsBaseItem> data);

        void updateCurrentLocationMarker(Location location);

        void initMapMarkerIcon(List<PropertyBasicInformation> properties);

        /**
         * Takes the full property list plus the index where new entries begin, so only the
         * appended tail needs new markers.
         */
        void updateMapMarkers(List<PropertyBasicInformation> searchResults, int startIndex);

        void updateMapMarkers(List<PropertyBasicInformation> searchResults);

        void updateMapLocation(Double latitude, Double longitude);

        void notifyViewAdapter(int start, int count);

        void notifyMapView(int start, int count);

        void navigateToCalendar(BookingObject bookingObject);

        /**
         * The view receives the builder rather than built bounds and decides when to build and
         * apply it.
         */
        void zoomCamera(LatLngBounds.Builder boundBuilder);

        void updateMarkerIcon(int selectedPosition, List<PropertyBasicInformation> properties);

        void restoreCameraPosition(CameraPosition position);

        void restoreAdapterPosition(int position);

        /**
         * The presenter passes true when it has no current location yet, and false when it has
         * already drawn one.
         */
        void fetchLocation(boolean isLiti);

        void updateSearchResult(List<SearchResultsBaseItem> adapterItems);
    }

    interface MapPresenter {

        void setSearchResults(List<SearchResultsBaseItem> items);

        void appendResults(int fromIndex, int toIndex);

        void refreshMap();

        void setMarkerPosition(int markerPosition);

        void onMapReady();

        void initMarkerIcons();

        void setCameraPosition(CameraPosition cameraPosition);

        void updateMarkerIcon(int previousPosition);

        void onPropertySelected(SearchResultsBaseItem object);

        void trackSelectHotel();

        void restoreState(Bundle savedInstanceState);

        void saveState(Bundle savedInstanceState);

        /**
         * Position indexes the presenter's property list, which can differ from the adapter list.
         */
        void selectMarker(int position);
    }
}
