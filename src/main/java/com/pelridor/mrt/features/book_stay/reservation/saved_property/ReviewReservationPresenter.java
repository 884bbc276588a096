/*
 * Drives the review-reservation screen: it loads property, consumer profile, product, cart and
 * feature-flag data, shows it through ReservationPageView, and then books the stay. Loaders use a
 * cached response where one exists or start a request, and each result comes back through
 * onNetworkResponse, which dispatches it by type to a handler. Six flags (property, consumers,
 * cart created, cart loaded, products, and the flag-source signal from onPauseFlow) gate
 * notifyIfLoadComplete; onEditDatesClicked clears them. Booking runs as a chain: an optional cart
 * edit with add-ons, then either a card proxy plus submitSpgBooking or a trips book request, then
 * onBookingConfirmed, an optional card save, and the trip-details fetch that leads to the
 * confirmation page. The shared BookingObject carries state between these steps and collects the
 * values the confirmation page shows.
 */
package com.pelridor.mrt.features.book_stay.reservation.saved_property;

import android.os.Bundle;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Address;
import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.common.models.Phone;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.carts.get.request.GetCartsByIdRequest;
import com.pelridor.mrt.core.network.services.carts.get.response.GetCartsByIdResponse;
import com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequest;
import com.pelridor.mrt.core.network.services.carts.post.request.EditCartRequestBodyParams;
import com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequest;
import com.pelridor.mrt.core.network.services.carts.post.request.PostCartsRequestBodyParams;
import com.pelridor.mrt.core.network.services.carts.post.request.RoomPreference;
import com.pelridor.mrt.core.network.services.carts.post.response.EditCartResponse;
import com.pelridor.mrt.core.network.services.carts.post.response.PostCartsResponse;
import com.pelridor.mrt.core.network.services.common.models.Addresses;
import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.common.models.RewardBenefit;
import com.pelridor.mrt.core.network.services.common.models.Rule;
import com.pelridor.mrt.core.network.services.consumers.common.models.payment_methods.CreditCard;
import com.pelridor.mrt.core.network.services.consumers.common.models.room_preferences.RoomPreferences;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersPaymentMethodsRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersPaymentMethodsRequestBodyParams;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumersPaymentMethodsResponse;
import com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest;
import com.pelridor.mrt.core.network.services.guests.response.PostGuestsResponse;
import com.pelridor.mrt.core.network.services.products.request.GetProductsByIdRequest;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.network.services.products.response.CategoryTypes;
import com.pelridor.mrt.core.network.services.products.response.HotelMessage;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.products.response.ProductsAvailableAddOns;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.spg.booking.request.CreateBooking;
import com.pelridor.mrt.core.network.services.spg.booking.request.CreateBookingInput;
import com.pelridor.mrt.core.network.services.spg.booking.request.CreditCardProxyRequest;
import com.pelridor.mrt.core.network.services.spg.booking.request.GuestPref;
import com.pelridor.mrt.core.network.services.spg.booking.request.GuestPrefs;
import com.pelridor.mrt.core.network.services.spg.booking.request.GuestProfile;
import com.pelridor.mrt.core.network.services.spg.booking.request.GuestProfiles;
import com.pelridor.mrt.core.network.services.spg.booking.request.PaymentCard;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResGuest;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResGuestAddress;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResGuestName;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResGuestPaymentCardRoomStayMapping;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResGuestPaymentRoomStayMappings;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResGuestPayments;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResGuestRoomStayMapping;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResGuestRoomStayMappings;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResGuests;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResPreference;
import com.pelridor.mrt.core.network.services.spg.booking.request.ResPreferences;
import com.pelridor.mrt.core.network.services.spg.booking.request.Reservation;
import com.pelridor.mrt.core.network.services.spg.booking.request.RoomStay;
import com.pelridor.mrt.core.network.services.spg.booking.request.RoomStays;
import com.pelridor.mrt.core.network.services.spg.booking.request.SPGBooking;
import com.pelridor.mrt.core.network.services.spg.booking.request.SPGBookingRequest;
import com.pelridor.mrt.core.network.services.spg.booking.response.CreditCardProxyResponse;
import com.pelridor.mrt.core.network.services.spg.booking.response.SPGBookingResponse;
import com.pelridor.mrt.core.network.services.spg.preferences.request.SPGRoomPreferenceRequest;
import com.pelridor.mrt.core.network.services.spg.preferences.response.SPGRoomPreferenceResponse;
import com.pelridor.mrt.core.network.services.trips.request.AgentBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.GetTripBookDetailsRequest;
import com.pelridor.mrt.core.network.services.trips.request.PaymentMethodBodyParams;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsBookModifyRequest;
import com.pelridor.mrt.core.network.services.trips.request.PostTripsBookRequest;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.PostTripBookResponse;
import com.pelridor.mrt.core.network.services.trips.response.total_pricing.Fee;
import com.pelridor.mrt.core.network.services.utilities.request.TransliterationRequest;
import com.pelridor.mrt.core.network.services.utilities.response.TransliterationResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.EmailValidator;
import com.pelridor.mrt.core.util.PaymentCardUtils;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.reservation.ReservationPageContract.ReservationPagePresenter;
import com.pelridor.mrt.features.book_stay.reservation.ReservationPageContract.ReservationPageView;
import com.pelridor.mrt.features.book_stay.reservation.add_card.model.CreditCardType;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressEntry;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.IdentityDocument;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.Name;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.PostalAddress;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.Type;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;
import com.pelridor.mrt.features.book_stay.reservation.room_preferences.addons.AddOnsSorter;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;
import com.pelridor.mrt.ui.common.DialogKind;
import com.draneria.spg.R;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.WordUtils;

/**
 * A single entry point, onNetworkResponse, receives the result of every request built here, so
 * each step of the load and booking chains continues from the handler that matches its response
 * type.
 */
public class ReviewReservationPresenter implements ReservationPagePresenter
{
    /**
     * All display and navigation goes through this view. It also supplies the IATA number and
     * feature flags, and provides startNetworkService, which is called after each request is
     * handed to NetworkUtils.
     */
    private final ReservationPageView view;
    /**
     * Used here only for cache lookups before a request, and as the cache handed to
     * AllReservationsRequestHelper when a modified trip is confirmed.
     */
    private final CacheManager networkClient;
    /**
     * Supplies the customer id that the consumer, cart, product rate-type and card-proxy requests
     * are keyed on.
     */
    private final AuthTokenStore session;
    /**
     * A NetworkResponseListener that is passed to every request builder, and to ReservationUtils
     * and AllReservationsRequestHelper.
     */
    private final NetworkResponseListener context;
    /**
     * Shared booking state. The screen reads its inputs from it (dates, rooms, rates, card, cart
     * and product ids) and writes the resConfirmation values the confirmation page uses.
     * onCartEdited, onErrorReceived and navigateToPropertyDetails also rewrite its cart and
     * product ids.
     */
    private BookingObject booking;
    /**
     * Source of the property time zone used by the date helpers, and of cached property images.
     */
    private PropertyInfoManager offlinePropertyManager;
    /**
     * Shared and mutable. displayRatesSummary switches its pattern to yyyy-MM-dd to parse API
     * dates and then restores the saved pattern, so the order of the pattern changes around each
     * parse and format matters.
     */
    private SimpleDateFormat inputDateFormat;
    /**
     * Display format for stay dates, and the target pattern for dates rewritten inside
     * cancellation policy text.
     */
    private SimpleDateFormat stayDateFormat;
    /**
     * Built from the booking. It sorts matched add-ons in applyRoomPreferences and decides in
     * isRoomPreferenceApplicable whether a preference is guaranteed.
     */
    private AddOnsSorter roomPreferenceHelper;
    /**
     * The primary guest. It starts empty and displayGuestDetails fills it from the profile.
     * onGuestUpdated replaces it, and so does onGuestSelected when transliteration is needed. The
     * SPG booking body and the confirmation page read it.
     */
    private Guest guest;
    /**
     * Set by onGuestUpdated. When true, displayGuestDetails shows the stored guest instead of
     * rebuilding it from the consumer profile.
     */
    private boolean guestPrefilled;
    /**
     * Computed in onViewCreated and left at 0 when either stay date is missing. It is the divisor
     * for per-night points of isPropertyValhalla() bookings and appears in the analytics products
     * string.
     */
    private int numberOfNights = 0;
    /**
     * Rewards number taken from the consumer profile. submitSpgBooking parses it to a long for
     * each reservation guest; a non-numeric value is logged and left off that guest.
     */
    private String spgMembershipId;
    /**
     * Last consumer profile received. Guest display, card selection, room preference matching,
     * points display and the confirmation page read it.
     */
    private ConsumersResponse consumersResponse;
    /**
     * Last product details received. They supply the hotel notices, the accepted payment methods,
     * the terms rules and the as-payment flag.
     */
    private ProductsResponse productsResponse;
    /**
     * The loaded cart, with its rate amounts, fees and additional content. loadCartItem fetches
     * only while this is null, and the pricing summary needs it.
     */
    private GetCartsByIdResponse cartResponse;
    /**
     * Set to true after a user edit of room preferences and never cleared in this class. Once
     * true, it stops the first-time multi-room default in displayRoomPreferences from running
     * again.
     */
    private boolean roomPrefModified;

    /**
     * Add-ons the property offers. onRoomPreferencesLoaded replaces the list, applyRoomPreferences
     * matches it against the profile preferences, and onShareOpened displays it.
     */
    private ProductsAvailableAddOns addOns;

    /**
     * Sum of the cash subtotals drawn in the rate summary, reported by onEditRateClicked and
     * onAliasChanged. It stays 0.0 until a summary with cash ranges is drawn.
     */
    private double totalRevenue = 0.0;

    /**
     * Sum of the per-range points in the rate summary. It is only computed when no cash range
     * exists.
     */
    private int totalPoints = 0;

    /**
     * True from the moment onBookingConfirmed decides to save the card until the payment-method
     * POST succeeds or a save step fails. While true, onConsumerLoaded posts the card instead of
     * selecting one.
     */
    private boolean savingCardToProfile = false;
    /**
     * These load flags, together with cartCreated and adobeTargetReady, are the six conditions
     * checked by notifyIfLoadComplete; onEditDatesClicked clears every one of them.
     */
    private boolean consumersLoaded = false;
    private boolean productsLoaded = false;
    private boolean propertyLoaded = false;
    private boolean cartLoaded = false;
    /**
     * Set when a card-save step fails after the booking succeeded; it is passed to the
     * confirmation page.
     */
    private boolean cardSaveFailed = false;
    private boolean cartCreated = false;
    private boolean adobeTargetReady = false;


    private static final String logTag = ReviewReservationPresenter.class.getSimpleName();
    /**
     * Set by onLoadingChanged. When true, the book and modify requests carry the
     * terms-and-conditions flag.
     */
    private boolean termsAccepted;
    /**
     * Set when onBookingConfirmed receives null. It is forwarded to view.onLoadComplete and
     * cleared by onEditDatesClicked.
     */
    private boolean bookingFailed;

    // This map enables us to track the position of first name, last name, address line 1,
    // address line 2, city and state in the transliteration response object
    private Map<String, Integer> fieldIndexes = new HashMap<>();
    /**
     * Id returned by the guest POST. It is added to the cart booking request only when non-empty.
     */
    private String guestId;

    /**
     * formatStayDate uses this format when a range starts and ends in the same month.
     * crossDayDateFormat covers the other case and the German-locale range ends.
     */
    private SimpleDateFormat sameDayDateFormat;
    /**
     * Formats the stay dates inside the confirmation id built after submitSpgBooking succeeds.
     */
    private SimpleDateFormat apiDateFormat;
    private SimpleDateFormat crossDayDateFormat;

    /**
     * Country names compared, ignoring case, with the guest's country description. For these
     * countries isGuestInfoComplete also requires a postal code and a state.
     */
    private String excludedCountry1;
    private String excludedCountry2;

    /**
     * Feature-flag source. It is read for the room-preference switch and for the
     * zero-authorization card flag in onPauseFlow.
     */
    private TargetFeatureFlags adobeTarget;

    /**
     * Captured once in the constructor. It selects the modify title, the modify request instead of
     * the cart booking, and the before-and-after display of dates, guests and room type.
     */
    private boolean isModifyingReservation;

    /**
     * Written into the confirmation id after submitSpgBooking succeeds.
     */
    private String channelCode;
    /**
     * Set once in onViewCreated from isRedemptionEligible. It adds the deduct-points flag to the
     * cart booking and is passed along with each summary row.
     */
    private boolean isRedeemable;
    /**
     * Whether one room's preferences apply to every room. The checkbox only changes it for
     * non-Valhalla bookings; displayRoomPreferences can force it to true.
     */
    private boolean applyToRoom;
    /**
     * Taken from the products response through PaymentCardUtils. It is sent as the as-payment flag
     * of the payment method in both book requests.
     */
    private boolean useAsPayment;
    /**
     * Read in fetchTripDetails. It decides whether the confirmation page waits for the
     * trip-details response.
     */
    private boolean snaEnabled;
    /**
     * Sent with the products request so that rates match the member type.
     */
    private String memberType;

    /**
     * Keys of room preferences the user chose to save. They are stored when preferences are
     * modified and returned by getRoomPreferences.
     */
    private ArrayList<CharSequence> saveToProfileKeys;

    /**
     * Stores the collaborators and derives state that stays fixed for the screen: the modify mode,
     * an AddOnsSorter for this booking, and the initial applyToRoom. The booking must be non-null,
     * since its methods are called here directly.
     */
    public ReviewReservationPresenter(ReservationPageView view, NetworkResponseListener context,
            CacheManager networkClient, AuthTokenStore session, BookingObject booking,
            SimpleDateFormat inputDateFormat,
            SimpleDateFormat stayDateFormat,
            ProductsAvailableAddOns addOns, PropertyInfoManager offlinePropertyManager,
            String excludedCountry1,
            String excludedCountry2,
            String memberType,
            SimpleDateFormat sameDayDateFormat, SimpleDateFormat crossDayDateFormat,
            SimpleDateFormat apiDateFormat, TargetFeatureFlags adobeTarget, String channelCode)
    {
        this.view = view;
        this.context = context;
        this.networkClient = networkClient;
        this.session = session;
        this.booking = booking;
        this.inputDateFormat = inputDateFormat;
        this.stayDateFormat = stayDateFormat;
        this.guest = new Guest();
        this.offlinePropertyManager = offlinePropertyManager;
        this.excludedCountry1 = excludedCountry1;
        this.excludedCountry2 = excludedCountry2;
        this.memberType = memberType;
        isModifyingReservation = this.booking.isModifyingDatesOrRatesReservation();
        this.addOns = addOns;
        roomPreferenceHelper = new AddOnsSorter(this.booking);
        this.sameDayDateFormat = sameDayDateFormat;
        this.apiDateFormat = apiDateFormat;
        this.crossDayDateFormat = crossDayDateFormat;
        this.adobeTarget = adobeTarget;
        this.channelCode = channelCode;
        // Example: an isPropertyValhalla() booking with 2 rooms starts with applyToRoom true. A
        // single room, or any other property, starts false until displayRoomPreferences or the
        // checkbox sets it.
        applyToRoom = this.booking.isPropertyValhalla() && this.booking.getNumberOfRooms() > 1;
    }

    /**
     * Prepares the screen: modify-mode UI, redemption eligibility, the night count, and either
     * hiding the room preference tile or registering the layout listener.
     */
    @Override
    public void onViewCreated()
    {
        if (isModifyingReservation)
        {
            view.disableFeaturesForModifyReservation();
            view.setTitleToModifyReservation();
        }

        // isRedeemable is assigned only here, so later changes to the booking's rates do not
        // change it.
        isRedeemable = isRedemptionEligible();

        if (booking != null && booking.getStartDate() != null && booking.getEndDate() != null)
        {
            // The night count from the two stay calendars. Valhalla per-night points and the
            // analytics products string use it.
            numberOfNights = (int) DateUtil.daysBetween(booking.getStartDate().getTime(),
                    booking.getEndDate().getTime());
        }

        // True means the preference flow is switched off for an isPropertyValhalla() property, so
        // the tile is hidden. Otherwise the view registers its layout listener.
        if (isRoomPreferencesEnabled())
        {
            view.hideRoomPreferenceTile();
        }
        else
        {
            view.registerGlobalLayoutListener();
        }
    }


    /**
     * Chooses the room preference message in priority order: any user selection, then smoke-free
     * (non-Valhalla only), then modify mode, then the prompt to choose. onRoomPreferencesLoaded
     * and applyRoomPreferences call it again so the message follows the new state.
     */
    @Override
    public void onLoadPricing()
    {
        if (booking.getUserSelectedRoomPreferences() != null)
        {
            showNotGuaranteedMessage();
        }
        else if (isSmokeFreeHotel())
        {
            if (booking.isModifyingDatesOrRatesReservation())
            {
                view.showMessageInRoomPreference(R.string.string_msg_hotel_smoke_free,
                        R.string.string_no_pref_selected);
            }
            else
            {
                view.showMessageInRoomPreference(R.string.string_review_res_room_pref_smoke_free_desc);
            }
        }
        else if (booking.isModifyingDatesOrRatesReservation())
        {
            view.showMessageInRoomPreference(R.string.string_no_pref_selected);
        }
        else
        {
            view.showMessageInRoomPreference(R.string.string_lets_select_pref);
        }
    }


    /**
     * isPropertyValhalla() properties never count as smoke-free here, whatever the booking's
     * smoke-free flag says.
     */
    private boolean isSmokeFreeHotel()
    {
        return !booking.isPropertyValhalla() && booking.isPropertySmokeFree();
    }

    /**
     * Starts the room preference fetch for isPropertyValhalla() bookings whose preference flag is
     * on (isRoomPreferencesEnabled false). It also needs a property code, both dates, and a first
     * rate detail with an id and a plan type code. The SPGRoomPreferenceResponse goes to
     * onRoomPreferencesLoaded.
     */
    @Override
    public void onSubmitClicked()
    {
        if ((booking == null || booking.isPropertyValhalla()) &&
                !isRoomPreferencesEnabled() &&
                !StringUtils.isEmpty(booking.getPropertyMarshaCode())
                && booking.getRateDetails() != null && booking.getStartDate() != null
                && booking.getEndDate() != null && booking.getRateDetails() != null
                && !booking.getRateDetails().isEmpty() &&
                (booking.getRateDetails().get(0).getRatePlanType() != null &&
                        !StringUtils.isEmpty(booking.getRateDetails().get(0).getId()) &&
                        !StringUtils.isEmpty(
                                booking.getRateDetails().get(0).getRatePlanType().getCode())))
        {

            // start room preference network call

            SPGRoomPreferenceRequest spgRateDetailsRequest =
                    new SPGRoomPreferenceRequest.Builder(context)
                            .setHotelCode(booking.getPropertyMarshaCode())
                            .setDates(booking.getStartDate(), booking.getEndDate())
                            .setNumRooms(Integer.toString(booking.getNumberOfRooms()))
                            .setRatePlan(booking.getRateDetails().get(0).getId())
                            .setRoomTypeCode(
                                    booking.getRateDetails().get(0).getRatePlanType().getCode())
                            .setIsAsync(false)
                            .setCacheResponse(true)
                            .setCacheExpiration(900000L)
                            .build();

            // The response is stored in the cache, but the cache is not read before sending here,
            // so each call sends a fresh request.
            NetworkUtils.isRequestValid(spgRateDetailsRequest);
            view.startNetworkService();
        }
    }

