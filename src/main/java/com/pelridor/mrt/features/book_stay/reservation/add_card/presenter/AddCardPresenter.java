/*
 * Drives the add-card screen for two entry paths: booking a stay, when a BookingObject is
 * supplied, and managing profile cards, when it is null. Setup is a chain of loads (products on
 * the booking path only, then lookups, then the consumer), and each load reads CacheManager first
 * and goes to the network when the entry is missing or expired. Submission validates the form, may
 * run a payment authorization, posts the new payment method, and then stores the card on the
 * booking, modifies the trip, or saves the card to the consumer profile. Every network result
 * comes back through handleNetworkResponse, which dispatches on the response class. The
 * savingCreditCard flag decides which branch a consumer response takes.
 */
package com.pelridor.mrt.features.book_stay.reservation.add_card.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.LookupType;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.CreditCardsResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersPaymentMethodsRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersPaymentMethodsRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumersPaymentMethodsResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.network.services.payment_methods.get.request.GetPaymentMethodsByIdRequest;
import com.pelridor.mrt.core.network.services.payment_methods.get.response.GetPaymentMethodsByIdResponse;
import com.pelridor.mrt.core.network.services.payment_methods.post.request.PostPaymentMethodsRequest;
import com.pelridor.mrt.core.network.services.payment_methods.post.response.PostPaymentMethodsResponse;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.response.ProductsAcceptedPaymentMethods;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.trips.request.PaymentMethodBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsBookModifyRequest;
import com.pelridor.mrt.core.network.services.trips.response.PostTripBookResponse;
import com.pelridor.mrt.core.network.services.utilities.request.PaymentAuthRequest;
import com.pelridor.mrt.core.network.services.utilities.response.PaymentAuthResponse;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ExpiryDateUtils;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.add_card.AddCardContract;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardAuthStatus;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardPayload;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardType;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.CreditCardPair;
import com.pelridor.mrt.features.book_stay.reservation.view.ReservationReviewFragment;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.features.join.model.CodeOption;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Implements the presenter side of AddCardContract. The view must pass every network response back
 * through handleNetworkResponse, because each load step only continues the chain when its response
 * arrives there.
 */
public class AddCardPresenter implements AddCardContract.AddCardPresenter {
    /**
     * Holds the simple class name. No code shown here reads it.
     */
    private static final String TAG = AddCardPresenter.class.getSimpleName();

    /**
     * Receives every UI update, so all presenter output goes through this view.
     */
    private final AddCardContract.AddCardView view;
    /**
     * Passed to nearly every request builder so that responses reach this presenter. The exception
     * is refreshConsumerPaymentMethods, which passes null.
     */
    private final NetworkResponseListener networkContext;

    // Network
    private CacheManager cache;
    /**
     * Supplies the customer id for every consumer request.
     */
    private AuthTokenStore session;

    /**
     * Cached results of the load chain. They are saved to and restored from the Bundle so the
     * chain need not rerun after recreation.
     */
    private ProductsResponse productsResponse;
    private LookupsResponse lookupsResponse;
    private ConsumersResponse consumersResponse;
    private PostPaymentMethodsResponse postPaymentMethodsResponse;
    /**
     * Set on each authorization response but not saved in saveState, so it does not survive
     * recreation.
     */
    private PaymentAuthResponse paymentAuthResponse;
    /**
     * Null on the profile path. Almost every branch in this class tests it to choose between the
     * booking flow and the profile flow.
     */
    private BookingObject bookingObject;

    // The user input fields
    private String nickname;
    /**
     * Card fields captured by storeCardFields on submit. cardNumber has its spaces removed, and
     * expirationDate is held in the year-month form that formatExpiration produces.
     */
    private String purpose;
    private String cardType;
    private String nameOnCard;
    private String cardNumber;
    private String expirationDate;
    /**
     * Set only when a booking exists and has a property code; it stays null on the profile path.
     */
    private String propertyMarshaCode;
    private String cvv;
    private boolean preferred;
    /**
     * Mirrors the save-card toggle. It is copied onto the booking once the card is loaded or
     * built.
     */
    private boolean saveCardToProfile = false;
    /**
     * True while a card is being written to the consumer profile. It routes a ConsumersResponse to
     * the save step and lets failed consumer responses finish quietly in handleNetworkResponse.
     */
    private boolean savingCreditCard = false;

    /**
     * The card that onConsumersLoaded sends when savingCreditCard is set. It is filled from the
     * lookups step, then replaced by the loaded payment method.
     */
    private CreditCard creditCard;

    /**
     * Starts from the constructor value. On the modify-payment-only path, refreshZeroAuthFlag may
     * overwrite it from a feature flag.
     */
    private boolean isCardAuthEnabled;

    /**
     * Format used by ExpiryDateUtils to check the typed expiration.
     */
    private SimpleDateFormat dateFormat;

    private TargetFeatureFlags featureFlags;

    /**
     * Compared against "booking_path" or "manage_profile" to pick the analytics page name.
     */
    private String source;

    public AddCardPresenter(AddCardContract.AddCardView view,
                            NetworkResponseListener networkContext,
                            CacheManager cache,
                            AuthTokenStore session,
                            BookingObject bookingObject,
                            boolean isCardAuthEnabled,
                            TargetFeatureFlags featureFlags,
                            SimpleDateFormat dateFormat,
                            String source) {
        this.view = view;
        this.networkContext = networkContext;
        this.cache = cache;
        this.session = session;
        this.bookingObject = bookingObject;
        this.isCardAuthEnabled = isCardAuthEnabled;
        this.featureFlags = featureFlags;
        this.dateFormat = dateFormat;
        this.source = source;
    }

    @Override
    public void setupForBooking() {
        // An existing card on the booking means the user is replacing it, so the view shows the
        // alternate title instead of the add title.
        if (bookingObject.getCreditCard() == null)
            view.displayAddCardTitle();
        else
            view.displayAlternateCardTitle();

        // On the booking path, this starts the products, lookups, consumer chain.
        loadProduct();
    }

    @Override
    public void submitCard(String selectedCardType, String inputCardName, String inputCardNumber,
                           String inputCardExpDate, String inputCardCvv, String inputNickName,
                           String inputPurpose, boolean inputPreferred) {
        // Runs every check before acting, so all invalid fields are flagged together.
        boolean isFormValid = validateFields(selectedCardType, inputCardName, inputCardNumber,
                inputCardExpDate, inputCardCvv);

        if (!isFormValid)
            return;

        // If the form is valid, save the user's new card details
        storeCardFields(selectedCardType, inputCardName, inputCardNumber, inputCardExpDate, inputCardCvv,
                inputNickName, inputPurpose, inputPreferred);

        // Attempt to authenticate the card if the credit card cvv is required
        boolean isCvvRequired = isCvvRequired(cardType);


        // The authorization runs first, and its Approved or Proceed result then calls
        // submitNewPaymentMethod. When no CVV is required, the card is posted directly. On the
        // profile path isUsOrCanada is false, so the direct post is the only route.
        if (isCvvRequired)
            submitPaymentAuth();
        else
            submitNewPaymentMethod();
    }

