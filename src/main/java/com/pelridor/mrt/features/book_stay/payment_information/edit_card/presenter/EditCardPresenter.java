/*
 * Drives the screen for editing one stored credit card. It shows the card, checks the expiry input
 * and sends an edit or a removal to the consumer payment-method services, then moves the view on.
 * setCreditCard starts a chain: purpose lookups first, then the payment-method list.
 * onNetworkResponse moves each chain forward by the type of each successful response, and any
 * failed status goes to handleErrorResponse. The flags savePending, addCardsPending and
 * removeCardPending, together with lastPaymentMethodsResponse, are the shared state that tells
 * onCardsUpdated which step comes next.
 */
package com.pelridor.mrt.features.book_stay.payment_information.edit_card.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.GetAllPaymentMethodRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PaymentMethodDeleteRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PaymentMethodRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersPaymentMethodsRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersPaymentMethodsRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersPaymentMethodDeleteResponse;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PaymentMethodResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumersPaymentMethodsResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.ExpiryDateUtils;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.payment_information.edit_card.EditCardContract;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardType;
import com.pelridor.mrt.features.book_stay.reservation.add_card.view.CreditCardPair;
import com.pelridor.mrt.features.join.model.CodeOption;
import com.pelridor.mrt.ui.common.DialogKind;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

/**
 * Presenter side of EditCardContract; every screen change goes through view and every successful
 * response is routed in onNetworkResponse.
 */
public class EditCardPresenter implements EditCardContract.Presenter {
    private EditCardContract.View view;
    /**
     * The card being edited; updateCardFields changes it in place, and selectCurrentCard looks for
     * its id in the stored list.
     */
    private CreditCard creditCard;
    /**
     * Values from the last save that passed validation, kept for saveInstanceState; they stay null
     * until then.
     */
    private String expirationDate;
    private String nickname;
    private String purpose;
    private String cardNumber;
    private CacheManager networkService;
    /**
     * Listener handed to every request builder in this class.
     */
    private final NetworkResponseListener requestContext;
    /**
     * Format that ExpiryDateUtils checks expiry input against in all three validation methods.
     */
    private SimpleDateFormat expirationDateFormat;
    private AuthTokenStore userSession;
    /**
     * When false, the preferred toggle is never shown, even if the card has a preferred value.
     */
    private boolean showPreferredToggle;
    /**
     * Null means the screen was opened outside a booking; onConsumerLoaded then goes to the
     * profile screen.
     */
    private BookingObject bookingObject;
    /**
     * Set by onCardsReloaded when the reloaded list still has cards; read and cleared in
     * onConsumerLoaded.
     */
    private boolean returnToSelectPayment;
    /**
     * Id of the edited card as found in lastPaymentMethodsResponse by selectCurrentCard; fetchCard
     * and onPaymentMethodLoaded both use it.
     */
    private String selectedCardId;
    /**
     * Set as soon as removal is requested, so the next list response takes the finishing branch of
     * onCardsUpdated.
     */
    private boolean removeCardPending;
    /**
     * Position of the edited card in the list held when saving began (default 0); onCardsUpdated
     * uses it to decide which cards are posted and in what order.
     */
    private int selectedCardIndex;
    /**
     * Most recent payment-method list; its ETag goes on delete and post requests, and its order
     * gives selectedCardIndex.
     */
    private PostConsumersPaymentMethodsResponse lastPaymentMethodsResponse;
    /**
     * Set by saveCard; the next PostConsumersPaymentMethodsResponse then builds and posts the
     * edited cards instead of finishing.
     */
    private boolean savePending;
    /**
     * Set when the edited cards are posted, so the following list response reloads the list and
     * fetches the profile.
     */
    private boolean addCardsPending;