    /**
     * Loads the property details the review page needs. Only the include params for data the
     * booking lacks are requested; when nothing is missing, the page is drawn straight from the
     * booking.
     */
    @Override
    public void onCancelClicked()
    {
        if (booking != null)
        {
            final String propertyId = booking.getPropertyMarshaCode();

            // Example: a booking that has basic and contact information but no primary image and
            // an empty transportation string requests only properties.phototour and
            // properties.transportation.
            List<String> missingParams = new ArrayList<>();
            if (!booking.isHasPropertyBasicInformationForProperty())
            {
                missingParams.add("properties.basic-information");
            }

            if (!booking.isHasPropertyContactInformation())
            {
                missingParams.add("properties.contact-information");
            }

            if (booking.getPrimaryPropertyImage() == null)
            {
                missingParams.add("properties.phototour");
            }

            if (StringUtils.isEmpty(booking.getPropertyTransportationString()))
            {
                missingParams.add("properties.transportation");
            }

            if (!missingParams.isEmpty())
            {
                CommaSeparatedList params = new CommaSeparatedList.IncludeParamsBuilder().addAll(
                        missingParams).build();
                PropertyRequest propertyRequest =
                        new PropertyRequest.Builder(context)
                                .setPropertyId(propertyId)
                                .setIncludeParams(params)
                                .setCacheResponse(true)
                                .setIsAsync(false)
                                .setIsValhalla(booking.isPropertyValhalla())
                                .build();
                PropertyResponse response =
                        networkClient.getCachedResponse(propertyRequest, PropertyResponse.class);
                // On a cache miss the request is sent and onNetworkResponse later hands the result
                // to onPropertyLoaded.
                if (response == null)
                {
                    // If it does not exist in the cache then go with the network request
                    NetworkUtils.isRequestValid(propertyRequest);

                    view.startNetworkService();
                }
                else
                {
                    // A cached response is shown at once. If it is older than the given age it is
                    // also refreshed, so onPropertyLoaded can run twice and redraw the page with
                    // the fresh data.
                    onPropertyLoaded(response);
                    if (response.hasResponseExpired(604800000L))
                    {
                        NetworkUtils.isRequestValid(propertyRequest);
                        view.startNetworkService();
                    }
                }
            }
            else
            {
                // Everything is already on the booking, so the property condition of the load gate
                // is met without a request.
                displayPropertyInfo();
                displayAdditionalCharges();
                setPropertyLoaded(true);
                notifyIfLoadComplete();
            }
        }
    }


    /**
     * Loads the consumer profile with payment methods, contact information, rewards, names,
     * preferences and suite night awards. It uses the same cache-then-refresh pattern as the
     * property load, with a much smaller age limit.
     */
    @Override
    public void onAddCardClicked()
    {
        CommaSeparatedList params = new CommaSeparatedList.IncludeParamsBuilder()
                .add("consumers.payment-methods")
                .add("consumers.contact-information")
                .add("consumers.rewards")
                .add("consumers.names")
                .add("consumers.preferences")
                .add("consumers.suite-night-awards")
                .build();
        final ConsumersRequest consumersRequest = new ConsumersRequest.Builder(context)
                .setIncludeParams(params)
                .setConsumerId(session.getCustomerId())
                .setCacheResponse(true)
                .setIsAsync(false)
                .build();
        ConsumersResponse consumersResponse =
                networkClient.getCachedResponse(consumersRequest, ConsumersResponse.class);
        if (consumersResponse == null)
        {
            // If it does not exist in the cache then go with the network request
            NetworkUtils.isRequestValid(consumersRequest);

            view.startNetworkService();
        }
        else
        {
            // onConsumerLoaded runs for the cached copy first; when that copy is stale it runs
            // again with the network result.
            onConsumerLoaded(consumersResponse);
            if (consumersResponse.hasResponseExpired(60000L))
            {
                NetworkUtils.isRequestValid(consumersRequest);
                view.startNetworkService();
            }
        }
    }

    /**
     * Loads product details. Notices, accepted payment methods and terms are always requested;
     * basic information is requested only when the booking lacks it. The rate type tag depends on
     * the customer id.
     */
    @Override
    public void onPaymentClicked()
    {
        if (booking != null)
        {
            List<String> paramsList = new ArrayList<>();
            if (booking.getProductsBasicInformation() == null)
            {
                paramsList.add("products.basic-information");
            }
            paramsList.add("properties.notices");
            paramsList.add("products.accepted-payment-methods");
            paramsList.add("products.terms-and-conditions");

            // Create request to fetch products information
            CommaSeparatedList params = new CommaSeparatedList.IncludeParamsBuilder().addAll(
                    paramsList).build();
            GetProductsByIdRequest getProductsByIdRequest =
                    new GetProductsByIdRequest.Builder(context)
                            .setProductId(booking.getProductId())
                            .setMemberType(memberType)
                            .setIncludeParams(params)
                            .setCacheResponse(true).setIsAsync(false)
                            .setIsValhalla(booking.isPropertyValhalla())
                            .setRateType(booking.getRateTypeTag(session.getCustomerId()))
                            .build();
            // Unlike the property and consumer lookups, this lookup passes an age argument, and a
            // cache hit is not followed by a refresh.
            ProductsResponse cachedResponse =
                    networkClient.getCachedResponse(getProductsByIdRequest, ProductsResponse.class,
                            900000L);
            if (cachedResponse != null)
            {
                onProductsLoaded(cachedResponse);
            }
            else
            {
                NetworkUtils.isRequestValid(getProductsByIdRequest);
                view.startNetworkService();
            }
        }
    }

    /**
     * Makes sure a cart exists. Without a cart id it posts a cart for the product with the room
     * count as quantity and line item 1; onCartCreated then loads it. With a cart id it draws the
     * summary from the cart already held.
     */
    @Override
    public void onTermsClicked()
    {
        if (booking != null)
        {
            if (StringUtils.isEmpty(booking.getCartId()))
            {

                // Create a cart for the selected product
                PostCartsRequestBodyParams params = new PostCartsRequestBodyParams.Builder()
                        .setProductId(booking.getProductId())
                        .setQuantity(booking.getNumberOfRooms())
                        .setConsumerId(session.getCustomerId())
                        .setLineItem(1)
                        .build();

                PostCartsRequest createCartRequest = new PostCartsRequest.Builder(context)
                        .addBodyParams(params)
                        .setIsAsync(false)
                        .setIsValhalla(booking.isPropertyValhalla())
                        .build();

                NetworkUtils.isRequestValid(createCartRequest);
                view.startNetworkService();

            }
            else
            {

                // display the rates summary
                displayRatesSummary();
                // No cart request is sent on this path, so both cart flags are set here; otherwise
                // notifyIfLoadComplete could never pass.
                setCartLoaded(true);
                setCartCreated(true);
                notifyIfLoadComplete();
            }
        }
    }

    /**
     * Collects the name and first-address fields that hold Chinese characters and sends them
     * for transliteration from Simplified Chinese to English. fieldIndexes records where each
     * field sits in the request. When anything is collected, the guest is posted after
     * applyTransliteration; otherwise it is posted now.
     */
    @Override
    public void onGuestSelected(Guest guest)
    {
        // fieldIndexes is cleared first so indexes from an earlier call cannot point into this
        // request's results. Example: a Latin given name with a Chinese surname and city gives
        // words [surname, city], LAST_NAME=0 and ADDRESS_CITY=1.
        ArrayList<Object> wordsToTransliterate = new ArrayList<>();
        fieldIndexes.clear();
        if (guest != null)
        {
            // Set guest number to build one guest object for multi rooms
            guest.setNumberInParty(booking.getNumberOfGuestsPerRoom());

            if (guest.getName() != null)
            {
                if (guest.getName().getGivenName() != null &&
                        EmailValidator.containsChineseCharacters(guest.getName().getGivenName()))
                {
                    wordsToTransliterate.add(
                            guest.getName().getGivenName()); // transliterate first name
                    fieldIndexes.put("FIRST_NAME", wordsToTransliterate.size() - 1);
                }
                if (guest.getName().getSurname() != null &&
                        EmailValidator.containsChineseCharacters(guest.getName().getSurname()))
                {
                    wordsToTransliterate
                            .add(guest.getName().getSurname()); // transliterate last name
                    fieldIndexes.put("LAST_NAME", wordsToTransliterate.size() - 1);
                }
            }
            // Only the first address is checked; any further addresses are posted unchanged.
            if (guest.getAddress() != null && !guest.getAddress().isEmpty())
            {
                if (guest.getAddress().get(0).getLine1() != null &&
                        EmailValidator.containsChineseCharacters(guest.getAddress().get(0).getLine1()))
                {
                    wordsToTransliterate
                            .add(guest.getAddress().get(0).getLine1()); // transliterate address 1
                    fieldIndexes.put("ADDRESS_LINE_1", wordsToTransliterate.size() - 1);
                }

                if (guest.getAddress().get(0).getLine2() != null &&
                        EmailValidator.containsChineseCharacters(guest.getAddress().get(0).getLine2()))
                {
                    wordsToTransliterate
                            .add(guest.getAddress().get(0).getLine2()); // transliterate address 2
                    fieldIndexes.put("ADDRESS_LINE_2", wordsToTransliterate.size() - 1);

                }

                if (guest.getAddress().get(0).getCity() != null &&
                        EmailValidator.containsChineseCharacters(guest.getAddress().get(0).getCity()))
                {
                    wordsToTransliterate
                            .add(guest.getAddress().get(0).getCity()); // transliterate city
                    fieldIndexes.put("ADDRESS_CITY", wordsToTransliterate.size() - 1);
                }
                if (guest.getAddress().get(0).getStateProvince() != null &&
                        EmailValidator
                                .containsChineseCharacters(guest.getAddress().get(0).getStateProvince()))
                {
                    wordsToTransliterate.add(
                            guest.getAddress().get(0).getStateProvince()); // transliterate state
                    fieldIndexes.put("ADDRESS_STATE", wordsToTransliterate.size() - 1);
                }

            }
        }

        // Transliteration and the guest post are alternatives. Only one request leaves this
        // method, and the transliteration path posts the guest later, from applyTransliteration.
        if (wordsToTransliterate.size() > 0)
        {
            // Create request to transliterate name and address
            final TransliterationRequest request = new TransliterationRequest.Builder(context)
                    .setSourceLanguage(Locale.SIMPLIFIED_CHINESE.getLanguage())
                    .setDestinationLanguage(Locale.ENGLISH.getLanguage())
                    .setWords(wordsToTransliterate)
                    .setIsAsync(true)
                    .setCacheResponse(false)
                    .build();
            // keep the guest; it is updated when the TransliterationResponse arrives
            this.guest = guest;
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        }
        else
        {
            // send the post guest before continuing with reservation
            List<Guest> guestList = new ArrayList<Guest>();
            // this.guest is not replaced on this path; the guest passed in is posted as it is.
            guestList.add(guest);
            PostGuestsRequest guestsRequest = new PostGuestsRequest.Builder(context)
                    .setGuests(guestList)
                    .setIsAsync(true)
                    .setCacheResponse(false)
                    .build();
            NetworkUtils.isRequestValid(guestsRequest);
            view.startNetworkService();

        }
    }

    /**
     * Fetches the cart for booking.getCartId() with the given item id, sending the product rate
     * list along. It does nothing once a cart is held, so a call after onCartLoaded has no effect.
     * booking.getProductsRates() must be non-null.
     */
    private void loadCartItem(int itemId)
    {
        if ((booking != null) && (cartResponse == null))
        {
            // load the itinerary items
            GetCartsByIdRequest getCartsByIdRequest = new GetCartsByIdRequest.Builder(context)
                    .setProductId(booking.getCartId())
                    .setItemId(itemId)
                    .setCacheResponse(true)
                    .setIsAsync(false)
                    .setIsValhalla(booking.isPropertyValhalla())
                    .setProductResponse(
                            booking.getProductsRates().getRateAmountList())
                    .build();

            // Check if there is already a response in the cache.
            GetCartsByIdResponse cartResponse =
                    networkClient
                            .getCachedResponse(getCartsByIdRequest, GetCartsByIdResponse.class,
                                    900000L);
            // A cached cart within the age limit is used directly and no request is sent.
            if (cartResponse != null)
            {
                onCartLoaded(cartResponse);
            }
            else
            {
                NetworkUtils.isRequestValid(getCartsByIdRequest);
                view.startNetworkService();
            }
        }
    }

    /**
     * Starts the booking chain. A modify books directly. A new booking with chosen add-ons at a
     * non-Valhalla property first edits the cart, and onCartEdited then calls submitReservation.
     */
    @Override
    public void onEditGuestClicked()
    {
        if (isModifyingReservation)
        {
            submitReservation();
        }
        else
        {
            List<RoomPreference> roomPreferences = buildRoomPreferences();
            // isPropertyValhalla() preferences skip the cart edit; attachRoomPreferences puts them
            // into the booking body instead.
            if (!booking.isPropertyValhalla() && !roomPreferences.isEmpty())
            {
                editCartWithAddOns(roomPreferences);
            }
            else
            {
                submitReservation();
            }
        }
    }

    /**
     * Replaces line item 1 of the existing cart with the same product and quantity plus the
     * add-ons. Without a cart id nothing is sent, and submitReservation is not reached from here.
     */
    private void editCartWithAddOns(List<RoomPreference> roomPreferences)
    {
        if (booking != null)
        {
            if (StringUtils.isNotEmpty(booking.getCartId()))
            {
                EditCartRequestBodyParams params = new EditCartRequestBodyParams.Builder()
                        .setProductId(booking.getProductId())
                        .setQuantity(booking.getNumberOfRooms())
                        .setConsumerId(session.getCustomerId())
                        .setAddOns(roomPreferences)
                        .setLineItem(1)
                        .build();
                EditCartRequest editCartRequest =
                        new EditCartRequest.Builder(context).addBodyParams(params)
                                .setCartId(booking.getCartId())
                                .setIsAsync(true)
                                .setCacheResponse(false)
                                .build();
                NetworkUtils.isRequestValid(editCartRequest);
                view.startNetworkService();
            }
        }
    }

    /**
     * Flattens the per-room bundle into one list. Each add-on under each room key becomes a
     * RoomPreference with its id, its dates and that key. Example: rooms "1" and "2" with two
     * add-ons each give four entries. With no selection the list is empty.
     */
    private List<RoomPreference> buildRoomPreferences()
    {
        List<RoomPreference> roomPreferences = new ArrayList<>();
        if (booking != null)
        {
            Bundle selectedRoomPreferences = booking.getUserSelectedRoomPreferences();
            if (selectedRoomPreferences != null && !selectedRoomPreferences.isEmpty())
            {
                for (String roomId : selectedRoomPreferences.keySet())
                {

                    List<AddOns> addOnsList =
                            selectedRoomPreferences.getParcelableArrayList(roomId);
                    if (addOnsList != null && !addOnsList.isEmpty())
                    {
                        for (AddOns addOns : addOnsList)
                        {
                            roomPreferences
                                    .add(new RoomPreference(addOns.getId(), addOns.getStartDate(),
                                            addOns.getEndDate(), roomId));
                        }
                    }
                }
            }
        }
        return roomPreferences;
    }

    /**
     * Sends the booking. An isPropertyValhalla() booking with a card number goes through
     * submitSpgBooking, after a card proxy request unless the card is already a temporary Valhalla
     * card. Every other booking posts a trips book request: from the cart when new, or against
     * trip and item ids when modifying.
     */
    private void submitReservation()
    {
        if (booking != null)
        {
            // analytics
            AnalyticsTracker.beginUserflow("Confirmation");

            if (booking.isPropertyValhalla() && booking.getCreditCard() != null &&
                    StringUtils.isNotEmpty(booking.getCreditCard().getNumber()))
            {
                // The stored card number is sent to be exchanged for a proxy;
                // handleCreditCardProxy passes the returned number to submitSpgBooking.
                if (!booking.getCreditCard().isTemporaryCreatedCardForValhalla())
                {
                    // Request card proxy
                    CreditCardProxyRequest.Builder builder =
                            new CreditCardProxyRequest.Builder(context);
                    builder.setConsumerId(session.getCustomerId())
                            .setEncodedCreditCardNumber(booking.getCreditCard().getNumber())
                            .setCacheResponse(false).setIsAsync(true);

                    NetworkUtils.isRequestValid(builder.build());
                    view.startNetworkService();
                }
                else
                {
                    //already have a created Proxy ,we can simply use that
                    submitSpgBooking(booking.getCreditCard().getNumber());
                }
            }
            else
            {
                // No card proxy needed

                PaymentMethodBodyParams bodyParams = new PaymentMethodBodyParams();

                //set the AsPayment for Modify or new.
                bodyParams.setAsPayment(useAsPayment);

                ArrayList<PaymentMethodBodyParams> paymentMethodBodyParamsArrayList =
                        new ArrayList<>();

                // Without a card, the payment method entry carries only the as-payment flag.
                if (booking.getCreditCard() != null)
                {
                    bodyParams.setId(booking.getCreditCard().getId());
                }
                paymentMethodBodyParamsArrayList.add(bodyParams);

                if (isModifyingReservation)
                {
                    // Modify the existing trip booking
                    PostTripsBookModifyRequest.Builder builder =
                            new PostTripsBookModifyRequest.Builder(context);
                    builder.setTripId(booking.getTripId())
                            .setItemId(booking.getItemId())
                            .setProductId(booking.getProductId())
                            .setConfirm(true)
                            .setPaymentMethod(paymentMethodBodyParamsArrayList)
                            .setCacheResponse(false)
                            .setIsAsync(true);
                    if (termsAccepted)
                    {
                        builder.setTermsAndCondition(true);
                    }
                    NetworkUtils.isRequestValid(builder.build());
                }
                else
                {
                    // Book the reservation from the cart
                    PostTripsBookRequest.Builder builder =
                            new PostTripsBookRequest.Builder(context);
                    builder.setCartId(booking.getCartId())
                            .setPaymentMethod(paymentMethodBodyParamsArrayList)
                            .setCacheResponse(false)
                            .setIsAsync(true);
                    // The points flag is set only when true, so a non-redemption booking sends no
                    // deduct-points value.
                    if (isRedeemable)
                    {
                        builder.setDeductPoints(isRedeemable);
                    }
                    if (StringUtils.isNotEmpty(guestId))
                    {
                        builder.setGuestId(guestId);
                    }
                    if (termsAccepted)
                    {
                        builder.setTermsAndCondition(true);
                    }
                    // The count sent is guests per room, not the total for all rooms.
                    builder.setNumberOfGuests(booking.getNumberOfGuestsPerRoom());
                    // A non-empty IATA number from the view adds an agent of type iata; an empty
                    // one adds none.
                    final String iataNumber = view.getIATANumber();
                    if (StringUtils.isNotEmpty(iataNumber))
                    {
                        AgentBodyParams agentBodyParams = new AgentBodyParams();
                        agentBodyParams.setId(iataNumber);
                        agentBodyParams.setType(new CreditCardType("iata"));

                        builder.setAgent(agentBodyParams);
                    }
                    NetworkUtils.isRequestValid(builder.build());
                }
                // One startNetworkService call covers both the modify request and the cart booking
                // request. The analytics flow begun above is ended or failed when the
                // PostTripBookResponse arrives.
                view.startNetworkService();
            }
        }
    }


    /**
     * Maps the profile's card type code to the code used in the booking body, ignoring case. Any
     * other code, including null, maps to null.
     */
    private String mapCardType(String type)
    {
        {

            if (StringUtils.equalsIgnoreCase(type, "A"))
            {
                return "AX";
            }
            else if (StringUtils.equalsIgnoreCase(type, "D"))
            {
                return "DC";
            }
            else if (StringUtils.equalsIgnoreCase(type, "R"))
            {
                return "DI";
            }
            else if (StringUtils.equalsIgnoreCase(type, "J"))
            {
                return "JCB";
            }
            else if (StringUtils.equalsIgnoreCase(type, "M"))
            {
                return "MC";
            }
            else if (StringUtils.equalsIgnoreCase(type, "V"))
            {
                return "VI";
            }
            else if (StringUtils.equalsIgnoreCase(type, "MR"))
            {
                return "VI";
            }
            else
            {
                return null;
            }
        }
    }

