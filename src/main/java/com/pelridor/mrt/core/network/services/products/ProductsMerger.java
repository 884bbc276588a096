/*
 * Merges several backend responses (property content, room rates, property details and upcoming
 * reservations) into a ProductsResponse whose parallel lists are filled by small static helpers.
 * The list path walks every room stay and room rate and appends one entry to each product list per
 * usable rate, so entries at the same index describe the same rate. The by-id path matches one
 * room rate and rate plan from upcoming reservations and adds terms and conditions, payment
 * methods and notices when the fields string asks for them. Monetary values are scaled by 100 and
 * tagged with two decimal places, and add-ons are built from preference questions or, failing
 * that, from a bundled JSON resource.
 */
package com.pelridor.mrt.core.network.services.products;

import android.annotation.SuppressLint;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.common.models.Amount;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;
import com.pelridor.mrt.core.network.services.common.models.Rule;
import com.pelridor.mrt.core.network.services.common.models.TypeIdHref;
import com.pelridor.mrt.core.network.services.products.request.ProductsRequestBodyParams;
import com.pelridor.mrt.core.network.services.products.response.AcceptedPaymentMethods;
import com.pelridor.mrt.core.network.services.products.response.AddOns;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.products.response.ProductsAcceptedPaymentMethods;
import com.pelridor.mrt.core.network.services.products.response.ProductsAvailabilityAttributes;
import com.pelridor.mrt.core.network.services.products.response.ProductsAvailableAddOns;
import com.pelridor.mrt.core.network.services.products.response.ProductsRateDetails;
import com.pelridor.mrt.core.network.services.products.response.ProductsRates;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.products.response.ProductsTermsAndConditions;
import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.accepted_payment_methods.PropertiesAcceptedPaymentMethod;
import com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response.Answer;
import com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response.PreferenceGroup;
import com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response.Question;
import com.pelridor.mrt.core.network.services.spg.preferences.response.spg_response.SPGRPResponse;
import com.pelridor.mrt.core.network.services.spg.property.response.Attribute;
import com.pelridor.mrt.core.network.services.spg.property.response.Fee;
import com.pelridor.mrt.core.network.services.spg.property.response.FeeDescription;
import com.pelridor.mrt.core.network.services.spg.property.response.InfoPolicy;
import com.pelridor.mrt.core.network.services.spg.property.response.PetPolicy;
import com.pelridor.mrt.core.network.services.spg.property.response.Property;
import com.pelridor.mrt.core.network.services.spg.property.response.RoomType;
import com.pelridor.mrt.core.network.services.spg.property.response.SPGPropertyResponse;
import com.pelridor.mrt.core.network.services.spg.rates.response.CancelPenalty;
import com.pelridor.mrt.core.network.services.spg.rates.response.CancelPoliciesByRoomType;
import com.pelridor.mrt.core.network.services.spg.rates.response.Rate;
import com.pelridor.mrt.core.network.services.spg.rates.response.RatePlan;
import com.pelridor.mrt.core.network.services.spg.rates.response.RoomRate;
import com.pelridor.mrt.core.network.services.spg.rates.response.RoomStay;
import com.pelridor.mrt.core.network.services.spg.rates.response.RoomStays;
import com.pelridor.mrt.core.network.services.spg.rates.response.SPGRatesResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.AllReservationStay;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.SPGUpcomingReservationsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.ProductsBasicInformation;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.TripsResponseBuilder;
import com.draneria.spg.R;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class ProductsMerger {
    private static final String TAG = ProductsMerger.class.getSimpleName();
    /**
     * Decimal places reported with every scaled amount; together with RATE_DECIMAL_MULTIPLIER (100
     * = 10^2) a value of 89.5 is stored as 8950 with decimal point 2, so the two constants must
     * change together.
     */
    private static final int RATE_DECIMAL_PLACE = 2;
    private static final int RATE_DECIMAL_MULTIPLIER = 100;


    /**
     * Builds the product lists for a rate search. Each room rate that has a rate list and an
     * after-tax stay total yields one entry in each of the five product lists, in the same order,
     * so index i in every list refers to the same rate. Room stays missing room rates or rate
     * plans are skipped entirely. Payment methods are always set as a single entry, and notices
     * are copied only when propertyResponse is present.
     */
    public static ProductsResponse getMergedProductsResponse(SPGPropertyResponse spgTripsPropertyResponse,
                                                             SPGRatesResponse spgTripsRatesResponse,
                                                             PropertyResponse propertyResponse,
                                                             ProductsRequestBodyParams pRequestParams, String rateCategory) {
        // Stays null when the rates response or its V2 part is absent; then every product list is
        // returned empty.
        RoomStays roomStays = null;

        ProductsResponse productsResponse = new ProductsResponse();

        List<Products> productsList = new ArrayList<>();
        List<ProductsBasicInformation> basicInformationList = new ArrayList<>();
        List<ProductsAvailabilityAttributes> availabilityAttributeList = new ArrayList<>();
        // Never filled in this method, so the add-on list in the response is always empty.
        ArrayList<ProductsAvailableAddOns> availableAddOnsList = new ArrayList<>();
        List<ProductsRates> ratesList = new ArrayList<>();
        List<ProductsRateDetails> rateDetailList = new ArrayList<>();

        List<RoomRate> roomRateList;
        List<RatePlan> ratePlanList;
        List<RoomStay> roomStayList;

        // Unlike the by-id path, the first property is read with no null or empty checks, so the
        // property response must hold at least one property.
        Property property = spgTripsPropertyResponse.getPropertyContentResponse()
                .getProperties().getProperty().get(0);

        if (spgTripsRatesResponse != null && spgTripsRatesResponse.getRatesV2Response() != null) {
            roomStays = spgTripsRatesResponse.getRatesV2Response().
                    getRoomStays();
        }

        if (roomStays != null) {
            // A null room stay list is treated as empty, so the loop simply does not run.
            roomStayList = roomStays.getRoomStay() == null ? new ArrayList<RoomStay>(0) : roomStays.getRoomStay();

            for (RoomStay tempRoomStay : roomStayList) {
                // The stay is skipped before any list is touched, which keeps the parallel lists
                // aligned.
                if (tempRoomStay == null || tempRoomStay.getRoomRates() == null || tempRoomStay.getRoomRates().getRoomRate() == null || tempRoomStay.getRatePlans() == null || tempRoomStay.getRatePlans().getRatePlan() == null) {
                    continue;
                }
                roomRateList = tempRoomStay.getRoomRates().getRoomRate();

                for (RoomRate tempRoomRate : roomRateList) {
                    // These are the values getProductsRates and getProductsRateDetails read
                    // without checks, so filtering them here keeps those helpers from failing.
                    if (tempRoomRate.getRates() == null || tempRoomRate.getRates().getRate() == null || tempRoomRate.getStayTotal() == null || tempRoomRate.getStayTotal().getAmountAfterTax() == null) {
                        continue;
                    }
                    // The plan is matched by rate plan code, ignoring case, among the same stay's
                    // plans; the first match wins, and with no match the product's plan code is
                    // null and the rate name and description are empty.
                    RatePlan ratePlan = null;
                    ratePlanList = tempRoomStay.getRatePlans().getRatePlan();
                    for (RatePlan tempRatePlan : ratePlanList) {
                        if (StringUtils.equalsIgnoreCase(tempRoomRate.getRatePlanCode(), tempRatePlan.getRatePlanCode())) {
                            ratePlan = tempRatePlan;
                            break;
                        }
                    }
                    // The hotel code comes from the stay list's basic property info, and dates,
                    // party size and quantity from the request, so every product in one response
                    // shares them.
                    productsList.add(new Products("VB", roomStays.getBasicPropertyInfo().getHotelCode(),
                            tempRoomRate.getRoomTypeCode(), tempRoomRate.getRateToken(), pRequestParams.getStartDate(),
                            pRequestParams.getEndDate(), pRequestParams.getNumberInParty(), pRequestParams.getQuantity(),
                            null, null, ratePlan != null ? ratePlan.getRatePlanCode() : null));
                    basicInformationList.add(getProductsBasicInformation(tempRoomRate, ratePlan, property));

                    // Refundability is decided per room stay: the first cancel penalty's flag
                    // applies to every room rate in that stay, and a stay without penalties counts
                    // as refundable.
                    boolean nonRef = false;
                    if ((tempRoomStay.getCancelPenalties() != null) && (tempRoomStay.getCancelPenalties().getCancelPenalty() != null) && !tempRoomStay.getCancelPenalties().getCancelPenalty().isEmpty()) {
                        nonRef = tempRoomStay.getCancelPenalties().getCancelPenalty().get(0).getNonRefundable();
                    }
                    availabilityAttributeList.add(getProductsAvailabilityAttributes(nonRef, ratePlan, pRequestParams.getRateType(), rateCategory));

                    ratesList.add(getProductsRates(tempRoomRate, ratePlan));
                    rateDetailList.add(getProductsRateDetails(tempRoomRate));
                }
            }
        }
        productsResponse.setProductsList(productsList);
        productsResponse.setProductsBasicInformation(basicInformationList);
        productsResponse.setProductsAvailabilityAttributesList(availabilityAttributeList);
        productsResponse.setProductsAvailableAddOnsList(availableAddOnsList);
        productsResponse.setRatesList(ratesList);
        productsResponse.setRateDetailsList(rateDetailList);

        // Set even when propertyResponse is null, which yields an empty card list plus the fixed
        // payment-method entry.
        productsResponse.setAcceptedPaymentMethodsList(Collections.singletonList(getProductsAcceptedPaymentMethods(propertyResponse)));

        if (propertyResponse != null) {
            productsResponse.setPropertyNoticesList(propertyResponse.getPropertyNoticesList());
        }

        return productsResponse;
    }

    /**
     * Builds the response for one product identified by productId, which Products splits into a
     * room type code and a rate token. Terms and conditions, accepted payment methods and property
     * notices are added only when fields contains their key as a substring. The product lists are
     * filled only when upcoming reservations exist; each list then holds exactly one entry, and
     * the product entry is null if no room rate matched.
     */
    public static ProductsResponse getMergedProductsByIdResponse(SPGPropertyResponse spgTripsProductsByIdResponse, PropertyResponse propertyResponse, SPGRatesResponse ratesResponse, SPGUpcomingReservationsResponse upcomingReservationsResponse, String fields, String productId, String startDate, String endDate, String numberInParty, String quantity, String hotelCode) {
        RoomRate roomRate = null;
        RatePlan ratePlan = null;

        ProductsResponse productsResponse = new ProductsResponse();
        Property property = null;

        // Every level is null-checked here, so property may stay null; the helpers then fall back
        // to empty names and add no policy rules.
        if (spgTripsProductsByIdResponse.getPropertyContentResponse() != null
                && spgTripsProductsByIdResponse.getPropertyContentResponse().getProperties() != null
                && spgTripsProductsByIdResponse.getPropertyContentResponse().getProperties().getProperty() != null
                && !spgTripsProductsByIdResponse.getPropertyContentResponse().getProperties().getProperty().isEmpty()) {
            property = spgTripsProductsByIdResponse.getPropertyContentResponse().getProperties().getProperty().get(0);
        }

        // StringUtils.contains returns false for a null fields value, so a null fields skips all
        // three optional sections.
        if (StringUtils.contains(fields, "products.terms-and-conditions")) {
            productsResponse.setProductsTermsAndConditionsList(Collections.singletonList(getProductsTermsAndConditions(property, ratesResponse, upcomingReservationsResponse, productId)));
        }

        if (StringUtils.contains(fields, "products.accepted-payment-methods")) {
            productsResponse.setAcceptedPaymentMethodsList(Collections.singletonList(getProductsAcceptedPaymentMethods(propertyResponse)));
        }

        if (StringUtils.contains(fields, "properties.notices") && (propertyResponse != null)) {
            productsResponse.setPropertyNoticesList(propertyResponse.getPropertyNoticesList());
        }

        // Without upcoming stays the product lists are left unset.
        if (upcomingReservationsResponse != null
                && upcomingReservationsResponse.getUpcomingStaysResponse() != null
                && upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays() != null
                && upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay() != null
                && !upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().isEmpty()) {
            List<Products> productsList = new ArrayList<>();
            List<ProductsBasicInformation> basicInformationList = new ArrayList<>();
            List<ProductsAvailabilityAttributes> availabilityAttributeList = new ArrayList<>();
            List<ProductsAvailableAddOns> availableAddOnsList = new ArrayList<>();
            List<ProductsRates> ratesList = new ArrayList<>();
            List<ProductsRateDetails> rateDetailList = new ArrayList<>();

            // Get the roomType and rateToken from the combination productId
            String spgId = Products.getSPGRoomTypeCode(productId);
            String spgRateToken = Products.getSPGRateToken(productId);

            // Both lookups run over every stay and are not reset between stays, so a match in a
            // later stay replaces one from an earlier stay, and the plan and the room rate can
            // come from different stays; within one stay the first match wins.
            for (AllReservationStay reservationStay : upcomingReservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay()) {

                if (reservationStay.getRatePlans() != null && reservationStay.getRatePlans().getRatePlan() != null && !reservationStay.getRatePlans().getRatePlan().isEmpty()) {
                    for (RatePlan tempRatePlan : reservationStay.getRatePlans().getRatePlan()) {
                        // The plan is found by comparing its plan code, ignoring case, with the
                        // rate token taken from the product id.
                        if (StringUtils.equalsIgnoreCase(tempRatePlan.getRatePlanCode(), spgRateToken)) {
                            ratePlan = tempRatePlan;
                            break;
                        }
                    }
                }

                if (reservationStay.getRoomRates() != null && reservationStay.getRoomRates().getRoomRate() != null && !reservationStay.getRoomRates().getRoomRate().isEmpty()) {
                    for (RoomRate tempRoomRate : reservationStay.getRoomRates().getRoomRate()) {
                        // The room rate is matched by room type code alone, ignoring case.
                        if (StringUtils.equalsIgnoreCase(tempRoomRate.getRoomTypeCode(), spgId)) {
                            roomRate = tempRoomRate;
                            break;
                        }
                    }
                }
            }

            Products products = null;
            // Built even when nothing matched, in which case name and description are empty and no
            // type is set.
            basicInformationList.add(getProductsBasicInformation(roomRate, ratePlan, property));

            // No cancel penalty is consulted here, so the rate is always passed as refundable, and
            // the rate token is passed as both the rate type and the rate category.
            availabilityAttributeList.add(getProductsAvailabilityAttributes(false, ratePlan, spgRateToken, spgRateToken));

            // A room rate without a rate list or a stay total is passed to the rate helpers as
            // null, matching the skip rules of the list path.
            boolean ratesComplete = roomRate != null && roomRate.getRates() != null && roomRate.getRates().getRate() != null && roomRate.getStayTotal() != null && roomRate.getStayTotal().getAmountAfterTax() != null;
            RoomRate ratesRoomRate = ratesComplete ? roomRate : null;
            ratesList.add(getProductsRates(ratesRoomRate, ratePlan));
            rateDetailList.add(getProductsRateDetails(ratesRoomRate));
            // Taken from the matched plan rather than the room rate, so it is null when no plan
            // matched even if a room rate did.
            String rateCode = ratePlan != null ? ratePlan.getRatePlanCode() : null;

            if (roomRate != null) {
                // The product uses the hotel code, dates and counts passed by the caller, not
                // values from the reservation.
                products = new Products("VI", hotelCode, roomRate.getRoomTypeCode(), roomRate.getRateToken(), startDate, endDate, numberInParty, quantity, null, null, rateCode);
            }
            // A null product is still added, keeping this list the same length as the others.
            productsList.add(products);
            productsResponse.setProductsList(productsList);
            productsResponse.setProductsBasicInformation(basicInformationList);
            productsResponse.setProductsAvailabilityAttributesList(availabilityAttributeList);
            productsResponse.setProductsAvailableAddOnsList(availableAddOnsList);
            productsResponse.setRatesList(ratesList);
            productsResponse.setRateDetailsList(rateDetailList);
        }
        return productsResponse;
    }

    /**
     * Looks up the room type for the rate's room type code in the property's room classes,
     * ignoring case, and derives display text from it. The name prefers the attribute referenced
     * by the room type's first attribute cross-reference id, then the room type name, then an
     * empty string; text is lower-cased and then capitalized, so DELUXE KING ROOM becomes Deluxe
     * king room. With a null roomRate no type is set and name and description are empty.
     */
    private static ProductsBasicInformation getProductsBasicInformation(RoomRate roomRate, RatePlan ratePlan, Property property) {
        ProductsBasicInformation productsBasicInformation = new ProductsBasicInformation();
        RoomType tempRoomType = null;
        if (roomRate != null) {
            if ((property != null) && (property.getRoomClasses() != null)) {
                // The first room type whose code matches wins.
                for (RoomType roomType : property.getRoomClasses().getRoomType()) {
                    if (StringUtils.equalsIgnoreCase(roomType.getRoomTypeCode(), roomRate.getRoomTypeCode())) {
                        tempRoomType = roomType;
                        break;
                    }
                }
            }
            productsBasicInformation.setType(new TypeIdHref(roomRate.getRoomTypeCode()));
        }

        Attribute attribute = null;
        if (tempRoomType != null) {
            if ((tempRoomType.getAttributeXRefIds() != null) && (tempRoomType.getAttributeXRefIds().getAttributeXRefId() != null) && !tempRoomType.getAttributeXRefIds().getAttributeXRefId().isEmpty()
                    && (property.getAttributes() != null) && (property.getAttributes().getAttribute() != null)) {
                // Only the first cross-reference id is used; any further ids on the room type are
                // ignored.
                String xRefId = tempRoomType.getAttributeXRefIds().getAttributeXRefId().get(0);
                for (Attribute tempAttribute : property.getAttributes().getAttribute()) {
                    if (StringUtils.equalsIgnoreCase(tempAttribute.getxRefId(), xRefId)) {
                        attribute = tempAttribute;
                        break;
                    }
                }
            }
        }
        if (attribute != null && StringUtils.isNotEmpty(attribute.getName())) {
            productsBasicInformation.setName(StringUtils.capitalize(StringUtils.lowerCase(attribute.getName())));
        } else {
            productsBasicInformation.setName(tempRoomType != null && tempRoomType.getName() != null ? StringUtils.capitalize(StringUtils.lowerCase(tempRoomType.getName())) : "");
        }

        // The description comes from the room type configuration, lower-cased then capitalized, or
        // is empty when there is no room type or configuration.
        productsBasicInformation.setDescription((tempRoomType != null && (tempRoomType.getConfiguration() != null)) ? StringUtils.capitalize(StringUtils.lowerCase(tempRoomType.getConfiguration())) : "");
        productsBasicInformation.setOldRates(true);
        // A rate counts as a redemption when its preference contains RP:SPG in any case but is not
        // exactly RP:SPGD; for example RP:SPGP gives true, RP:SPGD gives false, and a null plan
        // gives false.
        productsBasicInformation.setRedemption(ratePlan != null && StringUtils.containsIgnoreCase(ratePlan.getRatePref(), "RP:SPG") && !StringUtils.equals(ratePlan.getRatePref(), "RP:SPGD"));
        return productsBasicInformation;
    }

    /**
     * Wraps the rate category built by TripsResponseBuilder from the refundability flag, the
     * plan's code and preference, and the caller's rate type and category; without a plan both
     * plan values are passed as null.
     */
    private static ProductsAvailabilityAttributes getProductsAvailabilityAttributes(boolean nonRef, RatePlan ratePlan, String rateType, String rateCategory) {
        ProductsAvailabilityAttributes productsAvailabilityAttributes = new ProductsAvailabilityAttributes();
        String iScoreCode;
        String iScoreDesc = null;
        if (ratePlan != null) {
            iScoreCode = ratePlan.getRatePlanCode();
            iScoreDesc = ratePlan.getRatePref();
        } else {
            iScoreCode = null;
        }
        productsAvailabilityAttributes.setRateCategory(TripsResponseBuilder.buildRateCategory(nonRef, iScoreCode, iScoreDesc, rateType, rateCategory));
        return productsAvailabilityAttributes;
    }

    /**
     * Builds the rate name and description and, when a room rate is given, its amounts in a fixed
     * order: either the average nightly rate or award points, then total taxes, then grand total,
     * then one entry per fee. With a null roomRate only name and description are set, both empty
     * without a plan, and no amount list is assigned.
     */
    private static ProductsRates getProductsRates(RoomRate roomRate, RatePlan ratePlan) {
        ProductsRates productsRates = new ProductsRates();
        productsRates.setRateName(ratePlan == null ? StringUtils.EMPTY : ratePlan.getRatePlanName());
        productsRates.setRateDescription(ratePlan == null ? StringUtils.EMPTY : ratePlan.getRatePlanDescription());

        if (roomRate != null) {
            RateAmount rateAmount;
            ArrayList<RateAmount> rateAmountList = new ArrayList<>();
            rateAmount = getRateAmount(roomRate);
            // The currency is read from the average nightly amount before that amount may be
            // replaced by points, so taxes and grand total still carry the base rate's currency;
            // it is null when no rate with mode 3 exists.
            String currencyCode = null;
            if (rateAmount != null) {
                currencyCode = rateAmount.getAmount().getOriginCurrency();
            }
            // This relies on getRates() and getStayTotal() being non-null. The list path
            // guarantees that through its skip rules, and the by-id path by passing null instead.
            if ((roomRate.getRates().getAwardInfo() != null) && (roomRate.getRates().getAwardInfo().getTotalPoints() != null)) {
                // Award points replace the nightly amount entirely: the first list entry becomes
                // points-per-unit and no average nightly rate is added.
                rateAmount = new RateAmount();
                rateAmount.setRateMode(new Type(null, "points-per-unit", null, null, null));
                rateAmount.setPoints(roomRate.getRates().getAwardInfo().getTotalPoints());
            }
            if (rateAmount != null) {
                rateAmountList.add(rateAmount);
            }

            rateAmount = new RateAmount();
            rateAmount.setRateMode(new Type(null, "total-taxes-per-quantity", null, null, null));
            Amount amount = new Amount();
            // Amounts are stored scaled by RATE_DECIMAL_MULTIPLIER with RATE_DECIMAL_PLACE digits,
            // so taxes of 23.45 become 2345 with decimal point 2; origin and locale values are set
            // identically.
            amount.setOriginValue(roomRate.getStayTotal().getAmountTaxes() * RATE_DECIMAL_MULTIPLIER);
            amount.setOriginValueDecimalPoint(RATE_DECIMAL_PLACE);
            amount.setOriginCurrency(currencyCode);
            amount.setLocaleValue(roomRate.getStayTotal().getAmountTaxes() * RATE_DECIMAL_MULTIPLIER);
            amount.setLocaleValueDecimalPoint(RATE_DECIMAL_PLACE);
            amount.setLocaleCurrency(currencyCode);
            rateAmount.setAmount(amount);
            rateAmountList.add(rateAmount);

            rateAmount = new RateAmount();
            rateAmount.setRateMode(new Type(null, "grand-total", null, null, null));
            amount = new Amount();
            // The grand total is the after-tax stay total, scaled the same way, so 212.5 becomes
            // 21250.
            amount.setOriginValue(roomRate.getStayTotal().getAmountAfterTax() * RATE_DECIMAL_MULTIPLIER);
            amount.setOriginValueDecimalPoint(RATE_DECIMAL_PLACE);
            amount.setOriginCurrency(currencyCode);
            amount.setLocaleValue(roomRate.getStayTotal().getAmountAfterTax() * RATE_DECIMAL_MULTIPLIER);
            amount.setLocaleValueDecimalPoint(RATE_DECIMAL_PLACE);
            amount.setLocaleCurrency(currencyCode);
            rateAmount.setAmount(amount);
            rateAmountList.add(rateAmount);

            // Fee entries are appended last, after the grand total.
            getDefaultChargeAndServiceChargeFromFees(rateAmountList, roomRate);

            productsRates.setRateAmountList(rateAmountList);
        }
        return productsRates;
    }

    /**
     * Produces one RateDetails entry for the room rate, with id from its rate plan code, start
     * date from its effective date and free night always false. Award rates are typed 29.RPT and
     * carry only a points amount; other rates are typed with the room type code and carry the
     * average nightly amount when a rate with mode 3 exists, otherwise an empty amount list. A
     * null roomRate yields details with no list set.
     */
    private static ProductsRateDetails getProductsRateDetails(RoomRate roomRate) {
        ProductsRateDetails productsRateDetails = new ProductsRateDetails();
        if (roomRate != null) {
            ArrayList<RateDetails> rateDetailList = new ArrayList<>();
            ArrayList<RateAmount> rateAmountList = new ArrayList<>();
            RateDetails rateDetails = new RateDetails();

            rateDetails.setId(roomRate.getRatePlanCode());
            rateDetails.setStartDate(roomRate.getEffectiveDate());
            rateDetails.setFreeNight(false);

            String roomTypeCode = roomRate.getRoomTypeCode();
            RateAmount rateAmount;
            // Like getProductsRates, this reads getRates() directly, so callers must pass only
            // room rates that have a rate list.
            if ((roomRate.getRates().getAwardInfo() != null) && (roomRate.getRates().getAwardInfo().getTotalPoints() != null)) {
                rateDetails.setRatePlanType(new Type(null, "29.RPT", null, null, null));
                rateAmount = new RateAmount();
                rateAmount.setRateMode(new Type(null, "points-per-unit", null, null, null));
                rateAmount.setPoints(roomRate.getRates().getAwardInfo().getTotalPoints());
                rateAmountList.add(rateAmount);
                rateDetails.setRateAmountsList(rateAmountList);
            } else {
                rateDetails.setRatePlanType(new Type(null, roomTypeCode, null, null, null));
                rateAmount = getRateAmount(roomRate);
                if (rateAmount != null) {
                    rateAmountList.add(rateAmount);
                }

                rateDetails.setRateAmountsList(rateAmountList);
            }
            rateDetailList.add(rateDetails);
            productsRateDetails.setRateDetailsList(rateDetailList);
        }
        return productsRateDetails;
    }

    /**
     * Collects rules in a fixed order: the property's info policies, then its pet policies, then a
     * CP rule for each upcoming stay with a cancel policy description, then the matched rate
     * stay's room-type cancel policy as CP and its first cancel penalty as CF, and finally a DE
     * rule in German locale. Each section is skipped when its source is missing, so the list can
     * be empty.
     */
    private static ProductsTermsAndConditions getProductsTermsAndConditions(Property property,
                                                                            SPGRatesResponse spgRatesResponse,
                                                                            SPGUpcomingReservationsResponse reservationsResponse,
                                                                            String productId) {
        ProductsTermsAndConditions tAndC = new ProductsTermsAndConditions();
        List<Rule> ruleList = new ArrayList<Rule>();

        if (property != null && (property.getPolicies() != null)) {
            if (property.getPolicies().getInfoPolicies() != null) {
                // Each policy becomes one rule typed by its code and name, with its description as
                // the only entry; a policy with a null description still produces a rule.
                for (InfoPolicy infoPolicy : property.getPolicies().getInfoPolicies()) {
                    Rule rule = new Rule();
                    rule.setType(new Type(null, infoPolicy.getCode(), infoPolicy.getName(), null, null));
                    rule.setDescriptions(Collections.singletonList(infoPolicy.getDescription()));
                    ruleList.add(rule);
                }
            }
            if (property.getPolicies().getPetPolicies() != null) {
                for (PetPolicy petPolicy : property.getPolicies().getPetPolicies()) {
                    Rule rule = new Rule();
                    rule.setType(new Type(null, petPolicy.getTypeName(), petPolicy.getName(), null, null));
                    rule.setDescriptions(Collections.singletonList(petPolicy.getDescription()));
                    ruleList.add(rule);
                }
            }
        }

        if (reservationsResponse != null
                && reservationsResponse.getUpcomingStaysResponse() != null
                && reservationsResponse.getUpcomingStaysResponse().getUpcomingStays() != null
                && reservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay() != null
                && !reservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay().isEmpty()) {

            // Every upcoming stay contributes, not only the one for productId, so several CP rules
            // can appear.
            for (AllReservationStay reservationStay : reservationsResponse.getUpcomingStaysResponse().getUpcomingStays().getUpcomingStay()) {
                if ((reservationStay.getCancelPenalties() != null) && StringUtils.isNotEmpty(reservationStay.getCancelPenalties().getCancelPolicyDesc())) {
                    String rate = reservationStay.getCancelPenalties().getCancelPolicyDesc();
                    Rule cancelPolicyRule = new Rule();
                    cancelPolicyRule.setType(new Type(null, "CP", "", "", ""));
                    cancelPolicyRule.setDescriptions(Collections.singletonList(rate));
                    ruleList.add(cancelPolicyRule);
                }
            }
        }

        if (spgRatesResponse != null && spgRatesResponse.getRatesV2Response() != null && spgRatesResponse.getRatesV2Response().getRoomStays() != null && spgRatesResponse.getRatesV2Response().getRoomStays().getRoomStay() != null && !spgRatesResponse.getRatesV2Response().getRoomStays().getRoomStay().isEmpty()) {
            RoomStay roomStayObj = null;
            // The room stay is chosen by an exact, case-sensitive match of the rate token against
            // any of its room rates.
            String spgRateToken = Products.getSPGRateToken(productId);
            if (StringUtils.isNotEmpty(spgRateToken)) {
                for (RoomStay tempRoomStay : spgRatesResponse.getRatesV2Response().getRoomStays().getRoomStay()) {
                    if (tempRoomStay != null && tempRoomStay.getRoomRates() != null && tempRoomStay.getRoomRates().getRoomRate() != null) {
                        for (RoomRate tempRoomRate : tempRoomStay.getRoomRates().getRoomRate()) {
                            if (tempRoomRate != null) {
                                if (StringUtils.equals(spgRateToken, tempRoomRate.getRateToken())) {
                                    roomStayObj = tempRoomStay;
                                    // This break leaves only the inner loop; the check below then
                                    // stops the outer loop.
                                    break;
                                }
                            }
                        }
                        if (roomStayObj != null) {
                            break;
                        }
                    }
                }
            }
            if (roomStayObj == null) {
                // Falls back to the first room stay when the token is empty or matches no room
                // rate.
                roomStayObj = spgRatesResponse.getRatesV2Response().getRoomStays().getRoomStay().get(0);
            }

            List<CancelPoliciesByRoomType> cancelPoliciesByRoomTypes = roomStayObj.getCancelPoliciesByRoomTypes() != null ? roomStayObj.getCancelPoliciesByRoomTypes().getCancelPoliciesByRoomType() : null;

            // Only the first cancel policy for the product's room type is considered, even when
            // its description is empty.
            String spgRoomTypeCode = Products.getSPGRoomTypeCode(productId);
            if (cancelPoliciesByRoomTypes != null) {
                for (CancelPoliciesByRoomType cancelPoliciesByRoomTypeObj : cancelPoliciesByRoomTypes) {
                    if (StringUtils.equalsIgnoreCase(spgRoomTypeCode, cancelPoliciesByRoomTypeObj.getRoomTypeCode())) {
                        String policyDesc = cancelPoliciesByRoomTypeObj.getCancelPolicyDesc();
                        if (StringUtils.isNotEmpty(policyDesc)) {
                            Rule rule = new Rule();
                            rule.setType(new Type(null, "CP", "", "", ""));
                            rule.setDescriptions(Collections.singletonList(policyDesc));
                            ruleList.add(rule);
                        }
                        break;
                    }
                }
            }

            if (roomStayObj.getCancelPenalties() != null) {
                if (roomStayObj.getCancelPenalties().getCancelPenalty() != null) {
                    List<CancelPenalty> penaltyList = roomStayObj.getCancelPenalties().getCancelPenalty();

                    if (!penaltyList.isEmpty()) {
                        // Only the first penalty's description is used, and it is typed CF.
                        String cancelPenaltyStr = penaltyList.get(0).getCancelPenaltyDescription();
                        if (StringUtils.isNotEmpty(cancelPenaltyStr)) {
                            Rule cancelPenaltyRule = new Rule();
                            cancelPenaltyRule.setType(new Type(null, "CF", "", "", ""));
                            cancelPenaltyRule.setDescriptions(Collections.singletonList(cancelPenaltyStr));
                            ruleList.add(cancelPenaltyRule);
                        }
                    }
                }
            }
        }

        // The rule is added to the list before its fields are set; this works because the list
        // holds the same object that is then filled in.
        if (AppUtils.isGermanLocale()) {
            Rule germanTnCs = new Rule();
            ruleList.add(germanTnCs);
            germanTnCs.setCode("DE");
            germanTnCs.setType(new Type(false, "DE", "", "", ""));
            germanTnCs.setMustAcceptTermsAndConditions(true);
        }


        tAndC.setRulesList(ruleList);
        return tAndC;
    }

    /**
     * Copies only the codes of the first accepted-payment entry's credit cards, skipping cards
     * without a code, and always adds one fixed payment-method entry of type 5.PMT marked as not
     * usable as payment. A null or empty property response gives an empty card list, but the fixed
     * entry is still present.
     */
    private static ProductsAcceptedPaymentMethods getProductsAcceptedPaymentMethods(PropertyResponse propertyResponse) {
        ProductsAcceptedPaymentMethods productsAcceptedPaymentMethods = new ProductsAcceptedPaymentMethods();
        List<Type> creditCardList = new ArrayList<>();

        if (propertyResponse != null && propertyResponse.getPropertyAcceptedPaymentList() != null && !propertyResponse.getPropertyAcceptedPaymentList().isEmpty() &&
                propertyResponse.getPropertyAcceptedPaymentList().get(0).getCreditcards() != null) {
            for (Type cCard : propertyResponse.getPropertyAcceptedPaymentList().get(0).getCreditcards()) {
                if (cCard.getCode() != null) {
                    Type creditCard = new Type();
                    creditCard.setCode(cCard.getCode());
                    creditCardList.add(creditCard);
                }
            }
        }

        productsAcceptedPaymentMethods.setCreditCardList(creditCardList);

        ArrayList<AcceptedPaymentMethods> acceptedPaymentsList = new ArrayList<>();

        AcceptedPaymentMethods acceptedPaymentMethods = new AcceptedPaymentMethods();
        acceptedPaymentMethods.setType(new Type(null, "5.PMT", null, null, null));
        acceptedPaymentMethods.setAsPayment(false);
        acceptedPaymentsList.add(acceptedPaymentMethods);

        productsAcceptedPaymentMethods.setAcceptedPaymentMethodsList(acceptedPaymentsList);
        return productsAcceptedPaymentMethods;
    }

    /**
     * Returns the first rate whose mode is 3, ignoring case, and whose base has an amount before
     * tax, as an average-nightly-rate-per-unit amount scaled by 100 in the base currency; it
     * returns null when no rate qualifies or rates are missing. When getRates() is non-null its
     * getRate() list must be non-null too, since it is iterated directly.
     */
    private static RateAmount getRateAmount(RoomRate roomRate) {
        RateAmount rateAmount = null;
        if ((roomRate != null) && (roomRate.getRates() != null)) {
            for (Rate tempRate : roomRate.getRates().getRate()) {
                if ((tempRate.getBase() != null) && (tempRate.getBase().getAmountBeforeTax() != null) && (StringUtils.equalsIgnoreCase(tempRate.getRateMode(), "3"))) {
                    rateAmount = new RateAmount();
                    rateAmount.setRateMode(new Type(null, "average-nightly-rate-per-unit", null, null, null));

                    Amount amount = new Amount();
                    amount.setOriginValue(tempRate.getBase().getAmountBeforeTax() * RATE_DECIMAL_MULTIPLIER);
                    amount.setOriginValueDecimalPoint(RATE_DECIMAL_PLACE);
                    amount.setOriginCurrency(tempRate.getBase().getCurrencyCode());
                    amount.setLocaleValue(tempRate.getBase().getAmountBeforeTax() * RATE_DECIMAL_MULTIPLIER);
                    amount.setLocaleValueDecimalPoint(RATE_DECIMAL_PLACE);
                    amount.setLocaleCurrency(tempRate.getBase().getCurrencyCode());
                    rateAmount.setAmount(amount);
                    break;
                }
            }
        }
        return rateAmount;
    }

    /**
     * Appends every fee of the stay total as a rate amount, once for each rate whose mode is 3 and
     * that has a base, using that rate's currency; with two such rates and two fees, four entries
     * are added. A fee coded DFLT CHARGE, ignoring case, becomes default-charge and any other code
     * becomes default-service-charge.
     */
    private static void getDefaultChargeAndServiceChargeFromFees(ArrayList<RateAmount> rateAmountList, RoomRate roomRate) {
        if (roomRate != null && (roomRate.getRates() != null)) {
            for (Rate tempRate : roomRate.getRates().getRate()) {
                RateAmount rateAmount;
                if ((tempRate.getBase() != null) && (roomRate.getStayTotal() != null) && (StringUtils.equalsIgnoreCase(tempRate.getRateMode(), "3")) && ((roomRate.getStayTotal() != null) && (roomRate.getStayTotal().getFees() != null) && (roomRate.getStayTotal().getFees().getFee() != null) && !roomRate.getStayTotal().getFees().getFee().isEmpty())) {
                    for (Fee fee : roomRate.getStayTotal().getFees().getFee()) {
                        rateAmount = new RateAmount();
                        String code = StringUtils.equalsIgnoreCase(fee.getCode(), "DFLT CHARGE") ? "default-charge" : "default-service-charge";

                        String desc = null;
                        // The label is the first fee description's text when present and
                        // non-empty, otherwise null.
                        if (fee.getFeeDescription() != null && !fee.getFeeDescription().isEmpty() && fee.getFeeDescription().get(0) != null) {
                            if (StringUtils.isNotEmpty(fee.getFeeDescription().get(0).getText())) {
                                desc = fee.getFeeDescription().get(0).getText();
                            }
                        }
                        rateAmount.setRateMode(new Type(null, code, desc, null, null));

                        Amount amount = new Amount();
                        // Fee amounts are scaled by 100 like the other amounts, so a fee of 15
                        // becomes 1500.
                        amount.setOriginValue(fee.getAmount() * RATE_DECIMAL_MULTIPLIER);
                        amount.setOriginValueDecimalPoint(RATE_DECIMAL_PLACE);
                        amount.setOriginCurrency(tempRate.getBase().getCurrencyCode());
                        amount.setLocaleValue(fee.getAmount() * RATE_DECIMAL_MULTIPLIER);
                        amount.setLocaleValueDecimalPoint(RATE_DECIMAL_PLACE);
                        amount.setLocaleCurrency(tempRate.getBase().getCurrencyCode());
                        rateAmount.setAmount(amount);

                        rateAmountList.add(rateAmount);
                    }
                }
            }
        }
    }

    /**
     * Returns add-ons list and if it cannot be retrieved from the remote, loads from the local static file.
     *
     * @see #loadLocalPreferences()
     */
    @SuppressLint("ResourceType")
    public static List<AddOns> getAddOns(SPGRPResponse response) {
        // A null response, or one with no preference groups, loads the bundled list instead; each
        // question with id 1701 is expanded answer by answer, and every other question adds at
        // most one add-on from its true item.
        if (response == null || response.getPreferenceResponse().getPreferenceGroups() == null
                || response.getPreferenceResponse().getPreferenceGroups().isEmpty()) {
            return loadLocalPreferences();
        } else {
            List<Question> questionList = null;
            ArrayList<AddOns> addOnsList = new ArrayList<>();
            for (PreferenceGroup preferenceGroup : response.getPreferenceResponse().getPreferenceGroups()) {
                // Groups without questions are treated as empty.
                questionList = preferenceGroup.getQuestions() == null ? new ArrayList<Question>(0) : preferenceGroup.getQuestions();
                for (Question q : questionList) {
                    // A null question fails this test and goes to parseOtherAddons, which ignores
                    // it.
                    if (q != null && (StringUtils.equalsIgnoreCase(q.getId(), "1701"))) {
                        parseAccessibilityAddOns(addOnsList, q);
                    } else {
                        parseOtherAddons(addOnsList, q);
                    }
                }
            }
            return addOnsList;
        }
    }

    /**
     * Reads the raw resource as JSON through Gson; the anonymous TypeToken subclass is needed
     * because a plain class literal cannot carry the generic element type of List<AddOns>.
     */
    private static List<AddOns> loadLocalPreferences() {
        Log2.info(TAG, "Loading preferences from local for Valhalla Reservation");
        List<AddOns> addOnsList;
        InputStream stream = MainApplication.getInstance().getResources().openRawResource(R.raw.valhalla_room_preferences);
        InputStreamReader reader = new InputStreamReader(stream);

        try {
            Gson gson = new Gson();
            java.lang.reflect.Type listType = new TypeToken<List<AddOns>>() {
            }.getType();
            addOnsList = gson.fromJson(reader, listType);
        } finally {
            // Closing the reader also closes the resource stream beneath it, and the finally block
            // does so even when parsing throws.
            closeQuietly(reader);
        }
        return addOnsList;
    }

    private static void closeQuietly(Closeable closeable) {
        // Only IOException is absorbed; runtime exceptions thrown by close still propagate.
        try {
            closeable.close();
        } catch (IOException e) {
            // Nothing more can be done once reading has finished.
        }
    }

    /**
     * Each answer becomes its own add-on identified by the answer's id and text, except answers
     * whose item value is NPRF; the availability attribute is always code other with the item's
     * ref type.
     */
    private static void parseAccessibilityAddOns(List<AddOns> addOnsList, Question q) {
        Type availabilityAttribute;
        Type availableAddons;
        if (q != null) {
            for (Answer ans : q.getAnswers()) {
                if (!StringUtils.equals(ans.getItem().getVal(), "NPRF")) {
                    availabilityAttribute = new Type(false, "other", ans.getItem().getRefType(), "", "");
                    availableAddons = new Type(false, ans.getItem().getVal(), ans.getItem().getType(), "", "");
                    addOnsList.add(new AddOns(ans.getId(), ans.getText(), availableAddons, null, null, availabilityAttribute, null, q.isSavableInProfile()));
                }
            }
        }
    }

    /**
     * Adds one add-on for the question from its true item, using the question's id and text;
     * questions without a true item, and null questions, add nothing.
     */
    private static void parseOtherAddons(List<AddOns> addOnsList, Question q) {
        Type availabilityAttribute;
        Type availableAddons;
        if (q != null && q.getTrueItem() != null) {
            availableAddons = new Type(false, q.getTrueItem().getVal(), q.getTrueItem().getType(), "", "");
            availabilityAttribute = new Type(false, "other", q.getTrueItem().getRefType(), "", "");
            addOnsList.add(new AddOns(q.getId(), q.getText(), availableAddons, null, null, availabilityAttribute, null, q.isSavableInProfile()));
        }
    }

}
