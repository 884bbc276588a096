/*
 * Merges upcoming stays from a second reservation source into an already-fetched trips response,
 * so one PostTripsResponse carries both sets of trips. For each stay whose hotel is not marked
 * migrated in the property configuration, getMergedTripsResponse either builds entries from a
 * stored property row looked up by marsha code, or fills minimal entries by hand in
 * populateTripManually when no row is available. Both paths append one item to each of the
 * response's parallel lists (property basic information, contact information, primary images, trip
 * basic information, trips and guests), and each trip id is a pipe-formatted string of the stay's
 * fields. Whenever the rows map is present, removeNonMigratedSPGPropertyFromMarsha then drops the
 * first SPG-brand property entry with the stay's marsha code, together with its linked entries.
 * Finally the total is reset to the size of the trips list.
 */
package com.pelridor.mrt.core.network.services.trips;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.common.models.Addresses;
import com.pelridor.mrt.core.network.services.common.models.Name;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.Brand;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.ContactNumber;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.search_results.LPQMerger;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.AllReservationStay;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.GuestsResponse;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.TripsGuestResponse;
import com.pelridor.mrt.core.network.services.trips.response.trips.Item;
import com.pelridor.mrt.core.network.services.trips.response.trips.TripsResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.model.PropertyInfoRow;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.TripsResponseBuilder;
import com.pelridor.mrt.core.util.PipeFormat;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * The merge mutates the lists of the response passed in rather than building a new response.
 */
public class TripsMerger {

    /**
     * Suffix for the ids of basic-information entries: hotel code "ABC" gives
     * "ABC.basic-information" for the property, and confirmation number "123" gives
     * "123.basic-information" for the trip.
     */
    private static final String BASIC_INFORMATION = ".basic-information";

