/*
 * Defines the two sides of the rate details screen. The presenter requests products and receives
 * the network response. It hands parsed terms to the view through populateUI. The view supplies
 * the localized titles the parser needs and shows progress and errors.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.model.TermsAndConditionsModel;

import java.util.List;

public interface RateDetailsContract {
	interface View {
		String getModificationTitle();

		String getModificationDescription();

		String getCancellationTitle();

		String getAdditionalRateTitle();

		void populateUI(List<TermsAndConditionsModel> termsModelList);

		void hideProgressBar();

		void startNetworkService();

		void displayDefaultErrorMessage();

		void displayRetrofitErrorMessage();
		
	}

	interface Presenter {
		void trackScreenView();
		
		void onResponse(NetworkResponse response);

		void fetchProducts(String ratePlanCode, String ratePlanType, boolean isValhalla);

		void trackScreenDone();
	}
}
