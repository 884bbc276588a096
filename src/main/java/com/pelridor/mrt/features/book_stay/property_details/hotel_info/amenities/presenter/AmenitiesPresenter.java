/*
 * Connects the amenities view to a background parse. On load it takes the pet-policy texts from
 * the view, starts a task on the stored attributes and policy, and hands the finished list back to
 * the view; page-view tracking is separate and needs no data.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.presenter;

import android.os.AsyncTask;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.services.properties.response.attributes.PropertyAttributes;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyPolicy;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.AmenitiesContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.amenities.model.AmenityItem;

import java.util.List;

public class AmenitiesPresenter implements AmenitiesContract.Presenter {
    private final AmenitiesContract.View view;
    private PropertyAttributes propertyAttributes;
    private PropertyPolicy propertyPolicy;

    public AmenitiesPresenter(AmenitiesContract.View view, PropertyAttributes propertyAttributes, PropertyPolicy propertyPolicy) {
        this.view = view;
        this.propertyAttributes = propertyAttributes;
        this.propertyPolicy = propertyPolicy;
    }

    @Override
    public void loadAmenities() {
        // With no attributes nothing is parsed and populateUI is never called, so the list stays
        // empty.
        if (propertyAttributes != null) {
            parseAmenities();
        }
    }
    @Override
    public void trackPageView() {
        AnalyticsTracker.trackState("Hotel Info|Amenities");
    }

    private void parseAmenities() {

        // Read here, on the caller's thread and before the task starts, so the background work
        // only uses this snapshot of the view's text.
        AmenityItem petsPolicyAmenities = view.getPetPolicyDetails();

        ParseAmenitiesAsyncTask parseAmenitiesAsyncTask = new ParseAmenitiesAsyncTask(propertyAttributes,
                propertyPolicy, petsPolicyAmenities, new ParseAmenitiesAsyncTask.OnAmenitiesParsedListener() {
            @Override
            public void onAmenitiesParsed(List<AmenityItem> amenitiesList) {
                // Runs on the main thread after the task finishes; the list is null when the task
                // found no attributes.
                view.populateUI(amenitiesList);
            }
        });
        parseAmenitiesAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
