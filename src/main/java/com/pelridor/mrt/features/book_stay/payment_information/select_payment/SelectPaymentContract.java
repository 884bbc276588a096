/*
 * Declares the two sides of the payment-selection screen: a Presenter that the screen drives
 * through start, continue, add, edit and card-selection calls, and a View that the presenter
 * drives to start network work, toggle progress indicators, list payment rows, show errors or the
 * confirmation, and navigate.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment;

import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentItem;

import java.util.List;

public interface SelectPaymentContract
{
	interface Presenter
	{

		void onStart();

		void onNetworkResponse(NetworkResponse response);

		void configurePaymentText();

		void setCreditCard(CreditCard creditCard);

		void onContinue();

		void addCard();

		void editCreditCard(CreditCard creditCard);

        void trackPageView();
	}

	interface View
	{
		/**
		 * The presenter calls this right after handing each request it builds to
		 * NetworkUtils.isRequestValid.
		 */
		void startNetworkService();

		void displayProgressIndicator();

		/**
		 * Used by the presenter when submitting a payment-only modification, unlike the plain
		 * indicator shown while products load.
		 */
		void displayProgressIndicatorWithoutHidingRecyclerView();

		void displayLoadingIndicator();

		void hideProgressIndicator();

		void hideLoadingIndicator();

		void displayReservationConfirmation(ConsumersResponse consumersResponse,
				BookingObject bookingObject);

		void displayRetrofitErrorMessage();

		void displayNotFoundErrorMessage();

		void displayDefaultErrorMessage();

		void displayErrorMessage(String errorMessage);

		void setPaymentMethodTextView();

		void displayPaymentMethods(List<SelectPaymentItem> selectPaymentItems);

		void goToAddCardFragment(BookingObject bookingObject);

		void popBackStack();

		void goToEditCardInfoFragment(CreditCard creditCard, BookingObject bookingObject);
	}
}
