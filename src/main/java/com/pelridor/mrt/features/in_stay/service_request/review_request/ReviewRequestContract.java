package com.pelridor.mrt.features.in_stay.service_request.review_request;

import com.pelridor.mrt.features.in_stay.service_request.review_request.view.list_view_adapter.ReviewRequestBaseItem;

import java.util.List;

/**
 * Defines the contract between the review request presenter and its view.
 */
public interface ReviewRequestContract {

    /**
     * View side of the review-request screen. The presenter drives every call here, including
     * starting network work and leaving the screen.
     */
    interface ReviewRequestView {

        /**
         * Tells the view to hide the loading UI element
         */
        void hideLoadingIndicator();

        /**
         * Starts the network service
         */
        void startNetworkService();

        /**
         * Notifies the view of an issue with the network request
         *
         * @param error the message to show
         */
        void displayRequestErrorMessage(String error);

        /**
         * Display a default error message
         */
        void displayDefaultErrorMessage();

        void displayDefaultSuccessMessage();

        /**
         * Shown when a multi-item submission had failures and no item was accepted.
         */
        void displayMessageForAllRequestServicesFailed();

        /**
         * Shown when at least one item was accepted and at least one failed.
         */
        void displayMessageForSomeRequestServicesFailed();

        void showCommentView();

        void hideCommentView();

        void displayRetrofitErrorMessage();

        void displayLoadingIndicator();

        void updateAdapter(List<ReviewRequestBaseItem> appItems);

        /**
         * The presenter passes null for chatId.
         */
        void sendMessage(String chatId, String serviceId, String confirmationNumber, String
                message);

        void navigateToServiceRequestScreen(String tripId, String propertyCode, String stayId);

    }
}
