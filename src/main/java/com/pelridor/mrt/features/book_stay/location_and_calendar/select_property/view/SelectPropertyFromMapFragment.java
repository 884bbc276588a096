/*
 * Hosts a SearchResultsMapFragment child for choosing a hotel and acts as both view and network
 * listener for SelectPropertyPresenterImpl. Property data is pulled on demand:
 * fetchRCPropertyItems either returns the list already held or asks the presenter to load. Loaded
 * results pass through handleNetworkResponse and the presenter's processing task into
 * setRCPropertyItems, which stores them and hands the listener a list ordered by distance from the
 * current location. The cancel button records analytics and goes back, the navigation button is
 * hidden while the fragment is resumed, and pending processing is cancelled when the view is
 * destroyed.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.view;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.features.book_stay.BookingBaseFragment;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.SelectPropertyPresenterContract;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.impl.SelectPropertyPresenterImpl;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;
import com.pelridor.mrt.features.book_stay.search_results.map.view.SearchResultsMapFragment;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.inject.Inject;

/**
 * A {@link BookingBaseFragment} that hosts a {@link SearchResultsMapFragment} for selecting a property.
 */
public class SelectPropertyFromMapFragment extends BookingBaseFragment implements View.OnClickListener,
        SelectPropertyPresenterContract.SelectPropertyView {

    private SelectPropertyPresenterContract.SelectPropertyPresenter mPresenter;
    @Inject
    TaskExecutor mTaskExecutor;
    @Inject
    PropertyInfoManager mPropertyInfoManager;
    /**
     * Last results as delivered by the presenter, kept so later fetch calls answer without a new
     * request.
     */
    private List<SearchResultsBaseItem> mSearchResultsBaseItems;

    /**
     * Constructs a new instance of {@link SelectPropertyFromMapFragment}.
     *
     * @param bookingObject          - an instance of {@link BookingObject} with the most up-to-date data
     * @param currentLocationDetails - the current location
     * @return A new instance of fragment {@link SelectPropertyFromMapFragment}.
     */
    public static SelectPropertyFromMapFragment newInstance(BookingObject bookingObject, Location currentLocationDetails) {
        Bundle args = new Bundle();
        args.putParcelable("extra_booking_object", bookingObject);
        args.putParcelable("extra_current_location_details", currentLocationDetails);
        SelectPropertyFromMapFragment fragment = new SelectPropertyFromMapFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getActivity().getApplicationContext()).getMainComponent().inject(this);

        // The fragment is passed twice, as the presenter's view and as the NetworkResponseListener
        // the request is built with.
        mPresenter = new SelectPropertyPresenterImpl(this, this, mPropertyInfoManager,
                (BookingObject) getArguments().getParcelable("extra_booking_object"), mTaskExecutor);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_rc_hotels_map_parent, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            ImageView cancelButton = view.findViewById(R.id.select_hotel_cancel_button);
            cancelButton.setOnClickListener(this);
            mPresenter.trackScreenView();
            // After recreation the child manager restores the map fragment by tag, so adding it
            // only when missing avoids a second copy.
            if (getChildFragmentManager().findFragmentByTag(SearchResultsMapFragment.TAG) == null) {
                goToSearchResultsMapFragment();
            }
        }
    }

    private void goToSearchResultsMapFragment() {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        Location currentLocationDetails = getArguments().getParcelable("extra_current_location_details");
        transaction.add(R.id.rc_hotels_map_frame_layout,
                SearchResultsMapFragment.newInstance((BookingObject) getArguments().getParcelable("extra_booking_object"), currentLocationDetails),
                SearchResultsMapFragment.TAG);
        // commitNow adds the child synchronously, so it exists as soon as this method returns.
        transaction.commitNow();
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        mPresenter.handleNetworkResponse(networkResponse);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_hotel_cancel_button:
                mPresenter.trackCancel();
                // The activity can be null once the fragment is detached, so back navigation is
                // skipped then.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
                break;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The navigation button stays hidden only while this screen is resumed; onPause shows it
        // again.
        hideNavigationButton();
    }

    @Override
    public void onPause() {
        showNavigationButton();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops any running response processing once the view is gone.
        mPresenter.cancelPendingTasks();
    }

    @Override
    public void startNetworkService() {
        NetworkUtils.start(getContext());
    }

    /**
     * Each fetch call replaces this listener, so only the most recent caller receives later
     * results.
     */
    private OnRCPropertiesLoadedListener mOnRCPropertiesLoadedListener;

    public void fetchRCPropertyItems(OnRCPropertiesLoadedListener listener) {
        mOnRCPropertiesLoadedListener = listener;
        // A null listener does nothing, not even a load.
        if (mOnRCPropertiesLoadedListener != null) {
            if (mSearchResultsBaseItems != null) {
                mOnRCPropertiesLoadedListener.onPropertiesLoaded(mSearchResultsBaseItems);
            } else {
                mPresenter.loadProperties();
            }
        }
    }

    @Override
    public void setRCPropertyItems(List<SearchResultsBaseItem> results) {
        // The results are stored as delivered, before the distance sort below builds a new list.
        mSearchResultsBaseItems = results;
        if (mOnRCPropertiesLoadedListener != null) {
            mOnRCPropertiesLoadedListener.onPropertiesLoaded(sortSearchResultsBaseItemList(results));
        }
    }

    private List<SearchResultsBaseItem> sortSearchResultsBaseItemList(List<SearchResultsBaseItem> list) {

        Location currentLocationDetails = getArguments().getParcelable("extra_current_location_details");
        List<SearchResultsBaseItem> sortedList = new ArrayList<>();

        // Without results or a current location the list is returned unchanged, including any null
        // items.
        if (list == null || currentLocationDetails == null) {
            return list;
        } else {
            //loop to add the distance of each hotel from our current location
            for (SearchResultsBaseItem item : list) {
                // Null items and items without basic information are left out of the sorted list.
                if (item != null && item.getBasicInformation() != null) {
                    // A temporary Location carries the property's coordinates so
                    // Location.distanceTo gives the approximate distance in meters.
                    Location propertyLocation = new Location("");
                    propertyLocation.setLatitude(item.getBasicInformation().getLatitude());
                    propertyLocation.setLongitude(item.getBasicInformation().getLongitude());
                    // The distance is written onto the item itself, so the stored results carry it
                    // too.
                    item.setDistanceFromCurrentLocation(currentLocationDetails.distanceTo(propertyLocation));

                    sortedList.add(item);
                }
            }

            // Ascending distance puts the nearest hotel first: items 1200 m and 300 m away come
            // out as 300 then 1200.
            Collections.sort(sortedList, new Comparator<SearchResultsBaseItem>() {
                @Override
                public int compare(SearchResultsBaseItem o1, SearchResultsBaseItem o2) {
                    return o1.getDistanceFromCurrentLocation().compareTo(o2.getDistanceFromCurrentLocation());
                }
            });

            return sortedList;
        }
    }


    /**
     * Receives property items once they are available, either immediately from the stored list or
     * after loading finishes.
     */
    public interface OnRCPropertiesLoadedListener {
        void onPropertiesLoaded(List<SearchResultsBaseItem> items);
    }

}
