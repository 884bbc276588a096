/*
 * Declares the view side of the my-requests screen that MyRequestsPresenter drives. It covers list
 * updates, progress indicator control, starting the network service and storing request counts
 * with an expiration time. It also covers opening chat for a request and one display method for
 * each error category the presenter tells apart.
 */
package com.pelridor.mrt.features.in_stay.service_request.my_requests;

import com.pelridor.mrt.features.in_stay.service_request.my_requests.view.list_view_adapter.ServiceRequestMyRequestItem;

import java.util.List;

public interface MyRequestsContract {

    interface View {
        void updateAdapterInformation(List<ServiceRequestMyRequestItem> items);
        void displayProgressIndicator();
        void hideProgressIndicator();
        void startNetworkService();

        /**
         * The counts are per status as tallied by the presenter, and the expiration is in epoch
         * milliseconds.
         */
        void writeToSharedPreferences(int openRequestCount, int closedRequestCount, int failedRequestCount, long expirationTimeMillis);
        void userHasSeenAllServiceRequestMessages();

        void displaySalesforceChatFragment(String salesforceRequestId, String confirmationNumber);

        void displayDefaultErrorMessage();

        void displayRequestErrorMessage(String message);

        void displayRetrofitErrorMessage();

        void displayServiceUnavailableErrorMessage();
    }
}
