/*
 * Declares the two sides of the mobile-key diagnostic menu. The presenter receives diagnostic
 * starts, network responses, menu selections, share requests, lifecycle events and
 * device-registration results. It answers through the view, which shows messages, loading state
 * and menu rows and carries out device enrollment, check-in and network service start or stop.
 */
package com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuItem;
import com.pelridor.mrt.features.book_stay.book_stay.mobile_key_diagnostic_menu.view.adapter.MobileKeyDiagnosticMenuRowItem;

import java.util.Date;
import java.util.List;

public interface MobileKeyDiagnosticContract {
    /**
     * Message arguments are int identifiers, while share text and the menu type are passed as
     * Strings.
     */
    interface View{
        void displayShareIntents(String message);

        void populateData(String menuType);

        void displayErrorMessage(int message);

        void displayInfoMessage(int message);

        void displayLoadingIndicator(int message);

        void updateAdapterInformation(List<MobileKeyDiagnosticMenuItem> mobileKeyDiagnosticMenu);

        void enrollDeviceAndCheckIn(String propertyCode, String accessKey, Date checkInDate,RoomInformation roomInformation );

        void startNetworkService();

        void unregisterDeviceRegistrationService();

        void saveMobileKeyErrorMessage(MobileKeyDiagnosticMenuRowItem menuItem);

        void hideLoadingIndicator();

    }
    /**
     * onViewStopped and onViewDestroyed carry the view's lifecycle to the presenter, and
     * onDeviceRegistered reports a finished registration.
     */
    interface Presenter{
        void startDiagnostics();

        void handleNetworkResponse(NetworkResponse networkResponse);

        void handleAdapterSelection(MobileKeyDiagnosticMenuItem menu);

        void handleShareRequest(String message);

        void enrollAndCheckIn(String rcVersion, String androidVersion, String deviceInfo, String language, String deviceManufacturer, String deviceSignature, String deviceToken, String transactionData, String deviceID,  String testContext, String applicationLabel, String kid, String d, String alg, String crv, String x, String y);

        void onViewStopped();

        void onViewDestroyed();

        void onDeviceRegistered();
    }
}