    /**
     * Only stores its collaborators; no request starts until setCreditCard is called.
     */
    public EditCardPresenter(EditCardContract.View view, NetworkResponseListener requestContext, AuthTokenStore userSession, CacheManager networkService, SimpleDateFormat expirationDateFormat, CreditCard creditCard, BookingObject bookingObject, boolean showPreferredToggle) {
        this.view = view;
        this.creditCard = creditCard;
        this.requestContext = requestContext;
        this.userSession = userSession;
        this.networkService = networkService;
        this.expirationDateFormat = expirationDateFormat;
        this.bookingObject = bookingObject;
        this.showPreferredToggle = showPreferredToggle;
    }

    @Override
    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
        // Setting a card restarts the whole load chain from the lookups, which then shows the card
        // and requests the payment methods.
        loadCardLookups();
    }

    @Override
    public void validateExpirationDate(String date, boolean manualFocusToggle) {
        // The error is raised only when the date is invalid and manualFocusToggle is true; any
        // other combination clears it with 0.
        if (!ExpiryDateUtils.isValidExpiryDate(expirationDateFormat, date) && manualFocusToggle) {
            view.setCardExpirationError(1);
        } else {
            view.setCardExpirationError(0);
        }
    }

    /**
     * Loads the lookups network call.
     */
    private void loadCardLookups() {
        LookupsRequest.Builder builder = new LookupsRequest.Builder(requestContext);

        CommaSeparatedList.IncludeParamsBuilder paramsBuilder = new CommaSeparatedList.IncludeParamsBuilder();

        // add specifications for what to include
        paramsBuilder.add("lookups.purpose-types");

        // Caching is on with an expiry of TimeUnit.DAYS.toMillis(7), which is 604,800,000 ms.
        builder.setIncludeParams(paramsBuilder.build())
                .setCacheResponse(true)
                .setCacheExpiration(TimeUnit.DAYS.toMillis(7));

        // The return value of isRequestValid is not used; every request method here builds its
        // request, passes it in, then calls view.startNetworkService().
        NetworkUtils.isRequestValid(builder.build());
        view.startNetworkService();
    }

    /**
     * Builds a list of {@linkplain CreditCardPair CreditCardPairs} from given {@linkplain CodeOption CodeOptions}
     *
     * @param purposeOptions list of {@linkplain CodeOption CodeOptions} from {@link LookupsResponse}
     * @return array of {@linkplain CreditCardPair CreditCardPairs}
     */
    private CreditCardPair[] buildCreditCardPairs(ArrayList<CodeOption> purposeOptions) {
        // Starts as an empty array, so a null or empty option list yields a zero-length array
        // rather than null.
        CreditCardPair[] purposeOptionsMapArray = new CreditCardPair[]{};
        if (purposeOptions != null && !purposeOptions.isEmpty()) {
            int size = purposeOptions.size();
            // Ends up as the last index above 0 whose code is A (ignoring case); -1 means there is
            // none, which includes A already being first.
            int preferredCurrentIndex = -1;
            purposeOptionsMapArray = new CreditCardPair[size];
            for (int i = 0; i < size; i++) {
                CodeOption codeOption = purposeOptions.get(i);
                purposeOptionsMapArray[i] =
                        new CreditCardPair(codeOption.getCode(), codeOption.getDescription());
                if (StringUtils.isNotEmpty(codeOption.getCode())
                        && codeOption.getCode().equalsIgnoreCase("A")) {
                    if (i != 0) {
                        preferredCurrentIndex = i;
                    }
                }
            }

            // Swaps that option with the first so it heads the spinner; codes B, C, A become A, C,
            // B.
            if (preferredCurrentIndex != -1) {
                CreditCardPair k = purposeOptionsMapArray[preferredCurrentIndex];
                purposeOptionsMapArray[preferredCurrentIndex] = purposeOptionsMapArray[0];
                purposeOptionsMapArray[0] = k;
            }
        }

        return purposeOptionsMapArray;
    }

    private void onLookupsLoaded(LookupsResponse lookupsResponse) {
        // A null response stops the chain here: no spinner content, no card details and no
        // payment-method fetch.
        if (lookupsResponse != null) {
            ArrayList<CodeOption> purposeOptionsList = ExpiryDateUtils.toPurposeOptions(lookupsResponse);
            CreditCardPair[] purposeOptionsMapArray = buildCreditCardPairs(purposeOptionsList);
            view.loadContentForPurposeSpinner(purposeOptionsMapArray);

            // Each value stays null when there is no card or the source field is empty, and the
            // view receives those nulls.
            String creditCardTypeCode = null;
            String lastFourDigits = null;
            String purposeTypeDescription = null;
            String expiryDate = null;
            String nickname = null;

            if (creditCard != null) {
                if (creditCard.getType() != null && StringUtils.isNotEmpty(creditCard.getType().getCode())) {
                    creditCardTypeCode = creditCard.getType().getCode();
                }
                if (StringUtils.isNotEmpty(creditCard.getLastFourDigits())) {
                    lastFourDigits = creditCard.getLastFourDigits();
                }
                if (creditCard.getPurpose() != null && StringUtils.isNotEmpty(creditCard.getPurpose().getDescription())) {
                    purposeTypeDescription = creditCard.getPurpose().getDescription();
                }
                if (StringUtils.isNotEmpty(creditCard.getExpiryDate())) {
                    expiryDate = creditCard.getExpiryDate();
                }
                if (StringUtils.isNotEmpty(creditCard.getAlias())) {
                    nickname = creditCard.getAlias();
                }
            }

            view.displayCreditCardInformation(creditCardTypeCode, lastFourDigits, purposeTypeDescription, expiryDate, nickname);
            // The toggle is shown only when allowed and the card has a non-null preferred value.
            if (showPreferredToggle && creditCard != null && creditCard.getPreferred() != null) {
                view.displayPreferredToggleLayout(creditCard.getPreferred());
            }

            // The payment-method list is requested only after the lookups succeed; a
            // PostConsumersPaymentMethodsResponse is handled by onCardsUpdated, which stores it.
            fetchPaymentMethods();
        }
    }


    private void fetchPaymentMethods() {
        // Requests every payment method of the customer whose id comes from userSession; called
        // after lookups, after a delete and after the edited cards are posted.
        GetAllPaymentMethodRequest.Builder builder
                = new GetAllPaymentMethodRequest.Builder(requestContext)
                .setCustomerId(userSession.getCustomerId());

        NetworkUtils.isRequestValid(builder.build());
        view.startNetworkService();
    }

    private void onCardDeleted() {
        // Both the save flow and the removal flow continue from a delete by reloading the list;
        // the pending flags then decide what onCardsUpdated does.
        fetchPaymentMethods();
    }

    private void deleteCard(String cardId) {
        // An empty id sends nothing, and the flow stops with no message.
        if (StringUtils.isNotEmpty(cardId)) {
            PaymentMethodDeleteRequest.Builder request =
                    new PaymentMethodDeleteRequest.Builder(requestContext)
                            .setETag(lastPaymentMethodsResponse == null ? null : lastPaymentMethodsResponse.getETag())
                            .setConsumerId(userSession.getCustomerId())
                            .setPaymentMethodId(cardId);
            NetworkUtils.isRequestValid(request.build());
            view.startNetworkService();
        }
    }

    private void fetchCard(String cardId) {
        // The emptiness check is on cardId while the request uses selectedCardId; the only caller
        // passes selectedCardId, so the two match.
        if (StringUtils.isNotEmpty(cardId)) {
            // The loading indicator stays up until onConsumerLoaded or a failed response hides it.
            view.displayLoadingIndicator();
            PaymentMethodRequest.Builder request =
                    new PaymentMethodRequest.Builder(requestContext)
                            .setConsumerId(userSession.getCustomerId())
                            .setPaymentMethodId(selectedCardId);
            NetworkUtils.isRequestValid(request.build());
            view.startNetworkService();
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {

        // Only successful statuses are routed by type, and types not listed are ignored; any
        // failure hides the loading indicator before its message is shown.
        if (networkResponse.isHttpStatusCodeSuccess()) {

            if (networkResponse instanceof LookupsResponse) {
                onLookupsLoaded((LookupsResponse) networkResponse);
            } else if (networkResponse instanceof PostConsumersPaymentMethodsResponse) {
                onCardsUpdated((PostConsumersPaymentMethodsResponse) networkResponse);
            } else if (networkResponse instanceof PaymentMethodResponse) {
                onPaymentMethodLoaded((PaymentMethodResponse) networkResponse);
            } else if (networkResponse instanceof ConsumersPaymentMethodDeleteResponse) {
                onCardDeleted();
            } else if (networkResponse instanceof ConsumersResponse) {
                onConsumerLoaded();
            }

        } else {
            view.hideLoadingIndicator();
            handleErrorResponse(networkResponse);
        }
    }

    /**
     * Last step of both the save chain and the removal chain; it hides the loader and picks the
     * next screen.
     */
    private void onConsumerLoaded() {
        view.hideLoadingIndicator();
        if (bookingObject != null) {
            // With a booking, a reloaded list that still had cards leads to payment selection and
            // clears the flag; otherwise the booking's card is set to null and the user goes back
            // to the reservation.
            if (returnToSelectPayment) {
                returnToSelectPayment = false;
                view.goToSelectPaymentFragment(bookingObject);
            } else {
                bookingObject.setCreditCard(null);
                view.goBackToReviewReservation();
            }
        } else {
            view.goToManageProfileFragment();
        }
    }

    private void onPaymentMethodLoaded(PaymentMethodResponse paymentMethodResponse) {
        // In the save flow the fetched card is deleted next; its edited copy is posted later from
        // onCardsUpdated.
        if (paymentMethodResponse != null) {
            deleteCard(selectedCardId);
        }
    }


    private void handleErrorResponse(NetworkResponse networkResponse) {
        // -1 and 404 each have their own message, 422 looks for a user message, and any other
        // status shows the default.
        switch (networkResponse.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case 404:
                view.displayNotFoundErrorMessage();
                break;
            // Only the first message of type "user" (ignoring case) is shown. A non-null list with
            // no such message shows the default message.
            case 422:
                List<Message> messages = networkResponse.getFailureMessages();
                if (messages != null) {
                    for (Message message : messages) {
                        if (message != null && StringUtils.isNotEmpty(message.getType())
                                && StringUtils.equalsIgnoreCase(message.getType(), "user")) {
                            view.displayErrorMessage(message.getMessage());
                            return;
                        }
                    }
                    view.displayDefaultErrorMessage();
                } else {
                    view.displayDefaultErrorMessage();
                }
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    @Override
    public void saveCard(String expirationDate, String nickname, String purpose, boolean isPreferred) {
        // With no card, an empty expiry or an empty purpose nothing happens and no error is shown;
        // an invalid expiry only shows the expiry error.
        if (creditCard != null && StringUtils.isNotEmpty(expirationDate) && StringUtils.isNotEmpty(purpose)) {
            if (isExpirationValid(expirationDate)) {
                updateCardFields(expirationDate, nickname, purpose, isPreferred);
                // Must be set before selectCurrentCard, because the list that arrives after the
                // delete is what acts on it in onCardsUpdated.
                savePending = true;
                // If no list has been received, selectCurrentCard returns at once and savePending
                // stays set until the next list response.
                selectCurrentCard(lastPaymentMethodsResponse);
            }
        }
    }

    private void selectCurrentCard(PostConsumersPaymentMethodsResponse lastPaymentMethodsResponse) {
        // Without a stored, non-empty list, no card is fetched.
        if (lastPaymentMethodsResponse == null || lastPaymentMethodsResponse.getCreditCards() == null || lastPaymentMethodsResponse.getCreditCards().isEmpty()) {
            return;
        }
        List<CreditCard> cardsList = lastPaymentMethodsResponse.getCreditCards();
        int size = cardsList.size();
        for (int i = 0; i < size; i++) {
            // Ids are compared ignoring case; if none matches, selectedCardIndex and
            // selectedCardId keep their earlier values and the fetch uses that id.
            if (StringUtils.equalsIgnoreCase(cardsList.get(i).getId(), creditCard.getId())) {
                selectedCardIndex = i;
                selectedCardId = cardsList.get(i).getId();
                break;
            }
        }
        fetchCard(selectedCardId);
    }

    /**
     * Writes the form values into the card in place; type and last four digits are read and set
     * back unchanged.
     */
    private void updateCardFields(String expirationDate, String nickname, String purpose, boolean isPreferred) {
        this.nickname = nickname;
        this.purpose = purpose;
        // The stored date is in YYYY-MM form, not the MM/YY form that was typed.
        this.expirationDate = buildExpirationDate(expirationDate);
        creditCard.setAlias(this.nickname);
        creditCard.setExpiryDate(this.expirationDate);
        creditCard.setPreferred(isPreferred);
        creditCard.setType(creditCard.getType());
        creditCard.setLastFourDigits(creditCard.getLastFourDigits());
        // The new purpose Type carries the chosen purpose as its second argument, with every other
        // argument null.
        Type type = new Type(null, this.purpose, null, null, null);
        creditCard.setPurpose(type);
    }

    /**
     * Converts an MM/YY expiration date to YYYY-MM, taking the century from the current year.
     */
    private String buildExpirationDate(String selectedDate) {
        // Uses the first two digits of the current year as the century: when the year begins with
        // 20, input 08/27 splits into 08 and 27 and becomes 2027-08.
        String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
        year = year.substring(0, 2);

        // The input must contain a slash; without one, expirationDateArray[1] throws
        // ArrayIndexOutOfBoundsException. Parts after the second are ignored.
        String[] expirationDateArray = selectedDate.split("/");
        String month = expirationDateArray[0];
        selectedDate = expirationDateArray[1];

        StringBuilder expirationDateBuilder = new StringBuilder();
        expirationDateBuilder.append(year).append(selectedDate).append("-").append(month);
        return expirationDateBuilder.toString();
    }

    private void submitCardUpdates(CreditCard selectedCard1, CreditCard selectedCard2) {

        // With both cards null nothing is sent and addCardsPending keeps its value.
        if (selectedCard1 != null || selectedCard2 != null) {
            addCardsPending = true;
            // The ETag of the list this edit was based on is sent with the post, or null if there
            // was none.
            PostConsumersPaymentMethodsResponse lastResponse = lastPaymentMethodsResponse;
            PostConsumersPaymentMethodsRequestBodyParams.PostConsumersPaymentMethodsCreditCard postConsumersPaymentMethodsCreditCard = new PostConsumersPaymentMethodsRequestBodyParams.PostConsumersPaymentMethodsCreditCard();
            PostConsumersPaymentMethodsRequest.Builder postPaymentsBuilder =
                    new PostConsumersPaymentMethodsRequest
                            .Builder(requestContext)
                            .setETag(lastResponse == null ? null : lastResponse.getETag())
                            .setConsumerId(userSession.getCustomerId())
                            .setCacheResponse(false)
                            .setIsAsync(false);
            // Card1 is added before card2, so the request lists them in that order.
            if (selectedCard1 != null) {
                postConsumersPaymentMethodsCreditCard.setId(selectedCard1.getId());
                postConsumersPaymentMethodsCreditCard.setAlias(selectedCard1.getAlias());
                // This gives a null purpose when the card has none, and otherwise a CreditCardType
                // even when the code is empty; the check below sets it again only for a non-empty
                // code.
                postConsumersPaymentMethodsCreditCard.setPurpose(selectedCard1.getPurpose() == null ? null : new CreditCardType(selectedCard1.getPurpose().getCode()));
                postConsumersPaymentMethodsCreditCard.setExpiryDate(selectedCard1.getExpiryDate());
                postConsumersPaymentMethodsCreditCard.setType(selectedCard1.getType());
                postConsumersPaymentMethodsCreditCard.setNumber(selectedCard1.getNumber());
                postConsumersPaymentMethodsCreditCard.setPreferred(selectedCard1.getPreferred());
                if (selectedCard1.getPurpose() != null && StringUtils.isNotEmpty(selectedCard1.getPurpose().getCode())) {
                    postConsumersPaymentMethodsCreditCard.setPurpose(new CreditCardType(selectedCard1.getPurpose().getCode()));
                }
                postPaymentsBuilder.addCreditCard(postConsumersPaymentMethodsCreditCard);
            }
            // The second body object is always built but is added only when card2 exists.
            PostConsumersPaymentMethodsRequestBodyParams.PostConsumersPaymentMethodsCreditCard postConsumersPaymentMethodsCreditCard2 = new PostConsumersPaymentMethodsRequestBodyParams.PostConsumersPaymentMethodsCreditCard();
            if (selectedCard2 != null) {
                postConsumersPaymentMethodsCreditCard2.setId(selectedCard2.getId());
                postConsumersPaymentMethodsCreditCard2.setAlias(selectedCard2.getAlias());
                postConsumersPaymentMethodsCreditCard2.setPurpose(selectedCard2.getPurpose() == null ? null : new CreditCardType(selectedCard2.getPurpose().getCode()));
                postConsumersPaymentMethodsCreditCard2.setExpiryDate(selectedCard2.getExpiryDate());
                postConsumersPaymentMethodsCreditCard2.setType(selectedCard2.getType());
                postConsumersPaymentMethodsCreditCard2.setNumber(selectedCard2.getNumber());
                postConsumersPaymentMethodsCreditCard2.setPreferred(selectedCard2.getPreferred());
                if (selectedCard2.getPurpose() != null && StringUtils.isNotEmpty(selectedCard2.getPurpose().getCode())) {
                    postConsumersPaymentMethodsCreditCard2.setPurpose(new CreditCardType(selectedCard2.getPurpose().getCode()));
                }
                postPaymentsBuilder.addCreditCard(postConsumersPaymentMethodsCreditCard2);
            }

            NetworkUtils.isRequestValid(postPaymentsBuilder.build());
            view.startNetworkService();
        }
    }

    private void onCardsUpdated(PostConsumersPaymentMethodsResponse postConsumersPaymentMethodsResponse) {
        if (postConsumersPaymentMethodsResponse != null) {
            // Every successful list is kept whatever the flags are, so later ETags and
            // selectCurrentCard use the newest one.
            lastPaymentMethodsResponse = postConsumersPaymentMethodsResponse;
            // The save branch is checked first, so when savePending and another flag are both set,
            // this list only triggers the post.
            if (savePending) {
                savePending = false;
                CreditCard selectedCard1 = null;
                CreditCard selectedCard2 = null;
                if (postConsumersPaymentMethodsResponse.getCreditCards() != null && !postConsumersPaymentMethodsResponse.getCreditCards().isEmpty()) {
                    // The first card of the list that came back after the delete becomes the
                    // partner card. Its preferred value is set to the opposite of the edited
                    // card's, so one of the two is preferred and the other is not.
                    selectedCard2 = postConsumersPaymentMethodsResponse.getCreditCards().get(0);
                    if (selectedCard2 != null && creditCard != null) {
                        selectedCard2.setPreferred(!creditCard.getPreferred());
                    }
                }
                // Index 0 posts the edited card and then the partner, and index 1 posts the
                // partner and then the edited card. Any other index leaves both null, so nothing
                // is sent. With an empty list the partner is null and only the edited card is
                // sent.
                switch (selectedCardIndex) {
                    case 0:
                        selectedCard1 = creditCard;
                        break;
                    case 1:
                        selectedCard1 = selectedCard2;
                        selectedCard2 = creditCard;
                        break;
                    default:
                        selectedCard2 = null;
                        break;
                }
                submitCardUpdates(selectedCard1, selectedCard2);
            } else if (addCardsPending || removeCardPending) {
                if (addCardsPending) {
                    // After a post the list is requested again and the profile fetch below goes
                    // out right away; when that list arrives all flags are clear, so it only
                    // replaces lastPaymentMethodsResponse.
                    fetchPaymentMethods();
                }
                // Both flags are cleared before moving on, so a later list response does not
                // repeat this branch.
                addCardsPending = false;
                removeCardPending = false;
                onCardsReloaded(lastPaymentMethodsResponse);
            }
        }
    }

    private void onCardsReloaded(PostConsumersPaymentMethodsResponse lastPaymentMethodsResponse) {
        // A non-empty list sends the user to payment selection later; a null or empty list leaves
        // returnToSelectPayment unchanged. The profile is fetched in every case.
        if (lastPaymentMethodsResponse != null) {
            if (lastPaymentMethodsResponse.getCreditCards() != null && !lastPaymentMethodsResponse.getCreditCards().isEmpty()) {
                returnToSelectPayment = true;
            }
        }

        fetchConsumerProfile();
    }

    /**
     * Fetch the consumers profile.
     */
    private void fetchConsumerProfile() {
        // A successful ConsumersResponse to this request is handled by onConsumerLoaded, which
        // navigates away from this screen.
        CommaSeparatedList.IncludeParamsBuilder builder = new CommaSeparatedList.IncludeParamsBuilder();
        builder.add("consumers.payment-methods")
                .add("consumers.contact-information")
                .add("consumers.rewards")
                .add("consumers.names")
                .add("consumers.preferences")
                .add("consumers.suite-night-awards");

        ConsumersRequest.Builder consumerBuilder =
                new ConsumersRequest.Builder(requestContext)
                        .setIncludeParams(builder.build())
                        .setConsumerId(userSession.getCustomerId())
                        .setCacheResponse(true)
                        .setIsAsync(false);
        NetworkUtils.isRequestValid(consumerBuilder.build());
        view.startNetworkService();
    }

    private boolean isExpirationValid(String expirationDate) {
        // Returns false without any error when there is no card; an invalid date sets error 1 and
        // returns false.
        if (creditCard != null) {
            if (!ExpiryDateUtils.isValidExpiryDate(expirationDateFormat, expirationDate)) {
                view.setCardExpirationError(1);
            } else {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onRemoveCardRequested() {
        // The flag is set before the user confirms, and only onCardsUpdated clears it.
        removeCardPending = true;
        view.showRemoveCardConfirmationDialog();
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        // Stores the fields set by the last save; any field not yet set is stored as null.
        outState.putString("extra_expiration_date", expirationDate);
        outState.putString("extra_nickname", nickname);
        outState.putString("extra_purpose", purpose);
        outState.putString("extra_card_number", cardNumber);
    }

    @Override
    public void updateSubmitButton(String expirationDate) {
        // Enabled only for a non-empty date that passes the format check; no error is shown here
        // in either case.
        if (!StringUtils.isEmpty(expirationDate) && ExpiryDateUtils.isValidExpiryDate(expirationDateFormat, expirationDate)) {
            view.setSubmitButtonEnabled();
        } else {
            view.setSubmitButtonDisabled();
        }
    }

    @Override
    public void onDialogAction(DialogKind dialogKind) {
        // Only the removal confirmation is acted on; other dialog kinds have no effect.
        switch (dialogKind) {
            case REMOVE_CARD_CONFIRMATION:
                // Needs a card to be set; the delete response reloads the list, and
                // removeCardPending sends that list on to the profile fetch and navigation.
                deleteCard(creditCard.getId());
                break;
        }

    }

    @Override
    public void trackPageView() {
        // Reports a fixed page name with no extra data on each call.
        AnalyticsTracker.trackStateWithData("Settings|Account Profile|Edit Credit Cards", null);
    }
}
