/*
 * Defines the two-way contract between the room details screen and its presenter. The presenter
 * calls the view to show or hide progress, fill the list, or report one of three errors. The view
 * passes user actions, screen starts and network replies back to the presenter.
 */
package com.pelridor.mrt.features.book_stay.property_details.room_details;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.features.book_stay.property_details.room_details.model.RoomDetailsItem;

import java.util.List;

public interface RoomDetailsContract {

    interface RoomDetailsView {
        void startNetworkService();

        void displayProgressBar();

        void hideProgressBar();

        void populateUI(List<RoomDetailsItem> roomDetailsList);

        void displayNotFoundErrorMessage();

        void displayRetrofitErrorMessage();

        void displayDefaultErrorMessage();
    }

    interface RoomDetailsPresenter {
        void loadRoomDetails(String rate, boolean isValhalla);

        void trackScreenView();

        void trackDoneClick(String marshaCode);

        void onNetworkResponse(NetworkResponse response);

        void onProductDescriptionLoaded(ProductsDescriptionResponse response);
    }
}
