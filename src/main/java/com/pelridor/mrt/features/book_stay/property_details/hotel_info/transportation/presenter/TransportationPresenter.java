/*
 * Starts parsing a property's transportation data, forwards the result to the screen and reports
 * the page to analytics. start hands the first PropertyTransportation in the list to a
 * ParseTransportationAsyncTask, whose callback passes the grouped map to view.populateUI on the
 * main thread.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.presenter;

import android.os.AsyncTask;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.services.properties.response.transportation.PropertyTransportation;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.TransportationContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.model.TransportationItem;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.transportation.view.TransportationFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class TransportationPresenter {

    private TransportationContract.View view;
    private ArrayList<PropertyTransportation> propertyTransportations;

    public TransportationPresenter(TransportationFragment view, ArrayList<PropertyTransportation> propertyTransportations) {
        this.view = view;
        this.propertyTransportations = propertyTransportations;
    }

    public void start() {
        // Without a usable first element the view is never populated and keeps whatever the
        // adapter already shows; entries after the first are never read.
        if (propertyTransportations == null || propertyTransportations.isEmpty() || propertyTransportations.get(0) == null) {
            return;
        }

        parseTransportation(propertyTransportations.get(0));
    }

    private void parseTransportation(PropertyTransportation propertyTransportation){

        ParseTransportationAsyncTask asyncTask = new ParseTransportationAsyncTask(propertyTransportation, new ParseTransportationAsyncTask.ParseCallback() {
            @Override
            public void onParsed(TreeMap<String, List<TransportationItem>> mTransportationMap) {
                view.populateUI(mTransportationMap);
            }
        });
        // THREAD_POOL_EXECUTOR lets the task run in parallel instead of queueing behind other
        // AsyncTasks on the default serial executor.
        asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void trackPage(){
        AnalyticsTracker.trackState("Hotel Info|Transportation");
    }

}
