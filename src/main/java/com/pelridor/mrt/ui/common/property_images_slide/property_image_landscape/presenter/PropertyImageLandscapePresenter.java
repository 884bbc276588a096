/*
 * Loads a property's photo tour and keeps the landscape viewer's caption and counter in step with
 * the visible image. loadPhotoTour builds a cached request from the booking and asks the view to
 * start the network service. The result comes back through onNetworkResponse, is converted to
 * items and pushed to the view, and the view is then scrolled to initialPosition. After that,
 * onImageSelected refreshes the counter and title from the stored list and totalCount.
 */
package com.pelridor.mrt.ui.common.property_images_slide.property_image_landscape.presenter;

import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourResponse;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;
import com.pelridor.mrt.ui.common.property_images_slide.property_image_landscape.PropertyImageLandscapeContract;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class PropertyImageLandscapePresenter implements PropertyImageLandscapeContract.Presenter {

    private PropertyImageLandscapeContract.View view;
    private NetworkResponseListener networkClient;
    private BookingObject bookingObject;
    private List<PropertyImageItem> propertyImages;
    private int initialPosition;
    /**
     * Stays 0 until a non-empty list arrives, so a counter shown before then reads like "1 / 0".
     */
    private int totalCount;

    public PropertyImageLandscapePresenter(PropertyImageLandscapeContract.View view, NetworkResponseListener networkClient,
                                           BookingObject bookingObject, int initialPosition) {
        this.view = view;
        this.networkClient = networkClient;
        this.bookingObject = bookingObject;
        this.initialPosition = initialPosition;
    }

    public void updateTitle(int position){
        // Updates only when the list is loaded and holds a non-null item at this position;
        // otherwise the current title is left as it is.
        if (propertyImages != null && !propertyImages.isEmpty() && position < propertyImages.size() && propertyImages.get(position) != null) {
            view.updatePropertyImageTitle(propertyImages.get(position).getTitle());
        }
    }

    @Override
    public void onImagePositionChanged(int position) {
        // Positions are zero-based, so position 2 with 12 images displays "3 / 12".
        String indicator = String.valueOf(position + 1) + " / " + totalCount;
        view.updatePropertyImageNumberIndicator(indicator);
    }

    private void showPropertyImages(List<PropertyImageItem> propertyImages) {

        // A null or empty result is ignored, keeping any images already shown.
        if (propertyImages == null || propertyImages.isEmpty()) {
            return;
        }

        // The list and totalCount are stored before onImageSelected runs, so the first title and
        // counter use the new data.
        this.propertyImages = propertyImages;
        totalCount = propertyImages.size();
        view.updatePropertyImage(propertyImages);
        view.setScrollPosition(initialPosition);
        onImageSelected(initialPosition);
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        if (networkResponse instanceof PropertyPhotoTourResponse) {
            // Other response types and unsuccessful statuses are dropped without updating the
            // view.
            if (networkResponse.isHttpStatusCodeSuccess()) {
                handlePhotoTourResponse((PropertyPhotoTourResponse) networkResponse);
            }
        }
    }

    @Override
    public void loadPhotoTour() {
        // Does nothing without a booking. A blank property code leaves propertyId null.
        if (bookingObject != null) {
            String propertyId = null;

            if (StringUtils.isNotEmpty(bookingObject.getPropertyMarshaCode())) {
                propertyId = bookingObject.getPropertyMarshaCode();
            }

            NetworkUtils.isRequestValid(new PropertyPhotoTourRequest.Builder(networkClient)
                    .setPropertyId(propertyId)
                    .setLimit("100")
                    .setIsValhalla(bookingObject.isPropertyValhalla())
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(-1L)
                    .setUpdateCacheExpiration(TimeUnit.DAYS.toMillis(7))
                    .build());
            view.startNetworkService();
        }
    }

    private void handlePhotoTourResponse(final PropertyPhotoTourResponse photoTourResponse) {
        List<PropertyImageItem> gsaList = ImageUrls.buildPhotoTourItems(null,
                photoTourResponse,
                null,
                null,
                true);
        showPropertyImages(gsaList);
    }

    @Override
    public void onImageSelected(int position) {
        // Updates the counter first, then the title. The title step does nothing until images are
        // loaded.
        onImagePositionChanged(position);
        updateTitle(position);
    }
}