    /**
     * Save the data that the user input for later use
     */
    private void storeCardFields(String inputCardType, String inputCardName, String inputCardNumber,
                                 String inputCardExpDate, String inputCardCvv, String inputNickName,
                                 String inputPurpose, boolean inputPreferred) {
        // The CVV is kept only in memory. saveState does not write it out.
        this.cvv = inputCardCvv;
        this.nickname = inputNickName;
        this.purpose = inputPurpose;
        this.cardType = inputCardType;
        this.nameOnCard = inputCardName;
        this.cardNumber = stripSpaces(inputCardNumber);
        // For example, "08/27" is stored as a year-month string such as "2027-08". See
        // formatExpiration.
        this.expirationDate = formatExpiration(inputCardExpDate);
        this.preferred = inputPreferred;

        // If there is a bookingObject, keep the marshacode of its property.
        if (bookingObject != null && bookingObject.getPropertyMarshaCode() != null) {
            // Only a non-null code overwrites the field, so an earlier value survives when the
            // booking lacks one.
            this.propertyMarshaCode = bookingObject.getPropertyMarshaCode();
        }
    }

    /**
     * Checks that all fields are valid
     */
    private boolean validateFields(String inputCardType, String inputCardName, String inputCardNumber,
                                   String inputCardExpDate, String inputCardCvv) {
        // Each check runs on its own rather than returning early. Every invalid field gets error
        // code 1 in one pass.
        boolean isCardValid = true;
        if (!isNameValid(inputCardName)) {
            view.setCardNameError(1);
            isCardValid = false;
        }

        // Checks the raw input before stripSpaces, so any spaces count toward the minimum length.
        if (!isNumberValid(inputCardNumber, inputCardType)) {
            view.setCardNumberError(1);
            isCardValid = false;
        }

        // Uses the raw "MM/YY" text; the reformatting happens later in storeCardFields.
        if (!ExpiryDateUtils.isValidExpiryDate(dateFormat, inputCardExpDate)) {
            view.setCardExpirationError(1);
            isCardValid = false;
        }

        // The CVV is checked only when the zero-authorization rules apply to this card type.
        if (isCvvRequired(inputCardType) && !isCvvValid(inputCardCvv, inputCardType)) {
            view.setCvvError(1);
            isCardValid = false;
        }

        return isCardValid;
    }

    /**
     * Sends a network request to validate the payment information
     */
    private void submitPaymentAuth() {
        // The indicator is hidden again in handlePaymentAuthResponse, or in handleNetworkResponse
        // on failure.
        view.displayLoadingIndicator();
        // Sends the full card with CVV and the property code, synchronously and uncached. The
        // response arrives as a PaymentAuthResponse.
        PaymentAuthRequest paymentAuthRequest = new PaymentAuthRequest.Builder(networkContext)
                .setCreditCardNumber(cardNumber)
                .setCreditCardCVV(cvv)
                .setCreditCardExpiryDate(expirationDate)
                .setCreditCardTypeCode(cardType)
                .setCreditCardName(nameOnCard)
                .setProperty(propertyMarshaCode)
                .setIsAsync(false)
                .setCacheResponse(false)
                .build();

        // The return value is ignored. The request goes through NetworkUtils, and then the view is
        // told to start its network service, the same pairing used for every request here.
        NetworkUtils.isRequestValid(paymentAuthRequest);
        view.startNetworkService();
    }

    /**
     * Sends a network request to store the new payment information
     */
    private void submitNewPaymentMethod() {
        // Create Credit Card Object
        CreditCardPayload newCC = new CreditCardPayload(cardNumber, expirationDate,
                new CreditCardType(cardType), nameOnCard);
        // The request takes a list, but exactly one card, the one just entered, is sent.
        ArrayList<CreditCardPayload> creditCardList = new ArrayList();
        creditCardList.add(newCC);

        // Build network request
        PostPaymentMethodsRequest postPaymentMethodsRequest = new PostPaymentMethodsRequest.Builder(networkContext)
                .setType(new CreditCardType("5.PMT"))
                .setCreditCards(creditCardList)
                .setIsAsync(false)
                .setCacheResponse(false)
                .build();

        // Send network request
        view.displayLoadingIndicator();
        // The indicator shown just above stays visible until the payment method chain ends, either
        // in saveValhallaCard, onPaymentMethodLoaded or an error branch.
        NetworkUtils.isRequestValid(postPaymentMethodsRequest);
        view.startNetworkService();
    }

    @Override
    public void onSaveCardToggled(boolean isChecked) {
        // Only records the choice and toggles the fields. The value reaches the booking later, in
        // onPaymentMethodLoaded or saveValhallaCard.
        saveCardToProfile = isChecked;

        if (saveCardToProfile)
            view.showSaveCardFields();
        else
            view.hideSaveCardFields();
    }

    /**
     * Called as the user types. It mirrors validateFields but only toggles the submit button, and
     * it sets no field errors.
     */
    @Override
    public void validateForm(String cardType, String name, String number, String expiration, String cvv) {
        // If all fields are not populated then disable the submit button
        if (StringUtils.isEmpty(cardType) || StringUtils.isEmpty(name) || StringUtils.isEmpty(number) || StringUtils.isEmpty(expiration) ||
                (isCvvRequired(cardType) && StringUtils.isEmpty(cvv)) ||
                (isCvvRequired(cardType) && !isCvvValid(cvv, cardType)) ||
                !isNameValid(name) || !isNumberValid(number, cardType) ||
                !ExpiryDateUtils.isValidExpiryDate(dateFormat, expiration)) {
            // Any one failing condition disables the button; it is enabled only when all of them
            // pass.
            view.setSubmitButtonDisabled();
            return;
        }

        // All fields are populated properly.  Enable the submit button.
        view.setSubmitButtonEnabled();
    }

