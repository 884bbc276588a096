/*
 * Reports user profile data and app actions to the mParticle SDK through static methods that keep
 * no mutable state; each one reaches the SDK through MParticle.getInstance(). The setup methods
 * push profile attributes, identities and preference tags for the signed-in user, and the on...
 * handlers log one event each. Most handlers fill a String-to-String attribute map from model
 * objects, then log it either as an MPEvent, through the name/type/map logEvent overload, or as a
 * CommerceEvent wrapping a Product. Private helpers at the end derive composite values, such as
 * the search entry, night count, rate preferences and reservation type, that several handlers
 * share.
 */
package com.draneria.shared.tools;

import android.text.TextUtils;

import com.mparticle.MPEvent;
import com.mparticle.MParticle;
import com.mparticle.commerce.CommerceEvent;
import com.mparticle.commerce.Product;
import com.mparticle.commerce.TransactionAttributes;
import com.draneria.shared.model.RatePreference;
import com.draneria.shared.model.PhoneNumber;
import com.draneria.shared.model.PrefEntity;
import com.draneria.shared.model.PrefGroup;
import com.draneria.shared.model.PrefQuestion;
import com.draneria.shared.model.SPGProperty;
import com.draneria.shared.model.SPGRate;
import com.draneria.shared.model.SearchParameters;
import com.draneria.shared.model.UserInfo;
import com.draneria.shared.model.UserReservation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Days;

public class MParticleHelper {

    // Keys for user attributes
    private static final String ATTR_LANGUAGE_PREFERENCE = "Language Preference";
    /**
     * Custom attribute names used only by setupUserAttributes, next to the literal $-prefixed keys
     * used there; unlike the event keys below, they are private to this class.
     */
    private static final String ATTR_STARPOINTS_BALANCE = "Starpoints Balance";
    private static final String ATTR_SPG_LEVEL = "SPG Level";
    private static final String ATTR_STAYS_THIS_YEAR = "Stays this year";
    private static final String ATTR_NIGHTS_THIS_YEAR = "Nights this year";
    private static final String ATTR_STAYS_TO_NEXT_LEVEL = "Stays to Next Level";
    private static final String ATTR_LIFETIME_NIGHTS = "Lifetime Nights";
    private static final String ATTR_SUITE_NIGHTS = "Suite Nights";
    private static final String ATTR_SPG_PRO = "SPG Pro";

    // Event attribute keys
    public static final String ATTR_CHECK_IN_DATE = "Check In Date";
    public static final String ATTR_CHECK_OUT_DATE = "Check Out Date";
    public static final String ATTR_NUMBER_OF_NIGHTS = "Number of Nights";
    public static final String ATTR_NUMBER_OF_ROOMS = "Number of Rooms";
    public static final String ATTR_ADULTS_PER_ROOM = "Adults per Room";
    public static final String ATTR_RATE_PREFERENCE = "Rate Preference";
    public static final String ATTR_CITY = "City";
    public static final String ATTR_STATE = "State";
    public static final String ATTR_COUNTRY = "Country";
    public static final String ATTR_SEARCH_ENTRY = "Search Entry";
    public static final String ATTR_SPG_FREE_NIGHTS = "SPG Free Nights";

    public static final String ATTR_OFFER_ID = "Offer ID";
    public static final String ATTR_OFFER_NAME = "Offer Name";

    public static final String ATTR_RESERVATION_TYPE = "Reservation Type";
    public static final String ATTR_HOTEL_NAME = "Hotel Name";
    public static final String ATTR_PROPERTY_ID = "Property ID";

    public static final String ATTR_FILTER_TYPE = "<Filter Type>";
    public static final String ATTR_FILTER_BY = "<Filter By>";

    public static final String ATTR_DEVICE_NAME = "Device Name";
    public static final String ATTR_KEY_COUNT = "Key Count";

    public static final String ATTR_CONFIRMATION_NUMBER = "Confirmation Number";
    public static final String ATTR_CONTACT_LINE = "Contact Line";

    public static final String ATTR_SLIDER_MIN = "Slider Min";
    public static final String ATTR_SLIDER_MAX = "Slider Max";

    public static final String ATTR_VIEW_BY = "View By";

    /**
     * Prepended to each preference answer in setupUserTags, so an answer "Feather Pillow" becomes
     * the tag "Preference - Feather Pillow".
     */
    private static final String TAG_PREFERENCE_PREFIX = "Preference - ";

