/*
 * Static helpers pull single values and yes/no flags out of trip-booking, stay-detail, property
 * and consumer responses for the in-stay reservation screen. Each one checks for a null response,
 * a null or empty list and a null first element, and returns null or false instead of throwing.
 * Most list-based lookups read only element 0 of their list. The helpers share no state apart from
 * the log tag and can be called in any order. The date helpers parse with a SimpleDateFormat the
 * caller passes in, and the mobile-dining check works out its time window in the property's own
 * time zone.
 */
package com.pelridor.mrt.features.in_stay.reservation.presenter;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.PropertyPolicy;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.fitness.PropertyFitness;
import com.pelridor.mrt.core.network.services.properties.response.spa.PropertySpa;
import com.pelridor.mrt.core.network.services.properties.response.swimming.PropertySwimming;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.GetTripBookDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.ItemsStay;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestService;
import com.pelridor.mrt.core.network.services.trips.response.service_request.TripsGuestServicesResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.commons.lang3.StringUtils;

public class StayInfoExtractor {

    /**
     * Tag passed to Log2 when a trip date cannot be parsed.
     */
    private static final String logTag = StayInfoExtractor.class.getSimpleName();

    /**
     * Returns null when the response or its digital key status is missing, otherwise that status's
     * code as received.
     */
    public static String getDigitalKeyCode(GetStayDetailsResponse stayDetailsResponse) {
        if (stayDetailsResponse != null && stayDetailsResponse.getDigitalKeyStatus() != null) {
            return stayDetailsResponse.getDigitalKeyStatus().getCode();
        }

        return null;
    }

    /**
     * Returns null when there is no response or no stay status, so callers must handle a missing
     * code as well as an unknown one.
     */
    public static String getStayStatusCode(GetStayDetailsResponse stayDetailsResponse) {
        if (stayDetailsResponse != null && stayDetailsResponse.getStayStatus() != null) {
            return stayDetailsResponse.getStayStatus().getCode();
        }

        return null;
    }

    /**
     * A null response counts as not eligible, so callers get false instead of an exception.
     */
    public static boolean isMobileKeyEligible(GetStayDetailsResponse stayDetailsResponse) {
        if (stayDetailsResponse != null) {
            return stayDetailsResponse.isInStayMobileKeyEligible();
        }

        return false;
    }

    /**
     * A null response gives null; otherwise the room information is returned as is, and it may
     * itself be null.
     */
    public static RoomInformation getRoomInformation(GetStayDetailsResponse stayDetailsResponse) {
        if (stayDetailsResponse != null) {
            return stayDetailsResponse.getRoomInformation();
        }

        return null;
    }

    /**
     * Looks only at the first stay item. Returns null when the list is missing or empty, when its
     * first entry is null, or when that entry has no status.
     */
    public static String getFirstStayStatusCode(GetTripBookDetailsResponse tripBookDetailsResponse) {
        if (tripBookDetailsResponse != null && tripBookDetailsResponse.getTripsItemsStayResponse() != null && !tripBookDetailsResponse.getTripsItemsStayResponse().isEmpty()) {
            ItemsStay firstStay = tripBookDetailsResponse.getTripsItemsStayResponse().get(0);

            if (firstStay != null) {
                if (firstStay.getStatus() != null) {
                    return firstStay.getStatus().getCode();
                }
            }
        }

        return null;
    }

    /**
     * Parses the first basic-information entry's start string with the caller's format, so that
     * format's pattern and time zone decide the result. The catch covers every Exception, so an
     * unparseable string, a null string or a null format is logged and gives null.
     */
    public static Date getTripStartDate(GetTripBookDetailsResponse tripsBookDetailResponse, SimpleDateFormat simpleDateFormat) {
        if (tripsBookDetailResponse != null && tripsBookDetailResponse.getTripsBasicInformationResponse() != null &&
                !tripsBookDetailResponse.getTripsBasicInformationResponse().isEmpty()) {
            TripsBasicInformation basicInformation = tripsBookDetailResponse.getTripsBasicInformationResponse().get(0);

            if (basicInformation != null) {
                try {
                    return simpleDateFormat.parse(basicInformation.getStartDate());
                } catch(Exception ex) {
                    Log2.error(logTag, "Exception parsing trip start date", ex);
                }
            }
        }

        return null;
    }