    /**
     * Returns the same oxiResponse object. It is unchanged when the stays, configuration, response
     * or manager is null; otherwise the non-migrated stays are merged in. spgConfig is not checked
     * and is only passed on to the image builder.
     */
    public static PostTripsResponse getMergedTripsResponse(List<AllReservationStay> spgUpcomingStays, List<Property> spgConfiguredPropertyList, PostTripsResponse oxiResponse, PropertyInfoManager propertyInfoManager, SPGPropertyConfigResponse spgConfig) {

        //If SPG future trips found merge them with G6 trips
        if(spgUpcomingStays == null || spgConfiguredPropertyList == null || oxiResponse == null || propertyInfoManager == null){
            return oxiResponse;
        }

        // Stays null only if getRowsByCode returns null, which sends every non-migrated stay to
        // the manual path below.
        Map<String, PropertyInfoRow> propertyInfoRows = null;
        //Set with all SPG Marsha Codes
        Set<String> marshaCodeSet = new HashSet<String>();

        //Retrieve property details from tombstone table, For SPG which are not migrated
        for (Property property : spgConfiguredPropertyList) {
            String marshaCode = property.getMarshaCode();
            // Null or empty marsha codes are left out of the query, and the set collapses
            // configuration entries that share a code into a single lookup.
            if (StringUtils.isNotEmpty(marshaCode)) {
                //Holds all SPG Marsha Codes
                marshaCodeSet.add(marshaCode);
            }
        }

        //Fill property details from tombstone table with a list. This list is used to search through Marsha codes
        propertyInfoRows = propertyInfoManager.getRowsByCode(marshaCodeSet);

        // Taken from the first existing trip basic-information entry and reused in every generated
        // trip id; it stays null when the response has no such entry.
        String emailAddress = null;

        if(oxiResponse.getTripsBasicInformationResponse() != null && !oxiResponse.getTripsBasicInformationResponse().isEmpty()
                && oxiResponse.getTripsBasicInformationResponse().get(0) != null){
            TripsBasicInformation tripBasicInfo = oxiResponse.getTripsBasicInformationResponse().get(0);
            emailAddress = tripBasicInfo.getEmailAddress();
        }

        // Only the guest list is created when missing; the other lists are appended to directly,
        // so they must already be non-null and modifiable.
        List<TripsGuestResponse> guestResponseList = oxiResponse.getTripsGuestResponse();
        if(guestResponseList==null) guestResponseList = new ArrayList<TripsGuestResponse>();
        oxiResponse.setTripsGuestResponseList(guestResponseList);

        //Iterate through the SPG Trips
        for (int spgCtr = 0; spgCtr < spgUpcomingStays.size(); spgCtr++) {
            // isPropertyMigrated returns false for a hotel code absent from the configuration, so
            // such stays are merged rather than skipped.
            if(!isPropertyMigrated(spgUpcomingStays.get(spgCtr).getHotelCode(), spgConfiguredPropertyList)) {
                AllReservationStay spgStay = null;
                if (propertyInfoRows != null) {
                    spgStay = spgUpcomingStays.get(spgCtr);
                    //Strip only Marsha code
                    String marshaCode = getMarshaCode(spgStay.getHotelCode(), spgConfiguredPropertyList);
                    // A hotel code with no marsha code adds nothing here, but the removal step
                    // below still runs with a null code, which matches no entry.
                    if (StringUtils.isNotEmpty(marshaCode)) {
                        //INFORMATION FOR PROPERTY BASIC INFORMATION OXI LIST
                        PropertyInfoRow infoRow = propertyInfoRows.get(StringUtils.lowerCase(marshaCode));
                        if (infoRow != null) {
                            PropertyBasicInformation basicInformation = TripsResponseBuilder.buildPropertyBasicInformation(infoRow, spgStay.getHotelCode());
                            // The null check only guards the rename; this suffix differs from the
                            // one populateTripManually uses for entries built without a stored
                            // row.
                            if(basicInformation!=null) {
                                basicInformation.setName(basicInformation.getName() + LPQMerger.EPIC_VALHALLA_NAME_INDICATOR);
                            }
                            oxiResponse.getPropertiesBasicInformation().add(basicInformation);

                            //INFORMATION FOR OXI PROPERTY CONTACT INFORMATION LIST
                            oxiResponse.getPropertiesPrimaryImages().add(TripsResponseBuilder.buildPrimaryImages(infoRow, propertyInfoManager, spgConfig, spgStay.getHotelCode()));
                            oxiResponse.getPropertiesContactInformation().add(TripsResponseBuilder.buildPropertyContactInformation(infoRow, spgStay.getHotelCode()));
                            // Trip basic information gets the pipe-formatted id as its
                            // confirmation number and the trip gets the same string as its id; the
                            // removal step relies on this pairing.
                            oxiResponse.getTripsBasicInformationResponse().add(populateTripBasicInformation(infoRow.getMarshaCode(), spgStay, emailAddress));
                            oxiResponse.getTripsResponse().add(populateTripsResponse(infoRow.getMarshaCode(), spgStay, emailAddress));
                            oxiResponse.getTripsGuestResponse().add(populateTripsGuestResponse(spgStay));
                        } else {
                            //Manually populate the trip
                            List<AllReservationStay> upcomingStayList = new ArrayList<AllReservationStay>();
                            // A one-element list lets the manual path handle a stay whose marsha
                            // code has no stored row.
                            upcomingStayList.add(spgStay);
                            populateTripManually(upcomingStayList, spgConfiguredPropertyList, oxiResponse, emailAddress);
                        }
                    }
                    //RemoveDuplicateSPGInstance from OXI Response,Also Remove properties for which VO response not found from Tombstone
                    removeNonMigratedSPGPropertyFromMarsha(oxiResponse, marshaCode);

                } else {
                    //When Data base does not return any results for SPG upcoming future stays,
                    //Non migrated SPG property need to be populated
                    populateTripManually(Collections.singletonList(spgUpcomingStays.get(spgCtr)), spgConfiguredPropertyList, oxiResponse, emailAddress);
                }
            }
        }
        // Recomputed after all appends and removals, so the total counts existing and merged trips
        // together.
        oxiResponse.setTotal(oxiResponse.getTripsResponse().size());
        return oxiResponse;
    }

