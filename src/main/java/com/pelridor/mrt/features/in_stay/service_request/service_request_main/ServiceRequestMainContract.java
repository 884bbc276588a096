/*
 * Declares the calls a presenter makes on the service request main screen. They refresh the list,
 * navigate to the order, my-requests and chat screens, dial a number, show errors and apply the
 * property color. They also report chat, feature flag and survey state.
 */
package com.pelridor.mrt.features.in_stay.service_request.service_request_main;

import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestItem;
import com.pelridor.mrt.features.in_stay.service_request.service_request_main.view.list_view_adapter.ServiceRequestSurveyRowItem;
import com.pelridor.mrt.features.salesforce_chat.view.SalesforceChatInfoObject;

import java.util.ArrayList;
import java.util.List;

public interface ServiceRequestMainContract
{
    public interface ServiceRequestMainView {

        void startNetworkService();

        /**
         * Replaces the shown list; the view keeps this list to locate the survey row.
         */
        void updateAdapter(List<ServiceRequestItem> mServiceRequestBaseItemList);

        void displayOrderServiceRequestQuantityFragment(GetTripBookDetailsResponse getTripBookDetailsResponse,
                                                        ArrayList<TripsGuestService> mTripGuestServiceList, String path,
                                                        String currentPath, String tripId, String serviceRequestCode,
                                                        String serviceRequestCodeCategory,
                                                        String serviceRequestDescription, String serviceRequestCommanderName,
                                                        String serviceRequestIconResource);

        void callServiceRequest(String phoneNumber);

        void displayServiceRequestMyRequestsFragment(String requestedPath, GetTripBookDetailsResponse getTripBookDetailsResponse,
                                                     String colorCode);

        void displaySalesforceChat(SalesforceChatInfoObject salesforceChatInfoObject);

        void displayRetrofitErrorMessage();

        void displayDefaultErrorMessage();

        /**
         * Shows the given text as is, unlike the two fixed messages above.
         */
        void displayRequestErrorMessage(String string);

        void setPropertyColorCode(int colorResource);

        boolean isChatEnabled();

        /**
         * Rebinds only the survey row, which the fragment takes to be the last item in the list.
         */
        void notifySurveyDataChange(ServiceRequestSurveyRowItem surveyRowItem);

        boolean isFeatureEnabled(String featureName);

        /**
         * Called after a survey succeeds; the fragment then clears the survey after a delay.
         */
        void updateSurveySuccess();
    }

}
