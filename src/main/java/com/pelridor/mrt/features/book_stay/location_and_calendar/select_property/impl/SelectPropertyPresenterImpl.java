/*
 * Presenter behind the map-based hotel picker. loadProperties builds one cached
 * PropertiesByLatLngRequest for up to 200 properties, filtered by a single brand code and asking
 * for basic and contact information. It hands that request to NetworkUtils.isRequestValid, then
 * has the view start the network service. A successful PropertiesByLatLngResponse arriving through
 * handleNetworkResponse is converted on the TaskExecutor by a LatLangResponseProcessingTask, whose
 * completion passes the items to view.setRCPropertyItems. cancelPendingTasks stops the latest such
 * task, and the two tracking methods report fixed analytics names.
 */
package com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.impl;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.Task;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngBodyParams;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngRequest;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response.PropertiesByLatLngResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.location_and_calendar.select_property.SelectPropertyPresenterContract;
import com.pelridor.mrt.features.book_stay.search_results.list.presenter.LatLangResponseProcessingTask;
import com.pelridor.mrt.features.book_stay.search_results.list.view.list_view_adapter.SearchResultsBaseItem;

import java.util.ArrayList;
import java.util.Collections;

public class SelectPropertyPresenterImpl implements SelectPropertyPresenterContract.SelectPropertyPresenter {

    /**
     * Only the most recently started processing task is kept, so a second response replaces the
     * reference and cancelPendingTasks can reach only the newest one.
     */
    private Task processingTask;
    /**
     * Listener given to the request builder; SelectPropertyFromMapFragment passes itself here as
     * well as the view.
     */
    private NetworkResponseListener networkClient;
    private PropertyInfoManager propertyInfoManager;
    private SelectPropertyPresenterContract.SelectPropertyView view;
    private BookingObject bookingObject;
    private TaskExecutor taskExecutor;

    public SelectPropertyPresenterImpl(final SelectPropertyPresenterContract.SelectPropertyView view,
                                       NetworkResponseListener networkClient,
                                       PropertyInfoManager propertyInfoManager,
                                       BookingObject bookingObject,
                                       TaskExecutor taskExecutor) {
        this.view = view;
        this.networkClient = networkClient;
        this.propertyInfoManager = propertyInfoManager;
        this.bookingObject = bookingObject;
        this.taskExecutor = taskExecutor;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {
        // Other response types and non-success statuses are dropped without notice, so the view
        // receives no items for them.
        if (networkResponse instanceof PropertiesByLatLngResponse && networkResponse.isHttpStatusCodeSuccess()) {
            processPropertiesResponse((PropertiesByLatLngResponse) networkResponse);
        }
    }

    @Override
    public void loadProperties() {
        // Only one page is requested, offset 0 and limit 200, so properties past the first 200 are
        // not fetched by this call.
        String path = "+country,+state";

        //add filters to the PropertiesByLatLngRequest Call
        PropertiesByLatLngRequest.Builder requestBuilder = new PropertiesByLatLngRequest.Builder(networkClient)
                .setOffset(0)
                .setLimit(200)
                .setPath(path)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("properties.basic-information")
                        .add("properties.contact-information")
                        .build())
                .addBodyParams(new PropertiesByLatLngBodyParams.Builder()
                        .setBrands(Collections.singletonList("RZ"))
                        .build())
                .setIsAsync(true)
                .setCacheResponse(true);


        NetworkUtils.isRequestValid(requestBuilder.setCacheExpiration(-1L)
                .setUpdateCacheExpiration(604800 * 1000L) //604,800 seconds = 1 week, convert to millis
                .build());

        // execute the request
        view.startNetworkService();

    }

    @Override
    public void trackScreenView() {
        // The screen view here and the cancel link in trackCancel share one page name, so both are
        // reported under the same screen.
        AnalyticsTracker.trackStateWithoutLanding("Booking Path|Search Selections|Select A Hotel", null);
    }

    @Override
    public void trackCancel() {
        AnalyticsTracker.trackLinkWithoutLanding("Booking Path|Search Selections|Select A Hotel", "header", "Cancel", null);
    }

    @Override
    public void cancelPendingTasks() {
        // Null until the first successful response is processed, so cancelling before then does
        // nothing.
        if (processingTask != null) {
            processingTask.cancelTask();
        }
    }

    private void processPropertiesResponse(PropertiesByLatLngResponse response) {
        // The sort order is read from bookingObject when the response arrives, not when the
        // request was built.
        processingTask = new LatLangResponseProcessingTask(new OnTaskCompleted<ArrayList<SearchResultsBaseItem>>() {
            @Override
            public void onComplete(ArrayList<SearchResultsBaseItem> searchResultsBaseItems) {
                view.setRCPropertyItems(searchResultsBaseItems);
            }
        }, propertyInfoManager,
                false, bookingObject.getSortParameter(), null, null, response, null);
        // The task runs on the injected executor; its onComplete callback is the only path by
        // which items reach the view.
        taskExecutor.execute(processingTask);
    }

}