    /**
     * Setup the user attributes
     * @param userInfo The current signed in user
     */
    public static void setupUserAttributes(UserInfo userInfo) {
        // A null userInfo sets and removes nothing, so attributes from an earlier call stay as
        // they were.
        if (userInfo != null) {
            updateUserAttribute("$FirstName", userInfo.getFirstName());
            updateUserAttribute("$LastName", userInfo.getLastName());
            // Mobile receives every non-null phone number joined by ", ", not a single number; see
            // getPhoneNumbers.
            updateUserAttribute("$Mobile", getPhoneNumbers(userInfo));
            updateUserAttribute("$Address", userInfo.getAddress1());
            updateUserAttribute("$City", userInfo.getCity());
            updateUserAttribute("$State", userInfo.getState());
            updateUserAttribute("$Zip", userInfo.getPostal());
            updateUserAttribute("$Country", userInfo.getCountry());
            updateUserAttribute(ATTR_LANGUAGE_PREFERENCE, userInfo.getPreferredLanguage());

            // Each value goes through updateUserAttribute as an Object, so a null getter result
            // removes the key instead of storing null.
            updateUserAttribute(ATTR_STARPOINTS_BALANCE, userInfo.getUserPoints());
            updateUserAttribute(ATTR_SPG_LEVEL, userInfo.getLevel());
            updateUserAttribute(ATTR_STAYS_THIS_YEAR, userInfo.getYtdStays());
            updateUserAttribute(ATTR_NIGHTS_THIS_YEAR, userInfo.getYtdNights());
            updateUserAttribute(ATTR_STAYS_TO_NEXT_LEVEL, userInfo.getRemainingStays());
            updateUserAttribute(ATTR_LIFETIME_NIGHTS, userInfo.getLifetimeNights());
            updateUserAttribute(ATTR_SUITE_NIGHTS, userInfo.getSuiteNights());
            updateUserAttribute(ATTR_SPG_PRO, userInfo.getProMemberFlag());
        }
    }