    /**
     * Appends one set of entries per stay, built only from the stay's own fields because no stored
     * property row is available.
     */
    private static void populateTripManually(List<AllReservationStay> spgUpcomingStays, List<Property> spgConfiguredPropertyList, PostTripsResponse oxiResponse, String emailAddress) {

        String marsha;

        //POPULATE FOR OXI PROPERTY BASIC INFORMATION LIST
        List<PropertyBasicInformation> basicInformations = oxiResponse.getPropertiesBasicInformation();
        //POPULATE FOR OXI PROPERTY CONTACT INFORMATION LIST
        List<PropertyContactInformation> contactInformations = oxiResponse.getPropertiesContactInformation();
        //POPULATE FOR OXI TRIPS BASIC INFORMATION LIST
        List<TripsBasicInformation> tripsBasicInfoResponseList = oxiResponse.getTripsBasicInformationResponse();
        //POPULATE FOR OXI TRIPS RESPONSE LIST
        List<TripsResponse> tripResponseList = oxiResponse.getTripsResponse();

        //POPULATE FOR OXI PRIMARY IMAGES LIST
        List<PropertyPrimaryImages> propertyPrimaryImages = oxiResponse.getPropertiesPrimaryImages();

        //POPULATE FOR OXI TRIPS GUEST RESPONSE LIST
        List<TripsGuestResponse> guestResponseList = oxiResponse.getTripsGuestResponse();

        //Manually populate for each trip, even property info not found
        for (int spgCtr = 0; spgCtr < spgUpcomingStays.size(); spgCtr++) {

            // These objects are created before the null check, so a null stay or an empty
            // configuration still appends empty placeholders and keeps all six lists the same
            // length.
            PropertyBasicInformation basicInformation = new PropertyBasicInformation();
            PropertyContactInformation contactInformation = new PropertyContactInformation();
            TripsBasicInformation tripsBasicInformation = new TripsBasicInformation();
            TripsResponse tripResponse = new TripsResponse();
            PropertyPrimaryImages propertyPrimaryImage = new PropertyPrimaryImages();
            TripsGuestResponse guestResponse = new TripsGuestResponse();

            AllReservationStay spgStay = spgUpcomingStays.get(spgCtr);

            if (spgStay != null && spgConfiguredPropertyList != null && spgConfiguredPropertyList.size() > 0) {
                Brand brand = new Brand();
                brand.setId("SPG");

                //INFORMATION FOR PROPERTY BASIC INFORMATION OXI LIST
                basicInformation.setId(spgStay.getHotelCode() + BASIC_INFORMATION);
                // A missing hotel name becomes an empty string, so the name is then just the
                // suffix.
                basicInformation.setName(StringUtils.defaultString(spgStay.getHotelName()) + LPQMerger.VALHALLA_VALHALLA_NAME_INDICATOR);
                basicInformation.setIsValhalla(true);
                basicInformation.setBrand(brand);

                //INFORMATION FOR OXI PROPERTY CONTACT INFORMATION LIST
                contactInformation.setId(spgStay.getHotelCode() + ".contact-information");
                ContactNumber contactNumber = new ContactNumber();
                Type contactType = new Type();
                contactType.setCode("phone");
                contactNumber.setType(contactType);
                contactNumber.setNumber(spgStay.getHotelPhoneNumber());

                //Create an Address object
                Addresses address = new Addresses();
                // getHotelAddress() must be non-null here; only the city is copied.
                address.setCity(spgStay.getHotelAddress().getCity());
                contactInformation.setAddress(address);

                List<ContactNumber> contactNumbersList = new ArrayList<ContactNumber>();
                contactNumbersList.add(contactNumber);

                contactInformation.setContactNumber(contactNumbersList);

                //INFORMATION FOR OXI TRIPS BASIC INFORMATION LIST
                tripsBasicInformation.setId(spgStay.getConfirmationNumber() + BASIC_INFORMATION);

                InternalLink link = new InternalLink();
                link.setRel("trips");
                link.setHref(spgStay.getConfirmationNumber());
                List<InternalLink> linkList = new ArrayList<InternalLink>();
                linkList.add(link);

                tripsBasicInformation.setLinks(linkList);

                // Null when no configuration entry matches the hotel code; the null is then passed
                // to the id formatter.
                marsha = getMarshaCode(spgStay.getHotelCode(), spgConfiguredPropertyList);

                String tripID = getTripIdFromUpcomingStay(spgStay, emailAddress, marsha);

                // The confirmation number field holds the full pipe-formatted trip id, while the
                // entry id and the link above use the raw confirmation number.
                tripsBasicInformation.setConfirmationNumber(tripID);
                if (StringUtils.isNotEmpty(spgStay.getCancellationNumber())) {
                    tripsBasicInformation.setCancellationNumber(spgStay.getCancellationNumber());
                }
                tripsBasicInformation.setStartDate(spgStay.getArrivalDate());
                tripsBasicInformation.setEndDate(spgStay.getDepartureDate());

                // Cancellable is set only for single-room stays; a stay with no room count is not
                // marked cancellable.
                if (spgStay.getNumberOfRooms() != null && spgStay.getNumberOfRooms() == 1) {
                    tripsBasicInformation.setCancellable(spgStay.getCancelInd());
                }

                tripsBasicInformation.setsVOOwner(spgStay.getSvoResInd());
                tripsBasicInformation.setModifiable(spgStay.getModifyInd());

                //TripsResponse objects
                List<Item> items = new ArrayList<Item>();
                Item item = new Item();
                InternalLink propertiesLink = new InternalLink();
                propertiesLink.setRel("properties");
                // Both links point at "/" plus the hotel code (for example "/ABC" with id "ABC")
                // and differ only in rel.
                propertiesLink.setHref("/" + spgStay.getHotelCode());
                propertiesLink.setId(spgStay.getHotelCode());

                List<InternalLink> itemLinks = new ArrayList<InternalLink>();
                itemLinks.add(propertiesLink);

                //Item objects
                item.setLinks(itemLinks);
                item.setId(spgStay.getConfirmationNumber());

                /** Link to trips stay SPG **/
                InternalLink tripLink = new InternalLink();
                tripLink.setRel("trips.stay");
                tripLink.setHref("/" + spgStay.getHotelCode());
                tripLink.setId(spgStay.getHotelCode());

                //Add trip link object
                itemLinks.add(tripLink);

                //Set item to trip response
                item.setLinks(itemLinks);
                items.add(item);
                // Rebuilt with the same inputs as tripID; the removal step matches this id against
                // the confirmation number of trip basic information.
                tripResponse.setId(getTripIdFromUpcomingStay(spgStay, emailAddress, marsha));
                tripResponse.setItems(items);

                tripResponse.setIsSPGTrip(true);

                // Only the id is set on the primary-images entry.
                propertyPrimaryImage.setId(spgStay.getHotelCode() + ".primary-images");

                // Replaces the empty guest response created at the top of the loop.
                guestResponse = populateTripsGuestResponse(spgStay);
            }
            //ADD ALL xyz LISTs TO RESPECTIVE OBJECTS
            basicInformations.add(basicInformation);
            contactInformations.add(contactInformation);
            tripsBasicInfoResponseList.add(tripsBasicInformation);
            tripResponseList.add(tripResponse);
            guestResponseList.add(guestResponse);
            propertyPrimaryImages.add(propertyPrimaryImage);
        }

        //ASSIGN ALL LISTs TO RESPECTIVE RESPONSES
        oxiResponse.setPropertyBasicInformation(basicInformations);
        oxiResponse.setTripsBasicInformationResponse(tripsBasicInfoResponseList);
        oxiResponse.setPropertyContactInformationList(contactInformations);
        oxiResponse.setTripsResponse(tripResponseList);
        oxiResponse.setPropertyPrimaryImages(propertyPrimaryImages);

        oxiResponse.setTripsGuestResponseList(guestResponseList);

    }