    /**
     * Builds the booking body from the booking, the stored guest and the card, with pan as the
     * card number. Each room index i gets a room stay, a guest and two mappings with RPH i, and
     * each room points to payment card 0. Example: 2 rooms give room stays 0 and 1 and guests 0
     * and 1. guest.getName() must be set.
     */
    private void submitSpgBooking(String pan)
    {
        SPGBookingRequest.Builder spgBookingRequestBuilder =
                new SPGBookingRequest.Builder(context);

        SPGBooking createBookingRequestBody = new SPGBooking();

        Reservation reservation = new Reservation();
        reservation.setArrivalDate(booking.getFormattedStartDate());
        reservation.setDepartureDate(booking.getFormattedEndDate());


        reservation.setHotelCode(booking.getPropertyMarshaCode());
        reservation.setSetAccountID(booking.getValhallaSetAccountId());

        List<ResGuestRoomStayMapping> resGuestRoomStayMappings =
                new ArrayList<ResGuestRoomStayMapping>();
        List<ResGuestPaymentCardRoomStayMapping> resGuestPaymentCardRoomStayMappings =
                new ArrayList<ResGuestPaymentCardRoomStayMapping>();
        List<RoomStay> roomStays = new ArrayList<RoomStay>();
        List<ResGuest> resGuests = new ArrayList<ResGuest>();

        // Every room gets the same booking-wide availability token, and a fresh PaymentCard object
        // holding the same card data.
        for (int rooms = 0; rooms < booking.getNumberOfRooms(); rooms++)
        {
            // Map the PaymentCard to roomstay
            ResGuestPaymentCardRoomStayMapping resGuestPaymentCardRoomStayMapping =
                    new ResGuestPaymentCardRoomStayMapping();
            resGuestPaymentCardRoomStayMapping.setRoomStayRPH(rooms);
            resGuestPaymentCardRoomStayMapping.setResGuestRPH(rooms);
            resGuestPaymentCardRoomStayMapping.setPaymentCardRPH(0);
            resGuestPaymentCardRoomStayMappings.add(resGuestPaymentCardRoomStayMapping);

            // Map the resGuest to roomstay
            ResGuestRoomStayMapping resGuestRoomStayMapping = new ResGuestRoomStayMapping();
            resGuestRoomStayMapping.setResGuestRPH(rooms);
            resGuestRoomStayMapping.setRoomStayRPH(rooms);
            resGuestRoomStayMappings.add(resGuestRoomStayMapping);

            // one availability token per roomStay
            RoomStay roomStay = new RoomStay();
            roomStay.setRoomStayRPH(rooms);
            roomStay.setAvailabilityToken(booking.getSPGAvailabilityToken());
            roomStays.add(roomStay);

            ResGuest resGuest = new ResGuest();
            // A membership id that Long.parseLong rejects is logged and left off this guest; the
            // booking still proceeds.
            if (StringUtils.isNotEmpty(spgMembershipId))
            {
                long spgMembershipNumber = 0;
                try
                {
                    spgMembershipNumber = Long.parseLong(spgMembershipId);
                    resGuest.setSpgMembershipID(spgMembershipNumber);

                }
                catch (NumberFormatException exception)
                {
                    Log2.debug(logTag, exception.getLocalizedMessage());
                }
            }
            resGuest.setArrivalDate(booking.getFormattedStartDate());
            resGuest.setDepartureDate(booking.getFormattedEndDate());
            GuestProfiles guestProfiles = new GuestProfiles();
            GuestProfile guestProfile = new GuestProfile();
            ResGuestName resGuestName = new ResGuestName();
            resGuestName.setGivenName(guest.getName().getGivenName());
            resGuestName.setSurName(guest.getName().getSurname());
            guestProfile.setResGuestName(resGuestName);
            guestProfile.setLanguage("ENG");
            // Only the first postal address is used. The guest profile and the guest RPH are
            // attached only inside this branch, so a guest without an address carries neither.
            if (guest.getAddress() != null && guest.getAddress().size() > 0)
            {
                PostalAddress address = guest.getAddress().get(0);
                if (address != null)
                {
                    ResGuestAddress resGuestAddress = new ResGuestAddress();
                    resGuestAddress.setAddressLine1(address.getLine1());
                    resGuestAddress.setCityName(address.getCity());
                    resGuestAddress.setCountryName(address.getCountryType().getDescription());
                    resGuestAddress.setPostalCode(address.getPostalCode());
                    resGuestAddress.setStateProv(address.getStateProvince());

                    guestProfile.setResGuestAddress(resGuestAddress);
                    // add the guest profile to guestProfiles
                    List<GuestProfile> guestProfileList = new ArrayList<GuestProfile>();
                    guestProfileList.add(guestProfile);

                    guestProfiles.setGuestProfile(guestProfileList);
                    resGuest.setGuestProfiles(guestProfiles);

                    resGuest.setResGuestRPH(rooms);
                }
            }
            // there can be multiple payment cards at a time
            List<PaymentCard> paymentCardList = new ArrayList<>();
            PaymentCard paymentCard = new PaymentCard();

            // Without a card, the payment card entry is still added, with its fields unset.
            CreditCard card = booking.getCreditCard();
            if (card != null)
            {
                paymentCard.setCardCode(mapCardType(card.getType().getCode()));
                if (StringUtils.isNotEmpty(card.getCardHolderName()))
                {
                    paymentCard.setCardHolderName(card.getCardHolderName());
                }
                paymentCard.setCardNumber(pan);

                if (StringUtils.isNotEmpty(card.getExpiryDate()))
                {
                    // expiry date comes as year-month, e.g. "2018-01"
                    String[] dateTime = card.getExpiryDate().split("-");
                    // The expiry must contain a hyphen, because the month is read from index 1 of
                    // the split.
                    paymentCard.setExpireYear(dateTime[0]);
                    paymentCard.setExpireMonth(dateTime[1]);
                }

                paymentCard.setPaymentCardRPH(0);
                paymentCard.setUsePaymentCardOnProfile(false);
            }
            paymentCardList.add(paymentCard);

            // Map single paymentCard to ResGuest payment to single resGuest
            ResGuestPayments resGuestPayments = new ResGuestPayments();
            // array of paymentCard
            resGuestPayments.setPaymentCard(paymentCardList);
            resGuest.setResGuestPayments(resGuestPayments);
            resGuests.add(resGuest);
        }

        ResGuestRoomStayMappings resGuestRoomStayMappings1 = new ResGuestRoomStayMappings();
        resGuestRoomStayMappings1.setResGuestPaymentRoomStayMapping(resGuestRoomStayMappings);
        reservation.setResGuestRoomStayMappings(resGuestRoomStayMappings1);

        ResGuestPaymentRoomStayMappings resGuestPaymentRoomStayMappings =
                new ResGuestPaymentRoomStayMappings();
        resGuestPaymentRoomStayMappings
                .setResGuestPaymentCardRoomStayMapping(resGuestPaymentCardRoomStayMappings);
        reservation.setResGuestPaymentRoomStayMappings(resGuestPaymentRoomStayMappings);

        ResGuests resGuestObjects = new ResGuests();
        resGuestObjects.setResGuest(resGuests);

        reservation.setResGuests(resGuestObjects);

        RoomStays roomStaysObject = new RoomStays();
        roomStaysObject.setRoomStay(roomStays);
        reservation.setRoomStays(roomStaysObject);

        CreateBookingInput input = new CreateBookingInput();
        input.setReservation(reservation);

        CreateBooking createBooking = new CreateBooking();
        createBooking.setCreateBookingInput(input);

        // Runs after the reservation has been placed into the input. The same Reservation object
        // is changed in place, so the preferences still reach the request body.
        attachRoomPreferences(reservation);

        createBookingRequestBody.setCreateBooking(createBooking);

        spgBookingRequestBuilder.setSPGBooking(createBookingRequestBody);

        // The result arrives as an SPGBookingResponse. Success goes to onSpgBookingSucceeded and
        // failure goes to showSpgBookingError.
        NetworkUtils.isRequestValid(spgBookingRequestBuilder.build());
        view.startNetworkService();
    }

    /**
     * Turns each room's add-ons into a ResPreference of category descriptions and codes under a
     * zero-based guest RPH. Room keys are one-based strings, so "1" becomes "0" and "2" becomes
     * "1". A key that is not a number is logged and that room is dropped. Add-ons without a
     * category are skipped.
     */
    private void attachRoomPreferences(Reservation reservation)
    {
        if (booking.getUserSelectedRoomPreferences() != null)
        {
            Bundle selectedRoomPreferences = booking.getUserSelectedRoomPreferences();
            if (selectedRoomPreferences != null && !selectedRoomPreferences.isEmpty())
            {
                List<GuestPref> guestPrefsList = new ArrayList<>();
                Set<String> roomIds = selectedRoomPreferences.keySet();
                Iterator<String> roomIdIterator = roomIds.iterator();
                List<ResPreference> resPrefList = new ArrayList<>();
                while (roomIdIterator.hasNext())
                {
                    String roomId = roomIdIterator.next();
                    List<AddOns> addOnsList =
                            selectedRoomPreferences.getParcelableArrayList(roomId);
                    if (addOnsList != null && !addOnsList.isEmpty())
                    {
                        List<GuestPref> roomGuestPrefs = new ArrayList<>();
                        for (AddOns addOns : addOnsList)
                        {
                            if (addOns.getCategory() != null)
                            {
                                GuestPref guestPref = new GuestPref(addOns.getCategory().getDescription(),addOns.getCategory().getCode());
                                roomGuestPrefs.add(guestPref);
                                guestPrefsList.add(guestPref);
                            }
                        }
                        // resGuestRph starts with zero, hence decrementing
                        int resGuestRph = 0;
                        try
                        {
                            resGuestRph = Integer.parseInt(roomId);
                            resGuestRph--;
                            resPrefList.add(new ResPreference(new GuestPrefs(roomGuestPrefs),Integer.toString(resGuestRph)));
                        }
                        catch (NumberFormatException exception)
                        {
                            Log2.error(logTag, exception.getLocalizedMessage(), exception);
                        }
                    }
                }

                // guestPrefsList only serves this emptiness check; resPrefList carries the data.
                // Preferences are set only when at least one add-on had a category.
                if (!guestPrefsList.isEmpty())
                {
                    ResPreferences resPreferences = new ResPreferences(resPrefList);
                    reservation.setResPreferences(resPreferences);
                }
            }
        }
    }

    /**
     * Single entry point for every response. Successes dispatch by type to the next step. Failures
     * go to card-save recovery, to the SPG error display, or to the generic message path; after
     * that, failed bookings and failed trip-detail lookups get extra handling.
     */
    @Override
    public void onNetworkResponse(NetworkResponse response)
    {
        if (response.isHttpStatusCodeSuccess())
        {
            if (response instanceof ConsumersResponse)
            {
                ConsumersResponse consumersResponse = (ConsumersResponse) response;
                onConsumerLoaded(consumersResponse);
            }
            else if (response instanceof ProductsResponse)
            {
                ProductsResponse productsResponse = (ProductsResponse) response;
                onProductsLoaded(productsResponse);
            }
            else if (response instanceof PostCartsResponse)
            {
                // A new cart leads to loadCartItem and then to onCartLoaded, which sets the
                // cart-loaded flag.
                onCartCreated((PostCartsResponse) response);
            }
            else if (response instanceof GetCartsByIdResponse)
            {
                onCartLoaded((GetCartsByIdResponse) response);
            }
            else if (response instanceof PropertyResponse)
            {
                onPropertyLoaded((PropertyResponse) response);
            }
            else if (response instanceof PostTripBookResponse)
            {
                AnalyticsTracker.endUserflow("Confirmation");
                // Ends the analytics flow begun in submitReservation before the confirmation is
                // processed.
                onBookingConfirmed((PostTripBookResponse) response);
            }
            else if (response instanceof SPGBookingResponse)
            {
                onSpgBookingSucceeded((SPGBookingResponse) response);
            }
            else if (response instanceof EditCartResponse)
            {
                onCartEdited((EditCartResponse) response);
            }
            else if (response instanceof PostConsumersPaymentMethodsResponse)
            {
                // The card is saved; onPaymentMethodSaved refreshes the profile and moves on to
                // the trip details.
                onPaymentMethodSaved();
            }
            else if (response instanceof PostGuestsResponse)
            {
                // The id is kept for the next cart booking request. Nothing else happens here, so
                // posting the guest does not advance the flow by itself.
                guestId = ((PostGuestsResponse) response).getGuestId();
            }
            else if (response instanceof TransliterationResponse)
            {
                TransliterationResponse transliterationResponse =
                        (TransliterationResponse) response;
                applyTransliteration(transliterationResponse);
            }
            else if (response instanceof CreditCardProxyResponse)
            {
                // Only a proxy response carrying a number continues to submitSpgBooking.
                handleCreditCardProxy(response);
            }
            else if (response instanceof GetTripBookDetailsResponse)
            {

                // Shows the page unless this is a modify with snaEnabled false; in that case
                // fetchTripDetails has already shown it.
                if (snaEnabled || !isModifyingReservation)
                {
                    showConfirmationPage();
                }
            }
            else if (response instanceof SPGRoomPreferenceResponse)
            {
                onRoomPreferencesLoaded((SPGRoomPreferenceResponse) response);
            }
        }
        else
        {

            // A failed profile lookup or card POST while saving the card does not stop the
            // booking. The flow continues to the confirmation, and cardSaveFailed tells the page
            // that the card was not saved.
            if (savingCardToProfile &&
                    (response instanceof ConsumersResponse || response instanceof PostConsumersPaymentMethodsResponse))
            {
                // save card to profile failed, but that won't prevent us from continuing
                // booking flow
                savingCardToProfile = false;
                cardSaveFailed = true;
                booking.setSaveCardToProfileOn(true);

                // fetch trip details in order to show confirmation screen
                fetchTripDetails();
            }
            else if (response instanceof SPGBookingResponse)
            {
                showSpgBookingError((SPGBookingResponse) response);
            }
            else
            {
                // validate if the error message is user or system
                List<Message> failureMessages = response.getFailureMessages();
                // Only the first message of type user is shown. A cart edit failing with 404, or a
                // book request failing with 422, uses the reservation-process error; all others
                // use the generic error. If there are messages but none of type user, nothing is
                // shown.
                if (failureMessages != null && !failureMessages.isEmpty())
                {
                    for (int positionVar = 0; positionVar < failureMessages.size();
                            positionVar++)
                    {
                        if (failureMessages.get(positionVar).getType().equals("user"))
                        {
                            if (response instanceof EditCartResponse &&
                                    response.getHttpStatusCode() == 404)
                            {
                                // display the error message
                                view.showReservationProcessErrorMessage(
                                        response.getFailureMessages().get(positionVar).getMessage());

                            }
                            else if (response instanceof PostTripBookResponse &&
                                    response.getHttpStatusCode() == 422)
                            {
                                // display the reservation process error message
                                view.showReservationProcessErrorMessage(
                                        response.getFailureMessages().get(positionVar).getMessage());

                            }
                            else
                            {
                                view.showErrorMessage(
                                        response.getFailureMessages().get(positionVar).getMessage());
                            }
                            break;
                        }
                    }
                }
                else
                {
                    // When there are no failure messages at all, only the Book Now button is
                    // refreshed.
                    view.updateBookNowButton();
                }
            }

            // This runs after the message handling above, so a failed book request both shows its
            // error and fails the analytics flow.
            if (response instanceof PostTripBookResponse)
            {
                AnalyticsTracker.failUserflow("Confirmation");
            }
            else if (response instanceof GetTripBookDetailsResponse)
            {
                // The trip is already booked when this lookup fails, so the confirmation page is
                // shown under the same condition as on success.
                if (snaEnabled || !isModifyingReservation)
                {
                    showConfirmationPage();
                }
            }
        }
    }

    /**
     * Wraps the SPG result in a PostTripBookResponse whose id PipeFormat.format builds from the
     * CRS number, property, dates, guest, counts, rate and location. The rest of the flow then
     * treats it like a normal trip booking. cartResponse must be loaded, since its id supplies the
     * room type and rate type codes.
     */
    private void onSpgBookingSucceeded(SPGBookingResponse response)
    {
        PostTripBookResponse postTripBookResponse = new PostTripBookResponse();
        String email = null;
        if (guest != null && guest.getEmailList() != null && !guest.getEmailList().isEmpty())
        {
            // The loop keeps the address of the last entry in the email list.
            for (AddressEntry addressEntry : guest.getEmailList())
            {
                email = addressEntry.getAddress();
            }
        }

        String firstName = null;
        String surName = null;
        if (guest != null && guest.getName() != null)
        {
            firstName = guest.getName().getGivenName();
            surName = guest.getName().getSurname();
        }
        // The guest count is guests per room times rooms; for example, 2 guests in 3 rooms gives
        // "6". The property code fills two consecutive arguments.
        String spgConfirmationNumber = PipeFormat.format(
                String.valueOf(response.getCreateBookingOutput().getCrsNumber()),
                booking.getPropertyMarshaCode(),
                booking.getPropertyMarshaCode(),
                apiDateFormat.format(booking.getStartDate().getTime()),
                apiDateFormat.format(booking.getEndDate().getTime()),
                firstName,
                surName,
                email,
                channelCode, "A",
                Products.getSPGRoomTypeCode(cartResponse.getId()),
                String.valueOf(booking.getNumberOfGuestsPerRoom() * booking.getNumberOfRooms()),
                String.valueOf(booking.getNumberOfRooms()),
                booking.getBrandId(),
                String.valueOf(booking.getLatitude()),
                String.valueOf(booking.getLongitude()),
                booking.getPropertyBasicInformationName(),
                isRedemptionEligible(),
                Products.getRateTypeCode(cartResponse.getId()),
                false,
                false,
                false,
                false,
                null);

        postTripBookResponse.setId(spgConfirmationNumber);
        onBookingConfirmed(postTripBookResponse);
    }

    /**
     * Shows the first error's message when it is present, otherwise the status message. When
     * neither exists, nothing is shown.
     */
    private void showSpgBookingError(SPGBookingResponse response)
    {
        if (response.getCreateBookingOutput() != null &&
                response.getCreateBookingOutput().getErrors() != null &&
                response.getCreateBookingOutput().getErrors().getError() != null &&
                !response.getCreateBookingOutput().getErrors().getError().isEmpty() &&
                StringUtils.isNotEmpty(
                        response.getCreateBookingOutput().getErrors().getError().get(0).getMessage()))
        {
            view.showErrorMessage(
                    response.getCreateBookingOutput().getErrors().getError().get(0).getMessage());
        }
        // otherwise fall back to the status message
        else if (response.getCreateBookingOutput() != null &&
                response.getCreateBookingOutput().getStatus() != null &&
                response.getCreateBookingOutput().getStatus().getMessage() != null)
        {
            view.showErrorMessage(
                    response.getCreateBookingOutput().getStatus().getMessage());
        }
    }

    /**
     * An empty proxy number ends the flow here: no booking is sent and no message is shown.
     */
    private void handleCreditCardProxy(NetworkResponse networkResponse)
    {
        CreditCardProxyResponse creditCardProxyResponse = (CreditCardProxyResponse) networkResponse;
        if (StringUtils.isNotEmpty(creditCardProxyResponse.getCreditCardNumber()))
        {
            submitSpgBooking(creditCardProxyResponse.getCreditCardNumber());
        }
    }

    /**
     * Replaces the property add-ons with the fetched list. It then tries the profile
     * pre-selection, which also needs consumersResponse, and refreshes the preference message.
     */
    private void onRoomPreferencesLoaded(SPGRoomPreferenceResponse response)
    {
        addOns = new ProductsAvailableAddOns();
        addOns.setAddOnsList(response.getAddOnsList());
        applyRoomPreferences();
        // refresh the room preference message
        onLoadPricing();
    }