    /**
     * Setup the user tags
     * @param prefEntities
     */
    public static void setupUserTags(List<PrefEntity> prefEntities) {
        // Only entries that are PrefGroup instances are read, and other PrefEntity kinds are
        // skipped. Tags are only added here and never removed, so a preference that is unset later
        // keeps its earlier tag.
        if (prefEntities != null) {
            // Iterate the groups
            for (PrefEntity prefEntity : prefEntities) {
                if (prefEntity instanceof PrefGroup) {

                    // Iterate the questions of the group
                    List<PrefQuestion> questions = PrefTools.getQuestionsFromGroup((PrefGroup)prefEntity);
                    for (PrefQuestion question : questions) {

                        if (PrefTools.isPreferenceSet(question)) {

                            // Set the tag with the selected preference
                            String preference = PrefTools.getPreferenceAnswer(question);
                            // Null or empty answers are skipped, so no bare "Preference - " tag is
                            // ever set.
                            if (!TextUtils.isEmpty(preference)) {
                                MParticle.getInstance().setUserTag(TAG_PREFERENCE_PREFIX + preference);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Two identities come from one UserInfo: the email under the Email type and the membership
     * number under the CustomerId type. A null userInfo sets neither.
     */
    public static void setupUserIdentity(UserInfo userInfo) {
        if (userInfo != null) {
            MParticle.getInstance().setUserIdentity(userInfo.getEmail(), MParticle.IdentityType.Email);
            MParticle.getInstance().setUserIdentity(userInfo.getMembershipNumber(), MParticle.IdentityType.CustomerId);
        }
    }

    /**
     * Login
     */
    public static void onSignIn() {
        // This and the other handlers without attributes build an MPEvent from only a fixed name
        // and an EventType. The type varies across them (Other, Social, UserPreference), so keep
        // it when copying a handler.
        MPEvent event = new MPEvent.Builder("Sign In", MParticle.EventType.Other).build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * Logout
     */
    public static void onSignOut() {
        MPEvent event = new MPEvent.Builder("Sign Out", MParticle.EventType.Other).build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * JoinSPG
     */
    public static void onJoinSpg() {
        MPEvent event = new MPEvent.Builder("Join SPG", MParticle.EventType.Social).build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * EditContactInfo
     */
    public static void onEditContactInfo() {
        MPEvent event = new MPEvent.Builder("Edit Profile Information", MParticle.EventType.UserPreference).build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * EditStayPreferences
     */
    public static void onEditStayPreferences() {
        MPEvent event = new MPEvent.Builder("Edit Stay Information", MParticle.EventType.UserPreference).build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * EditCommunicationPreferences
     */
    public static void onEditCommunicationPreferences() {
        MPEvent event = new MPEvent.Builder("Edit Communication Information", MParticle.EventType.UserPreference).build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * RegisterKeylessDevice
     */
    public static void onRegisterKeylessDevice() {
        // The "(Step 1)" name keeps the start of keyless registration apart from the completion
        // event logged by onKeylessDeviceRegistered, whose name lacks that suffix.
        MPEvent event = new MPEvent.Builder("SPG Keyless - Register your device (Step 1)", MParticle.EventType.Other).build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * KeylessDeviceRegistered
     * @param deviceName
     * @param keyCount
     */
    public static void onKeylessDeviceRegistered(String deviceName, int keyCount) {
        Map<String, String> eventAttrs = new HashMap<>();
        eventAttrs.put(ATTR_DEVICE_NAME, deviceName);
        // Event attributes form a String map, so the count is converted to text, e.g. 3 is sent as
        // "3".
        eventAttrs.put(ATTR_KEY_COUNT, String.valueOf(keyCount));

        MPEvent event = new MPEvent.Builder("SPG Keyless - Register your device", MParticle.EventType.Other)
                .info(eventAttrs)
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * KeylessDeviceUnregistered
     * @param deviceName
     */
    public static void onKeylessDeviceUnregistered(String deviceName) {
        Map<String, String> eventAttrs = new HashMap<>();
        eventAttrs.put(ATTR_DEVICE_NAME, deviceName);

        MPEvent event = new MPEvent.Builder("SPG Keyless - Unregister device", MParticle.EventType.Other)
                .info(eventAttrs)
                .build();
        MParticle.getInstance().logEvent(event);
    }

    /**
     * ContactCustomerCare
     * @param country
     * @param phoneNumber
     */
    public static void onContactCustomerCare(String country, String phoneNumber) {
        // The initial capacity of 2 matches the two attributes put below.
        Map<String, String> eventAttrs = new HashMap<>(2);
        eventAttrs.put(ATTR_COUNTRY, country);
        eventAttrs.put(ATTR_CONTACT_LINE, phoneNumber);

        MPEvent event = new MPEvent.Builder("Contact SPG Customer Service", MParticle.EventType.Other)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * SpecialOfferClick
     * @param offerName
     * @param offerId
     */
    public static void onSpecialOfferClick(String offerName, String offerId) {
        Map<String, String> eventAttrs = new HashMap<>(2);
        eventAttrs.put(ATTR_OFFER_NAME, offerName);
        eventAttrs.put(ATTR_OFFER_ID, offerId);

        MPEvent event = new MPEvent.Builder("View Offer", MParticle.EventType.Other)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * HotelSearch
     * @param searchParameters
     */
    public static void onPropertySearch(SearchParameters searchParameters) {
        Map<String, String> eventInfo = new HashMap<>();

        if (searchParameters != null) {
            // The entry comes from getSearchTerm, which falls back from hotel to destination to
            // airport and yields "" when all three are empty.
            eventInfo.put(ATTR_SEARCH_ENTRY, getSearchTerm(searchParameters));
            eventInfo.put(ATTR_CHECK_IN_DATE, searchParameters.getArrivalTerm());
            eventInfo.put(ATTR_CHECK_OUT_DATE, searchParameters.getDepartureTerm());
            // The night count is derived from the arrival and departure strings, and it is "0"
            // when either fails to parse.
            eventInfo.put(ATTR_NUMBER_OF_NIGHTS, getNumberOfNights(searchParameters));
            // Number of Rooms and SPG Free Nights are sent only with the Search event; the product
            // attributes of the commerce events below leave them out.
            eventInfo.put(ATTR_NUMBER_OF_ROOMS, String.valueOf(searchParameters.getNumRoomsTerm()));
            eventInfo.put(ATTR_ADULTS_PER_ROOM, String.valueOf(searchParameters.getNumAdultsTerm()));
            eventInfo.put(ATTR_RATE_PREFERENCE, getRatePreference(searchParameters));
            eventInfo.put(ATTR_SPG_FREE_NIGHTS, getSPGFreeNights(searchParameters));

            eventInfo.put(ATTR_CITY, searchParameters.getCityTerm());
            eventInfo.put(ATTR_STATE, searchParameters.getStateTerm());
            eventInfo.put(ATTR_COUNTRY, searchParameters.getCountryTerm());
        }

        // This uses the name/type/map overload instead of an MPEvent. A null searchParameters
        // still logs a Search event, with an empty map.
        MParticle.getInstance().logEvent("Search", MParticle.EventType.Search, eventInfo);
    }

    /**
     * FilterSearchResults
     * @param sortBy
     * @param brandFilters
     * @param amenitiesFilters
     * @param categoryFilters
     */
    public static void onFilterSearchResults(String sortBy, List<String> brandFilters, List<String> amenitiesFilters, List<String> categoryFilters) {
        // Each filter group goes under its own filter type as key, with all its values joined by
        // ", ", so one group does not replace another in this map.
        Map<String, String> eventAttrs = new HashMap<>();

        // Add the Sort by filter
        if (!TextUtils.isEmpty(sortBy)) {
            // These keys are literals rather than ATTR constants, and each is added only when its
            // input is non-empty, so unused filters add no keys at all.
            eventAttrs.put("Sort", sortBy);
        }

        // Add the Brand filters
        if (brandFilters != null && !brandFilters.isEmpty()) {
            // A list ["A", "B"] is sent as "A, B"; a null or empty list adds nothing.
            eventAttrs.put("Hotel Brand", TextUtils.join(", ", brandFilters));
        }

        // Add the amenity filters
        if (amenitiesFilters != null && !amenitiesFilters.isEmpty()) {
            eventAttrs.put("Hotel Type and Amenities", TextUtils.join(", ", amenitiesFilters));
        }

        // Add the spg category filters
        if (categoryFilters != null && !categoryFilters.isEmpty()) {
            eventAttrs.put("SPG Category", TextUtils.join(", ", categoryFilters));
        }

        MPEvent event = new MPEvent.Builder("Refine Hotel Search View", MParticle.EventType.UserPreference)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * HotelOverviewDisplayed
     * @param property
     * @param searchParameters
     */
    public static void onHotelOverviewDisplayed(SPGProperty property, SearchParameters searchParameters) {
        // The product attributes carry the search context (dates, nights, adults, rate
        // preferences, location), so the commerce event can be read without the earlier Search
        // event. With null searchParameters the map stays empty.
        Map<String, String> prodAttrs = new HashMap<>();

        if (searchParameters != null) {
            prodAttrs.put(ATTR_CHECK_IN_DATE, searchParameters.getArrivalTerm());
            prodAttrs.put(ATTR_CHECK_OUT_DATE, searchParameters.getDepartureTerm());
            prodAttrs.put(ATTR_NUMBER_OF_NIGHTS, getNumberOfNights(searchParameters));
            prodAttrs.put(ATTR_ADULTS_PER_ROOM, String.valueOf(searchParameters.getNumAdultsTerm()));
            prodAttrs.put(ATTR_RATE_PREFERENCE, getRatePreference(searchParameters));

            prodAttrs.put(ATTR_CITY, searchParameters.getCityTerm());
            prodAttrs.put(ATTR_STATE, searchParameters.getStateTerm());
            prodAttrs.put(ATTR_COUNTRY, searchParameters.getCountryTerm());
        }

        CommerceEvent event = null;

        if (property != null) {
            // The Product uses the property name as its name and the hotel code as its SKU, with a
            // unit price of 10.0, the SPG category description as category and quantity 1. The
            // same construction recurs in onRateSelected and onReservationConfirmed.
            Product product = new Product.Builder(property.getName(), property.getHotelCode(), 10.0)
                    .category(property.getSpgCategoryDescription())
                    .quantity(1.0)
                    .customAttributes(prodAttrs)
                    .build();

            // The commerce action is the string "view_detail", and the currency is the property's
            // primary currency.
            event = new CommerceEvent.Builder("view_detail", product)
                    .currency(property.getPrimaryCurrency())
                    .build();
        }

        MParticle.getInstance().logEvent(event);
    }

    /**
     * RoomsAndRatesDisplayed
     * @param isViewByRate
     * @param sliderMin
     * @param sliderMax
     */
    public static void onRoomsAndRatesDisplayed(boolean isViewByRate, int sliderMin, int sliderMax) {
        Map<String, String> eventInfo = new HashMap<>();

        // true maps to "Rate" and false to "Room"; the slider bounds are sent as decimal text,
        // e.g. 50 becomes "50".
        eventInfo.put(ATTR_VIEW_BY, isViewByRate ? "Rate" : "Room");
        eventInfo.put(ATTR_SLIDER_MIN, String.valueOf(sliderMin));
        eventInfo.put(ATTR_SLIDER_MAX, String.valueOf(sliderMax));

        MParticle.getInstance().logEvent("Select Rooms and Rates", MParticle.EventType.UserPreference, eventInfo);
    }

    /**
     * RateSelected
     * @param property
     * @param searchParameters
     */
    public static void onRateSelected(SPGProperty property, SearchParameters searchParameters) {
        // The same product attributes as in onHotelOverviewDisplayed; only the commerce action
        // string differs.
        Map<String, String> prodAttrs = new HashMap<>();

        if (searchParameters != null) {
            prodAttrs.put(ATTR_CHECK_IN_DATE, searchParameters.getArrivalTerm());
            prodAttrs.put(ATTR_CHECK_OUT_DATE, searchParameters.getDepartureTerm());
            prodAttrs.put(ATTR_NUMBER_OF_NIGHTS, getNumberOfNights(searchParameters));
            prodAttrs.put(ATTR_ADULTS_PER_ROOM, String.valueOf(searchParameters.getNumAdultsTerm()));
            prodAttrs.put(ATTR_RATE_PREFERENCE, getRatePreference(searchParameters));

            prodAttrs.put(ATTR_CITY, searchParameters.getCityTerm());
            prodAttrs.put(ATTR_STATE, searchParameters.getStateTerm());
            prodAttrs.put(ATTR_COUNTRY, searchParameters.getCountryTerm());
        }

        CommerceEvent event = null;

        if (property != null) {
            Product product = new Product.Builder(property.getName(), property.getHotelCode(), 10.0)
                    .category(property.getSpgCategoryDescription())
                    .quantity(1.0)
                    .customAttributes(prodAttrs)
                    .build();

            // Marks the chosen rate as "add_to_cart"; the purchase itself is logged later by
            // onReservationConfirmed.
            event = new CommerceEvent.Builder("add_to_cart", product)
                    .currency(property.getPrimaryCurrency())
                    .build();
        }

        MParticle.getInstance().logEvent(event);
    }

    /**
     * PaymentInfoUpdated
     * @param creditCardType
     */
    public static void onPaymentInfoUpdated(String creditCardType) {
        Map<String, String> eventInfo = new HashMap<>();
        // The card type is passed unchanged under a literal key, and a null value is put into the
        // map as is.
        eventInfo.put("Credit Card Type", creditCardType);

        MParticle.getInstance().logEvent("Edit Payment Information", MParticle.EventType.Other, eventInfo);
    }

    /**
     * ReservationConfirmed
     * @param confirmationNumber
     * @param rate
     * @param property
     * @param searchParameters
     */
    public static void onReservationConfirmed(String confirmationNumber, SPGRate rate, SPGProperty property, SearchParameters searchParameters) {
        Map<String, String> prodAttrs = new HashMap<>();

        if (searchParameters != null) {
            prodAttrs.put(ATTR_CHECK_IN_DATE, searchParameters.getArrivalTerm());
            prodAttrs.put(ATTR_CHECK_OUT_DATE, searchParameters.getDepartureTerm());
            prodAttrs.put(ATTR_NUMBER_OF_NIGHTS, getNumberOfNights(searchParameters));
            prodAttrs.put(ATTR_ADULTS_PER_ROOM, String.valueOf(searchParameters.getNumAdultsTerm()));
            prodAttrs.put(ATTR_RATE_PREFERENCE, getRatePreference(searchParameters));

            prodAttrs.put(ATTR_CITY, searchParameters.getCityTerm());
            prodAttrs.put(ATTR_STATE, searchParameters.getStateTerm());
            prodAttrs.put(ATTR_COUNTRY, searchParameters.getCountryTerm());
        }

        // Product and event are built independently: the product needs a property, and the event
        // needs a rate. So a non-null rate with a null property builds the event with a null
        // product.
        Product product = null;
        if (property != null) {
            product = new Product.Builder(property.getName(), property.getHotelCode(), 10.0)
                    .category(property.getSpgCategoryDescription())
                    .quantity(1.0)
                    .customAttributes(prodAttrs)
                    .build();
        }

        CommerceEvent event = null;
        if (rate != null) {
            // The confirmation number is the transaction id and the rate's after-tax stay amount
            // is the revenue. The currency comes from the rate here, not from the property as in
            // the two earlier commerce events.
            TransactionAttributes txAttributes = new TransactionAttributes(confirmationNumber)
                    .setRevenue(rate.getDisplayStayAfterTax());
            event = new CommerceEvent.Builder("purchase", product)
                    .transactionAttributes(txAttributes)
                    .currency(rate.getDisplayCurrency())
                    .build();
        }

        MParticle.getInstance().logEvent(event);
    }

    /**
     * FilterStaysClick
     * @param stayType
     */
    public static void onFilterStays(String stayType) {
        Map<String, String> eventAttrs = new HashMap<>();
        // The stay type is stored under the "<Filter By>" key, angle brackets included, because
        // the constant's value holds them.
        eventAttrs.put(ATTR_FILTER_BY, stayType);

        MPEvent event = new MPEvent.Builder("Refine My Stay View", MParticle.EventType.UserPreference)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * ReservationDetailsDisplayed
     * @param reservation
     */
    public static void onReservationDetailsDisplayed(UserReservation reservation) {
        Map<String, String> eventInfo = new HashMap<>();

        if (reservation != null) {
            eventInfo.put(ATTR_CONFIRMATION_NUMBER, reservation.getConfirmationNumber());
            // The type is derived by getReservationType, where a cancellation outranks expiry.
            eventInfo.put(ATTR_RESERVATION_TYPE, getReservationType(reservation));
            eventInfo.put(ATTR_HOTEL_NAME, reservation.getHotelName());
            eventInfo.put(ATTR_PROPERTY_ID, reservation.getHotelCode());
            // Stored millisecond timestamps are formatted by DateTools.getReservationDateString,
            // while search-based events pass the raw arrival and departure terms.
            eventInfo.put(ATTR_CHECK_IN_DATE, DateTools.getReservationDateString(reservation.getCheckInDateMillis()));
            eventInfo.put(ATTR_CHECK_OUT_DATE, DateTools.getReservationDateString(reservation.getCheckOutDateMillis()));

            // Location is read through reservation.getProperty() three times, so a non-null
            // reservation must also return a non-null property.
            eventInfo.put(ATTR_CITY, reservation.getProperty().getCity());
            eventInfo.put(ATTR_STATE, reservation.getProperty().getState());
            eventInfo.put(ATTR_COUNTRY, reservation.getProperty().getCountry());
        }

        MParticle.getInstance().logEvent("View Reservation", MParticle.EventType.Other, eventInfo);
    }

    /**
     * ThingsToDo
     * @param reservation
     */
    public static void onThingsToDoClick(UserReservation reservation) {
        // The five My Stays handlers share this shape: hotel name, hotel code and confirmation
        // number from the reservation, sent as a Navigation event whose name alone differs. A null
        // reservation logs the event with no attributes.
        Map<String, String> eventAttrs = new HashMap<>();

        if (reservation != null) {
            eventAttrs.put(ATTR_HOTEL_NAME, reservation.getHotelName());
            eventAttrs.put(ATTR_PROPERTY_ID, reservation.getHotelCode());
            eventAttrs.put(ATTR_CONFIRMATION_NUMBER, reservation.getConfirmationNumber());
        }

        MPEvent event = new MPEvent.Builder("My Stays: Things to Do", MParticle.EventType.Navigation)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * Dining
     * @param reservation
     */
    public static void onDiningClick(UserReservation reservation) {
        Map<String, String> eventAttrs = new HashMap<>();

        if (reservation != null) {
            eventAttrs.put(ATTR_HOTEL_NAME, reservation.getHotelName());
            eventAttrs.put(ATTR_PROPERTY_ID, reservation.getHotelCode());
            eventAttrs.put(ATTR_CONFIRMATION_NUMBER, reservation.getConfirmationNumber());
        }

        MPEvent event = new MPEvent.Builder("My Stays: Dining", MParticle.EventType.Navigation)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * Features
     * @param reservation
     */
    public static void onFeaturesClick(UserReservation reservation) {
        Map<String, String> eventAttrs = new HashMap<>();

        if (reservation != null) {
            eventAttrs.put(ATTR_HOTEL_NAME, reservation.getHotelName());
            eventAttrs.put(ATTR_PROPERTY_ID, reservation.getHotelCode());
            eventAttrs.put(ATTR_CONFIRMATION_NUMBER, reservation.getConfirmationNumber());
        }

        MPEvent event = new MPEvent.Builder("My Stays: Features", MParticle.EventType.Navigation)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * LocalAttractions
     * @param reservation
     */
    public static void onLocalAttractionsClick(UserReservation reservation) {
        Map<String, String> eventAttrs = new HashMap<>();

        if (reservation != null) {
            eventAttrs.put(ATTR_HOTEL_NAME, reservation.getHotelName());
            eventAttrs.put(ATTR_PROPERTY_ID, reservation.getHotelCode());
            eventAttrs.put(ATTR_CONFIRMATION_NUMBER, reservation.getConfirmationNumber());
        }

        MPEvent event = new MPEvent.Builder("My Stays: Local Attractions", MParticle.EventType.Navigation)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * DirectionsAndContact
     * @param reservation
     */
    public static void onDirectionsAndContactClick(UserReservation reservation) {
        Map<String, String> eventAttrs = new HashMap<>();

        if (reservation != null) {
            eventAttrs.put(ATTR_HOTEL_NAME, reservation.getHotelName());
            eventAttrs.put(ATTR_PROPERTY_ID, reservation.getHotelCode());
            eventAttrs.put(ATTR_CONFIRMATION_NUMBER, reservation.getConfirmationNumber());
        }

        MPEvent event = new MPEvent.Builder("My Stays: Directions and Contact", MParticle.EventType.Navigation)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * RideWithUber
     * @param property
     * @param confirmationNumber
     */
    public static void onRideWithUberClick(SPGProperty property, String confirmationNumber) {
        Map<String, String> eventAttrs = new HashMap<>();

        // The confirmation number is a separate parameter, but it is added only inside this check,
        // so a null property drops it too.
        if (property != null) {
            eventAttrs.put(ATTR_HOTEL_NAME, property.getName());
            eventAttrs.put(ATTR_PROPERTY_ID, property.getHotelCode());
            eventAttrs.put(ATTR_CONFIRMATION_NUMBER, confirmationNumber);
        }

        MPEvent event = new MPEvent.Builder("Ride with Uber", MParticle.EventType.Other)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * ModifyReservation
     * @param reservation
     */
    public static void onModifyReservation(UserReservation reservation) {
        Map<String, String> eventInfo = new HashMap<>();

        if (reservation != null) {
            eventInfo.put(ATTR_CONFIRMATION_NUMBER, reservation.getConfirmationNumber());
        }

        // Logged as a Transaction event through the name/type/map overload, with only the
        // confirmation number; onCancelReservation follows the same pattern.
        MParticle.getInstance().logEvent("Modify Reservations", MParticle.EventType.Transaction, eventInfo);
    }

    /**
     * CancelReservation
     * @param reservation
     */
    public static void onCancelReservation(UserReservation reservation) {
        Map<String, String> eventInfo = new HashMap<>();

        if (reservation != null) {
            eventInfo.put(ATTR_CONFIRMATION_NUMBER, reservation.getConfirmationNumber());
        }
        MParticle.getInstance().logEvent("Cancel Reservations", MParticle.EventType.Transaction, eventInfo);
    }

    /**
     * RateReviewHotel
     * @param property
     * @param confirmationNumber
     */
    public static void onRateReviewHotel(SPGProperty property, String confirmationNumber) {
        Map<String, String> eventAttrs = new HashMap<>();

        // Unlike the other handlers, property is read without a null check, so callers must pass a
        // non-null property.
        eventAttrs.put(ATTR_PROPERTY_ID, property.getHotelCode());
        eventAttrs.put(ATTR_HOTEL_NAME, property.getName());
        eventAttrs.put(ATTR_CONFIRMATION_NUMBER, confirmationNumber);

        MPEvent event = new MPEvent.Builder("Taps Review Hotel", MParticle.EventType.Social)
                .info(eventAttrs)
                .build();

        MParticle.getInstance().logEvent(event);
    }

    /**
     * ShareApp
     */
    public static void onShareApp() {
        MPEvent event = new MPEvent.Builder("Share app with Friends", MParticle.EventType.Social).build();
        MParticle.getInstance().logEvent(event);
    }

    //region Private Helpers
    private static void updateUserAttribute(String key, Object value) {
        // A null value removes the key rather than storing null, so a field missing from the new
        // profile does not keep the previous user's value.
        if (value != null) {
            MParticle.getInstance().setUserAttribute(key, value);
        } else {
            MParticle.getInstance().removeUserAttribute(key);
        }
    }

    /**
     * Joins the value of each non-null phone number, e.g. [a, null, b] gives "a, b", and an empty
     * list gives "".
     */
    private static String getPhoneNumbers(UserInfo userInfo) {
        List<PhoneNumber> phoneNumbers = userInfo.getPhoneNumbers();
        StringBuilder sb = new StringBuilder();
        String separator = "";

        // The separator starts empty and becomes ", " only after the first append, so there is no
        // leading comma. A null entry appends nothing and leaves the separator as it was.
        for (int i=0; i<phoneNumbers.size(); i++) {
            PhoneNumber phoneNumber = phoneNumbers.get(i);
            if (phoneNumber != null) {
                sb.append(separator).append(phoneNumber.getValue());
                separator = ", ";
            }
        }

        return sb.toString();
    }

    /**
     * Picks the first non-empty term in the order hotel, destination, airport. The returned value
     * is never null, because the last step replaces an empty airport term with "".
     */
    private static String getSearchTerm(SearchParameters searchParameters) {
        String searchTerm = searchParameters.getHotelTerm();
        if (TextUtils.isEmpty(searchTerm)) {
            searchTerm = searchParameters.getDestinationTerm();
            if (TextUtils.isEmpty(searchTerm)) {
                searchTerm = searchParameters.getAirportTerm();
                searchTerm = !TextUtils.isEmpty(searchTerm)? searchTerm : "";
            }
        }
        return searchTerm;
    }

    private static String getNumberOfNights(SearchParameters searchParameters) {
        int numberOfNights = 0;

        DateTime checkIn = DateTools.parseSearchDate(searchParameters.getArrivalTerm());
        DateTime checkOut = DateTools.parseSearchDate(searchParameters.getDepartureTerm());
        if (checkIn != null && checkOut != null) {
            // daysBetween on LocalDate values ignores the time of day, so check-in on day 3 and
            // check-out on day 5 of the same month give 2. A check-out before the check-in gives a
            // negative count.
            Days days = Days.daysBetween(checkIn.toLocalDate(), checkOut.toLocalDate());
            numberOfNights = days.getDays();
        }

        return String.valueOf(numberOfNights);
    }

    /**
     * Appends each non-null preference's string followed by ", ". Zero preferences, or only null
     * ones, return "".
     */
    private static String getRatePreference(SearchParameters searchParameters) {
        String ratePreference = "";

        for (int i=0; i<searchParameters.getRatePreferenceCount(); i++) {
            RatePreference rp = searchParameters.getRatePreference(i);
            if (rp != null) {
                ratePreference += rp.getRatePrefString() + ", ";
            }
        }

        return ratePreference;
    }

    private static String getSPGFreeNights(SearchParameters searchParameters) {
        boolean isFreeNights = false;

        // The loop stops at the first non-null preference flagged as free nights, so one match is
        // enough for "Y".
        for (int i=0; i<searchParameters.getRatePreferenceCount(); i++) {
            RatePreference rp = searchParameters.getRatePreference(i);

            if (rp != null && rp.isFreeNights()) {
                isFreeNights = true;
                break;
            }
        }

        return isFreeNights? "Y" : "N";
    }

    /**
     * Cancellation is checked first, so a reservation that is both cancelled and expired is
     * reported as "Cancelled". Only a non-cancelled, non-expired reservation is "Upcoming".
     */
    private static String getReservationType(UserReservation reservation) {
        return (reservation.getReservationStatus() == UserReservation.STATUS_CANCELLED)?
                "Cancelled" : (reservation.isExpired())? "Passed" : "Upcoming";
    }
    //endregion
}