    /**
     * Builds the trip for a stay backed by a stored row, with the same shape as the manual path:
     * one item whose id is the raw confirmation number, carrying a properties link and a
     * trips.stay link, both at "/" plus the hotel code.
     */
    private static TripsResponse populateTripsResponse(String marshaCode, AllReservationStay spgStay, String emailAddress) {
        TripsResponse tripResponse = new TripsResponse();

        //TripsResponse objects
        List<Item> items = new ArrayList<Item>();
        Item item = new Item();
        InternalLink propertiesLink = new InternalLink();
        propertiesLink.setRel("properties");
        propertiesLink.setHref("/" + spgStay.getHotelCode());
        propertiesLink.setId(spgStay.getHotelCode());

        /** Link to trips stay SPG **/
        InternalLink tripLink = new InternalLink();
        tripLink.setRel("trips.stay");
        tripLink.setHref("/" + spgStay.getHotelCode());
        tripLink.setId(spgStay.getHotelCode());

        List<InternalLink> itemLinks = new ArrayList<InternalLink>();
        itemLinks.add(propertiesLink);
        itemLinks.add(tripLink);

        //Item objects
        item.setId(spgStay.getConfirmationNumber());

        //Set item to trip response
        item.setLinks(itemLinks);
        items.add(item);

        // The pipe-formatted id, not the raw confirmation number, becomes the trip id, so it
        // equals the confirmation number set in populateTripBasicInformation.
        tripResponse.setId(getTripIdFromUpcomingStay(spgStay, emailAddress, marshaCode));
        tripResponse.setItems(items);
        tripResponse.setIsSPGTrip(true);

        return tripResponse;
    }