    /**
     * Network call to refresh the consumer's payment methods.
     */
    private void refreshConsumerPaymentMethods() {
        // Cleared first so that the consumer response requested below is not treated as another
        // save step by onConsumersLoaded.
        savingCreditCard = false;
        // Built with a null listener and as async, unlike the other consumer requests, to refresh
        // cached payment methods after a save.
        ConsumersRequest consumersRequest = new ConsumersRequest.Builder(null)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.payment-methods")
                        .build())
                .setConsumerId(session.getCustomerId())
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        // The refresh request is sent and navigation follows at once. The flow does not wait for
        // the refreshed data.
        NetworkUtils.isRequestValid(consumersRequest);
        view.startNetworkService();

        // A booking finishes by confirming the reservation; on the profile path the user returns
        // to manage profile.
        if (bookingObject != null) {
            completeReservation();
        } else {
            view.hideLoadingIndicator();
            view.goToManageProfile();
        }
    }

    /**
     * Requests the trip book details for the booking's trip and then navigates to confirmation
     * straight away, passing the same BookingObject.
     */
    private void completeReservation() {
        NetworkUtils.isRequestValid(ReservationUtils.buildTripBookDetailsRequest(bookingObject.getTripId(), networkContext));

        view.startNetworkService();

        // Reset before the booking is handed to the confirmation screen, so that screen no longer
        // sees the modify-payment entry state.
        bookingObject.setCameDirectlyFromModifyingPayment(false);
        view.hideLoadingIndicator();
        view.goToReservationConfirmation(bookingObject);
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Only successful responses drive the chain forward. Failures either end a save quietly or
        // show an error.
        if (response.isHttpStatusCodeSuccess()) {
            if (response instanceof ProductsResponse) {
                onProductsLoaded((ProductsResponse) response);
            } else if (response instanceof LookupsResponse) {
                onLookupsLoaded((LookupsResponse) response);
            } else if (response instanceof ConsumersResponse) {
                onConsumersLoaded((ConsumersResponse) response);
            } else if (response instanceof PostPaymentMethodsResponse) {
                // Posting the new payment method leads either to the Valhalla temporary card or to
                // loading the payment method by id.
                onPaymentMethodPosted((PostPaymentMethodsResponse) response);
            } else if (response instanceof GetPaymentMethodsByIdResponse) {
                onPaymentMethodLoaded((GetPaymentMethodsByIdResponse) response);
            } else if (response instanceof PaymentAuthResponse) {
                handlePaymentAuthResponse((PaymentAuthResponse) response);
            } else if (response instanceof PostConsumersPaymentMethodsResponse) {
                // A successful profile save triggers a refresh and then the final navigation.
                refreshConsumerPaymentMethods();
            } else if (response instanceof PostTripBookResponse) {
                // After a payment-only trip modification, a requested profile save first fetches
                // the consumer. savingCreditCard makes onConsumersLoaded post the card to the
                // profile instead of filling spinners.
                if (bookingObject != null && bookingObject.isSaveCardToProfileOn() &&
                        bookingObject.isModifyingPaymentOnlyReservation()) {
                    // Attempt to save card to profile
                    savingCreditCard = true;

                    // Synchronous and cached, matching loadConsumer. Its response comes back
                    // through this method.
                    ConsumersRequest consumersRequest = new ConsumersRequest.Builder(networkContext)
                            .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                                    .add("consumers.payment-methods")
                                    .build())
                            .setConsumerId(session.getCustomerId())
                            .setCacheResponse(true)
                            .setIsAsync(false)
                            .build();

                    NetworkUtils.isRequestValid(consumersRequest);
                    view.startNetworkService();
                } else {
                    // Without a profile save, the trip modification ends the flow.
                    completeReservation();
                }

            } else {
                // A successful response of a type not listed above is reported as an error.
                view.hideLoadingIndicator();
                showErrorMessage(response);
            }
        } else if (savingCreditCard &&
                (response instanceof ConsumersResponse ||
                        response instanceof PostConsumersPaymentMethodsResponse)) {

            // A failed save during booking is not shown to the user. The save toggle is turned off
            // and the reservation completes anyway.
            if (bookingObject != null) {
                savingCreditCard = false;
                bookingObject.setSaveCardToProfileOn(false);
                view.hideLoadingIndicator();
                completeReservation();
            } else {
                view.hideLoadingIndicator();

                // Without failure messages, return to the manage profile page
                if (response.getFailureMessages().isEmpty()) {
                    view.goToManageProfile();
                } else {
                    showErrorMessage(response);
                }
            }
        } else {
            // Any other failure hides the spinner and maps the status code to a message.
            view.hideLoadingIndicator();
            showErrorMessage(response);
        }
    }

    /**
     * Maps the authorization status to the next step. Approved or Proceed, compared without case,
     * continues to post the card. Invalid, in either the description or the code, is tracked and
     * then shows the auth error. Any other status shows the same auth error without tracking.
     */
    private void handlePaymentAuthResponse(PaymentAuthResponse paymentAuthResponse) {
        this.paymentAuthResponse = paymentAuthResponse;
        // Hidden before branching. The continue branch shows it again in submitNewPaymentMethod.
        view.hideLoadingIndicator();

        if (this.paymentAuthResponse != null && this.paymentAuthResponse.getCreditCardAuthorizationStatus() != null) {
            CreditCardAuthStatus creditCardAuthStatus = this.paymentAuthResponse.getCreditCardAuthorizationStatus();
            if (StringUtils.equalsIgnoreCase(creditCardAuthStatus.getCode(), "Approved") ||
                    StringUtils.equalsIgnoreCase(creditCardAuthStatus.getCode(), "Proceed")) {
                // Continue with the credit card flow by posting to the payment methods API
                submitNewPaymentMethod();

            } else if (StringUtils.equalsIgnoreCase(creditCardAuthStatus.getDescription(), "Invalid") ||
                    StringUtils.equalsIgnoreCase(creditCardAuthStatus.getCode(), "Invalid")) {
                trackInvalidCvv();
                view.displayCardAuthErrorMessage();
            } else {
                view.displayCardAuthErrorMessage();
            }
        } else {
            // A missing response or missing status falls back to the generic error.
            view.displayDefaultErrorMessage();
        }
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putParcelable("extra_products_response", productsResponse);
        outState.putParcelable("extra_lookups_response", lookupsResponse);
        outState.putParcelable("extra_consumers_response", consumersResponse);
        outState.putParcelable("extra_post_payment_methods_response", postPaymentMethodsResponse);
        outState.putString("extra_nickname", nickname);
        outState.putString("extra_purpose", purpose);
        outState.putString("extra_card_type", cardType);
        outState.putString("extra_name_on_card", nameOnCard);
        outState.putString("extra_card_number", cardNumber);
        outState.putString("extra_expiration_date", expirationDate);
        outState.putBoolean("extra_is_credit_card_authorization_enabled", isCardAuthEnabled);
        outState.putBoolean("extra_is_saving_credit_card", savingCreditCard);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // A null Bundle, as on first creation, leaves every field as the constructor set it.
        if (savedInstanceState != null) {
            this.productsResponse = savedInstanceState.getParcelable("extra_products_response");
            this.lookupsResponse = savedInstanceState.getParcelable("extra_lookups_response");
            this.consumersResponse = savedInstanceState.getParcelable("extra_consumers_response");
            savingCreditCard = savedInstanceState.getBoolean("extra_is_saving_credit_card");
            this.postPaymentMethodsResponse = savedInstanceState.getParcelable("extra_post_payment_methods_response");
            this.nickname = savedInstanceState.getString("extra_nickname");
            this.purpose = savedInstanceState.getString("extra_purpose");
            this.cardType = savedInstanceState.getString("extra_card_type");
            this.nameOnCard = savedInstanceState.getString("extra_name_on_card");
            this.cardNumber = savedInstanceState.getString("extra_card_number");
            this.expirationDate = savedInstanceState.getString("extra_expiration_date");
            // Overwrites the constructor value with the saved one, which keeps any value set by
            // refreshZeroAuthFlag.
            this.isCardAuthEnabled = savedInstanceState.getBoolean("extra_is_credit_card_authorization_enabled");
        }
    }

    @Override
    public void loadCardData() {
        // Tracks a page view only for the two known sources. Any other source yields null and
        // nothing is sent.
        String pageName = getAnalyticsPage();
        if (pageName != null)
            AnalyticsTracker.trackState(pageName);
    }

    @Override
    public void onDoneClicked() {
        String pageName = getAnalyticsPage();
        if (pageName != null)
            AnalyticsTracker.trackLink(pageName, "footer", "Done");
    }

    @Override
    public void onScanCardStarted() {
        String pageName = getAnalyticsPage();
        if (pageName != null)
            AnalyticsTracker.trackLink(pageName, "body", "Scan Card");
    }

    @Override
    public void validateCardName(String textValue, boolean hasFocus) {
        // Check if the textValue is any numbers or letters
        if (!isNameValid(textValue) && hasFocus)
            view.setCardNameError(1);
        else
            view.setCardNameError(0);
    }

    @Override
    public void validateCardNumber(String textValue, String inputCardType, boolean hasFocus) {
        // Check if the textValue matches the card type requirements
        if (!isNumberValid(textValue, inputCardType) && hasFocus)
            view.setCardNumberError(1);
        else
            view.setCardNumberError(0);
    }

    @Override
    public void updateCardType(String selectedCardType, boolean hasFocus) {
        if (isCvvRequired(selectedCardType) && hasFocus)
            view.displayCvvLayout();
        else
            view.hideCvvLayout();
    }

    @Override
    public void validateCvv(String textValue, String selectedCardType, boolean hasFocus) {
        // Check if the textValue matches the card type requirements
        if (textValue == null || selectedCardType == null) return;

        if (!isCvvValid(textValue, selectedCardType) && hasFocus)
            view.setCvvError(1);
        else
            view.setCvvError(0);
    }

    @Override
    public void validateExpiration(String textValue, boolean hasFocus) {
        if (!ExpiryDateUtils.isValidExpiryDate(dateFormat, textValue) && hasFocus)
            view.setCardExpirationError(1);
        else
            view.setCardExpirationError(0);
    }

    /**
     * The product supplies the accepted card types that onConsumersLoaded uses to filter the type
     * spinner.
     */
    private void loadProduct() {
        // With no booking object or no product id, nothing is loaded from here. The product,
        // lookups and consumer chain then starts only when setupForProfile is called.
        if (bookingObject == null || !StringUtils.isNotEmpty(bookingObject.getProductId()))
            return;

        // Initialize the GetProductsByIdRequest
        GetProductsByIdRequest request = new GetProductsByIdRequest.Builder(networkContext)
                .setProductId(bookingObject.getProductId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("products.accepted-payment-methods")
                        .build())
                .setCacheResponse(true)
                .setIsAsync(false)
                .setIsValhalla(bookingObject.isPropertyValhalla())
                .build();

        // Attempt to pull the response from cache
        ProductsResponse productsResponse = cache.getCachedResponse(request, ProductsResponse.class);
        // A cache hit calls onProductsLoaded, which runs setupForProfile. If the entry has also
        // expired, the network response later runs the chain a second time with fresh data.
        if (productsResponse == null) {
            // Start a network call if the cache fails
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        } else {
            // Handle the cache response
            onProductsLoaded(productsResponse);

            // Start a network call to refresh the products if the cache has expired
            if (productsResponse.hasResponseExpired(900000L)) {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
        }
    }

    /**
     * Public entry point for the profile path; onProductsLoaded also calls it to continue the
     * booking chain. Both credit card types and purpose types are requested in one lookups call.
     */
    @Override
    public void setupForProfile() {
        // Build the network request
        LookupsRequest request = new LookupsRequest.Builder(networkContext)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("lookups.creditcard-types")
                        .add("lookups.purpose-types")
                        .build())
                .setCacheResponse(true)
                .build();

        // Attempt to pull the response from cache
        LookupsResponse response = cache.getCachedResponse(request, LookupsResponse.class);
        // Same cache-then-network pattern as loadProduct. A stale hit is used right away and
        // refreshed afterwards, so onLookupsLoaded can run twice.
        if (response == null) {
            // Start a network call if the cache fails
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        } else {
            // Handle the cache response
            onLookupsLoaded(response);

            // Start a network call to refresh the lookups if the cache has expired
            if (response.hasResponseExpired(604800000L)) {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
        }
    }

    /**
     * Fetches the signed-in consumer with payment methods. The booking path needs the saved-card
     * count, and a profile save needs the ETag and the first saved card.
     */
    private void loadConsumer() {
        CommaSeparatedList incParams = new CommaSeparatedList.IncludeParamsBuilder()
                .add("consumers.payment-methods")
                .build();

        // Build the network request
        ConsumersRequest request = new ConsumersRequest.Builder(networkContext)
                .setIncludeParams(incParams)
                .setConsumerId(session.getCustomerId())
                .setCacheResponse(true)
                .setIsAsync(false)
                .build();

        // Attempt to pull the response from cache
        ConsumersResponse response = cache.getCachedResponse(request, ConsumersResponse.class);
        if (response == null) {
            // Start a network call if the cache fails
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        } else {
            // Handle the cache response
            onConsumersLoaded(response);

            // Start a network call to refresh the consumer if the cache has expired
            if (response.hasResponseExpired(60000L)) {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
        }
    }

    /**
     * Requires postPaymentMethodsResponse to be set. onPaymentMethodPosted stores it before
     * calling here, so the id is available.
     */
    private void loadPaymentMethod() {
        // Build the network request
        GetPaymentMethodsByIdRequest request = new GetPaymentMethodsByIdRequest.Builder(networkContext)
                .setPaymentMethodId(postPaymentMethodsResponse.getId())
                .setCacheResponse(true)
                .setIsAsync(false)
                .build();

        // Attempt to pull the response from cache
        GetPaymentMethodsByIdResponse response = cache.getCachedResponse(request, GetPaymentMethodsByIdResponse.class);
        if (response == null) {
            // Start a network call if the cache fails
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        } else {
            // Handle the cache response
            onPaymentMethodLoaded(response);

            // Start a network call to refresh the payment method if the cache has expired
            if (response.hasResponseExpired(900000L)) {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
        }
    }

    /**
     * Stores the product for the type filter in onConsumersLoaded, then continues to the lookups
     * step.
     */
    private void onProductsLoaded(ProductsResponse productsResponse) {
        this.productsResponse = productsResponse;

        // Continue the initialization
        setupForProfile();
    }

    /**
     * Iterate through the available credit card types and get a code and description
     * in a list of key value pairs.
     *
     * @return the credit card types allowed in the profile
     */
    private ArrayList<CodeOption> buildCreditCardTypeOptions(LookupsResponse lookupsResponse) {
        // Used only on the profile path. Types are filtered by allowedInProfile, while
        // buildAllCreditCardTypes skips that filter for bookings.
        ArrayList<CodeOption> creditCardTypes = new ArrayList<>();
        LookupType rawTypes = lookupsResponse.getCreditCardTypes();

        // Null or empty data yields an empty list, which toPairs turns into an empty array.
        if (rawTypes != null && rawTypes.getData() != null && !rawTypes.getData().isEmpty()) {
            // Parse the response and add an option for each card
            for (Data data : rawTypes.getData()) {
                // Types without the allowedInProfile value are added as well
                if (data.getAllowedInProfile() != null) {
                    // For example, true, null and false flags give two options, since only the
                    // explicit false is dropped.
                    if (data.getAllowedInProfile())
                        creditCardTypes.add(new CodeOption(data.getCode(), data.getDescription()));
                } else {
                    creditCardTypes.add(new CodeOption(data.getCode(), data.getDescription()));
                }
            }
        }
        return creditCardTypes;
    }

    private void onLookupsLoaded(LookupsResponse lookupsResponse) {
        this.lookupsResponse = lookupsResponse;

        // With no booking, both spinners are filled here from the lookups. On the booking path
        // they are filled later in onConsumersLoaded, once the product's accepted types are known.
        if (bookingObject == null) {
            // Credit Card Type Spinner
            ArrayList<CodeOption> creditCardTypes = buildCreditCardTypeOptions(lookupsResponse);
            CreditCardPair[] creditCardPairs = toPairs(creditCardTypes);
            view.loadContentForCreditCardTypeSpinner(creditCardPairs);

            // Credit card purpose spinner
            ArrayList<CodeOption> purposeOptions = ExpiryDateUtils.toPurposeOptions(lookupsResponse);
            CreditCardPair[] purposePairs = toPairs(purposeOptions);
            view.loadContentForPurposeSpinner(purposePairs);

            // Built from whatever the card fields hold now: null before any submit, or restored
            // values after recreation. onPaymentMethodLoaded later replaces it with the loaded
            // card.
            Type type = new Type();
            type.setCode(cardType);

            creditCard = new CreditCard(null, null, cardNumber, null,
                    expirationDate, null, preferred, type,
                    null, null, nameOnCard, null);
        } else {
            // On the booking path, the card already on the booking is used, which may be null.
            creditCard = bookingObject.getCreditCard();
        }

        // The consumer is always loaded next, on both paths.
        loadConsumer();
    }

    private void onConsumersLoaded(ConsumersResponse consumersResponse) {
        this.consumersResponse = consumersResponse;

        // The save step builds the profile request with the consumer's ETag and the new card. Its
        // success response goes to refreshConsumerPaymentMethods.
        if (savingCreditCard) {
            // Save the card to the consumer's profile
            PostConsumersPaymentMethodsRequest.Builder builder = new PostConsumersPaymentMethodsRequest.Builder(networkContext)
                    .setETag(consumersResponse == null ? null : consumersResponse.getETag())
                    .setConsumerId(session.getCustomerId())
                    .setCacheResponse(false)
                    .setIsAsync(false);

            if (creditCard != null) {
                // If the credit card is there, add it as a credit card
                PostConsumersPaymentMethodsRequestBodyParams.PostConsumersPaymentMethodsCreditCard requestCreditCard = new PostConsumersPaymentMethodsRequestBodyParams.PostConsumersPaymentMethodsCreditCard();
                requestCreditCard.setAlias(creditCard.getAlias());
                requestCreditCard.setPreferred(creditCard.getPreferred());
                // Uses the stored space-free cardNumber rather than the number on creditCard.
                requestCreditCard.setNumber(cardNumber);
                requestCreditCard.setExpiryDate(creditCard.getExpiryDate());
                // A purpose is sent only when it has a non-empty code.
                if (creditCard.getPurpose() != null && StringUtils.isNotEmpty(creditCard.getPurpose().getCode())) {
                    requestCreditCard.setPurpose(new CreditCardType(creditCard.getPurpose().getCode()));
                }
                requestCreditCard.setType(creditCard.getType());
                // Add this new request credit card into the list
                builder.addCreditCard(requestCreditCard);

                // If the consumersResponse has a Credit Card, let's add that into the request object.
                if (this.consumersResponse != null && this.consumersResponse.getPaymentMethods() != null &&
                        this.consumersResponse.getPaymentMethods().getCreditCards() != null &&
                        !this.consumersResponse.getPaymentMethods().getCreditCards().isEmpty()) {
                    CreditCard profileCreditCard = this.consumersResponse.getPaymentMethods().getCreditCards().get(0);
                    Integer preferredInt = creditCard.getPreferred() ? 0 : 1;

                    PostConsumersPaymentMethodsRequestBodyParams.PostConsumersPaymentMethodsPreviousCreditCard previousCreditCard = new PostConsumersPaymentMethodsRequestBodyParams.PostConsumersPaymentMethodsPreviousCreditCard();
                    previousCreditCard.setPreferred(preferredInt);
                    previousCreditCard.setAlias(profileCreditCard.getAlias());
                    previousCreditCard.setId(profileCreditCard.getId());
                    if (profileCreditCard.getPurpose() != null) {
                        previousCreditCard.setPurpose(new CreditCardType(profileCreditCard.getPurpose().getCode()));
                    }
                    builder.addCreditCard(previousCreditCard);
                }
            }

            // With no creditCard, the request goes out with no cards added.
            NetworkUtils.isRequestValid(builder.build());
            view.startNetworkService();
        } else if (bookingObject != null) {
            // If the booking object is non null, then the user has come through the Booking Path
            List<Type> acceptedCreditCardTypes = new ArrayList<>();

            // Only the first accepted payment methods entry is used. A missing product or an empty
            // list leaves no accepted types, so the spinner below ends up empty.
            if (productsResponse != null
                    && productsResponse.getAcceptedPaymentMethodsList() != null
                    && !productsResponse.getAcceptedPaymentMethodsList().isEmpty()) {
                acceptedCreditCardTypes = productsResponse.getAcceptedPaymentMethodsList()
                        .get(0)
                        .getCreditCardList();
            }

            // Display only the credit card types offered in the product
            ArrayList<CodeOption> completeTypes = buildAllCreditCardTypes(lookupsResponse);
            ArrayList<CodeOption> codeOptions = filterCreditCardTypes(completeTypes, acceptedCreditCardTypes);

            CreditCardPair[] creditCardPairs = toPairs(codeOptions);
            view.loadContentForCreditCardTypeSpinner(creditCardPairs);

            // Update the purpose spinner with text from the lookups endpoint.
            ArrayList<CodeOption> purposeOptions = ExpiryDateUtils.toPurposeOptions(lookupsResponse);
            CreditCardPair[] purposePairs = toPairs(purposeOptions);
            view.loadContentForPurposeSpinner(purposePairs);

            // If the user has two or more credit cards saved, hide the save card option
            if (this.consumersResponse.getPaymentMethods() != null &&
                    this.consumersResponse.getPaymentMethods().getCreditCards() != null &&
                    this.consumersResponse.getPaymentMethods().getCreditCards().size() >= 2) {
                view.hideSaveCardOption();
            } else {
                view.displaySaveCardOption();
            }
        }
    }

    /**
     * Kept because loadPaymentMethod reads its id. saveState also writes it out.
     */
    private void onPaymentMethodPosted(PostPaymentMethodsResponse postPaymentMethodsResponse) {
        this.postPaymentMethodsResponse = postPaymentMethodsResponse;

        // Valhalla properties keep a temporary card on the booking instead of loading the posted
        // method.
        if (bookingObject != null && bookingObject.isPropertyValhalla()) {
            // Save the card for Valhalla
            saveValhallaCard();
        } else {
            // Fetch the payment method data once the response returns
            loadPaymentMethod();
        }
    }

    /**
     * An empty or missing card list returns without any view call.
     */
    private void onPaymentMethodLoaded(GetPaymentMethodsByIdResponse getPaymentMethodsByIdResponse) {
        if (getPaymentMethodsByIdResponse == null ||
                getPaymentMethodsByIdResponse.getCreditCards() == null ||
                getPaymentMethodsByIdResponse.getCreditCards().isEmpty())
            return;

        // Only the first returned card is used. Its number, expiry, type and holder name fill the
        // new CreditCard, while purpose, nickname and preferred come from the user's input.
        CreditCardsResponse creditCard = getPaymentMethodsByIdResponse.getCreditCards().get(0);

        Type purpose = new Type(null, this.purpose, null, null, null);
        CreditCard newCC = new CreditCard(getPaymentMethodsByIdResponse.getId(),
                getPaymentMethodsByIdResponse.getHref(),
                creditCard.getNumber(),
                creditCard.getLastFourDigits(),
                creditCard.getExpiryDate(),
                "",
                preferred,
                creditCard.getType(),
                purpose,
                nickname,
                creditCard.getCardHolderName(),
                null);

        // On the booking path the card is attached to the booking, and the save toggle is copied
        // there for use after a trip modification.
        if (bookingObject != null) {
            bookingObject.setCreditCard(newCC);
            this.creditCard = newCC;
            bookingObject.setSaveCardToProfileOn(saveCardToProfile);

            // If the bookingObject is available and modifying payment only build a new PostTripsBookRequest
            if (bookingObject.isModifyingPaymentOnlyReservation()) {

                PaymentMethodBodyParams paymentMethodBodyParams = new PaymentMethodBodyParams();
                ArrayList<PaymentMethodBodyParams> pamlist = new ArrayList<>();

                // Reads back the card just stored, so the id sent is the loaded payment method's
                // id.
                if (bookingObject.getCreditCard() != null) {
                    paymentMethodBodyParams.setId(bookingObject.getCreditCard().getId());
                }

                pamlist.add(paymentMethodBodyParams);

                // Build the request object
                PostTripsBookModifyRequest.Builder builder = new PostTripsBookModifyRequest.Builder(networkContext);
                builder.setTripId(bookingObject.getTripId());
                builder.setItemId(bookingObject.getItemId());
                builder.setPaymentMethod(pamlist);
                builder.setConfirm(true);
                builder.setCacheResponse(false);
                builder.setIsAsync(true);

                NetworkUtils.isRequestValid(builder.build());
                view.startNetworkService();
            } else {
                // For a normal booking, control returns to the review screen with the new card.
                view.hideLoadingIndicator();
                view.displayNewCard(ReservationReviewFragment.class.getSimpleName());
            }
        } else {
            // Setting the flag before the consumer request makes onConsumersLoaded post this card
            // to the profile.
            savingCreditCard = true;
            this.creditCard = newCC;

            // If the booking object is null, then we came through managing credit cards path.
            ConsumersRequest consumersRequest = new ConsumersRequest.Builder(networkContext)
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("consumers.payment-methods")
                            .build())
                    .setConsumerId(session.getCustomerId())
                    .setCacheResponse(true)
                    .setIsAsync(false)
                    .build();

            NetworkUtils.isRequestValid(consumersRequest);
            view.startNetworkService();
        }
    }

    /**
     * @return All credit card types from the lookups, without the profile filter.
     */
    private ArrayList<CodeOption> buildAllCreditCardTypes(LookupsResponse lookupsResponse) {
        // Unlike buildCreditCardTypeOptions, every lookup type is kept, including those not
        // allowed in the profile.
        ArrayList<CodeOption> creditCardTypes = new ArrayList<>();
        LookupType rawTypes = lookupsResponse.getCreditCardTypes();

        if (rawTypes != null) {
            for (Data data : rawTypes.getData()) {
                creditCardTypes.add(new CodeOption(data.getCode(), data.getDescription()));
            }
        }
        return creditCardTypes;
    }

    /**
     * Takes a list of all possible credit card types and returns the one accepted for a specific property.
     *
     * @param details all credit card type options.
     * @param payment the properties payment constraints.
     * @return the available cc types for the given property.
     */
    private ArrayList<CodeOption> filterCreditCardTypes(ArrayList<CodeOption> details,
                                                        List<Type> payment) {
        // Null inputs give an empty list rather than an error.
        ArrayList<CodeOption> codeOptions = new ArrayList<>();

        if (details == null || payment == null)
            return codeOptions;

        CodeOption codeOption;

        // The outer loop walks the accepted types, so results follow the product's order. For
        // example, accepted [M, V] and lookups [V, M, A] give [M, V]. Codes are compared without
        // case, and a code repeated in either list is added once per match.
        for (int p = 0; p < payment.size(); p++) {
            for (int i = 0; i < details.size(); i++) {
                if (StringUtils.equalsIgnoreCase(details.get(i).getCode(), payment.get(p).getCode())) {
                    codeOption = details.get(i);
                    codeOptions.add(codeOption);
                }
            }
        }

        return codeOptions;
    }

    /**
     * Transform a list of CodeOption objects into an array of key value pairs to populate a dropdown menu.
     *
     * @param list the list of options to transform.
     * @return an array of key value pairs.
     */
    private CreditCardPair[] toPairs(ArrayList<CodeOption> list) {
        // Null or empty input returns this zero-length array.
        CreditCardPair[] pairs = new CreditCardPair[0];

        if (list == null || list.isEmpty())
            return pairs;

        int listSize = list.size();
        pairs = new CreditCardPair[listSize];
        // Records the last "A" code found past index 0; an "A" already first needs no move.
        int typeAIndex = -1;
        CodeOption cpi;
        for (int i = 0; i < listSize; i++) {
            cpi = list.get(i);
            pairs[i] = new CreditCardPair(cpi.getCode(), cpi.getDescription());

            // Save the index of the entry we need to switch
            if (StringUtils.isNotEmpty(cpi.getCode()) &&
                    cpi.getCode().equalsIgnoreCase("A") &&
                    i != 0)
                typeAIndex = i;

        }

        // Swaps rather than shifts. For example, codes [V, M, A] become [A, M, V], so the other
        // entry at index 0 takes A's old slot.
        if (typeAIndex != -1) {
            // We found the "A" card type so switch its position with the first element
            CreditCardPair tempPair = pairs[typeAIndex];
            pairs[typeAIndex] = pairs[0];
            pairs[0] = tempPair;
        }
        return pairs;
    }

    /**
     * Maps the HTTP status to a view message. For 400 and 422, only the listed response types show
     * anything, with one displayBadRequestErrorMessage call per failure message whose type is
     * "user".
     */
    private void showErrorMessage(NetworkResponse response) {
        // Object to hold the error message returned from the HTTP request if there is one
        String message = null;

        switch (response.getHttpStatusCode()) {
            case 404:
                view.displayNotFoundErrorMessage();
                break;
            case 400:
            case 422:
                // For this type, failure messages are read only when getMessage() is null;
                // otherwise nothing is shown for 400 or 422.
                if (response instanceof PostPaymentMethodsResponse) {
                    // Get the error message to display to the user from the response.
                    PostPaymentMethodsResponse postPaymentMethodsResponse = (PostPaymentMethodsResponse) response;
                    if (postPaymentMethodsResponse.getMessage() == null) {
                        List<Message> failureMessages = postPaymentMethodsResponse.getFailureMessages();
                        if (failureMessages != null) {
                            for (Message failureMessage : failureMessages) {
                                if (failureMessage != null &&
                                        StringUtils.equalsIgnoreCase(failureMessage.getType(), "user")) {
                                    message = failureMessage.getMessage();
                                    view.displayBadRequestErrorMessage(message);
                                }
                            }
                        }
                    }
                } else if (response instanceof LookupsResponse) {
                    List<Message> messages = ((LookupsResponse) response).getFailureMessages();
                    if (messages != null) {
                        for (Message failureMessage : messages) {
                            if (failureMessage != null &&
                                    StringUtils.equalsIgnoreCase(failureMessage.getType(), "user")) {
                                message = failureMessage.getMessage();
                                view.displayBadRequestErrorMessage(message);
                            }
                        }
                    }
                } else if (response instanceof GetPaymentMethodsByIdResponse) {
                    List<Message> messages = ((GetPaymentMethodsByIdResponse) response).getFailureMessages();
                    if (messages != null) {
                        for (Message failureMessage : messages) {
                            if (failureMessage != null &&
                                    StringUtils.equalsIgnoreCase(failureMessage.getType(), "user")) {
                                message = failureMessage.getMessage();
                                view.displayBadRequestErrorMessage(message);
                            }
                        }
                    }
                } else if (response instanceof PostTripBookResponse) {
                    List<Message> messages = ((PostTripBookResponse) response).getFailureMessages();
                    if (messages != null) {
                        for (Message failureMessage : messages) {
                            if (failureMessage != null &&
                                    StringUtils.equalsIgnoreCase(failureMessage.getType(), "user")) {
                                message = failureMessage.getMessage();
                                view.displayBadRequestErrorMessage(message);
                            }
                        }
                    }
                } else if (response instanceof PostConsumersPaymentMethodsResponse) {
                    List<Message> messages = ((PostConsumersPaymentMethodsResponse) response).getFailureMessages();
                    if (messages != null) {
                        for (Message failureMessage : messages) {
                            if (failureMessage != null &&
                                    StringUtils.equalsIgnoreCase(failureMessage.getType(), "user")) {
                                message = failureMessage.getMessage();
                                view.displayBadRequestErrorMessage(message);
                            }
                        }
                    }
                }
                break;
            // A status of -1 gets its own message, separate from the default.
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }


    /**
     * Validates the user's credit card name by seeing if it is empty
     *
     * @return true if the user input is not empty excluding whitespace
     */
    private boolean isNameValid(String inputName) {
        // Trims before the emptiness check, so null and whitespace-only names both fail, for
        // example "   ".
        return StringUtils.isNotEmpty(StringUtils.trim(inputName));
    }

    /**
     * Validates the card number based on card type
     *
     * @return true if the card has a length of at least 16 for type "A" or at least 17 for all other cards
     */
    private boolean isNumberValid(String inputNumber, String selectedCardType) {
        // Checks length only, with no digit or checksum test. For example, a 16-character number
        // passes for "A" but needs 17 for any other type.
        boolean isValid = true;
        if (StringUtils.equalsIgnoreCase("A", selectedCardType)) {
            // Type "A"
            if (!(StringUtils.isNotEmpty(inputNumber)) || inputNumber.length() < 16)
                isValid = false;
        } else {
            // All others
            if (!StringUtils.isNotEmpty(inputNumber) || inputNumber.length() < 17)
                isValid = false;
        }
        return isValid;
    }

    /**
     * Checks whether the CVV is required for the zero authorization feature
     */
    private boolean isCvvRequired(String selectedCardType) {
        // Credit Card Zero Authorization
        return isCardAuthEnabled && isUsOrCanada() && isCvvCardType(selectedCardType);
    }

    /**
     * Checks whether the booking transaction is being made in the US or Canada
     *
     * @return true if the booking transaction is in the US or Canada
     */
    private boolean isUsOrCanada() {
        boolean isUsOrCanada = false;
        // With no booking this stays false, so the profile path never requires a CVV.
        if (bookingObject != null) {
            String countryCode = bookingObject.getCountryCode();

            if (StringUtils.equalsIgnoreCase(countryCode, "US") ||
                    StringUtils.equalsIgnoreCase(countryCode, "CA")) {
                isUsOrCanada = true;
            }
        }
        return isUsOrCanada;
    }

    /**
     * Checks whether the credit card type accepts an authorization
     */
    private boolean isCvvCardType(String inputCardType) {
        boolean isCvvCardType = false;
        if (inputCardType != null) {
            // A case-sensitive match on exact codes, unlike the case-insensitive "A" checks
            // elsewhere, so a lowercase "a" is not listed here.
            switch (inputCardType) {
                case "A":
                case "MR":
                case "V":
                case "R":
                case "M":
                    isCvvCardType = true;
                    break;
                default:
                    break;
            }
        }

        return isCvvCardType;
    }

    /**
     * Expects a non-null CVV. For example, "A" needs exactly 4 characters and every other type
     * exactly 3, so "1234" fails for "V".
     */
    private boolean isCvvValid(String inputCvv, String inputCardType) {
        boolean isValid = true;
        if (StringUtils.equalsIgnoreCase("A", inputCardType)) {
            // Type "A" cvv length is 4
            if (inputCvv.length() != 4)
                isValid = false;
        } else {
            //All others
            if (inputCvv.length() != 3)
                isValid = false;
        }
        return isValid;
    }

    /**
     * Formats an expiration date to have the correct amount of digits for services
     *
     * @param expirationDate a date in the format MM/YY
     * @return a date in the format YYYY-MM
     */
    private String formatExpiration(String expirationDate) {
        // Get the current year
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        // Keeps the century digits of the current year, for example "20" from "2025".
        year = year.substring(0, 2);

        // Splits on "/" and assumes month then year. For example, "08/27" gives ["08", "27"],
        // which becomes "20" + "27" + "-" + "08" = "2027-08".
        String[] date = expirationDate.split("/");
        String formattedDate = year + date[1] + "-" + date[0];

        return formattedDate;
    }

    /**
     * @param number a credit card as a string that has spaces in it
     * @return a credit card number with no spaces between any of the values
     */
    private String stripSpaces(String number) {
        // Removes only space characters, for example "4111 1111 1111 1111" becomes
        // "4111111111111111".
        return number.replaceAll(" ", "");
    }

    // analytics

    private void trackInvalidCvv() {
        Hashtable<String, Object> vars = new Hashtable<>();
        // Sent with the same footer "Done" link as onDoneClicked. The extra variable set to 1
        // marks the invalid-CVV case.
        vars.put("mhr.invalidCVVMessage", 1);

        String pageName = getAnalyticsPage();
        if (pageName != null)
            AnalyticsTracker.trackLink(pageName, "footer", "Done", vars);
    }

    /**
     * Generates a new temporary CreditCard object based on the user input
     * and saves it to the booking object.
     */
    private void saveValhallaCard() {
        // The last four digits are cut from the stored number, for example "4111111111111111"
        // gives "1111".
        int numLength = cardNumber.length();
        Type newCardType = new Type();
        newCardType.setCode(cardType);

        // The property code fills the first constructor argument, where onPaymentMethodLoaded
        // passes the payment method id. The preferred flag is always false here.
        CreditCard newCreditCard = new CreditCard(bookingObject.getPropertyMarshaCode(), null, cardNumber,
                cardNumber.substring(numLength - 4, numLength),
                expirationDate, "", false, newCardType, null,
                nickname, nameOnCard, null);
        // The flag marks this card as temporary, built on the device rather than loaded from the
        // payment method service.
        newCreditCard.setTemporaryCreatedCardForValhalla(true);

        // The save toggle travels with the booking here as well, the same as in
        // onPaymentMethodLoaded.
        bookingObject.setCreditCard(newCreditCard);
        bookingObject.setSaveCardToProfileOn(saveCardToProfile);

        view.hideLoadingIndicator();
        view.displayNewCard(ReservationReviewFragment.class.getSimpleName());
    }

    @Override
    public void setupInitialState() {
        // Only the payment-only modification path rereads the feature flag. Every other path keeps
        // the constructor value and just tells the view to refresh.
        if (bookingObject != null && bookingObject.isModifyingPaymentOnlyReservation()) {
            // Get back the latest flag value.
            refreshZeroAuthFlag();
        } else {
            view.updateUIOnAdobeTargetFlagReceived();
        }
    }

    @Override
    public void onViewSetupComplete() {
        // The scan button appears only when this feature flag is on.
        if(featureFlags.isFlagEnabled("Android-ScanCCProd")) {
            view.displayScanCardButton();
        }
    }

    /**
     * Re-reads the zero authorization flag and updates the UI.
     */
    private void refreshZeroAuthFlag() {
        // Overwrites the constructor value, so isCvvRequired and every validation after this use
        // the flag's current state.
        isCardAuthEnabled = featureFlags.isFlagEnabled("MRTUseCreditCardZeroAuthorization_Android_PROD");
        view.updateUIOnAdobeTargetFlagReceived();
    }

    /**
     * Returns null for any source other than the two listed, and every analytics call here skips
     * tracking when it gets null.
     */
    private String getAnalyticsPage() {
        String pageName = null;
        if (StringUtils.equalsIgnoreCase(source, "booking_path")) {
            pageName = "Booking Path|Review Reservation|Payment Information|Enter an Alternate Card";
        } else if (StringUtils.equalsIgnoreCase(source, "manage_profile")) {
            pageName = "Settings|Account Profile|Edit Credit Cards";
        }
        return pageName;
    }

}