    /**
     * Populate the first name, last name, address line 1, 2, city and state transliterated
     * fields to the edit guest information object
     *
     * @param transliterationResponse that hold the transliteration results
     */
    private void applyTransliteration(TransliterationResponse transliterationResponse)
    {
        List<Object> transliterationResults = transliterationResponse.getResults();

        // When the results are null nothing is posted, so guestId is not set for this guest.
        if (transliterationResults != null)
        {
            Integer firstNameIndex = fieldIndexes.get("FIRST_NAME");
            Integer lastNameIndex = fieldIndexes.get("LAST_NAME");
            Integer addressLine1Index = fieldIndexes.get("ADDRESS_LINE_1");
            Integer addressLine2Index = fieldIndexes.get("ADDRESS_LINE_2");
            Integer cityIndex = fieldIndexes.get("ADDRESS_CITY");
            Integer stateIndex = fieldIndexes.get("ADDRESS_STATE");

            // Indexes come from fieldIndexes, recorded in onGuestSelected. A result list too short
            // for an index, or a null entry, leaves that field unchanged.
            if (lastNameIndex != null && transliterationResults.size() > lastNameIndex &&
                    transliterationResults.get(lastNameIndex) != null)
            {
                final String surname = transliterationResults.get(lastNameIndex).toString();
                // Empty names are ignored, while address fields below are written even when the
                // result is an empty string.
                if (StringUtils.isNotEmpty(surname))
                {
                    // Apply transliterated last name
                    guest.getName().setSurname(surname);
                }
            }

            if (firstNameIndex != null && transliterationResults.size() > firstNameIndex &&
                    transliterationResults.get(firstNameIndex) != null)
            {
                final String givenName = transliterationResults.get(firstNameIndex).toString();
                if (StringUtils.isNotEmpty(givenName))
                {
                    // Apply transliterated first name
                    guest.getName().setGivenName(givenName);
                }
            }

            // Address indexes are only recorded when onGuestSelected found a first address on this
            // same guest.
            PostalAddress address = (guest.getAddress() != null && !guest.getAddress().isEmpty())
                    ? guest.getAddress().get(0) : null;

            if (addressLine1Index != null && transliterationResults.size() > addressLine1Index &&
                    transliterationResults.get(addressLine1Index) != null)
            {
                address.setLine1(transliterationResults.get(addressLine1Index).toString());
            }

            if (addressLine2Index != null && transliterationResults.size() > addressLine2Index &&
                    transliterationResults.get(addressLine2Index) != null)
            {
                address.setLine2(transliterationResults.get(addressLine2Index).toString());
            }

            if (cityIndex != null && transliterationResults.size() > cityIndex &&
                    transliterationResults.get(cityIndex) != null)
            {
                address.setCity(transliterationResults.get(cityIndex).toString());
            }

            if (stateIndex != null && transliterationResults.size() > stateIndex &&
                    transliterationResults.get(stateIndex) != null)
            {
                address.setStateProvince(transliterationResults.get(stateIndex).toString());
            }

            // update the guest with transliterated name and address
            List<Guest> guestList = new ArrayList<Guest>();
            // The updated stored guest is posted; the PostGuestsResponse then supplies guestId for
            // the booking.
            guestList.add(guest);
            PostGuestsRequest guestsRequest = new PostGuestsRequest.Builder(context)
                    .setGuests(guestList)
                    .setIsAsync(true)
                    .setCacheResponse(false)
                    .build();
            NetworkUtils.isRequestValid(guestsRequest);
            view.startNetworkService();
        }
    }

    /**
     * The id from the edit response replaces the booking's cart id before submitReservation books
     * from it. A response without an id stops the chain here.
     */
    private void onCartEdited(EditCartResponse response)
    {
        if ((booking != null) && (StringUtils.isNotEmpty(response.getId())))
        {
            // update the cart ID
            this.booking.setCartId(response.getId());
            submitReservation();
        }
    }

    /**
     * Stores the confirmation number, then either starts the card save (a profile GET for the
     * eTag, followed by the POST in onConsumerLoaded) or goes straight to fetchTripDetails. A
     * response with an empty id does nothing.
     */
    private void onBookingConfirmed(PostTripBookResponse response)
    {
        if (response != null)
        {
            // singular values response
            if (StringUtils.isNotEmpty(response.getId()))
            {
                // signal that booking was completed
                booking.setResConfirmationNumber(response.getId());

                // check if card should be saved to profile
                if (booking.isSaveCardToProfileOn())
                {
                    // create a POST consumer request
                    savingCardToProfile = true;
                    saveCardToProfile();
                }
                else
                {
                    // fetch trip details in order to show confirmation screen
                    fetchTripDetails();
                }
            }
        }
        else
        {
            // bookingFailed reaches the view only through the next notifyIfLoadComplete that
            // passes.
            bookingFailed = true;
        }
    }

    /**
     * Fetches only payment methods so onConsumerLoaded has a current eTag. onPaymentMethodSaved
     * calls it again as a refresh after the save; by then savingCardToProfile is false, so
     * onConsumerLoaded only redraws.
     */
    private void saveCardToProfile()
    {
        // create a consumers request to fetch eTag
        ConsumersRequest consumersRequest = new ConsumersRequest.Builder(context).setIncludeParams(
                new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.payment-methods")
                        .build())
                .setConsumerId(session.getCustomerId())
                .setCacheResponse(true)
                .setIsAsync(false)
                .build();
        NetworkUtils.isRequestValid(consumersRequest);
        view.startNetworkService();
    }

    /**
     * Copies each non-empty section onto the booking and keeps the booking's existing data for
     * sections the response lacks. It then draws the property and marks it loaded. A null response
     * is only logged, so the property flag stays unset.
     */
    private void onPropertyLoaded(PropertyResponse response)
    {
        if (response != null)
        {
            // Save the information
            if (response.getPropertyBasicInformation() != null &&
                    !response.getPropertyBasicInformation().isEmpty())
            {
                booking.setPropertyBasicInformationFromResponse(
                        response.getPropertyBasicInformation());
            }

            if (response.getPropertyContactInformationList() != null &&
                    !response.getPropertyContactInformationList().isEmpty())
            {
                booking.setPropertyContactInformationList(
                        response.getPropertyContactInformationList());
            }

            if (response.getPropertyTransportationList() != null &&
                    !response.getPropertyTransportationList().isEmpty())
            {
                booking.setPropertyTransportationList(response.getPropertyTransportationList());
            }

            if (response.getPropertyPhotoTourList() != null &&
                    !response.getPropertyPhotoTourList().isEmpty() &&
                    response.getPropertyPhotoTourList().get(0) != null)
            {
                // The first photo tour entry becomes the primary image.
                booking.setPrimaryPropertyImage(
                        ImageUrls.getPhotoTourImage(offlinePropertyManager,
                                response.getPropertyPhotoTourList().get(0)));
            }

            displayPropertyInfo();
            displayAdditionalCharges();
            setPropertyLoaded(true);
            notifyIfLoadComplete();
        }
        else
        {
            Log2.info(logTag, "Property response is null");
        }
    }

    /**
     * Handles every profile result: the initial load, a cache refresh, and the card-save steps. It
     * updates the membership id and the guest and tries the profile room preferences. It then
     * posts the card while saving, or selects a card otherwise, and finally shows points for
     * redemption bookings.
     */
    private void onConsumerLoaded(ConsumersResponse consumersResponse)
    {
        if (consumersResponse != null && consumersResponse.getRewards() != null &&
                StringUtils.isNotEmpty(consumersResponse.getRewards().getNumber()))
        {
            spgMembershipId = consumersResponse.getRewards().getNumber();
        }
        this.consumersResponse = consumersResponse;

        // Pre-selection also needs addOns; if the property add-ons arrive later,
        // onRoomPreferencesLoaded tries again.
        applyRoomPreferences();

        displayGuestDetails();

        // While saving, this response is the eTag lookup from saveCardToProfile, and its eTag goes
        // on the POST. The PostConsumersPaymentMethodsResponse then reaches onPaymentMethodSaved.
        if (savingCardToProfile)
        {
            // create a POST consumer payment method request
            PostConsumersPaymentMethodsRequest.Builder postConsumerPaymentMethodsRequestBuilder =
                    new PostConsumersPaymentMethodsRequest.Builder(context)
                            .setETag((consumersResponse == null) ? null
                                    : consumersResponse.getETag())
                            .setConsumerId(session.getCustomerId())
                            .setCacheResponse(false)
                            .setIsAsync(false);
            CreditCard card = booking.getCreditCard();
            if (card != null)
            {
                PostConsumersPaymentMethodsRequestBodyParams.PostConsumersPaymentMethodsCreditCard creditCard =
                        new PostConsumersPaymentMethodsRequestBodyParams.PostConsumersPaymentMethodsCreditCard();
                // isPropertyValhalla() cards are sent with their full details; other cards are
                // referenced by their existing id.
                if (booking.isPropertyValhalla())
                {
                    // Set Card details
                    creditCard.setNumber(card.getNumber());
                    creditCard.setExpiryDate(card.getExpiryDate());
                    creditCard.setPreferred(card.getPreferred());
                    creditCard.setType(card.getType());

                }
                else
                {
                    creditCard.setId(card.getId());
                }

                // if there is an alias set, send it
                creditCard.setAlias(card.getAlias());

                // if there is a purpose set, send it
                if (card.getPurpose() != null &&
                        StringUtils.isNotEmpty(card.getPurpose().getCode()))
                {
                    creditCard.setPurpose(new CreditCardType(card.getPurpose().getCode()));
                }
                postConsumerPaymentMethodsRequestBuilder.addCreditCard(creditCard);

                // set the save card to profile
                booking.setSaveCardToProfileOn(true);
            }
            NetworkUtils.isRequestValid(postConsumerPaymentMethodsRequestBuilder.build());
            view.startNetworkService();
        }
        else
        {
            // selectCreditCard also needs productsResponse, so whichever of the profile and
            // product loads finishes last makes the selection.
            this.consumersResponse = consumersResponse;

            displayGuestDetails();
            selectCreditCard();
        }

        // Points are shown only when the product has a first rate with points, the profile has a
        // point balance, and the booking is redemption eligible. The balance string must parse as
        // an int.
        if ((booking != null) &&
                (booking.getProductsBasicInformation() != null) &&
                (booking.getProductsRates() != null) &&
                (booking.getProductsRates().getRateAmountList() != null) &&
                (!booking.getProductsRates().getRateAmountList().isEmpty()) &&
                (booking.getProductsRates().getRateAmountList().get(0) != null) &&
                (this.consumersResponse.getRewards() != null)
                && this.consumersResponse.getRewards().getCurrentPointBalance() != null)
        {
            if (isRedemptionEligible())
            {

                Integer availableRewardPoints =
                        Integer.parseInt(this.consumersResponse.getRewards().getCurrentPointBalance());
                if (booking.getProductsRates().getRateAmountList().get(0).getPoints() != null)
                {
                    displayPoints(availableRewardPoints,
                            booking.getProductsRates().getRateAmountList().get(0).getPoints());
                }
            }
        }

        setConsumersLoaded(true);
        notifyIfLoadComplete();
    }

    /**
     * Pre-selects the profile's room preferences. It runs only while the booking has no selection,
     * the preference flow is on, and both the profile and the property add-ons are loaded.
     * Matching add-ons are sorted by AddOnsSorter, and the same list is stored for each room.
     */
    private void applyRoomPreferences()
    {
        if (!isRoomPreferencesEnabled() && consumersResponse != null && booking != null &&
                booking.getUserSelectedRoomPreferences() == null)
        {
            RoomPreferences roomPreferences = consumersResponse.getRoomPreferences();
            if (roomPreferences != null && roomPreferences.getRoomPreferences() != null &&
                    !roomPreferences.getRoomPreferences().isEmpty() &&
                    addOns != null && addOns.getAddOnsList() != null && !addOns.getAddOnsList().isEmpty())
             {
                 List<AddOns> roomPrefAddOnsList = roomPreferences.getRoomPreferences();
                 //review page do not know check box status here, as user may change the pref on this page.
                 //(will be asked to check check box again if user do that.)
                 ArrayList<AddOns> value = new ArrayList<>();

                 if (booking.isPropertyValhalla())
                 {
                     for (AddOns roomPref : roomPrefAddOnsList)
                     {
                         // Profile ids are first translated through AddOns.mVahallaPrefMap; a
                         // profile preference without an entry there is skipped.
                         String mValhallaPrefId =  AddOns.mVahallaPrefMap.get(roomPref.getId());
                         if(mValhallaPrefId != null)
                         {
                             for (AddOns addOns : addOns.getAddOnsList())
                             {
                                 if (StringUtils.equals(addOns.getId(), mValhallaPrefId))
                                 {
                                     // profile preference id mapped to the property's id
                                     value.add(addOns);
                                 }
                             }
                         }

                     }
                 }
                 else
                 {
                     for (AddOns roomPref : roomPrefAddOnsList)
                     {
                         // A property add-on is added once for each profile preference with the
                         // same id.
                         for (AddOns addOns : addOns.getAddOnsList())
                         {
                             if (StringUtils.equals(addOns.getId(), roomPref.getId()))
                             {
                                 value.add(addOns);
                             }
                         }
                     }
                 }

                 // apply Disambiguation logic
                 ArrayList<AddOns> selectdPrefs = roomPreferenceHelper.sortAddOns(value);

                 Bundle prefReceived = new Bundle();
                 // Example: 3 rooms give keys "1", "2" and "3", all holding the same list;
                 // attachRoomPreferences later turns them into guest RPHs 0 to 2.
                 for (int positionVar = 1; positionVar <= booking.getNumberOfRooms();
                         positionVar++)
                 {
                     prefReceived.putParcelableArrayList(Integer.toString(positionVar),
                             selectdPrefs);
                 }

                 booking.setUserSelectedRoomPreferences(prefReceived);

                 // Only isPropertyValhalla() bookings rerun onLoadPricing here; with a selection
                 // now stored, it takes the not-guaranteed branch.
                 if (booking.isPropertyValhalla())
                 {
                     onLoadPricing();
                 }

                // Only room 1 is shown, since every room holds the same list.
                Bundle pref = new Bundle();
                pref.putParcelableArrayList(Integer.toString(1), selectdPrefs);
                // display the first room's preferences
                view.displayRoomPreferences(pref,isRoomPreferenceApplicable(pref),applyToRoom);

            }
        }
    }

    /**
     * True only for isPropertyValhalla() bookings whose flag is off. Callers then hide the tile
     * and skip both the preference fetch and the profile pre-selection.
     */
    public boolean isRoomPreferencesEnabled()
    {
        return (booking != null && booking.isPropertyValhalla() &&
                !adobeTarget.isFlagEnabled("MRT_Android_Valhalla_Room_Preferences_Prod"));
    }

    /**
     * Draws the notices, the cancellation policy and the consent rules, and retries card
     * selection. It records whether the card may be used as payment before checking the load gate.
     */
    private void onProductsLoaded(ProductsResponse productsResponse)
    {
        this.productsResponse = productsResponse;
        displayHotelNotices();
        displayCancellationPolicy();
        displayGermanAndTermsConsents();
        selectCreditCard();
        setProductsLoaded(true);
        useAsPayment = PaymentCardUtils.isAsPaymentAccepted(this.productsResponse);
        notifyIfLoadComplete();
    }

    /**
     * Stores the new cart id and loads the cart item. The item count, or 1 when the list is empty
     * or missing, is passed as the item id.
     */
    private void onCartCreated(PostCartsResponse response)
    {
        booking.setCartId(response.getId());

        int quantity = 1;
        if (response.getItemsList() != null && response.getItemsList().size() > 0)
        {
            quantity = response.getItemsList().size();
        }
        setCartCreated(true);
        loadCartItem(quantity);
    }

    /**
     * The cart must be stored first, because the summary and the additional charges both read
     * cartResponse.
     */
    private void onCartLoaded(GetCartsByIdResponse cart)
    {
        this.cartResponse = cart;
        displayRatesSummary();
        displayAdditionalCharges();
        setCartLoaded(true);
        notifyIfLoadComplete();
    }

    /**
     * Clears the saving flag before the profile refresh, so the refreshed ConsumersResponse only
     * redraws instead of posting the card again; then it fetches the trip details.
     */
    private void onPaymentMethodSaved()
    {
        savingCardToProfile = false;

        // refresh the consumer payment methods
        saveCardToProfile();

        // fetch trip details in order to show confirmation screen
        fetchTripDetails();
    }

    /**
     * Keeps the first notice of the products response on the booking when present. It then joins
     * the texts of messages tagged with an alerts category, each followed by a blank line, and
     * drops the last two characters. Example: alerts A and B give A, a blank line, then B. A
     * message with two alerts categories is added twice.
     */
    private void displayHotelNotices()
    {
        StringBuilder hotelNotice = new StringBuilder();
        if ((productsResponse != null) &&
                (productsResponse.getPropertyNoticesList() != null) &&
                (productsResponse.getPropertyNoticesList().size() > 0) &&
                (productsResponse.getPropertyNoticesList().get(0) != null) &&
                (productsResponse.getPropertyNoticesList().get(0).getHotelMessages() != null))
        {
            booking.setNotices(
                    productsResponse.getPropertyNoticesList().get(0));
        }

        if ((booking != null) && (booking.getNotices() != null) &&
                (booking.getNotices().getHotelMessages() != null) &&
                (booking.getNotices().getHotelMessages().size() > 0))
        {
            for (HotelMessage hotelMessages : booking.getNotices().getHotelMessages())
            {
                if (hotelMessages.getCategoryTypes() != null)
                {
                    for (CategoryTypes categoryTypes : hotelMessages.getCategoryTypes())
                    {
                        if (("alerts".equalsIgnoreCase(categoryTypes.getCode())))
                        {
                            hotelNotice.append(hotelMessages.getText())
                                    .append("\n")
                                    .append("\n");
                        }
                    }
                }
            }
            // display the notice
            int noticeLength = hotelNotice.toString().length();

            String message = hotelNotice.toString();

            if (noticeLength > 0)
            {
                message = hotelNotice.substring(0, noticeLength - 2);
            }
            // Shown even when the joined text is empty, as long as the booking has hotel messages.
            view.displayHotelMessage(message);
        }
    }

    /**
     * Shows the name, logo, address, phone and image, and copies each into the booking's
     * confirmation fields. The address shown comes from formatAddress, while the confirmation gets
     * the booking's own address string.
     */
    private void displayPropertyInfo()
    {
        final String propertyName = booking.getPropertyBasicInformationName();
        view.displayPropertyName(propertyName);
        booking.setResConfirmationPropertyName(propertyName);

        if (StringUtils.isNotEmpty(booking.getPropertyMarshaCode()))
        {
            final String propertyBrandId = booking.getBrandId();
            final String propertyMarshaCode = booking.getPropertyMarshaCode();

            view.displayPropertyLogo(propertyBrandId, propertyMarshaCode);

            booking.setResConfirmationPropertyBrandId(propertyBrandId);
            booking.setResConfirmationPropertyMarshaCode(propertyMarshaCode);
        }

        final String propertyAddress = formatAddress(booking.getPropertyAddresses());
        view.displayPropertyAddress(propertyAddress);
        booking.setResConfirmationPropertyAddress(booking.getPropertyAddressString());

        final String phoneNumber =
                PhoneUtils.formatPhoneNumber(booking.getPropertyPhoneNumber());
        view.displayPropertyPhoneNumber(phoneNumber);
        booking.setResConfirmationPropertyPhoneNumber(phoneNumber);

        Image primaryImage;
        if (booking.getPrimaryPropertyImage() != null &&
                booking.getPrimaryPropertyImage() != null)
        {
            primaryImage = booking.getPrimaryPropertyImage();
        }
        else
        {
            // Falls back to the offline image cache, keyed by property code.
            primaryImage = ImageUrls
                    .getCachedPropertyImage(offlinePropertyManager,
                            booking.getPropertyMarshaCode());
        }

        // The image is not shown in modify mode.
        if (!booking.isModifyingDatesOrRatesReservation())
        {
            view.displayPropertyPrimaryImage(primaryImage);
        }
    }