    /**
     * Row-backed counterpart of the trip basic-information fields set in populateTripManually,
     * with the same rule: cancellable is copied only when the stay has exactly one room.
     */
    private static TripsBasicInformation populateTripBasicInformation(String marshaCode, AllReservationStay spgStay, String emailAddress) {
        TripsBasicInformation tripInfo = new TripsBasicInformation();
        tripInfo.setId(spgStay.getConfirmationNumber() + BASIC_INFORMATION);

        InternalLink link = new InternalLink();
        link.setRel("trips");
        link.setHref(spgStay.getConfirmationNumber());
        List<InternalLink> linkList = new ArrayList<InternalLink>();
        linkList.add(link);

        tripInfo.setLinks(linkList);

        tripInfo.setConfirmationNumber(getTripIdFromUpcomingStay(spgStay, emailAddress, marshaCode));
        if (StringUtils.isNotEmpty(spgStay.getCancellationNumber())) {
            tripInfo.setCancellationNumber(spgStay.getCancellationNumber());
        }

        tripInfo.setStartDate(spgStay.getArrivalDate());
        tripInfo.setEndDate(spgStay.getDepartureDate());

        // A stay with no room count is not marked cancellable here.
        if (spgStay.getNumberOfRooms() != null && spgStay.getNumberOfRooms() == 1) {
            tripInfo.setCancellable(spgStay.getCancelInd());
        }

        tripInfo.setsVOOwner(spgStay.getSvoResInd());
        tripInfo.setModifiable(spgStay.getModifyInd());
        return tripInfo;
    }

    /**
     * Copies only the first guest's surname and given name; when the stay has no guest names, the
     * returned response has no guest list set.
     */
    private static TripsGuestResponse populateTripsGuestResponse(AllReservationStay spgStay) {
        TripsGuestResponse tripGuestResponse = new TripsGuestResponse();
        if (spgStay.getGuestNames() != null && spgStay.getGuestNames().getGuestName() != null
                && !spgStay.getGuestNames().getGuestName().isEmpty()) {
            List<GuestsResponse> guestResponseList = new ArrayList<GuestsResponse>();
            GuestsResponse guestsResponse = new GuestsResponse();
            Name guestName = new Name();
            guestName.setSurname(spgStay.getGuestNames().getGuestName().get(0).getLastName());
            guestName.setGivenName(spgStay.getGuestNames().getGuestName().get(0).getFirstName());
            guestsResponse.setName(guestName);
            guestResponseList.add(guestsResponse);
            tripGuestResponse.setGuestsResponseList(guestResponseList);
        }
        return tripGuestResponse;
    }


    /**
     * Returns the marsha code of the first configuration entry whose code equals the hotel code
     * ignoring case, or null when none does. Each entry's code must be non-null, because
     * equalsIgnoreCase is called on it.
     */
    private static String getMarshaCode(String hotelCode, List<Property> config) {

        String marshaCode = null;
        for (Property property : config) {
            if (property.getValhallaCode().equalsIgnoreCase(hotelCode)) {
                return property.getMarshaCode();
            }
        }
        return marshaCode;
    }