    /**
     * Works like getTripStartDate but reads the end-date field, with the same null-on-failure
     * behaviour.
     */
    public static Date getTripEndDate(GetTripBookDetailsResponse tripsBookDetailResponse, SimpleDateFormat simpleDateFormat) {
        if (tripsBookDetailResponse != null && tripsBookDetailResponse.getTripsBasicInformationResponse() != null &&
                !tripsBookDetailResponse.getTripsBasicInformationResponse().isEmpty()) {
            TripsBasicInformation basicInformation = tripsBookDetailResponse.getTripsBasicInformationResponse().get(0);

            if (basicInformation != null) {
                try {
                    return simpleDateFormat.parse(basicInformation.getEndDate());
                } catch(Exception ex) {
                    Log2.error(logTag, "Exception parsing trip start date", ex);
                }
            }
        }

        return null;
    }

    /**
     * Returns the formatted phone number of the first contact-information entry only.
     */
    public static String getContactPhoneNumber(PropertyResponse propertyResponse) {
        if (propertyResponse != null && propertyResponse.getPropertyContactInformationList() != null &&
                !propertyResponse.getPropertyContactInformationList().isEmpty()) {
            PropertyContactInformation contactInformation = propertyResponse.getPropertyContactInformationList().get(0);

            if (contactInformation != null) {
                return contactInformation.getContactPhoneNumberFormatted();
            }
        }

        return null;
    }

    /**
     * Returns the confirmation number from the first basic-information entry, or null when that
     * entry or its list is missing.
     */
    public static String getConfirmationNumber(GetTripBookDetailsResponse tripBookDetailsResponse) {
        if (tripBookDetailsResponse != null && tripBookDetailsResponse.getTripsBasicInformationResponse() != null &&
                !tripBookDetailsResponse.getTripsBasicInformationResponse().isEmpty() &&
                tripBookDetailsResponse.getTripsBasicInformationResponse().get(0) != null) {

            TripsBasicInformation bookInformation = tripBookDetailsResponse.getTripsBasicInformationResponse().get(0);

            if (bookInformation != null) {
                return bookInformation.getConfirmationNumber();
            }
        }

        return null;
    }

    /**
     * Returns the city from the first contact entry's address, or null when that entry has no
     * address object.
     */
    public static String getCity(PropertyResponse propertyResponse) {
        if (propertyResponse != null && propertyResponse.getPropertyContactInformationList() != null &&
                !propertyResponse.getPropertyContactInformationList().isEmpty()) {
            PropertyContactInformation contactInformation = propertyResponse.getPropertyContactInformationList().get(0);

            if (contactInformation != null && contactInformation.getAddress() != null) {
                return contactInformation.getAddress().getCity();
            }
        }

        return null;
    }

    /**
     * Reads the name from the first basic-information entry. The parameter is the whole property
     * response.
     */
    public static String getPropertyName(PropertyResponse propertyBasicInformation) {
        if (propertyBasicInformation != null && propertyBasicInformation.getPropertyBasicInformation() != null &&
                !propertyBasicInformation.getPropertyBasicInformation().isEmpty()) {
            PropertyBasicInformation contactInformation = propertyBasicInformation.getPropertyBasicInformation().get(0);

            if (contactInformation != null) {
                return contactInformation.getName();
            }
        }

        return null;
    }

    /**
     * Returns the response's own id field without reading any of its lists.
     */
    public static String getPropertyId(PropertyResponse propertyBasicInformation) {
        if (propertyBasicInformation != null) {
            return propertyBasicInformation.getId();
        }

        return null;
    }

    /**
     * Returns false when the consumer has no rewards data.
     */
    public static boolean isGoldMember(ConsumersResponse consumersResponse) {
        if (consumersResponse != null && consumersResponse.getRewards() != null) {
            return consumersResponse.getRewards().isGoldMember();
        }

        return false;
    }