    /**
     * Displays the stay dates. In modify mode with a changed start or end day, it shows both the
     * old and the new range, each with its night count.
     */
    @Override
    public void onCheckInOpened()
    {

        if (booking != null && booking.getStartDate() != null && booking.getEndDate() != null)
        {
            Calendar end = booking.getEndDate();
            Calendar start = booking.getStartDate();
            Calendar endOld = booking.getPreviousEndDate();
            Calendar startOld = booking.getPreviousStartDate();

            // Zero out the times of the dates before formatting
            clearTimeOfDay(start);
            clearTimeOfDay(end);
            clearTimeOfDay(startOld);
            clearTimeOfDay(endOld);

            if (isModifyingReservation && isStayDatesModified(startOld, endOld, start, end))
            {

                // show old dates with modified icon
                String numericFormatForOldDate = null;
                // Within one year, the numeric string uses inputDateFormat; across years it uses
                // stayDateFormat for both ends.
                if (startOld.get(Calendar.YEAR) == endOld.get(Calendar.YEAR))
                {
                    numericFormatForOldDate =
                            inputDateFormat.format(startOld.getTime()) + " - " +
                                    inputDateFormat
                                            .format(endOld.getTime());
                }
                else
                {
                    numericFormatForOldDate =
                            stayDateFormat.format(startOld.getTime()) + " - " +
                                    stayDateFormat
                                            .format(endOld.getTime());
                }

                view.displayStayDates(stayDateFormat.format(startOld.getTime()),
                        stayDateFormat.format(endOld.getTime()), numericFormatForOldDate,
                        (int) DateUtil.daysBetween(startOld.getTime(), endOld.getTime()));

                // show modified dates below it
                String numericFormatForModifiedDate = null;
                if (start.get(Calendar.YEAR) == end.get(Calendar.YEAR))
                {
                    numericFormatForModifiedDate =
                            inputDateFormat.format(start.getTime()) + " - " +
                                    inputDateFormat
                                            .format(end.getTime());
                }
                else
                {
                    numericFormatForModifiedDate =
                            stayDateFormat.format(start.getTime()) + " - " +
                                    stayDateFormat
                                            .format(end.getTime());
                }

                view.displayModifyStayDates(stayDateFormat.format(start.getTime()),
                        stayDateFormat.format(end.getTime()), numericFormatForModifiedDate,
                        (int) DateUtil.daysBetween(start.getTime(), end.getTime()));

            }
            else if (start != null && end != null)
            {
                String numericFormat =
                        stayDateFormat.format(start.getTime()) + " - " +
                                stayDateFormat
                                        .format(end.getTime());
                view.displayStayDates(stayDateFormat.format(start.getTime()),
                        stayDateFormat.format(end.getTime()), numericFormat,
                        (int) DateUtil.daysBetween(start.getTime(), end.getTime()));
            }
        }
    }

    /**
     * Compares calendar days only. If any of the four calendars is null the stay counts as
     * unmodified, so callers may pass missing previous dates.
     */
    private boolean isStayDatesModified(
            Calendar startOld,
            Calendar endOld,
            Calendar start,
            Calendar end)
    {
        if (startOld != null && endOld != null && start != null && end != null &&
                (!DateUtil.isSameCalendarDay(startOld, start) ||
                        !DateUtil.isSameCalendarDay(endOld, end)))
        {
            return true;
        }
        else
        {
            return false;
        }
    }


    /**
     * Sets the time to the start of the day in place; null is ignored.
     */
    private void clearTimeOfDay(Calendar calendarInstance)
    {
        if (calendarInstance != null)
        {
            calendarInstance.set(Calendar.HOUR_OF_DAY, 0);
            calendarInstance.set(Calendar.MINUTE, 0);
            calendarInstance.set(Calendar.SECOND, 0);
            calendarInstance.set(Calendar.MILLISECOND, 0);
        }
    }

    /**
     * The room count is never shown as changed; only guests per room are compared.
     */
    @Override
    public void onCheckOutOpened()
    {
        if (booking != null)
        {
            int numberOfRooms = booking.getNumberOfRooms();
            int numberOfGuestsPerRoom = booking.getNumberOfGuestsPerRoom();
            int oldNumberOfGuestsPerRoom = booking.getPreviousNumberOfGuestsPerRoom();

            if (isModifyingReservation && isGuestCountChanged(oldNumberOfGuestsPerRoom, numberOfGuestsPerRoom))
            {
                // show old number of rooms and guests with modified icon
                view.displayRoomsAndGuests(numberOfRooms, oldNumberOfGuestsPerRoom);

                // show modified number of rooms and guests below
                view.displayModifyRoomsAndGuests(numberOfRooms, oldNumberOfGuestsPerRoom,
                        numberOfGuestsPerRoom);
            }
            else
            {
                view.displayRoomsAndGuests(numberOfRooms, numberOfGuestsPerRoom);
            }
        }
    }