    /**
     * Returns the migrated flag of the first matching entry; a hotel code that matches no entry
     * counts as not migrated.
     */
    private static boolean isPropertyMigrated(String hotelCode, List<Property> config) {

        boolean isPropertyMigrated = false;
        for (Property property : config) {
            if (property.getValhallaCode().equalsIgnoreCase(hotelCode)) {
                isPropertyMigrated = property.isMigrated();
                return isPropertyMigrated;
            }
        }
        return isPropertyMigrated;
    }

    /**
     * Builds the trip id by passing the stay's fields, the marsha code, the email and the device
     * id to PipeFormat in a fixed order.
     */
    private static String getTripIdFromUpcomingStay(AllReservationStay spgStay, String emailAddress, String marsha) {

        String tripStatus = null;
        // Status is "A" when the stay has no cancellation number and "C" when it has one.
        if (StringUtils.isEmpty(spgStay.getCancellationNumber())) {
            tripStatus = "A";
        } else {
            tripStatus = "C";
        }
        String firstName = null;
        String lastName = null;

        // Names come only from the first guest; both stay null when there is no guest list or its
        // first entry is null.
        if (spgStay.getGuestNames() != null && spgStay.getGuestNames().getGuestName() != null
                && !spgStay.getGuestNames().getGuestName().isEmpty()
                && spgStay.getGuestNames().getGuestName().get(0) != null) {
            firstName = spgStay.getGuestNames().getGuestName().get(0).getFirstName();
            lastName = spgStay.getGuestNames().getGuestName().get(0).getLastName();
        }

        String numberOfAdults = null;
        String numberOfRooms = null;
        // The counts are passed only together: if either is null, both stay null, so 2 adults with
        // no room count gives two nulls.
        if (spgStay.getNumberOfRooms() != null && spgStay.getNumberOfAdults() != null) {
            numberOfAdults = String.valueOf(spgStay.getNumberOfAdults());
            numberOfRooms = String.valueOf(spgStay.getNumberOfRooms());
        }

        // Only the first rate plan is read. isSPGRate is true when its code starts with "SPG" and
        // false for a null code, so "SPGXYZ" gives true and also becomes rateID.
        boolean isSPGRate = false;
        if (spgStay.getRatePlans() != null && spgStay.getRatePlans().getRatePlan() != null && !spgStay.getRatePlans().getRatePlan().isEmpty()
                && spgStay.getRatePlans().getRatePlan().get(0) != null) {
            isSPGRate = StringUtils.startsWith(spgStay.getRatePlans().getRatePlan().get(0).getRatePlanCode(), "SPG");
        }
        String rateID = null;
        if (spgStay.getRatePlans() != null && spgStay.getRatePlans().getRatePlan() != null && !spgStay.getRatePlans().getRatePlan().isEmpty()
                && spgStay.getRatePlans().getRatePlan().get(0) != null) {
            rateID = spgStay.getRatePlans().getRatePlan().get(0).getRatePlanCode();
        }

        // The device id is read through the application singleton, so that instance must exist
        // when this runs.
        String deviceId = AppUtils.getDeviceId(MainApplication.getInstance().getApplicationContext());
        // getCancelInd() and getModifyInd() are unboxed, so both must be non-null or this throws a
        // NullPointerException.
        String tripID = PipeFormat.format(spgStay.getConfirmationNumber(), spgStay.getHotelCode(), marsha, spgStay.getArrivalDate(), spgStay.getDepartureDate(),
                firstName, lastName, emailAddress, deviceId, tripStatus, spgStay.getRoomTypeCode(), numberOfAdults,
                numberOfRooms, spgStay.getBrandCode(), spgStay.getLatitude(), spgStay.getLongitude(), spgStay.getHotelName(), isSPGRate,
                rateID, spgStay.getSvoResInd(), spgStay.getCancelInd().booleanValue(), spgStay.getModifyInd().booleanValue(),
                spgStay.getViewRevervationDetailsInd(), spgStay.getChannelMsg());
        return tripID;
    }

