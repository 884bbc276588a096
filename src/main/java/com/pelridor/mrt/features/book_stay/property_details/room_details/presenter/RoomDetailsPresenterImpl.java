/*
 * Turns product description data into room detail groups for the view and reports analytics for
 * the screen. Data arrives by one of two routes. loadRoomDetails sends a cached, asynchronous
 * descriptions request whose reply comes back through onNetworkResponse, or
 * onProductDescriptionLoaded receives a response that is already loaded. Both routes end in
 * populateRoomDetails, which maps each detail to a RoomDetailsItem and hands the list to the view.
 * Failed HTTP replies go to handleErrorResponse, which picks one of three error messages on the
 * view.
 */
package com.pelridor.mrt.features.book_stay.property_details.room_details.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.common.models.Detail;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.request.ProductsDescriptionsRequest;
import com.pelridor.mrt.core.network.services.products.response.ProductDescriptionsListResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.features.book_stay.property_details.room_details.RoomDetailsContract.RoomDetailsPresenter;
import com.pelridor.mrt.features.book_stay.property_details.room_details.RoomDetailsContract.RoomDetailsView;
import com.pelridor.mrt.features.book_stay.property_details.room_details.model.RoomDetailsItem;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RoomDetailsPresenterImpl implements RoomDetailsPresenter {
    private static final String TAG = RoomDetailsPresenterImpl.class.getSimpleName();

    private final RoomDetailsView view;
    private final NetworkResponseListener networkClient;

    public RoomDetailsPresenterImpl(RoomDetailsView view, NetworkResponseListener networkClient) {
        this.view = view;
        this.networkClient = networkClient;
    }

    @Override
    public void trackScreenView() {
        AnalyticsTracker.trackState("Booking Path|Room Details");
    }

    @Override
    public void trackDoneClick(String marshaCode) {
        // A null code sends no event at all. Otherwise the code is upper-cased and prefixed with a
        // semicolon, so "abc" is sent as ";ABC" under the products key.
        if (marshaCode != null) {
            Hashtable<String, Object> paramsMap = new Hashtable<>();
            marshaCode = marshaCode.toUpperCase();
            marshaCode = ";" + marshaCode;
            paramsMap.put("&&products", marshaCode);
            AnalyticsTracker.trackLink("Booking Path|Room Details", "body", "Done", paramsMap);
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // The progress bar is hidden for every reply, even a reply of another type that is then
        // ignored.
        view.hideProgressBar();

        if (networkResponse instanceof ProductDescriptionsListResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                handleDescriptionsList((ProductDescriptionsListResponse) networkResponse);
            } else {
                handleErrorResponse(networkResponse);
            }
        }
    }

    @Override
    public void loadRoomDetails(String id, boolean isValhallaMigration) {
        // The fragment passed in as networkClient is the listener this request is built with. The
        // request asks for the products.descriptions include, with async and cached delivery.
        ProductsDescriptionsRequest descriptionsRequest = new ProductsDescriptionsRequest.Builder(networkClient)
            .setProductId(id)
            .setIsValhalla(isValhallaMigration)
            .setIsAsync(Boolean.TRUE)
            .setCacheResponse(Boolean.TRUE)
            .setCacheExpiration(900000L)
            .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                .add("products.descriptions")
                .build())
            .build();
        NetworkUtils.isRequestValid(descriptionsRequest);
        // The progress bar is shown before the view starts the network service, and stays up until
        // onNetworkResponse hides it.
        view.displayProgressBar();
        view.startNetworkService();
    }

    @Override
    public void onProductDescriptionLoaded(ProductsDescriptionResponse descriptionResponse) {
        populateRoomDetails(descriptionResponse);
    }

    private void handleDescriptionsList(ProductDescriptionsListResponse response) {
        ProductsDescriptionResponse descriptionResponse = null;
        // Only the first description response is used. A null reply, a null list or an empty list
        // leaves descriptionResponse null, so populateRoomDetails shows nothing.
        if (response != null && response.getProductsDescriptionResponses() != null && !response.getProductsDescriptionResponses().isEmpty()) {
            descriptionResponse = response.getProductsDescriptionResponses().get(0);
        }

        populateRoomDetails(descriptionResponse);
    }

    private void populateRoomDetails(ProductsDescriptionResponse descriptionResponse) {
        // With no response or no details, the view is not called, so the list keeps what it showed
        // before, which at first is empty.
        if (descriptionResponse != null && descriptionResponse.getDetails() != null) {
            List<Detail> details = descriptionResponse.getDetails();
            final List<RoomDetailsItem> propertyRoomDetailsList = new ArrayList<>();

            for (Detail detail : details) {
                RoomDetailsItem roomDetailsItem = new RoomDetailsItem();
                roomDetailsItem.setDescriptions(detail.getDescriptions());
                // The detail's type description becomes the group heading and its descriptions
                // become the group's child rows, in the same order as the details.
                roomDetailsItem.setTypeDescription(detail.getType().getDescription());

                propertyRoomDetailsList.add(roomDetailsItem);
            }

            view.populateUI(propertyRoomDetailsList);
        }
    }

    private void handleErrorResponse(NetworkResponse networkResponse) {
        final int errorCode = networkResponse.getHttpStatusCode();

        // A status of -1 goes to displayRetrofitErrorMessage and 404 to the not-found message.
        // Every other failing code, such as 500, gets the default message.
        switch (errorCode) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                view.displayNotFoundErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }
}