    /**
     * An old count of 0 means there is no previous value. For example, old 0 and new 3 is
     * unchanged, while old 2 and new 3 is changed.
     */
    private boolean isGuestCountChanged(int oldNumberOfGuestsPerRoom, int numberOfGuestsPerRoom)
    {
        if (oldNumberOfGuestsPerRoom != 0 && oldNumberOfGuestsPerRoom != numberOfGuestsPerRoom)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * The room type text is the name, a space and the description. It comes from the booking's
     * product information, or else from the first property entry of the products response, and is
     * null when neither exists.
     */
    @Override
    public void onContactOpened()
    {
        if (booking != null)
        {
            String roomType = null;
            if (booking.getProductsBasicInformation() != null)
            {
                roomType = booking.getProductsBasicInformation().getName() +
                        " " +
                        booking.getProductsBasicInformation().getDescription();
            }
            else if (productsResponse != null &&
                    productsResponse.getPropertyBasicInformation() != null &&
                    !productsResponse.getPropertyBasicInformation().isEmpty() &&
                    productsResponse.getPropertyBasicInformation().get(0) != null)
            {
                roomType = productsResponse.getPropertyBasicInformation().get(0).getName() +
                        " " +
                        productsResponse.getPropertyBasicInformation().get(0).getDescription();
            }

            if (isModifyingReservation &&
                    isRoomTypeChanged(booking.getPreviousRoomTypeInfo(), roomType))
            {
                view.displayModifyRoomType(roomType);
                view.displayRoomType(booking.getPreviousRoomTypeInfo());
            }
            else
            {
                view.displayRoomType(roomType);
            }
            booking.setResConfirmationRoomType(roomType);
        }
    }

    /**
     * Needs both values and compares them ignoring case, so a missing old value never shows as
     * modified.
     */
    private boolean isRoomTypeChanged(String oldRoomInfo, String modifiedRoomInfo)
    {
        if (StringUtils.isNotEmpty(oldRoomInfo) && StringUtils.isNotEmpty(modifiedRoomInfo) &&
                !oldRoomInfo.equalsIgnoreCase(modifiedRoomInfo))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * True when the booking has rate details and the held cart has at least one rate amount;
     * displayRatesSummary draws pricing only then.
     */
    @Override
    public boolean isModifyMode()
    {
        return booking != null && booking.getRateDetails() != null && cartResponse != null &&
                cartResponse.getRateAmountsList() != null &&
                !cartResponse.getRateAmountsList().isEmpty();
    }

    /**
     * Draws the charge summary. It walks the nightly rate details, merging consecutive nights with
     * the same cash amount into one range or listing points per night. Fees, taxes, default
     * charges and the grand total then come from the cart's rate amounts. Range keys have the form
     * start%end. Without pricing, it shows the failure message and an empty Book Now amount.
     */
    private void displayRatesSummary()
    {
        if (isModifyMode())
        {
            // ordered map of stay date ranges to the nightly amount
            Map<String, Amount> dateAmountMap = new LinkedHashMap<>();

            // ordered map of stay date ranges to the nightly points
            Map<String, Integer> dateFreeNightPointsMap = new LinkedHashMap<>();

            // currentAmount 0 means no range is open, so a night with a cash amount of exactly 0
            // never opens one.
            double currentAmount = 0.0;
            String currentStartDate = "";
            String currentEndDate = "";
            Amount currentRateAmount = null;
            Integer points = 0;
            Double taxAmount = null;
            String taxesAmount = null;
            String taxesAndFees = null;
            String totalAmount = null;

            // Example: nights at 100, 100, 120. A range opens at night 1 and is extended at night
            // 2. At night 3 it is stored as night 1 to the day after night 2 at 100, and a new
            // range opens; being the last night, that range is stored too, giving two rows.
            for (int i = 0; i < booking.getRateDetails().size(); i++)
            {
                RateDetails rateDetails = booking.getRateDetails().get(i);

                if ((rateDetails.getRateAmountsList() != null) &&
                        (rateDetails.getRateAmountsList().size() > 0))
                {
                    for (RateAmount rateAmount : rateDetails.getRateAmountsList())
                    {
                        // -1 marks a night without a cash amount; such nights go to the points
                        // branch below.
                        double rateAmountDouble = -1;
                        if (rateAmount.getAmount() != null &&
                                rateAmount.getAmount().getLocaleValue() != null)
                        {
                            rateAmountDouble = rateAmount.getAmount().getLocaleValue();
                        }

                        Integer pointValue = 0;
                        if (rateAmount.getPoints() != null)
                        {
                            pointValue = rateAmount.getPoints();
                        }

                        if (rateAmountDouble != -1)
                        { // check if all the rateAmount equals the first rateAmount amount
                            if (0 == currentAmount)
                            {
                                currentRateAmount = rateAmount.getAmount();
                                currentAmount = rateAmountDouble;
                                currentStartDate = rateDetails.getStartDate();
                                currentEndDate = rateDetails.getStartDate();
                            }
                            else if (currentAmount == rateAmountDouble)
                            {
                                currentEndDate = rateDetails.getStartDate();
                            }
                            else
                            {
                                // change date format
                                try
                                {
                                    // check if the locale matches German
                                    if (AppUtils.isGermanLocale())
                                    {
                                        // German locale: the API date is parsed with yyyy-MM-dd,
                                        // the start is formatted by formatStayDate, the end by
                                        // crossDayDateFormat, and then the saved pattern is
                                        // restored.
                                        String savedPattern = inputDateFormat.toLocalizedPattern();
                                        inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                        Date startX = inputDateFormat.parse(currentStartDate);
                                        // For isPropertyValhalla() the range end shown here is the
                                        // booking's end date; for others it is the day after the
                                        // range's last night.
                                        if (booking.isPropertyValhalla())
                                        {
                                            // Valhalla provide check out details on last available
                                            // day
                                            currentStartDate = formatStayDate(startX,
                                                    parseDate(currentEndDate));
                                            currentEndDate = crossDayDateFormat.format(
                                                    parseDate(booking.getFormattedEndDate()));
                                        }
                                        else
                                        {
                                            currentStartDate = formatStayDate(startX,
                                                    parseNextDay(currentEndDate));
                                            currentEndDate = crossDayDateFormat
                                                    .format(parseNextDay(currentEndDate));
                                        }
                                        inputDateFormat.applyLocalizedPattern(savedPattern);
                                    }
                                    else
                                    {
                                        // Use default formatting
                                        String savedPattern = inputDateFormat.toLocalizedPattern();

                                        // Non-German locale: reformatDate converts the start. The
                                        // pattern is then set to yyyy-MM-dd for the parse inside
                                        // the helper, and the helper puts the saved pattern back
                                        // before format runs, so one expression parses and formats
                                        // with different patterns.
                                        if (booking.isPropertyValhalla())
                                        {
                                            currentStartDate = DateUtil
                                                    .reformatDate(currentStartDate,
                                                            inputDateFormat, "yyyy-MM-dd",
                                                            savedPattern);

                                            // end date
                                            inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            // No day is added for isPropertyValhalla() here, so
                                            // this range ends on its last night.
                                            currentEndDate = inputDateFormat.format(
                                                    parseDateWithPattern(currentEndDate,
                                                            savedPattern));
                                        }
                                        else
                                        {
                                            currentStartDate = DateUtil
                                                    .reformatDate(currentStartDate,
                                                            inputDateFormat, "yyyy-MM-dd",
                                                            savedPattern);

                                            // end date
                                            inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            currentEndDate = inputDateFormat.format(
                                                    parseNextDayWithPattern(currentEndDate,
                                                            savedPattern));
                                        }
                                    }
                                }
                                catch (ParseException e)
                                {
                                    Log2.debug(logTag,
                                            "Ignore Parsing and date formatting ");
                                }
                                // map start and end dates to alias and amount
                                if (rateAmount.getRateMode().getCode()
                                        .equalsIgnoreCase("room-rate") ||
                                        rateAmount.getRateMode().getCode().equalsIgnoreCase(
                                                "average-nightly-rate-per-unit"))
                                {
                                    // save to hash map
                                    dateAmountMap.put(currentStartDate + "%" + currentEndDate,
                                            currentRateAmount);

                                    // set currentAmount to the rateAmount for checking for the
                                    // next rateAmount amounts
                                    currentRateAmount = rateAmount.getAmount();
                                    // Only room-rate and average-nightly-rate-per-unit amounts are
                                    // stored; the new range then starts on this night with its
                                    // amount.
                                    currentAmount = rateAmountDouble;
                                    currentStartDate = rateDetails.getStartDate();
                                    currentEndDate = rateDetails.getStartDate();
                                }
                            }

                            // On the last night the open range, including one just opened above,
                            // is stored if it has both dates and a positive amount.
                            if ((i == booking.getRateDetails().size() - 1) &&
                                    (currentStartDate.length() > 0 && currentEndDate.length() > 0) &&
                                    (currentAmount > 0))
                            {
                                try
                                {
                                    // check if the locale matches German
                                    if (AppUtils.isGermanLocale())
                                    {
                                        String savedPattern = inputDateFormat.toLocalizedPattern();

                                        Date startX = null;
                                        inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                        try
                                        {
                                            startX = inputDateFormat.parse(currentStartDate);
                                        }
                                        catch (ParseException e)
                                        {
                                            Log2.debug(logTag, e.getMessage());
                                        }

                                        if (booking.isPropertyValhalla())
                                        {
                                            // Valhalla provide check out details on last
                                            // available day
                                            currentStartDate = formatStayDate(startX,
                                                    parseDate(currentEndDate));
                                            currentEndDate = crossDayDateFormat.format(
                                                    parseDate(booking.getFormattedEndDate()));
                                        }
                                        else
                                        {
                                            currentStartDate = formatStayDate(startX,
                                                    parseNextDay(currentEndDate));
                                            currentEndDate = crossDayDateFormat
                                                    .format(parseNextDay(currentEndDate));
                                        }
                                        inputDateFormat.applyLocalizedPattern(savedPattern);
                                    }
                                    else
                                    {
                                        // Use default formatting for non-German-locale
                                        String savedPattern = inputDateFormat.toLocalizedPattern();
                                        if (booking.isPropertyValhalla())
                                        {
                                            try
                                            {
                                                currentStartDate = DateUtil
                                                        .reformatDate(
                                                                currentStartDate,
                                                                inputDateFormat,
                                                                "yyyy-MM-dd",
                                                                savedPattern);
                                            }
                                            catch (ParseException e)
                                            {
                                                Log2.debug(logTag,
                                                        "Ignore Parsing and date formatting ");
                                            }
                                            // end date
                                            inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            // In this last-night branch, an isPropertyValhalla()
                                            // range ends on the booking's end date.
                                            currentEndDate = inputDateFormat.format(
                                                    parseDateWithPattern(booking.getFormattedEndDate(),
                                                            savedPattern));
                                        }
                                        else
                                        {
                                            try
                                            {
                                                currentStartDate = DateUtil
                                                        .reformatDate(
                                                                currentStartDate,
                                                                inputDateFormat,
                                                                "yyyy-MM-dd",
                                                                savedPattern);
                                            }
                                            catch (ParseException e)
                                            {
                                                Log2.debug(logTag,
                                                        "Ignore Parsing and date formatting ");
                                            }
                                            // end date
                                            inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            currentEndDate = inputDateFormat.format(
                                                    parseNextDayWithPattern(currentEndDate,
                                                            savedPattern));
                                        }
                                    }
                                }
                                catch (Exception e)
                                {
                                    Log2.debug(logTag,
                                            "Ignore Parsing and date formatting ");
                                }
                                //map start and end dates to alias and amount
                                if (rateAmount.getRateMode().getCode()
                                        .equalsIgnoreCase("room-rate") ||
                                        rateAmount.getRateMode().getCode().equalsIgnoreCase(
                                                "average-nightly-rate-per-unit"))
                                {
                                    // save to hash map
                                    dateAmountMap.put(
                                            currentStartDate + "%" + currentEndDate, currentRateAmount);
                                }
                            }
                        }
                        else if (rateAmountDouble == -1 &&
                                (pointValue != 0 ||
                                rateDetails.getFreeNight()))
                        {
                            // Points nights are not merged: each one gets its own entry, from its
                            // own start date, with an end derived from that night.
                            currentEndDate = rateDetails.getStartDate();


                            // change date format
                            try
                            {
                                // check if the locale matches German
                                if (AppUtils.isGermanLocale())
                                {
                                    String savedPattern = inputDateFormat.toLocalizedPattern();

                                    Date startX = null;
                                    inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                    try
                                    {
                                        startX = inputDateFormat.parse(rateDetails.getStartDate());
                                    }
                                    catch (ParseException e)
                                    {
                                        Log2.debug(logTag, e.getMessage());

                                    }

                                    if (booking.isPropertyValhalla())
                                    {
                                        // Points are the total spread evenly with integer
                                        // division; for example, 50000 over 3 nights gives 16666
                                        // per night. A free night shows 0.
                                        points =
                                                rateDetails.getFreeNight() ? 0 : pointValue / numberOfNights;
                                        // Valhalla provide check out details on last available
                                        // day
                                        currentStartDate = formatStayDate(startX,
                                                parseDate(currentEndDate));
                                        currentEndDate = crossDayDateFormat
                                                .format(parseDate(booking.getFormattedEndDate()));
                                    }
                                    else
                                    {
                                        // Other properties already carry per-night points; a free
                                        // night shows 0.
                                        points =
                                                rateDetails.getFreeNight() ? 0 : pointValue;
                                        currentStartDate = formatStayDate(startX,
                                                parseNextDay(currentEndDate));
                                        currentEndDate = crossDayDateFormat
                                                .format(parseNextDay(currentEndDate));
                                    }
                                    inputDateFormat.applyLocalizedPattern(savedPattern);
                                }
                                else
                                {
                                    // Use default formatting
                                    String savedPattern = inputDateFormat.toLocalizedPattern();
                                    if (booking.isPropertyValhalla())
                                    {
                                        points =
                                                rateDetails.getFreeNight() ? 0 : pointValue / numberOfNights;
                                        currentStartDate = DateUtil
                                                .reformatDate(rateDetails.getStartDate(),
                                                        inputDateFormat, "yyyy-MM-dd",
                                                        savedPattern);
                                        // end date.
                                        inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                        currentEndDate = inputDateFormat.format(
                                                parseDateWithPattern(booking.getFormattedEndDate(),
                                                        savedPattern));
                                    }
                                    else
                                    {
                                        points =
                                                rateDetails.getFreeNight() ? 0 : pointValue;
                                        // change date format
                                        currentStartDate = DateUtil
                                                .reformatDate(rateDetails.getStartDate(),
                                                        inputDateFormat, "yyyy-MM-dd",
                                                        savedPattern);
                                        // end date.
                                        inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                        currentEndDate = inputDateFormat.format(
                                                parseNextDayWithPattern(currentEndDate,
                                                        savedPattern));
                                    }
                                }
                            }
                            catch (ParseException e)
                            {
                                Log2.debug(logTag,
                                        "Ignore Parsing and date formatting ");
                            }
                            // save to hash map
                            dateFreeNightPointsMap
                                    .put(currentStartDate + "%" + currentEndDate, points);
                        }
                    }
                }
                else
                {
                    // use the products response, rate amount, when cart does not have it
                    if ((booking.getProductsRates() != null) &&
                            (booking.getProductsRates().getRateAmountList() != null) &&
                            (!booking.getProductsRates().getRateAmountList().isEmpty()))
                    {
                        // A night without rate amounts falls back to the product rate list. Only
                        // points-per-unit entries produce rows, keyed by this night's dates.
                        for (RateAmount productRateAmount : booking.getProductsRates()
                                .getRateAmountList())
                        {
                            currentEndDate = rateDetails.getStartDate();
                            try
                            {
                                if (StringUtils.equalsIgnoreCase(
                                        productRateAmount.getRateMode().getCode(),
                                        "points-per-unit"))
                                {

                                    // check if the locale matches German
                                    if (AppUtils.isGermanLocale())
                                    {
                                        String savedPattern = inputDateFormat.toLocalizedPattern();

                                        inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                        Date startX = null;
                                        try
                                        {
                                            startX =
                                                    inputDateFormat.parse(rateDetails.getStartDate());
                                        }
                                        catch (ParseException e)
                                        {
                                            Log2.debug(logTag, e.getMessage());
                                        }

                                        // Handle free night.Set the points to 0
                                        if (booking.isPropertyValhalla())
                                        {
                                            //Divide the TotalPoints from the TotalNights to get
                                            // the Average Per Night Points
                                            points =
                                                    rateDetails.getFreeNight() ? 0 :
                                                            productRateAmount.getPoints() / numberOfNights;
                                            currentStartDate = formatStayDate(startX,
                                                    parseNextDay(currentEndDate));
                                            currentEndDate = crossDayDateFormat
                                                    .format(parseDate(booking.getFormattedEndDate()));

                                        }
                                        else
                                        {
                                            points =
                                                    rateDetails.getFreeNight() ? 0 :
                                                            productRateAmount.getPoints();
                                            currentStartDate = formatStayDate(startX,
                                                    parseNextDay(currentEndDate));
                                            currentEndDate = crossDayDateFormat
                                                    .format(parseNextDay(currentEndDate));
                                        }
                                        inputDateFormat.applyLocalizedPattern(savedPattern);
                                    }
                                    else
                                    {
                                        // Use default formatting for non-German-locale
                                        String savedPattern = inputDateFormat.toLocalizedPattern();
                                        if (booking.isPropertyValhalla())
                                        {
                                            //Divide the TotalPoints from the TotalNights to get
                                            // the Average Per Night Points
                                            points =
                                                    rateDetails.getFreeNight() ? 0 :
                                                            productRateAmount.getPoints() / numberOfNights;

                                            currentStartDate = DateUtil
                                                    .reformatDate(rateDetails.getStartDate(),
                                                            inputDateFormat, "yyyy-MM-dd",
                                                            savedPattern);
                                            // end date.
                                            inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            currentEndDate = inputDateFormat.format(
                                                    parseDateWithPattern(booking.getFormattedEndDate(),
                                                            savedPattern));
                                        }
                                        else
                                        {
                                            points =
                                                    rateDetails.getFreeNight() ? 0 :
                                                            productRateAmount.getPoints();

                                            currentStartDate = DateUtil
                                                    .reformatDate(rateDetails.getStartDate(),
                                                            inputDateFormat, "yyyy-MM-dd",
                                                            savedPattern);
                                            // end date
                                            inputDateFormat.applyLocalizedPattern("yyyy-MM-dd");
                                            currentEndDate = inputDateFormat.format(
                                                    parseNextDayWithPattern(currentEndDate,
                                                            savedPattern));
                                        }
                                    }

                                    // Map start and end dates to and points
                                    dateFreeNightPointsMap.put(
                                            currentStartDate + "%" + currentEndDate, points);
                                }
                            }
                            catch (ParseException e)
                            {
                                Log2.debug(logTag,
                                        "Ignore Parsing and date formatting ");
                            }
                        }
                    }
                }
            }
            // display the subtotal per stay date range
            if (!dateAmountMap.isEmpty())
            {
                // Cash rows take precedence: the points map is shown only when no cash range was
                // stored.
                totalRevenue = 0.0;
                for (Map.Entry<String, Amount> entry : dateAmountMap.entrySet())
                {
                    String amountWithCurrency = formatAmount(entry.getValue());
                    if (StringUtils.isNotEmpty(amountWithCurrency))
                    {
                        try
                        {
                            // The amount text is the value, a space and the currency; removing the
                            // currency leaves a trailing space that Double.parseDouble ignores, so
                            // "150.00 USD" gives 150.0. A value that is not a plain decimal, for
                            // example one with grouping separators, adds nothing.
                            totalRevenue += Double.parseDouble(amountWithCurrency.replace(
                                    entry.getValue().getOriginCurrency(), ""));
                        }
                        catch (NumberFormatException nfe)
                        {
                            Log2.debug(logTag,
                                    "Ignore Parsing and adding the value 0 to the revenue ");
                        }

                        // the key holds the start date and the end date
                        String[] createStartAndEndDates = entry.getKey().split("%");
                        // Index 0 is the start part and index 1 the end part of the start%end key.
                        view.displaySummaryDatesAndSubtotalAmount(createStartAndEndDates[0],
                                createStartAndEndDates[1], amountWithCurrency, isRedeemable);
                    }
                }
            }

            else if (!dateFreeNightPointsMap.isEmpty())
            {
                totalPoints = 0;
                for (Map.Entry<String, Integer> entry : dateFreeNightPointsMap
                        .entrySet())
                {

                    Integer pointValueString = entry.getValue();
                    try
                    {
                        totalPoints += pointValueString;
                    }
                    catch (NumberFormatException nfe)
                    {
                        Log2.debug(logTag,
                                "Ignore Parsing and adding the value 0 to the revenue ");
                    }

                    String[] createStartAndEndDates = entry.getKey().split("%");
                    view.displaySummaryDatesAndSubtotalAmount(createStartAndEndDates[0],
                            createStartAndEndDates[1],
                            NumberFormat.getIntegerInstance().format(pointValueString),
                            isRedeemable);
                }
            }

            // A fee is shown only when it has a cost type description and a first rate amount with
            // an amount.
            if ((cartResponse.getFeeList() != null) && (!cartResponse.getFeeList().isEmpty()))
            {
                for (Fee fee : cartResponse.getFeeList())
                {
                    if ((fee.getCostType() != null) &&
                            (StringUtils.isNotEmpty(fee.getCostType().getDescription())) &&
                            (fee.getRateAmountsList() != null) &&
                            (fee.getRateAmountsList().size() > 0) &&
                            (fee.getRateAmountsList().get(0).getAmount() != null))
                    {
                        final String currencyWithAmount =
                                formatAmount(fee.getRateAmountsList().get(0).getAmount());
                        view.displaySummaryFeesAmount(fee.getCostType().getDescription(),
                                currencyWithAmount);
                    }
                }
            }

            // Records whether a taxes entry exists, so the taxes row can be hidden when there is
            // none.
            boolean hasTaxesAndFees = false;

            // display the tax and fees, and the grand total
            for (RateAmount rateAmount : cartResponse.getRateAmountsList())
            {

                // taxAmount and taxesAndFees are set only when this entry is visited, so the
                // grand-total branch sees them only if this entry comes earlier in the cart's
                // list.
                if (StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(),
                        "total-taxes-per-quantity"))
                {
                    if (rateAmount != null && rateAmount.getAmount() != null)
                    {
                        taxesAndFees = formatAmount(rateAmount.getAmount());
                        taxAmount = rateAmount.getAmount().getOriginValue();
                        taxesAmount = UnitConverter.formatDecimal(
                                rateAmount.getAmount().getOriginValue(),
                                rateAmount.getAmount().getOriginValueDecimalPoint());
                    }

                    // A tax amount of zero or less shows no taxes row.
                    if (StringUtils.isNotEmpty(taxesAndFees) &&
                            taxAmount != null &&
                            taxAmount > 0)
                    {
                        view.displaySummaryTaxesAndFees(taxesAndFees);
                        booking.setResConfirmationTaxesAndFees(taxesAndFees);
                    }
                    else
                    {
                        view.displaySummaryTaxesAndFees(null);
                    }

                    if (StringUtils.isNotEmpty(taxesAmount))
                    {
                        booking.setResConfirmationTaxesAndFeesAmount(taxesAmount);
                    }
                    hasTaxesAndFees = true;
                }
                else if (
                        StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(), "grand-total"))
                {
                    // Total points come from the first cart rate amount, whatever its mode.
                    Integer totalPointsNumber =
                            cartResponse.getRateAmountsList().get(0).getPoints();

                    String totalPointsAvgPerRoom;
                    // Per-room points use integer division; for example, 90000 points over 2 rooms
                    // gives 45000, and 100001 over 2 gives 50000.
                    if (booking.getNumberOfRooms() > 1 && totalPointsNumber != null)
                    {
                        //Calculate average points per room
                        totalPointsAvgPerRoom =
                                NumberFormat.getInstance(Locale.getDefault())
                                        .format(totalPointsNumber / booking
                                                .getNumberOfRooms());
                    }
                    else
                    {
                        totalPointsAvgPerRoom = null;
                    }

                    if (rateAmount.getAmount().getOriginValue() > 0)
                    {
                        // A Valhalla redemption shows only its taxes as the cash total, or null
                        // when there are none. With several rooms and no points figure, the taxes
                        // also fill the per-room slot.
                        if (booking.isPropertyValhalla() &&
                                booking.getProductsBasicInformation().getIsRedemption())
                        {
                            if (taxAmount != null && taxAmount > 0)
                            {
                                if (booking.getNumberOfRooms() > 1 && totalPointsNumber == null)
                                {
                                    totalPointsAvgPerRoom = taxesAndFees;
                                    totalAmount = taxesAndFees;
                                }
                                else
                                {
                                    totalAmount = taxesAndFees;
                                }
                            }
                            else
                            {
                                // no taxes to pay for this redemption
                                totalAmount = null;
                            }
                        }
                        else
                        {
                            totalAmount = formatAmount(rateAmount.getAmount());
                            if (booking.getNumberOfRooms() > 1 && totalPointsNumber == null)
                            {
                                // The per-room cash amount is rounded to a whole number before
                                // formatting; for example, 301.50 over 2 rooms becomes 151.
                                totalPointsAvgPerRoom =
                                        formatAmountPerRoom(rateAmount.getAmount(),
                                                true);
                            }
                        }

                        view.displaySummaryTotal(totalAmount, totalPointsNumber,
                                totalPointsAvgPerRoom);

                        // show the amount in Book Now unless it is a redemption
                        if (booking.getProductsBasicInformation() != null
                                &&
                                !booking.getProductsBasicInformation().getIsRedemption())
                        {
                            view.displayBookNowButtons(totalAmount);
                        }
                    }
                    else
                    {
                        // A total of zero or less still shows the points, but no cash amount.
                        view.displaySummaryTotal(null, totalPointsNumber,
                                totalPointsAvgPerRoom);
                    }

                    booking.setResConfirmationTotal(totalAmount);
                }
                else if (
                        StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(),
                                "default-charge")
                                && rateAmount != null && rateAmount.getAmount() != null &&
                                rateAmount.getRateMode().getDescription() != null)
                {

                    final String amountWithCurrency = formatAmount(rateAmount.getAmount());
                    if (StringUtils.isNotEmpty(amountWithCurrency))
                    {
                        view.displaySummaryDefaultChargesAmount(
                                rateAmount.getRateMode().getDescription(),
                                amountWithCurrency);

                    }
                }
                else if (
                        StringUtils.equalsIgnoreCase(rateAmount.getRateMode().getCode(),
                                "default-service-charge")
                                && rateAmount != null && rateAmount.getAmount() != null &&
                                rateAmount.getRateMode().getDescription() != null)
                {

                    final String amountWithCurrency = formatAmount(rateAmount.getAmount());
                    if (StringUtils.isNotEmpty(amountWithCurrency))
                    {
                        view.displaySummaryDefaultChargesAmount(
                                rateAmount.getRateMode().getDescription(),
                                amountWithCurrency);

                    }
                }
            }

            if (!hasTaxesAndFees)
            {
                view.displaySummaryTaxesAndFees(null);
            }
        }
        else
        {
            // pricing is not available
            view.displayBookNowButtons("");
            view.displaySummaryOfChargesFailureMessage();
        }
    }

    /**
     * Shows the rate name and the rate warning text from the booking's product rates, and stores
     * the name for the confirmation page. A missing value is only logged.
     */
    @Override
    public void onMapOpened()
    {
        if (booking != null)
        {
            // display the rate details -> alias
            if (booking.getProductsRates() != null &&
                    booking.getProductsRates().getRateName() != null)
            {
                final String rateName = booking.getProductsRates().getRateName();
                view.displayRateType(rateName);

                // save rate details -> alias
                booking.setResConfirmationRateDetails(rateName);
            }
            else
            {
                Log2.debug(logTag, "Null response received");
            }

            // check if there's a rate warning message
            if ((booking.getProductsRates() != null) && (StringUtils
                    .isNotEmpty(booking.getProductsRates().getRateDescription())))
            {
                view.displayRateWarningMessage(booking.getProductsRates()
                        .getRateDescription());
            }
            else
            {
                Log2.debug(logTag, "Null response received");
            }
        }
    }

    /**
     * Starts with the property transportation text and appends each cart additional-content line
     * followed by a newline. Both the property load and the cart load call this, so whichever
     * arrives second shows the full text.
     */
    private void displayAdditionalCharges()
    {
        StringBuilder additionalCharges = new StringBuilder();
        additionalCharges.append(booking.getPropertyTransportationString());

        if ((cartResponse != null) && (cartResponse.getAdditionalContentList() != null) &&
                (!cartResponse.getAdditionalContentList().isEmpty()))
        {
            for (String additionalChargesString : cartResponse.getAdditionalContentList())
            {
                additionalCharges.append(additionalChargesString + "\n");
            }

            // The character removed is the newline added after the last cart line.
            if (additionalCharges.length() > 0)
            {
                // remove the new line character
                additionalCharges.deleteCharAt(additionalCharges.length() - 1);
            }
        }
        view.displayAdditionalCharges(additionalCharges.toString());
    }

    /**
     * Fills the guest from the consumer profile and shows it. When onGuestUpdated supplied the
     * guest from the profile, the stored guest is shown as it is instead.
     */
    private void displayGuestDetails()
    {
        if (guestPrefilled)
        {
            displayGuestInfoFromGuest(guest);
        }

        else if (consumersResponse != null)
        {
            // Validation runs before the profile fields below are copied into the guest.
            validateGuestInformation();
            guest.setConsumersResponse(consumersResponse);

            if (consumersResponse.getNames() != null)
            {
                String firstName = consumersResponse.getNames().getGivenName();
                // Empty names are displayed as empty strings, while the guest receives the raw
                // values, which may be null.
                if (StringUtils.isEmpty(firstName))
                {
                    firstName = "";
                }
                String lastName = consumersResponse.getNames().getSurname();
                if (StringUtils.isEmpty(lastName))
                {
                    lastName = "";
                }
                // Name takes the surname first, then the given name.
                guest.setName(new Name(consumersResponse.getNames().getSurname(),
                        consumersResponse.getNames().getGivenName()));
                view.displayGuestName(
                        WordUtils.capitalize(firstName.toLowerCase()) + " " +
                                WordUtils.capitalize(lastName.toLowerCase()));
            }

            if (consumersResponse.getRewards() != null &&
                    consumersResponse.getRewards().getNumber() != null)
            {
                guest.setRewardsNumber(consumersResponse.getRewards().getNumber());
                view.displayGuestRewardsNumber(consumersResponse.getRewards().getNumber());
            }

            if (consumersResponse.getContactInformation() != null)
            {
                // display the first primary address
                if (consumersResponse.getContactInformation().getAddresses() != null &&
                        !consumersResponse.getContactInformation().getAddresses()
                                .isEmpty())
                {
                    for (Address address : consumersResponse.getContactInformation()
                            .getAddresses())
                    {
                        // Only the first primary address is copied. With no primary address, the
                        // guest keeps its previous address.
                        if (address.getPrimary())
                        {
                            Type addressType = new Type(address.getType().getCode());
                            addressType.setDescription(address.getType().getDescription());

                            Type countryType = new Type(address.getCountry().getCode());
                            countryType.setDescription(address.getCountry().getDescription());

                            PostalAddress storedAddress =
                                    new PostalAddress(addressType, address.getLine1(),
                                            address.getLine2(),
                                            address.getCity(), address.getStateProvince(),
                                            address.getPostalCode(), countryType);

                            List<PostalAddress> addresses = new ArrayList<>();
                            addresses.add(storedAddress);
                            guest.setAddress(addresses);

                            view.displayGuestAddress(
                                    formatGuestAddress(storedAddress).toString());

                            // break out of the for loop
                            break;
                        }
                    }
                }

                // display the primary email address; emails before it are kept as alternates
                if (consumersResponse.getContactInformation().getEmails() != null &&
                        !consumersResponse.getContactInformation().getEmails().isEmpty())
                {
                    // Emails before the primary one are collected as alternates and set
                    // useAlternateEmail; the loop stops at the primary. Example: [a, b primary, c]
                    // gives entries a and b and confirmation email b. With no primary, every email
                    // is an alternate and the last one becomes the confirmation email.
                    String primaryEmail = null;
                    List<AddressEntry> addressEntryList = new ArrayList<>();
                    for (Email email : consumersResponse.getContactInformation().getEmails())
                    {
                        // validate if the email to display is the primary
                        if (email.getPrimary())
                        {
                            primaryEmail = email.getAddress();
                            addressEntryList.add(
                                    new AddressEntry(primaryEmail, true));
                            view.displayGuestEmailAddress(primaryEmail.toLowerCase());
                            break;
                        }

                        guest.setUseAlternateEmail(true);
                        primaryEmail = email.getAddress();
                        addressEntryList
                                .add(new AddressEntry(primaryEmail, false));
                    }
                    booking.setResConfirmationGuestEmail(primaryEmail);
                    guest.setEmailList(addressEntryList);
                }

                // set the phone number
                if (consumersResponse.getContactInformation().getPhones() != null &&
                        !consumersResponse.getContactInformation().getPhones().isEmpty())
                {
                    // Each pass replaces the phone list, and the block below replaces it again, so
                    // the guest ends up with the first phone only.
                    for (Phone phone : consumersResponse.getContactInformation().getPhones())
                    {
                        List<IdentityDocument> identityDocumentList = new ArrayList<>();
                        identityDocumentList.add(
                                new IdentityDocument(phone.getNumber(),
                                        phone.getType().getCode()));
                        guest.setPhone(identityDocumentList);
                    }

                }
                if (consumersResponse.getContactInformation().getPhones() != null &&
                        !consumersResponse.getContactInformation().getPhones().isEmpty())
                {
                    List<IdentityDocument> phoneList = new ArrayList<>();
                    for (Phone phoneDocument : consumersResponse.getContactInformation()
                            .getPhones())
                    {
                        // add the first phone
                        phoneList.add(new IdentityDocument(phoneDocument.getNumber(),
                                phoneDocument.getType().getCode()));
                        break;
                    }
                    guest.setPhone(phoneList);
                }
            }
        }
        else
        {
            Log2.debug(logTag, "Handle null consumer response scenario ");
        }
    }

    /**
     * Modify flows never show the missing-information error.
     */
    private void validateGuestInformation()
    {
        // validate we have all required guest info
        if (!isGuestInfoComplete() && !isModifyingReservation)
        {
            view.displayGuestInformationMissingErrorMessage();
        }
        else
        {
            view.hideGuestInformationRequiredMissingMessage();
        }
    }

    /**
     * Keeps a card already on the booking. Otherwise, once both the profile and the products are
     * loaded, a single saved card is used if accepted; with several cards, the first preferred one
     * is used if accepted. With several and none preferred, nothing is chosen and no message
     * appears.
     */
    private void selectCreditCard()
    {
        CreditCard selectedCC = booking.getCreditCard();
        if (selectedCC == null)
        {
            if (consumersResponse != null &&
                    productsResponse != null &&
                    consumersResponse.getPaymentMethods() != null &&
                    consumersResponse.getPaymentMethods().getCreditCards() != null &&
                    !consumersResponse.getPaymentMethods().getCreditCards().isEmpty())
            {
                List<CreditCard> creditCardList =
                        consumersResponse.getPaymentMethods().getCreditCards();

                // is this the only card in the list ?
                if (creditCardList.size() == 1)
                {
                    selectedCC = creditCardList.get(0);

                    // validate if card is accepted for this hotel
                    if (isCardAccepted(selectedCC))
                    {
                        // use this credit card
                        booking.setCreditCard(selectedCC);
                    }
                    else
                    {
                        // card not accepted
                        selectedCC = null;

                        view.displayNoCreditCardAcceptedMessage();
                    }
                }
                else
                {
                    // more than one card. Is there a preferred one ?
                    for (CreditCard creditCard : consumersResponse.getPaymentMethods()
                            .getCreditCards())
                    {
                        if (creditCard.getPreferred())
                        {
                            // validate if card is accepted for this hotel
                            selectedCC = creditCard;

                            if (isCardAccepted(selectedCC))
                            {
                                // use this credit card
                                booking.setCreditCard(selectedCC);
                            }
                            else
                            {
                                // card not accepted
                                selectedCC = null;

                                view.displayOneCreditCardNotAcceptedMessage();
                            }
                            break;
                        }
                    }
                }
            }
            else if (consumersResponse != null && productsResponse != null)
            {
                view.displayNoCreditCardMessage();
            }
        }

        if (selectedCC != null)
        {
            displayCreditCardInfo();
        }
    }

    /**
     * Shows the alias when it is set, otherwise the cardholder name, and adds the expired notice
     * for an expired card.
     */
    private void displayCreditCardInfo()
    {
        if (booking != null && booking.getCreditCard() != null)
        {
            CreditCard creditCard = booking.getCreditCard();
            if (creditCard != null)
            {
                String creditCardType = null;
                if (creditCard.getType() != null)
                {
                    creditCardType = creditCard.getType().getCode();
                }
                String lastFourDigits = creditCard.getLastFourDigits();

                // check to see if we display alias or cardholder name
                String cardName = creditCard.getAlias();
                if (StringUtils.isEmpty(cardName))
                {
                    cardName = creditCard.getCardHolderName();
                }

                view.displayCreditCardInformation(creditCardType, lastFourDigits, cardName);

                if (creditCard.isExpired())
                {
                    view.displayCreditCardExpiredMessage();
                }
            }
        }
    }

    private void displayPoints(Integer availableRewardPoints, Integer transactionCost)
    {
        view.displayPointsInformation(availableRewardPoints, transactionCost);
    }

    /**
     * With no products response yet, every card counts as accepted.
     */
    private boolean isCardAccepted(CreditCard creditCard)
    {
        if ((creditCard != null) && (productsResponse != null))
        {
            return creditCard.isAccepted(productsResponse.getAcceptedPaymentMethodsList());
        }
        return true;
    }

    /**
     * Builds the cancellation text from the first terms entry: reward benefit descriptions, then
     * for each CP rule its description followed by the CF rule under the same key, with rows
     * separated by <br/>. It also reports whether AD or AP rules exist and whether the terms must
     * be accepted.
     */
    private void displayCancellationPolicy()
    {
        if (productsResponse != null &&
                productsResponse.getProductsTermsAndConditionsList() != null &&
                !productsResponse.getProductsTermsAndConditionsList().isEmpty() &&
                productsResponse.getProductsTermsAndConditionsList().get(0) != null)
        {
            StringBuilder cancelPolicy = new StringBuilder();

            // reward benefits
            RewardBenefit rewardBenefit =
                    productsResponse.getProductsTermsAndConditionsList().get(0)
                            .getRewardBenefit();
            if (rewardBenefit != null && rewardBenefit.isInvoked())
            {
                StringBuilder rewardBenefitDescription = new StringBuilder();
                for (String description : rewardBenefit.getDescriptions())
                {
                    if (description != null)
                    {
                        rewardBenefitDescription.append(description).append(" ");
                    }
                }
                cancelPolicy.append(rewardBenefitDescription)
                        .append("<br/>");
            }

            // policy
            if (!productsResponse.getProductsTermsAndConditionsList().get(0).getRulesList()
                    .isEmpty())
            {
                // Both maps sort their keys in descending order, because compare returns 1 when
                // the second key is larger. Example: ordinals 1, 2 and 3 are visited as 3, 2, 1.
                Map<Integer, String> cpRuleList = new TreeMap<Integer, String>(
                        new Comparator<Integer>()
                        {
                            @Override
                            public int compare(Integer o1, Integer o2)
                            {
                                return compareDescending(o1, o2);
                            }

                            public int compareDescending(Integer next, Integer existingOne)
                            {
                                return (existingOne > next) ? 1 : (existingOne == next) ? 0 : -1;
                            }
                        });
                Map<Integer, String> cfRuleList = new TreeMap<Integer, String>(
                        new Comparator<Integer>()
                        {
                            @Override
                            public int compare(Integer o1, Integer o2)
                            {
                                return compareDescending(o1, o2);
                            }

                            public int compareDescending(Integer next, Integer existingOne)
                            {
                                return (existingOne > next) ? 1 : (existingOne == next) ? 0 : -1;
                            }
                        });
                boolean hasAll = false;
                for (Rule rule : productsResponse.getProductsTermsAndConditionsList()
                        .get(0).getRulesList())
                {
                    if (rule.getType() != null)
                    {
                        // A rule with an ordinal of 0 or less takes the map size plus one as its
                        // key; for example, the first such rule in an empty map gets 1.
                        if (StringUtils.equalsIgnoreCase(rule.getType().getCode(),
                                "CP"))
                        {
                            // Use ordinal as key for policy rules
                            int key =
                                    (rule.getOrdinal() > 0) ? rule.getOrdinal() :
                                            cpRuleList.size() + 1;
                            if (rule.getDescriptions() != null &&
                                    !rule.getDescriptions().isEmpty())
                            {
                                StringBuilder description = new StringBuilder();
                                for (String ruleDescription : rule.getDescriptions())
                                {
                                    description.append(ruleDescription).append(" ");
                                }

                                cpRuleList.put(key, description.toString());
                            }

                            // continue skips the later type checks once a rule has matched.
                            continue;
                        }
                        if (StringUtils.equalsIgnoreCase(rule.getType().getCode(),
                                "CF"))
                        {
                            // Use ordinal as key for policy rules
                            int key =
                                    (rule.getOrdinal() > 0) ? rule.getOrdinal() :
                                            cfRuleList.size() + 1;
                            if (rule.getDescriptions() != null &&
                                    !rule.getDescriptions().isEmpty())
                            {
                                StringBuilder description = new StringBuilder();
                                for (String ruleDescription : rule.getDescriptions())
                                {
                                    description.append(ruleDescription).append(" ");
                                }
                                cfRuleList.put(key, description.toString());
                            }

                            continue;
                        }
                        if (StringUtils.equalsIgnoreCase(rule.getType().getCode(),
                                "AD") || StringUtils
                                .equalsIgnoreCase(rule.getType().getCode(),
                                        "AP"))
                        {
                            hasAll = true;
                        }
                    }
                }

                // display the warning icon if AD or AP rules are present
                boolean mustAcceptTermsAndConditions =
                        productsResponse.getProductsTermsAndConditionsList().get(0)
                                .isMustAcceptTermsAndConditions();
                view.displayRateWarningIcon(hasAll,
                        mustAcceptTermsAndConditions);

                // Rows are driven by CP rules, so a CF rule whose key has no CP rule is not shown.
                for (Map.Entry<Integer, String> entry : cpRuleList.entrySet())
                {
                    String cpDescription = entry.getValue();
                    try
                    {
                        // Dates shaped like yyyy-MM-dd inside the text are rewritten in the stay
                        // date pattern, and times shaped like HH:mm:ss as h:mm a.
                        String moreStayDateFormat = stayDateFormat.toPattern();
                        cpDescription =
                                DateUtil.replaceMatchedDate(cpDescription, stayDateFormat,
                                        "[0-9]{4}-[0-9]{2}-[0-9]{2}",
                                        "yyyy-MM-dd", moreStayDateFormat);
                        cpDescription = DateUtil.replaceMatchedDate(cpDescription, stayDateFormat,
                                "[0-9]{2}:[0-9]{2}:[0-9]{2}",
                                "HH:mm:ss",
                                "h:mm a");
                    }
                    catch (ParseException e)
                    {
                        Log2.debug(logTag,
                                "Ignore Parsing and date formatting ");
                    }
                    cancelPolicy.append(cpDescription);

                    String cfDescription = cfRuleList.get(entry.getKey());
                    cancelPolicy.append(" ").append(cfDescription).append("<br/>");
                }
                String cancelPolicyString = cancelPolicy.toString();
                // Remove last linebreak
                if (cancelPolicyString.endsWith("<br/>"))
                {
                    // Cuts the five characters of the trailing <br/>.
                    cancelPolicyString = cancelPolicy.substring(0, cancelPolicy.length() - 5);
                }
                // display the cancellation policy and notice
                view.setCancellationPolicyMessage(cancelPolicyString);
                booking.setResConfirmationCancelPolicy(cancelPolicyString);
            }
            else
            {
                Log2.debug(logTag,
                        "Terms and condition rules are null or empty ");
            }
        }
    }

    /**
     * Joins the non-empty parts with ", ", using the codes for state and country. Example: all
     * parts present give "Line1, City, ST, Zip, CC"; when the country is missing, the result ends
     * with ", ".
     */
    private String formatAddress(Addresses address)
    {
        StringBuilder addressBlock = new StringBuilder();
        if (StringUtils.isNotEmpty(address.getLine1()))
        {
            addressBlock.append(address.getLine1()).append(", ");
        }

        if (StringUtils.isNotEmpty(address.getCity()))
        {
            addressBlock.append(address.getCity()).append(", ");
        }

        if (address.getStateProvince() != null)
        {
            addressBlock.append(address.getStateProvince().getCode()).append(", ");
        }

        if (!StringUtils.isEmpty(address.getPostalCode()))
        {
            addressBlock.append(address.getPostalCode()).append(", ");
        }

        if ((address.getCountry() != null) &&
                (StringUtils.isNotEmpty(address.getCountry().getCode())))
        {
            addressBlock.append(address.getCountry().getCode());
        }
        return addressBlock.toString();
    }

    /**
     * Returns the formatted origin value, a space and the currency code, or null when the amount,
     * value or currency is missing. displayRatesSummary relies on this shape when it removes the
     * currency to sum revenue.
     */
    private String formatAmount(Amount amount)
    {
        String currencyWithAmount = null;
        if ((amount != null) && amount.getOriginValue() != null &&
                (amount.getOriginCurrency() != null))
        {
            final String originCurrency = amount.getOriginCurrency();
            currencyWithAmount = UnitConverter
                    .formatDecimal(amount.getOriginValue(), amount.getOriginValueDecimalPoint())
                    + " " + originCurrency;
        }
        return currencyWithAmount;
    }

    /**
     * With doRoundOff, the value is divided by the room count and rounded to a whole number;
     * without it, the full amount is formatted.
     */
    private String formatAmountPerRoom(Amount amount, boolean doRoundOff)
    {
        String currencyWithAmount = null;
        if ((amount != null) &&
                (amount.getOriginValue() != null) &&
                (amount.getOriginCurrency() != null))
        {
            final String originCurrency = amount.getOriginCurrency();
            currencyWithAmount =
                    UnitConverter
                            .formatDecimal(
                                    doRoundOff ? Math.round(
                                            amount.getOriginValue() / booking.getNumberOfRooms()) :
                                            amount.getOriginValue(),
                                    amount.getOriginValueDecimalPoint()) + " " + originCurrency;
        }
        return currencyWithAmount;
    }

    /**
     * Handles dialog choices. STAY_INFORMATION clears the cart and product and returns to the
     * location and calendar step, searching for the property name. ROOM_TYPE and
     * SUMMARY_OF_CHARGES clear the product data and return to property details with the search
     * dialog. Other kinds do nothing.
     */
    @Override
    public void onErrorReceived(DialogKind kind)
    {
        switch (kind)
        {

            case STAY_INFORMATION:
                trackStayInfoContinue();
                // reset any previous autosuggestion results
                booking.setAutoSuggestionsResult(null);

                // update the past query with the name of the property
                if (StringUtils.isNotEmpty(booking.getPropertyBasicInformationName()))
                {
                    booking.setLocationString(booking.getPropertyBasicInformationName());
                }

                // remove cart id
                booking.setCartId(null);
                booking.setProductId(null);

                booking.setIsPropertySearch(true);
                view.goToLocationCalendarParentFragment(booking);
                break;

            case ROOM_TYPE:
                trackRoomTypeContinue();
                // redirect back to property details
                navigateToPropertyDetails(true);
                break;

            case SUMMARY_OF_CHARGES:
                navigateToPropertyDetails(true);
                break;
        }
    }

    /**
     * With saved profile cards, the user picks one; otherwise the add-card screen opens with any
     * card already on the booking.
     */
    @Override
    public void onEditRoomClicked()
    {
        if (consumersResponse != null && consumersResponse.getPaymentMethods() != null &&
                consumersResponse.getPaymentMethods().getCreditCards() != null &&
                !consumersResponse.getPaymentMethods().getCreditCards().isEmpty())
        {
            view.goToSelectPaymentFragment();
        }
        else
        {
            CreditCard creditCard = (booking == null) ? null : booking.getCreditCard();
            view.goToAddPaymentFragment(creditCard);
        }
    }

    /**
     * Writes the cart, the products, the card-saving flag, the preference state and the
     * apply-to-all flag into the given bundle under fixed keys, which any reader must match.
     */
    @Override
    public void onRestoreState(Bundle outState)
    {
        outState.putParcelable("extra_carts_by_id_response", cartResponse);
        outState.putParcelable("extra_products_response", productsResponse);
        outState.putBoolean("extra_is_saving_credit_card", savingCardToProfile);
        outState.putBoolean("extra_room_pref_modified", roomPrefModified);
        outState.putCharSequenceArrayList("extra_keys_save_to_profile", saveToProfileKeys);
        outState.putBoolean("extra_apply_to_room_checked", applyToRoom);
    }


    /**
     * Clears every product-specific value so property details starts a fresh selection. The cart
     * id is cleared too, so the next onTermsClicked creates a new cart.
     */
    private void navigateToPropertyDetails(boolean showSearchDialog)
    {
        // reset product ID, rates and cart ID
        booking.setProductId(null);
        booking.setCartId(null);
        // remove old notices
        booking.setNotices(null);
        booking.setProductsRates(null);
        booking.setProductBasicInformation(null);
        booking.setRateDetails(null);
        view.goToPropertyDetailsFragment(showSearchDialog);
    }

    /**
     * For each rule of the first terms entry, a DE rule that must be accepted shows the German
     * consent, and a VZ rule that must be accepted shows the terms consent.
     */
    private void displayGermanAndTermsConsents()
    {
        // check if body has german and terms and consent rules
        if ((productsResponse != null) &&
                (productsResponse.getProductsTermsAndConditionsList() != null) &&
                (productsResponse.getProductsTermsAndConditionsList().size() > 0) &&
                (productsResponse.getProductsTermsAndConditionsList().get(0).getRulesList() !=
                        null))
        {
            for (Rule rules : productsResponse.getProductsTermsAndConditionsList().get(0)
                    .getRulesList())
            {
                if ((rules.getType() != null) && ("DE"
                        .equalsIgnoreCase(rules.getType().getCode())) &&
                        (rules.getMustAcceptTermsAndConditions() != null) &&
                        (Boolean.valueOf(rules.getMustAcceptTermsAndConditions())))
                {
                    // enable german consent
                    view.displayGermanConsent();
                }
                else if ((rules.getType() != null) &&
                        ("VZ"
                                .equalsIgnoreCase(rules.getType().getCode())) &&
                        (rules.getMustAcceptTermsAndConditions() != null) &&
                        (Boolean.valueOf(rules.getMustAcceptTermsAndConditions())))
                {
                    // enable terms and consent
                    view.displayTermsAndConditions();
                }
            }
        }
    }

    /**
     * Shows a guest supplied from outside; it needs name parts, an email list and a first address.
     * The email is the first non-primary entry when useAlternateEmail is set, otherwise the last
     * entry. The rewards number is read from the stored guest field, not from the argument.
     */
    public void displayGuestInfoFromGuest(Guest guest)
    {
        validateGuestInformation();
        view.displayGuestName(
                WordUtils.capitalize(guest.getName().getGivenName().toLowerCase()) +
                        " " +
                        WordUtils.capitalize(guest.getName().getSurname().toLowerCase()));

        String addressLine = "";
        for (AddressEntry addressEntry : guest.getEmailList())
        {
            if (guest.useAlternateEmail() && !addressEntry.isPrimary())
            {
                addressLine = addressEntry.getAddress();
                break;
            }
            else
            {
                addressLine = addressEntry.getAddress();
            }

        }

        view.displayGuestEmailAddress(addressLine);
        booking.setResConfirmationGuestEmail(addressLine);

        // If the guest has a rewards number, display it.
        if (StringUtils.isNotEmpty(this.guest.getRewardsNumber()))
        {
            view.displayGuestRewardsNumber(this.guest.getRewardsNumber());
        }

        StringBuilder guestAddress = formatGuestAddress(guest.getAddress().get(0));

        view.displayGuestAddress(guestAddress.toString());
    }

    /**
     * Builds a display block: each street line capitalized on its own line, then the city and a
     * comma, the upper-case state and a space, the postal code and a comma, then the upper-case
     * country code. Example: "Line1", a newline, then "City, ST 12345, CC".
     */
    private StringBuilder formatGuestAddress(PostalAddress postalAddress)
    {
        StringBuilder guestAddress = new StringBuilder();
        if (!StringUtils.isEmpty(postalAddress.getLine1()))
        {
            guestAddress.append(
                    WordUtils.capitalize(postalAddress.getLine1().toLowerCase()))
                    .append("\n");
        }
        // some addresses also have a second address line
        if (!StringUtils.isEmpty(postalAddress.getLine2()))
        {
            guestAddress.append(
                    WordUtils.capitalize(postalAddress.getLine2().toLowerCase()))
                    .append("\n");
        }
        if (!StringUtils.isEmpty(postalAddress.getCity()))
        {
            guestAddress.append(WordUtils.capitalize(postalAddress.getCity().toLowerCase()))
                    .append(", ");
        }
        if (!StringUtils.isEmpty(postalAddress.getStateProvince()))
        {
            guestAddress.append(postalAddress.getStateProvince().toUpperCase())
                    .append(" ");
        }
        if (!StringUtils.isEmpty(postalAddress.getPostalCode()))
        {
            guestAddress.append(postalAddress.getPostalCode()).append(", ");
        }
        if ((postalAddress.getCountry() != null) &&
                (!StringUtils.isEmpty(postalAddress.getCountry().getCode())))
        {
            guestAddress.append(postalAddress.getCountry().getCode().toUpperCase());
        }
        return guestAddress;
    }

    /**
     * Sends the review-page analytics state with the property code, the booking engine name and
     * the rate plan type; a modify uses its own state name.
     */
    @Override
    public void onAliasSelected(String ratePlanType)
    {
        if (booking != null)
        {
            // analytics - Tracking to rate a page with propertyId and rateType

            Hashtable<String, Object> data = new Hashtable<String, Object>();
            String propertyMarshaCode = booking.getPropertyMarshaCode();
            if (StringUtils.isNotEmpty(propertyMarshaCode))
            {
                data.put("&&products", ";" + propertyMarshaCode);

            }
            data.put("mhr.appBookingEngine",
                    booking.isPropertyValhalla() ? "Valhalla" : "Northwind");
            if (ratePlanType != null)
            {
                data.put("mhr.ersRateType", ratePlanType);
            }
            if (booking.isModifyingDatesOrRatesReservation())
            {
                // analytics
                AnalyticsTracker
                        .trackStateWithData("Booking Path|Modify|Review Reservation",
                                data);
            }
            else
            {
                // analytics
                AnalyticsTracker
                        .trackStateWithData("Booking Path|Review Reservation", data);
            }

        }
    }

    /**
     * Sends a link event whose products string packs the code, nights, revenue and rooms. Example:
     * code ABC, 3 nights, revenue 450.5 and 1 room give ";ABC;3;450.50;mhr.rooms=1"; Locale.US
     * keeps the decimal separator a dot.
     */
    @Override
    public void onEditRateClicked()
    {
        String totalRevenueString = String.format(Locale.US, "%.2f", totalRevenue);
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("&&products",
                ";" + booking.getPropertyMarshaCode() + ";" + numberOfNights + ";" + totalRevenueString + ";mhr.rooms=" +
                        booking.getNumberOfRooms());
        // analytics
        AnalyticsTracker
                .trackLink("Booking Path|Review Reservation", "body", "Click to Call", data);
    }

    @Override
    public void onApplyPromoClicked()
    {
        // analytics - room type
        AnalyticsTracker
                .trackLink("Booking Path|Review Reservation", "body", "Room Type");
    }

    /**
     * Called from onErrorReceived for ROOM_TYPE before leaving for property details.
     */
    public void trackRoomTypeContinue()
    {
        // analytics - room type - continue
        AnalyticsTracker
                .trackLink("Booking Path|Review Reservation", "body", "Room Type - Continue");
    }

    @Override
    public void onReloadData()
    {
        // analytics - stay information
        AnalyticsTracker.trackLink("Booking Path|Review Reservation", "body", "Stay Information");

    }

    /**
     * Called from onErrorReceived for STAY_INFORMATION before returning to the calendar.
     */
    public void trackStayInfoContinue()
    {
        // analytics - stay information - continue
        AnalyticsTracker.trackLink("Booking Path|Review Reservation", "body",
                "Stay Information - Continue");
    }

    @Override
    public void onRetryClicked()
    {
        AnalyticsTracker
                .trackLink("Booking Path|Review Reservation", "body", "Payment Information");
    }

    /**
     * Replaces the stored guest. With fromProfile, validation runs first, against the guest being
     * replaced, and guestPrefilled makes later profile loads show this guest instead of rebuilding
     * it.
     */
    @Override
    public void onGuestUpdated(Guest guest, boolean fromProfile)
    {
        // validate we have all required guest info
        if (fromProfile)
        {
            validateGuestInformation();
        }

        this.guest = guest;
        this.guestPrefilled = fromProfile;
    }

    @Override
    public Guest getPrimaryGuest()
    {
        return guest;
    }

    /**
     * The flag received here becomes termsAccepted, which adds the terms flag to the book
     * requests.
     */
    @Override
    public void onLoadingChanged(boolean isLoading)
    {
        this.termsAccepted = isLoading;
    }

    @Override
    public void onStartSnaClicked()
    {
        AnalyticsTracker
                .trackLink("Booking Path|Review Reservation", "body", "Terms and Conditions",
                        null);
    }

    @Override
    public void onSnaSubmitted()
    {
        AnalyticsTracker
                .trackLink("Booking Path|Review Reservation", "body", "Cancel");
    }

    @Override
    public void onSnaCancelled()
    {
        AnalyticsTracker
                .trackLink("Booking Path|Review Reservation", "body",
                        "Cancel - Continue");

    }

    /**
     * Smoke-free non-Valhalla properties get the smoke-free variant of the not-guaranteed message.
     */
    private void showNotGuaranteedMessage()
    {
        if (isSmokeFreeHotel())
        {
            view.showMessageInRoomPreference(
                    R.string.string_smoke_free_not_all_pref_guranteed_msg);
        }

        else
        {
            view.showMessageInRoomPreference(R.string.string_not_all_pref_guranteed_msg);
        }
    }


    /**
     * Only non-Valhalla bookings take the checkbox value; for isPropertyValhalla() bookings,
     * applyToRoom keeps its earlier value.
     */
    @Override
    public void onRoomPrefsResultWithFlag(
            Bundle prefReceived, ArrayList<CharSequence> addOnObjectsSaveList, boolean roomPrefModified,
            boolean checkBoxChecked)
    {
        if (!booking.isPropertyValhalla())
        {
            //Use check box value (by user) only for DMZ
            applyToRoom = checkBoxChecked;
        }
        //else for Valhalla , even if check box is set or not, for multiple rooms,
        // same pref will be applied.
        onRoomPrefsResult(prefReceived, addOnObjectsSaveList, roomPrefModified);

    }


    /**
     * Forwards to displayRoomPreferences; the flag variant above sets applyToRoom first.
     */
    @Override
    public void onRoomPrefsResult(
            Bundle prefReceived, ArrayList<CharSequence> addOnObjectsSaveList, boolean roomPrefModified)
    {
        displayRoomPreferences(prefReceived, addOnObjectsSaveList, roomPrefModified);
    }


    /**
     * Decides how returned preferences are shown and whether they apply to all rooms. Null means
     * nothing was chosen and resets the choice to apply-to-all. A user edit stores the flag and
     * the save keys, then shows either one list or each room. The first unedited result for
     * several rooms forces apply-to-all.
     */
    private void displayRoomPreferences(Bundle prefReceived, ArrayList<CharSequence> addOnObjectsSaveList,
            boolean roomPrefModified)
    {
        if (prefReceived == null)
        {
            // If the pref has not been selected
            // Default setting is se to "apply to all rooms" when it is null
            applyToRoom = true;
        }
        else // Pref is selected or moving to next
        {
            int numberOfRooms = booking.getNumberOfRooms();

            if (roomPrefModified) // New selection/Modify
            {
                this.roomPrefModified = roomPrefModified;
                this.saveToProfileKeys = addOnObjectsSaveList;
                //display not-guaranteed msg in room-pref section, since it's applied as edits
                showNotGuaranteedMessage();

                if (applyToRoom)
                {
                    //Put First Room Preference on all rooms bundle.
                    Bundle singlePref = new Bundle();
                    // The list under the last room's key, the room count, is shown as room 1; with
                    // 3 rooms, for example, the list stored under "3" is used.
                    singlePref.putParcelableArrayList(Integer.toString(1),
                            prefReceived.getParcelableArrayList(Integer.toString(numberOfRooms)));
                    view.displayRoomPreferences(singlePref,isRoomPreferenceApplicable(singlePref),applyToRoom);
                }
                else
                {
                    //Put Room Preference for each room.
                    view.displayRoomPreferences(prefReceived,isRoomPreferenceApplicable(prefReceived),applyToRoom);
                }
            }
            else if (numberOfRooms > 1 && !this.roomPrefModified)
            {
                // This is applied for first time for multiple rooms,
                applyToRoom = true;
                Bundle singlePref = new Bundle();
                singlePref.putParcelableArrayList(Integer.toString(1),
                        prefReceived.getParcelableArrayList(Integer.toString(numberOfRooms)));
                view.displayRoomPreferences(singlePref,isRoomPreferenceApplicable(singlePref),applyToRoom);
            }
            else //1 or multiple rooms, No changes,
            {
                view.displayRoomPreferences(prefReceived,isRoomPreferenceApplicable(prefReceived),applyToRoom);
            }
        }
    }

    /*
     * Returns true if the first selected preference of any room is guaranteed.
     */
    private boolean isRoomPreferenceApplicable(Bundle singlePref)
    {
        if (singlePref == null || singlePref.size() == 0)
        {
            return false;
        }
        for (String roomId : singlePref.keySet())
        {
            List<AddOns> addOnsList = singlePref.getParcelableArrayList(roomId);
            if (addOnsList != null && addOnsList.size() != 0)
            {
                //Only guaranteed room-pref are applicable
                if (roomPreferenceHelper.isGuaranteed(addOnsList.get(0)))
                {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onRemovePromoClicked()
    {
        AnalyticsTracker.trackLink("Booking Path|Review Reservation", "body", "Rate Details", null);
    }

    /**
     * Book Now analytics: the same products string as onEditRateClicked, plus the revenue on its
     * own, the engine name and the rate plan.
     */
    @Override
    public void onAliasChanged(String ratePlanType)
    {
        // analytics - Booking path tracking
        String totalRevenueString = String.format(Locale.US, "%.2f", totalRevenue);

        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("&&products",
                ";" + booking.getPropertyMarshaCode() + ";" + numberOfNights + ";" + totalRevenueString + ";mhr.rooms=" +
                        booking.getNumberOfRooms());
        data.put("mhr.reviewResBookNowRevenue", totalRevenueString);
        data.put("mhr.appBookingEngine",
                booking.isPropertyValhalla() ? "Valhalla" : "Northwind");
        if (ratePlanType != null)
        {
            data.put("mhr.ersRateType", ratePlanType);
        }
        AnalyticsTracker
                .trackLink("Booking Path|Review Reservation", "body", "Book Now", data);
    }

    /**
     * Clears bookingFailed and all six load flags, so the gate waits for a full reload.
     */
    @Override
    public void onEditDatesClicked()
    {
        this.bookingFailed = false;
        setCartCreated(false);
        setCartLoaded(false);
        setConsumersLoaded(false);
        setProductsLoaded(false);
        setAdobeTargetReady(false);
        setPropertyLoaded(false);
    }

    private boolean getConsumersLoaded()
    {
        return consumersLoaded;
    }

    private void setConsumersLoaded(boolean loaded)
    {
        consumersLoaded = loaded;
    }

    private boolean getProductsLoaded()
    {
        return productsLoaded;
    }

    private boolean getAdobeTargetReady()
    {
        return adobeTargetReady;
    }

    private void setAdobeTargetReady(boolean adobeTargetReady)
    {
        this.adobeTargetReady = adobeTargetReady;
    }

    private void setProductsLoaded(boolean loaded)
    {
        productsLoaded = loaded;
    }

    private boolean getPropertyLoaded() { return propertyLoaded; }

    private void setPropertyLoaded(boolean loaded) { propertyLoaded = loaded; }

    private boolean getCartLoaded() { return cartLoaded; }

    private void setCartLoaded(boolean loaded) {
        cartLoaded = loaded;
    }

    private boolean getCartCreated() { return cartCreated; }

    private void setCartCreated(boolean created) {
        cartCreated = created;
    }

    /**
     * Calls onLoadComplete every time it runs with all six flags set, so later loads, such as a
     * cache refresh, call it again. synchronized serializes callers on this presenter.
     */
    private synchronized void notifyIfLoadComplete()
    {
        if ((getPropertyLoaded()) &&
                (getConsumersLoaded()) &&
                getCartCreated() &&
                getCartLoaded()
                &&
                getProductsLoaded()
                && getAdobeTargetReady())
        {
            view.onLoadComplete(bookingFailed);
        }
    }

    /**
     * Stores the stay date text and its accessible variant for the confirmation page; no card
     * logic runs here.
     */
    @Override
    public void onCreditCardSelected(String startDateAndEndDate, String stayDateADA)
    {
        // save to booking
        booking.setResConfirmationStayDates(startDateAndEndDate);
        booking.setResConfirmationStayDatesADAString(stayDateADA);
    }

    /**
     * Stores the rooms-and-guests text for the confirmation page.
     */
    @Override
    public void onRateCodeChanged(String roomsAndGuests)
    {
        // save to session
        booking.setResConfirmationNumberRoomsAndGuests(roomsAndGuests);
    }

    @Override
    public ArrayList<CharSequence> getRoomPreferences()
    {
        return saveToProfileKeys;
    }

    /**
     * Compares the given guest with the guest stored in the presenter.
     *
     * @param guest that that contains the guest information
     * @return true if the given guest differs from the stored one
     */
    @Override
    public boolean isGuestValid(Guest guest)
    {

        // The stored guest must be non-null here, since compareTo is called on it.
        int value = getPrimaryGuest().compareTo(guest);
        if (value != 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Checks that the guest has all required information. Postal code and state are
     * required only for the two configured countries.
     *
     * @return boolean flag indicating validity of user submitted guest information
     */
    private boolean isGuestInfoComplete()
    {
        // Structural gaps return false at once. The later field checks only clear guestInfoValid,
        // so all of them run.
        boolean guestInfoValid = true;
        if (guest == null)
        {
            return false;
        }
        if (StringUtils.isEmpty(guest.getRewardsNumber()))
        {
            return false;
        }
        if (guest.getName() == null)
        {
            return false;
        }
        if (guest.getAddress() == null || guest.getAddress().isEmpty())
        {
            return false;
        }
        if (guest.getPhone() == null || guest.getPhone().isEmpty())
        {
            return false;
        }
        if (guest.getEmailList() == null || guest.getEmailList().isEmpty())
        {
            return false;
        }
        if (StringUtils.isEmpty(guest.getName().getGivenName()) ||
                StringUtils.isEmpty(guest.getName().getSurname()))
        {
            return false;
        }

        if (guest.getAddress().get(0) == null ||
                guest.getAddress().get(0).getCountryType() == null ||
                StringUtils.isEmpty(guest.getAddress().get(0).getCountryType().getDescription()) ||
                StringUtils.isEmpty(guest.getAddress().get(0).getLine1()) ||
                StringUtils.isEmpty(guest.getAddress().get(0).getCity()))
        {
            return false;
        }

        // Example: if the country description matches excludedCountry1 ignoring case, an address
        // without a postal code or a state is incomplete; for other countries both may be empty.
        String countryName = guest.getAddress().get(0).getCountryType().getDescription();
        // postal code and state are required for these countries
        if ((StringUtils.equalsIgnoreCase(countryName, excludedCountry1) ||
                StringUtils.equalsIgnoreCase(countryName, excludedCountry2)))
        {
            if (StringUtils.isEmpty(guest.getAddress().get(0).getPostalCode()) ||
                    StringUtils.isEmpty(guest.getAddress().get(0).getStateProvince()))
            {
                guestInfoValid = false;
            }
        }

        // Only the first email and the first phone are checked for content.
        if (StringUtils.isEmpty(guest.getEmailList().get(0).getAddress()))
        {
            guestInfoValid = false;

        }
        if (StringUtils.isEmpty(guest.getPhone().get(0).getNumber()))
        {
            guestInfoValid = false;

        }
        return guestInfoValid;
    }

    /**
     * Returns to property details without the search dialog, clearing the product selection.
     */
    @Override
    public void onPointsSelected()
    {
        navigateToPropertyDetails(false);
    }

    /**
     * Shows the add-ons the property offers, from the current addOns.
     */
    @Override
    public void onShareOpened()
    {
        // display the available room preferences
        view.displayRoomPreferences(addOns);
    }

    @Override
    public void onResumeFlow()
    {
        if (isModifyingReservation)
        {
            view.displayModifyReservationTitle();
        }
    }

    @Override
    public boolean isApplyToAllSelected()
    {
        return applyToRoom;
    }

    /**
     * In modify mode, the trip details are cached through AllReservationsRequestHelper before the
     * page opens. The page receives the profile, cart, guest, booking and the card-save result.
     */
    private void showConfirmationPage()
    {

        if (isModifyingReservation)
        {
            AllReservationsRequestHelper
                    .cacheTripBookDetails(networkClient, context, booking.getTripId());
        }
        view.displayConfirmationPage(consumersResponse, cartResponse, guest, booking,
                cardSaveFailed);
    }

    /**
     * Reads the zero-authorization flag into the view and marks the flag source ready, which is
     * the sixth condition of the load gate.
     */
    @Override
    public void onPauseFlow()
    {
        view.updateUIOnAdobeTargetFlagEnabled(
                adobeTarget.isFlagEnabled("MRTUseCreditCardZeroAuthorization_Android_PROD"));

        setAdobeTargetReady(true);
        notifyIfLoadComplete();
    }

    /**
     * Formats the start date with the same-month pattern when both dates are in the same
     * month, otherwise with the cross-month pattern.
     *
     * @param startX start date
     * @param endX end date
     * @return the formatted start date
     */
    private String formatStayDate(Date startX, Date endX)
    {
        if (DateUtil.isSameMonth(startX, endX))
        {
            return sameDayDateFormat.format(startX);
        }
        return crossDayDateFormat.format(startX);
    }

    /**
     * Date arithmetic uses the property's own time zone from the offline store.
     */
    private TimeZone getPropertyTimeZone()
    {
        return offlinePropertyManager.getTimeZone(booking.getPropertyMarshaCode());
    }

    /**
     * Parses with inputDateFormat's current pattern, adds one day in the property time zone, then
     * sets nextStringPattern so the caller's format call uses it. On a parse failure it returns
     * null and leaves the pattern unchanged.
     */
    private Date parseNextDayWithPattern(String currentEndXString, String nextStringPattern)
    {
        Date output = null;
        try
        {
            Date endX = inputDateFormat.parse(currentEndXString);
            Calendar endXCalendar = Calendar.getInstance(getPropertyTimeZone());
            endXCalendar.setTime(endX);
            endXCalendar.add(Calendar.DAY_OF_YEAR, 1);
            inputDateFormat.applyLocalizedPattern(nextStringPattern);
            output = endXCalendar.getTime();
        }
        catch (ParseException e)
        {
            Log2.debug(logTag,
                    "Ignore Parsing and date formatting ");
        }
        return output;
    }

    /**
     * Works like parseNextDayWithPattern, without adding a day.
     */
    private Date parseDateWithPattern(String currentEndXString, String nextStringPattern)
    {
        Date output = null;
        try
        {
            Date endX = inputDateFormat.parse(currentEndXString);
            Calendar endXCalendar = Calendar.getInstance(getPropertyTimeZone());
            endXCalendar.setTime(endX);
            inputDateFormat.applyLocalizedPattern(nextStringPattern);
            output = endXCalendar.getTime();
        }
        catch (ParseException e)
        {
            Log2.debug(logTag,
                    "Ignore Parsing and date formatting ");
        }
        return output;
    }

    /**
     * Parses with the current pattern and adds one day in the property time zone, leaving the
     * pattern as it is. Example: the last night of a range gives the following day, which is that
     * range's checkout. It returns null on a parse failure.
     */
    private Date parseNextDay(String currentEndXString)
    {
        Date output = null;
        try
        {
            Date endX = inputDateFormat.parse(currentEndXString);
            Calendar endXCalendar = Calendar.getInstance(getPropertyTimeZone());
            endXCalendar.setTime(endX);
            endXCalendar.add(Calendar.DAY_OF_YEAR, 1);
            output = endXCalendar.getTime();
        }
        catch (ParseException e)
        {
            Log2.debug(logTag,
                    "Ignore Parsing and date formatting ");
        }
        return output;
    }

    /**
     * Parses with the current pattern and returns that instant, or null on a parse failure.
     */
    private Date parseDate(String currentEndXString)
    {
        Date output = null;
        try
        {
            Date endX = inputDateFormat.parse(currentEndXString);
            Calendar endXCalendar = Calendar.getInstance(getPropertyTimeZone());
            endXCalendar.setTime(endX);
            output = endXCalendar.getTime();
        }
        catch (ParseException e)
        {
            Log2.debug(logTag,
                    "Ignore Parsing and date formatting ");
        }
        return output;
    }

    /**
     * Decides how the confirmation page is reached. With snaEnabled and a non-Valhalla property,
     * it only requests the trip details and waits for onNetworkResponse. Otherwise a modify also
     * sends the request, and the page opens at once; a new booking opens the page at once without
     * a request.
     */
    private void fetchTripDetails()
    {
        GetTripBookDetailsRequest getTripBookDetailsRequest =
                ReservationUtils.buildTripBookDetailsRequest(
                        booking.getResConfirmationNumber(), context);

        snaEnabled = view.isFeatureEnabled("SPG_Android_SNA_Prod");

        if (snaEnabled && !booking.isPropertyValhalla())
        {

            NetworkUtils.isRequestValid(getTripBookDetailsRequest);
            view.startNetworkService();
        }
        else
        {
            if ((isModifyingReservation))
            {
                NetworkUtils.isRequestValid(getTripBookDetailsRequest);
                view.startNetworkService();
            }
            showConfirmationPage();
        }
    }

    /**
     * True when the product is marked as a redemption, or when its first rate amount carries more
     * than 0 points; for example, a cash rate whose first amount has 2000 points counts. It needs
     * product information with a redemption flag and a non-null rate list.
     */
    private boolean isRedemptionEligible(){
        return (booking != null && booking.getProductsBasicInformation() != null &&
                booking.getProductsBasicInformation().getIsRedemption() != null
                && booking.getProductsRates() != null &&
                !booking.getProductsRates().getRateAmountList().isEmpty() &&
                booking.getProductsRates()
                        .getRateAmountList()
                        .get(0) != null &&

                (booking.getProductsBasicInformation().getIsRedemption() ||
                        booking.getProductsRates().getRateAmountList()
                                .get(0)
                                .getPoints() != null &&

                                booking.getProductsRates()
                                        .getRateAmountList()
                                        .get(0)
                                        .getPoints() > 0));
    }
}