    /**
     * Removes at most one entry from each list: the first SPG-brand property with a matching
     * marsha code, then the first contact and image entries with that code, then the trip
     * basic-information and trip entries tied to the trip found for that code.
     */
    private static void removeNonMigratedSPGPropertyFromMarsha(PostTripsResponse oxiResponse, String spgMarshaCode) {
        String spgHotelCodeRemoved = null;
        // Returns without removing anything when there is no trips list or no property basic
        // information to search.
        if (oxiResponse == null || oxiResponse.getTripsResponse() == null ||
                oxiResponse.getPropertiesBasicInformation() == null || oxiResponse.getPropertiesBasicInformation().size() == 0) {
            return;
        }

        for (Iterator<PropertyBasicInformation> iterator = oxiResponse.getPropertiesBasicInformation().iterator(); iterator.hasNext(); ) {
            PropertyBasicInformation basicInformation = iterator.next();
            if (basicInformation != null) {
                if(basicInformation.getBrand()!= null) {
                    // Entries with an SPG brand must have a non-null marsha code, because
                    // equalsIgnoreCase is called on it; a null spgMarshaCode matches nothing.
                    if (basicInformation.getBrand().isSPGBrand() && basicInformation.getMarshaCode().equalsIgnoreCase(spgMarshaCode)) {
                        spgHotelCodeRemoved = basicInformation.getMarshaCode();
                        iterator.remove();
                        // Stopping at the first match removes only one property even when several
                        // share the code; list order decides which one, so entries the caller just
                        // appended are reached only after earlier ones.
                        break;
                    }
                }
            }
        }
        // If no property was removed, no other list is touched.
        if (StringUtils.isEmpty(spgHotelCodeRemoved)) {
            return;
        }

        String spgTripIdToBeRemoved = null;
        // The trip is found by marsha code, and its id becomes the key for the two trip-level
        // lists.
        for (TripsResponse tripResponse : oxiResponse.getTripsResponse()) {
            if (spgHotelCodeRemoved.equalsIgnoreCase(tripResponse.getMarshaCode())) {
                spgTripIdToBeRemoved = tripResponse.getId();
                break;
            }
        }

        if (oxiResponse.getPropertiesContactInformation() != null && oxiResponse.getPropertiesContactInformation().size() > 0) {
            for (Iterator<PropertyContactInformation> iterator = oxiResponse.getPropertiesContactInformation().iterator(); iterator.hasNext(); ) {
                PropertyContactInformation info = iterator.next();
                if (StringUtils.isNotEmpty(info.getMarshaCode()) && spgHotelCodeRemoved.equalsIgnoreCase(info.getMarshaCode())) {
                    iterator.remove();
                    break;
                }
            }
        }

        if (oxiResponse.getPropertiesPrimaryImages() != null && oxiResponse.getPropertiesPrimaryImages().size() > 0) {
            for (Iterator<PropertyPrimaryImages> iterator = oxiResponse.getPropertiesPrimaryImages().iterator(); iterator.hasNext(); ) {
                PropertyPrimaryImages info = iterator.next();
                if (StringUtils.isNotEmpty(info.getMarshaCode()) && spgHotelCodeRemoved.equalsIgnoreCase(info.getMarshaCode())) {
                    iterator.remove();
                    break;
                }
            }
        }

        if (oxiResponse.getTripsBasicInformationResponse() != null && oxiResponse.getTripsBasicInformationResponse().size() > 0) {
            for (Iterator<TripsBasicInformation> iterator = oxiResponse.getTripsBasicInformationResponse().iterator(); iterator.hasNext(); ) {
                TripsBasicInformation info = iterator.next();
                // Trip basic information stores the trip id as its confirmation number, so the two
                // are compared. If no trip matched, spgTripIdToBeRemoved is null and both
                // trip-level lists keep every entry.
                if (spgTripIdToBeRemoved != null && spgTripIdToBeRemoved.equalsIgnoreCase(info.getConfirmationNumber())) {
                    iterator.remove();
                    break;
                }
            }
        }

        if (oxiResponse.getTripsResponse() != null && oxiResponse.getTripsResponse().size() > 0) {
            for (Iterator<TripsResponse> iterator = oxiResponse.getTripsResponse().iterator(); iterator.hasNext(); ) {
                TripsResponse info = iterator.next();
                if (spgTripIdToBeRemoved != null && spgTripIdToBeRemoved.equalsIgnoreCase(info.getId())) {
                    iterator.remove();
                    break;
                }
            }
        }


    }


}
