/*
 * Declares the two roles of the landscape photo tour screen. Presenter receives network results
 * and paging events, and View renders the image list, caption, counter and scroll position.
 */
package com.pelridor.mrt.ui.common.property_images_slide.property_image_landscape;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.ui.common.property_images_slide.PropertyImageItem;

import java.util.List;

/**
 * Contract between the landscape image presenter and its view. The presenter drives the screen
 * only through View.
 */
public class PropertyImageLandscapeContract {

    public interface Presenter {
        void onNetworkResponse(NetworkResponse response);

        void loadPhotoTour();

        void onImagePositionChanged(int position);

        void onImageSelected(int position);
    }

    public interface View {

        void startNetworkService();

        void updatePropertyImage(List<PropertyImageItem> propertyImagesList);

        void updatePropertyImageTitle(String title);

        /**
         * Receives finished text such as "3 / 12"; the view does no counting itself.
         */
        void updatePropertyImageNumberIndicator(String indicator);

        void setScrollPosition(int position);
    }
}