    /**
     * True when the rewards report any one of the three platinum flags. Evaluation stops at the
     * first flag that is true.
     */
    public static boolean isPlatinumTier(ConsumersResponse consumersResponse) {
        return consumersResponse != null && consumersResponse.getRewards() != null && (
                consumersResponse.getRewards().isPlatinumMember() ||
                        consumersResponse.getRewards().isMemberPlatinumPremier() ||
                        consumersResponse.getRewards().isMemberPlatinumFiveStar());
    }

    /**
     * Returns false when there is no usable first stay item, the same result as a stay without a
     * user-set checkout time.
     */
    public static boolean hasCheckOutTimeSet(GetTripBookDetailsResponse tripBookDetailsResponse) {
        if (tripBookDetailsResponse != null && tripBookDetailsResponse.getTripsItemsStayResponse() != null && !tripBookDetailsResponse.getTripsItemsStayResponse().isEmpty()) {
            ItemsStay firstStay = tripBookDetailsResponse.getTripsItemsStayResponse().get(0);

            if (firstStay != null) {
                return firstStay.hasUserSetCheckOutTime();
            }
        }

        return false;
    }

    /**
     * Returns the estimated departure exactly as the first stay item holds it, without parsing or
     * checking it.
     */
    public static String getEstimatedDepartureTime(GetTripBookDetailsResponse tripBookDetailsResponse) {
        if (tripBookDetailsResponse != null && tripBookDetailsResponse.getTripsItemsStayResponse() != null && !tripBookDetailsResponse.getTripsItemsStayResponse().isEmpty()) {
            ItemsStay firstStay = tripBookDetailsResponse.getTripsItemsStayResponse().get(0);

            if (firstStay != null) {
                return firstStay.getEstimatedTimeOfDeparture();
            }
        }

        return null;
    }

    /**
     * Checks that the PMS is not a legacy one (FOSSE or GPMS);
     * a missing (null) PMS counts as non legacy.
     */
    public static boolean isNonLegacyPms(GetTripBookDetailsResponse tripBookDetailsResponse) {
        // With no response or no stay item the method returns false, so a missing stay item counts
        // as legacy, unlike a present item whose PMS is null.
        if (tripBookDetailsResponse != null && tripBookDetailsResponse.getTripsItemsStayResponse() != null && !tripBookDetailsResponse.getTripsItemsStayResponse().isEmpty()) {
            ItemsStay firstStay = tripBookDetailsResponse.getTripsItemsStayResponse().get(0);

            if (firstStay != null) {
                // The comparison ignores case, so "fosse" or "Gpms" also count as legacy.
                return !StringUtils.equalsIgnoreCase(firstStay.getPms(), "FOSSE") && !StringUtils.equalsIgnoreCase(firstStay.getPms(), "GPMS");
            }
        }

        return false;
    }

