package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;

import java.util.List;

/**
 * View and presenter roles for loading the properties offered for selection.
 */
public interface SelectPropertyPresenterContract {

    interface SelectPropertyView {
        /**
         * Runs the queued network request. The presenter only builds it.
         */
        void startNetworkService();

        void setRCPropertyItems(List<SearchResultsBaseItem> results);
    }

    interface SelectPropertyPresenter {

        /**
         * Builds the request. Results arrive later through handleNetworkResponse.
         */
        void loadProperties();

        void handleNetworkResponse(NetworkResponse networkResponse);

        void cancelPendingTasks();

        /**
         * Track view of RC Select a Hotel Screen.
         */
        void trackScreenView();

        /**
         * Track the instance that a user clicks Cancel on RC Select a Hotel Screen.
         */
        void trackCancel();
    }
}
