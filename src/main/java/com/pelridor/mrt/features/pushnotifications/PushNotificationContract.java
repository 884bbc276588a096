/*
 * Pairs the push-notification presenter, which loads trip, stay and rewards data and receives the
 * responses, with the view it updates: the loading indicator, date and location, room or
 * mobile-key messages, and elite status.
 */
package com.pelridor.mrt.features.pushnotifications;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public interface PushNotificationContract {

	interface Presenter {

		void onNetworkResponse(NetworkResponse theResponse);

		void loadTripDetails();

		void loadStayDetails();

		void loadRewards();
	}

	interface View {
		void displayLoadingIndicator();

		void hideLoadingIndicator();

		void displayDateAndLocation(String dateAndTime, String destination);

        void updateRoomReadyMessageWithRoomNumber(String roomNumber);

		void updateMobileKeyAvailableTitle();

		void displayEliteStatusText(int eliteStatus, int backgroundId);
	}
}
