/*
 * Drives the payment-selection step: on start it loads the booked product, from cache or network,
 * to learn which payment methods it accepts, then fetches the member's saved cards and hands the
 * view one row per card plus a final alternate-payment row. Responses arrive in onNetworkResponse
 * and are dispatched by type, so products, consumers and booking results each continue the flow.
 * On continue, a payment-only modification is submitted with the chosen card and, once the booking
 * response carries an id, the confirmation is shown; other bookings pop back. The shared
 * BookingObject carries the selected card and confirmation details between steps.
 */
package com.pelridor.mrt.features.book_stay.payment_information.select_payment.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.trips.request.PaymentMethodBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsBookModifyRequest;
import com.pelridor.mrt.core.network.services.trips.response.PostTripBookResponse;
import com.pelridor.mrt.core.util.MemberAccount;
import com.pelridor.mrt.core.util.PaymentCardUtils;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.SelectPaymentContract;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.AlternatePaymentItem;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.CreditCardPaymentItem;
import com.pelridor.mrt.features.book_stay.payment_information.select_payment.view.SelectPaymentItem;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SelectPaymentPresenter implements SelectPaymentContract.Presenter
{
	private final SelectPaymentContract.View view;
	private final NetworkResponseListener requestContext;
	private final CacheManager responseCache;
	private final MemberAccount userSession;
	/**
	 * Last products response handled; isCardAccepted treats every card as accepted while this is
	 * null.
	 */
	private ProductsResponse fetchProducts;
	/**
	 * Sent as the payment method's as-payment flag; only set from a products response during a
	 * dates, rates or payment-only modification.
	 */
	private boolean asPayment = false;
	/**
	 * Set only by a consumers response that has a credit-card list, and passed as is to the
	 * confirmation, so it may still be null there.
	 */
	private ConsumersResponse consumersResponse;
	/**
	 * Shared with the view's navigation calls; most methods check it for null, but setCreditCard
	 * expects it to be non-null.
	 */
	private BookingObject bookingObject;

	public SelectPaymentPresenter(SelectPaymentContract.View view,
			NetworkResponseListener requestContext, MemberAccount userSession,
			CacheManager responseCache, BookingObject bookingObject)
	{
		this.view = view;
		this.requestContext = requestContext;
		this.userSession = userSession;
		this.responseCache = responseCache;
		this.bookingObject = bookingObject;
	}

	@Override
	public void onStart()
	{
		loadProducts();
	}

	@Override
	public void onNetworkResponse(NetworkResponse response)
	{
		// handle success response
		if (response.isHttpStatusCodeSuccess())
		{
			// Products responses leave the indicators up because handleProductsResponse goes on to
			// fetch cards, and the indicators are hidden once the consumers response arrives.
			if (response instanceof ProductsResponse)
			{
				handleProductsResponse((ProductsResponse) response);
			}
			else if (response instanceof ConsumersResponse)
			{
				view.hideProgressIndicator();
				view.hideLoadingIndicator();
				handleConsumersResponse((ConsumersResponse) response);
			}
			else if (response instanceof PostTripBookResponse)
			{
				// The confirmation userflow is closed before the booking response is examined,
				// even if it lacks an id and no confirmation follows.
				AnalyticsTracker.endUserflow("Confirmation");
				view.hideProgressIndicator();
				view.hideLoadingIndicator();
				handleBookingResponse((PostTripBookResponse) response);
			}
			else
			{
				// unknown success response
				view.hideProgressIndicator();
				view.hideLoadingIndicator();
				// A success of an unexpected type goes through the same status-code switch as
				// failures and gets whichever message its code selects.
				handleErrorResponse(response);
			}
		}
		else // handle error response
		{
			// determine which error message to show
			view.hideProgressIndicator();
			view.hideLoadingIndicator();
			handleErrorResponse(response);
		}
	}

	@Override
	public void configurePaymentText()
	{
		// Only dates-or-rates and payment-only modifications ask the view to change the payment
		// text; otherwise the view is left as it is.
		if (bookingObject != null
				&& (bookingObject.isModifyingDatesOrRatesReservation() || bookingObject
						.isModifyingPaymentOnlyReservation()))
		{
			view.setPaymentMethodTextView();
		}
	}

	@Override
	public void setCreditCard(CreditCard creditCard)
	{
		// The selection lives on the shared BookingObject, which submitPaymentModification later
		// reads for the card id.
		bookingObject.setCreditCard(creditCard);
	}

    @Override
    public void trackPageView(){
        AnalyticsTracker.trackState("Booking Path|Review Reservation|Payment Information");
    }
	
	/**
	 * Public but outside the contract; onContinue calls it before popping back for bookings that
	 * are not payment-only modifications.
	 */
	public void trackRoomDetailsDone() {
		AnalyticsTracker.trackLink("Booking Path|Room Details", "header", "Done");
	}

	/**
	 * Builds a confirming, uncached, async modify request for the booking's trip, item and product
	 * with a one-element payment-method list. With no card chosen, that entry carries only the
	 * as-payment flag and no id.
	 */
	private void submitPaymentModification()
	{
		if (bookingObject != null)
		{
			view.displayProgressIndicatorWithoutHidingRecyclerView();

			PostTripsBookModifyRequest modifyReverationRequest;

			PaymentMethodBodyParams PaymentMethodBodyParams = new PaymentMethodBodyParams();
			// Stays false unless the product was found to accept it.
			PaymentMethodBodyParams.setAsPayment(asPayment);

			List<PaymentMethodBodyParams> paymentMethodBodyParamsList = new ArrayList<>();

			if (bookingObject.getCreditCard() != null)
			{
				PaymentMethodBodyParams.setId(bookingObject.getCreditCard()
						.getId());
			}

			paymentMethodBodyParamsList.add(PaymentMethodBodyParams);

			PostTripsBookModifyRequest.Builder request = new PostTripsBookModifyRequest.Builder(
					requestContext).setTripId(bookingObject.getTripId())
					.setItemId(bookingObject.getItemId())
					.setProductId(bookingObject.getProductId())
					.setConfirm(true)
					.setPaymentMethod(paymentMethodBodyParamsList)
					.setCacheResponse(false).setIsAsync(true);

			modifyReverationRequest = request.build();

			NetworkUtils.isRequestValid(modifyReverationRequest);
			view.startNetworkService();
		}
	}

	/**
	 * Needs a non-empty product id; otherwise nothing loads and no card list is requested. The
	 * request includes accepted payment methods and is cached, so a cached copy can be used at
	 * once.
	 */
	private void loadProducts()
	{
		if (bookingObject != null
				&& StringUtils.isNotEmpty(bookingObject.getProductId()))
		{
			GetProductsByIdRequest fetchProductsRequest = new GetProductsByIdRequest.Builder(requestContext).setProductId(bookingObject.getProductId()).setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("products.accepted-payment-methods").build()).setCacheResponse(true).setIsAsync(false)
					.setIsValhalla(this.bookingObject.isPropertyValhalla())
					.build();

			ProductsResponse fetchProductsResponse = responseCache
					.getCachedResponse(fetchProductsRequest, ProductsResponse.class);

			if (fetchProductsResponse == null)
			{
				// Only the network path shows the full progress indicator; the cached path goes
				// straight on to building the list.
				view.displayProgressIndicator();

				NetworkUtils.isRequestValid(fetchProductsRequest);
				view.startNetworkService();
			}
			else
			{
				// Handling the cached copy already starts the card fetch; the expiry check below
				// only adds a products refetch when the copy is older than the 900000 passed in.
				handleProductsResponse(fetchProductsResponse);

				if (fetchProductsResponse.hasResponseExpired(900000L))
				{
					NetworkUtils.isRequestValid(fetchProductsRequest);
					view.startNetworkService();
				}
			}
		}
	}

	/**
	 * Requests the member's saved payment methods by customer id with a cache expiry of 60000; a
	 * successful ConsumersResponse is routed to handleConsumersResponse.
	 */
	private void fetchConsumerPaymentMethods()
	{
		ConsumersRequest fetchPaymentMethodsRequest = new ConsumersRequest.Builder(
				requestContext)
				.setIncludeParams(
						new CommaSeparatedList.IncludeParamsBuilder()
								.add("consumers.payment-methods").build())
				.setConsumerId(userSession.getCustomerId())
				.setCacheResponse(true).setIsAsync(true)
				.setCacheExpiration(60000L).build();
		
		NetworkUtils.isRequestValid(fetchPaymentMethodsRequest);
		view.startNetworkService();
	}

	private void handleProductsResponse(ProductsResponse productsResponse)
	{
		// Stored first so isCardAccepted can check cards against this product's accepted methods.
		fetchProducts = productsResponse;
		if (bookingObject != null
				&& (bookingObject.isModifyingDatesOrRatesReservation() || bookingObject
						.isModifyingPaymentOnlyReservation()))
		{
			// Only recomputed for dates, rates or payment-only modifications; otherwise the
			// previous value stays.
			asPayment = PaymentCardUtils.isAsPaymentAccepted(productsResponse);
		}
		// Each handled products response, cached or fetched, starts a new card fetch.
		fetchConsumerPaymentMethods();
	}

	private void handleConsumersResponse(ConsumersResponse consumersResponse)
	{
		// The alternate-payment row is always appended last, so a response without a card list
		// still yields a one-row list.
		List<SelectPaymentItem> selectPaymentItems = new ArrayList<>();

		if (consumersResponse != null && consumersResponse.getPaymentMethods() != null && consumersResponse.getPaymentMethods().getCreditCards() != null) {
			this.consumersResponse = consumersResponse; 
			
			List<CreditCard> creditCardList = consumersResponse
					.getPaymentMethods().getCreditCards();

			int numberOfCreditCards = creditCardList.size();

			for (int index = 0; index < numberOfCreditCards; index++)
			{
				CreditCard creditCard = creditCardList.get(index);

				// A card counts as default when the product accepts it, or when the card or the
				// products are missing; e.g. with no products loaded every card is default.
				boolean isDefault = isCardAccepted(creditCard);

				CreditCardPaymentItem selectPaymentItem = new CreditCardPaymentItem(
						creditCard, isDefault,
						index == numberOfCreditCards - 1);
				selectPaymentItems.add(selectPaymentItem);
			}
		}
		AlternatePaymentItem alternatePaymentItem = new AlternatePaymentItem();
		selectPaymentItems.add(alternatePaymentItem);

		view.displayPaymentMethods(selectPaymentItems);
		view.hideProgressIndicator();
	}

	private boolean isCardAccepted(CreditCard card)
	{
		// && binds tighter than ?:, so isAccepted is consulted only when both card and products
		// are present; otherwise the result is true.
		return card != null && fetchProducts != null ? card
				.isAccepted(fetchProducts.getAcceptedPaymentMethodsList())
				: true;
	}

	private void handleBookingResponse(PostTripBookResponse response)
	{
		// Nothing happens, and no confirmation is shown, unless the response has a non-empty id to
		// store as the confirmation number.
		if (response != null && bookingObject != null
				&& StringUtils.isNotEmpty(response.getId()))
		{
			bookingObject.setResConfirmationNumber(response.getId());

			// With save-to-profile on, a card refetch is also issued, and its response goes
			// through handleConsumersResponse.
			if (bookingObject.isSaveCardToProfileOn())
			{
				ConsumersRequest consumersRequest = new ConsumersRequest.Builder(
						requestContext)
						.setIncludeParams(
								new CommaSeparatedList.IncludeParamsBuilder()
										.add("consumers.payment-methods").build())
						.setConsumerId(userSession.getCustomerId())
						.setCacheResponse(true).setIsAsync(false).build();

				NetworkUtils.isRequestValid(consumersRequest);
				view.startNetworkService();

				showReservationConfirmation();
			}
			else
			{
                // Property name, address and phone are copied to the confirmation fields only when
                // a card is set and save-to-profile is off.
                if(bookingObject != null && bookingObject.getCreditCard() != null){
                    String propertyName = bookingObject.getPropertyBasicInformationName();
                    String propertyAddress = bookingObject.getPropertyAddressString();
                    String propertyPhoneNumber = bookingObject.getPropertyPhoneNumber();
                    this.bookingObject.setResConfirmationPropertyPhoneNumber(propertyPhoneNumber);
                    this.bookingObject.setResConfirmationPropertyName(propertyName);
                    this.bookingObject.setResConfirmationPropertyAddress(propertyAddress);
                }
                
				showReservationConfirmation();
			}
		}
	}

	private void showReservationConfirmation()
	{
		// Payment-only modifications also request the trip's booking details before the
		// confirmation is displayed.
		if (bookingObject != null
				&& bookingObject.isModifyingPaymentOnlyReservation())
		{
			NetworkUtils.isRequestValid(ReservationUtils
					.buildTripBookDetailsRequest(bookingObject.getTripId(),
							requestContext));
			view.startNetworkService();
		}
		
		view.displayReservationConfirmation(consumersResponse,
				bookingObject);
	}

	@Override
	public void onContinue()
	{
		// Payment-only modifications submit the change and show the loading indicator; every other
		// booking is treated as done and the view pops back.
		if (bookingObject != null
				&& bookingObject.isModifyingPaymentOnlyReservation())
		{
			submitPaymentModification();

			view.displayLoadingIndicator();
		}
		else
		{
			trackRoomDetailsDone();
			view.popBackStack();
		}
	}

	@Override
	public void addCard()
	{
		view.goToAddCardFragment(bookingObject);
	}

	@Override
	public void editCreditCard(CreditCard creditCard)
	{
		view.goToEditCardInfoFragment(creditCard, bookingObject);
	}

	private void handleErrorResponse(NetworkResponse response)
	{
		// Chooses the message purely from the status code: -1 and 404 have dedicated messages, 422
		// looks for a user-facing failure message, and any other code gets the default.
		switch (response.getHttpStatusCode())
		{
		case -1:
			view.displayRetrofitErrorMessage();
			break;
		case 404:
			view.displayNotFoundErrorMessage();
			break;
		case 422:
			// The first message of type "user" (case-insensitive) is shown. If the list exists but
			// has none, the default message is displayed.
			List<Message> failureMessages = response.getFailureMessages();
			// A null list also falls back to the default message.
			if (failureMessages != null)
			{
				for (Message failureMessage : failureMessages)
				{
					if (failureMessage != null
							&& StringUtils.isNotEmpty(failureMessage.getType())
							&& StringUtils.equalsIgnoreCase(failureMessage
									.getType(), "user"))
					{
						view.displayErrorMessage(failureMessage.getMessage());
						return;
					}
				}
				view.displayDefaultErrorMessage();
			}
			else
			{
				view.displayDefaultErrorMessage();
			}
			break;
		default:
			// show default error message
			view.displayDefaultErrorMessage();
			break;
		}
	}
}