    /**
     * Returns the id of the booking's AES guest service, or null when the booking has no guest
     * services, when its first stay's CMS is not Salesforce, or when no service has category code
     * "1.AES".
     */
    public static String getAesGuestServiceId(GetTripBookDetailsResponse tripBookDetailsResponse) {
        if (tripBookDetailsResponse != null && tripBookDetailsResponse.getTripsGuestServiceList() != null && !tripBookDetailsResponse.getTripsGuestServiceList().isEmpty()) {

            // The CMS check applies only when a first stay item exists. A null or empty stay list,
            // or a null first item, skips the check and the search below still runs.
            List<ItemsStay> stayResponseList = tripBookDetailsResponse.getTripsItemsStayResponse();
            if(stayResponseList != null && !stayResponseList.isEmpty()) {
                ItemsStay itemsStay = stayResponseList.get(0);

                // If CMS is not Salesforce then treat this case as non-AES booking
                if(itemsStay != null && !StringUtils.equalsIgnoreCase(itemsStay.getCms(), "salesforce")) {
                    return null;
                }
            }

            // Only the first guest-services response is searched; any later entries in the list
            // are never read.
            TripsGuestServicesResponse guestServiceResponse = tripBookDetailsResponse.getTripsGuestServiceList().get(0);
            if(guestServiceResponse != null) {
                List<TripsGuestService> guestServiceList = guestServiceResponse.getGuestServiceList();
                if(guestServiceList != null) {
                    for(TripsGuestService guestService : guestServiceList) {
                        if(guestService != null && guestService.getCategory() != null) {
                            // The first match in list order wins, and the code comparison ignores
                            // case, so "1.aes" also matches.
                            if(StringUtils.equalsIgnoreCase(guestService.getCategory().getCode(), "1.AES")) {
                                return guestService.getId();
                            }
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Returns false when there is no first stay item, the same result as a checkout that is not
     * confirmed.
     */
    public static boolean isLateCheckoutConfirmed(GetTripBookDetailsResponse tripBookDetailsResponse) {
        if (tripBookDetailsResponse != null && tripBookDetailsResponse.getTripsItemsStayResponse() != null && !tripBookDetailsResponse.getTripsItemsStayResponse().isEmpty()) {
            ItemsStay firstStay = tripBookDetailsResponse.getTripsItemsStayResponse().get(0);

            if (firstStay != null) {
                return firstStay.isLateCheckoutConfirmed();
            }
        }

        return false;
    }

    /**
     * Matches only FOSSE, so a GPMS stay gives false here even though isNonLegacyPms treats GPMS
     * as legacy.
     */
    public static boolean isFossePms(GetTripBookDetailsResponse tripBookDetailsResponse) {
        if (tripBookDetailsResponse != null && tripBookDetailsResponse.getTripsItemsStayResponse() != null && !tripBookDetailsResponse.getTripsItemsStayResponse().isEmpty()) {
            ItemsStay firstStay = tripBookDetailsResponse.getTripsItemsStayResponse().get(0);

            if (firstStay != null) {
                return StringUtils.equalsIgnoreCase(firstStay.getPms(), "FOSSE");
            }
        }

        return false;
    }

    /**
     * An empty checkout time string is treated the same as a missing one, so callers get either
     * null or a non-empty value.
     */
    public static String getCheckOutTime(PropertyResponse propertyResponse) {
        if (propertyResponse != null && propertyResponse.getPropertyPolicyList() != null && !propertyResponse.getPropertyPolicyList().isEmpty()) {
            PropertyPolicy propertyPolicy = propertyResponse.getPropertyPolicyList().get(0);

            if (propertyPolicy != null && StringUtils.isNotEmpty(propertyPolicy.getCheckOutTime())) {
                return propertyPolicy.getCheckOutTime();
            }
        }

        return null;
    }

    /**
     * Looks only at the first spa entry. A total that is null or zero means no spa.
     */
    public static boolean hasSpa(PropertyResponse propertyResponse) {
        if (propertyResponse != null && propertyResponse.getPropertySpaList() != null && !propertyResponse.getPropertySpaList().isEmpty()) {
            PropertySpa propertySpa = propertyResponse.getPropertySpaList().get(0);

            if (propertySpa != null) {
                return propertySpa.getTotal() != null && propertySpa.getTotal() > 0;
            }
        }

        return false;
    }

    /**
     * Checks swimming first and then fitness. For example, a swimming total of 0 with a fitness
     * total of 2 still returns true.
     */
    public static boolean hasSwimmingOrFitness(PropertyResponse propertyResponse) {

        if (propertyResponse != null) {
            if (propertyResponse.getPropertySwimmingList() != null && !propertyResponse.getPropertySwimmingList().isEmpty()) {
                PropertySwimming propertySwimming = propertyResponse.getPropertySwimmingList().get(0);

                if (propertySwimming != null && propertySwimming.getTotal() != null && propertySwimming.getTotal() > 0) {

                    return true;
                }
            }

            if (propertyResponse.getPropertyFitnessList() != null && !propertyResponse.getPropertyFitnessList().isEmpty()) {
                PropertyFitness propertyFitness = propertyResponse.getPropertyFitnessList().get(0);

                if (propertyFitness != null && propertyFitness.getTotal() != null && propertyFitness.getTotal() > 0) {
                    return true;
                }
            }

        }
        return false;
    }

    public static boolean isInMobileDiningWindow(GetTripBookDetailsResponse tripBookDetailsResponse,
                                                 SimpleDateFormat simpleDateFormat, String propertyTimezone,
                                                 PropertyInfoManager propertyInfoManager) {
    // Requires every input to be present, the first stay to have mobile dining enabled and a stay
    // status, and that status to be neither MobileCheckedOut nor PhysicalCheckedOut (ignoring
    // case). If any condition fails, the method returns false.
    if (tripBookDetailsResponse != null && simpleDateFormat != null && StringUtils.isNotEmpty(propertyTimezone)
            && propertyInfoManager != null && tripBookDetailsResponse.getTripsItemsStayResponse() != null
            && !tripBookDetailsResponse.getTripsItemsStayResponse().isEmpty()
            && tripBookDetailsResponse.getTripsItemsStayResponse().get(0) != null
            && tripBookDetailsResponse.getTripsItemsStayResponse().get(0).isMobileDiningEnabled()
            && tripBookDetailsResponse.getTripsItemsStayResponse().get(0).getStayStatus() != null
            && tripBookDetailsResponse.getTripsBasicInformationResponse() != null
            && !tripBookDetailsResponse.getTripsBasicInformationResponse().isEmpty()
            && tripBookDetailsResponse.getTripsBasicInformationResponse().get(0) != null
            && !StringUtils.equalsIgnoreCase(tripBookDetailsResponse.getTripsItemsStayResponse().get(0).getStayStatus()
            .getCode(), "MobileCheckedOut")
            && !StringUtils.equalsIgnoreCase(tripBookDetailsResponse.getTripsItemsStayResponse().get(0).getStayStatus()
            .getCode(), "PhysicalCheckedOut")){

        // PropertyInfoManager turns the zone string into a TimeZone, and both bounds start out as
        // the current instant in that zone.
        TimeZone timeZone = propertyInfoManager.getTimeZone(propertyTimezone);
        Calendar startDate = Calendar.getInstance(timeZone);
        Calendar endDate = Calendar.getInstance(timeZone);
        Calendar currentDate;
        // The format is cloned before its time zone is set, so the caller's shared format is not
        // changed, and the trip strings are read as property-local times.
        SimpleDateFormat propertyDateFormat = (SimpleDateFormat) simpleDateFormat.clone();
        propertyDateFormat.setTimeZone(timeZone);
        try {
            // When the start string is empty, startDate keeps the current instant, so the window
            // ends up opening at midnight yesterday.
            if (StringUtils.isNotEmpty(tripBookDetailsResponse.getTripsBasicInformationResponse().get(0)
                    .getStartDate())) {
                startDate.setTime(propertyDateFormat.parse(tripBookDetailsResponse
                        .getTripsBasicInformationResponse().get(0).getStartDate()));
            }

            // When the end string is empty, endDate stays at today, so the window closes at 11:00
            // today.
            if (StringUtils.isNotEmpty(tripBookDetailsResponse.getTripsBasicInformationResponse().get(0)
                    .getEndDate())) {
                endDate.setTime(propertyDateFormat.parse(tripBookDetailsResponse.getTripsBasicInformationResponse()
                        .get(0).getEndDate()));
            }
        } catch (ParseException pr) {
            // A date that cannot be parsed makes the method return false instead of guessing a
            // window.
            Log2.debug(logTag, "Could not parse the date.");
            return false;
        }
        // "Now" and the start and end bounds all use the property's zone, both as parsed and as
        // adjusted below.
        currentDate = Calendar.getInstance(timeZone);
        // Window runs from midnight the day before arrival until 11:00 on the departure day
        startDate.add(Calendar.DATE, -1);
        // For an arrival on day D and a departure on day D+2, the window opens at 00:00 on day
        // D-1. Only the hour and minute are reset here.
        startDate.set(Calendar.HOUR_OF_DAY, 0);
        startDate.set(Calendar.MINUTE, 0);
        // With the same example, the window closes at 11:00 on day D+2 in the property's zone.
        endDate.set(Calendar.HOUR_OF_DAY, 11);
        endDate.set(Calendar.MINUTE, 0);

        // DateUtil compares the current property-local time with the two adjusted bounds.
        return DateUtil.isBetweenInclusive(currentDate, startDate, endDate);
    }
    // Reached whenever the guard above fails, for example for a checked-out stay or a missing time
    // zone string.
    return false;
    }

}
