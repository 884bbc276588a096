package com.pelridor.mrt.ui.common.navigation;

import android.content.Context;
import android.os.Bundle;

import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.services.common.models.Addresses;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.trips.Item;
import com.pelridor.mrt.core.network.services.trips.response.trips.TripsResponse;
import com.pelridor.mrt.features.all_reservations.AllReservationsHomeFragment;
import com.pelridor.mrt.features.book_stay.home.view.BookStayHomeFragment;
import com.pelridor.mrt.features.in_stay.InStayHomeFragment;
import com.pelridor.mrt.features.rewards_account.RewardsAccountHomeFragment;
import com.draneria.spg.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Class representing a factory to create {@link MarriottNavigationItem} elements in the navigation button.
 *
 */
public class NavigationItemsBuilder {

    /**
     * Always returns the same three items in fixed order: book a stay, all reservations, then
     * account. Each has only a title and a fragment class name; the other fields are null.
     */
    public static List<MarriottNavigationItem> createDefaultItems(Context context){
        List <MarriottNavigationItem> items = new ArrayList<>(3);
        /********************************************************************************
         *                       BOOK A STAY
         *********************************************************************************/
        MarriottNavigationItem bookAStayItem = new MarriottNavigationItem(context.getString(R.string.home_title_book_stay), null, null,
                BookStayHomeFragment.class.getName(), null);
        items.add(bookAStayItem);

        /********************************************************************************
         *                       ALL TRIPS
         *********************************************************************************/
        MarriottNavigationItem allTripsItem = new MarriottNavigationItem(context.getString(R.string.home_title_all_reservations), null, null,
                AllReservationsHomeFragment.class.getName(), null);
        items.add(allTripsItem);

        /********************************************************************************
         *                       MY ACCOUNT
         *********************************************************************************/
        MarriottNavigationItem myAccountItem = new MarriottNavigationItem(context.getString(R.string.rewards_my_account_label), null, null,
                RewardsAccountHomeFragment.class.getName(), null);
        items.add(myAccountItem);

        return items;
    }

    /**
     * Returns null when the response or its trip basic information is null. Otherwise it returns
     * at most two items, and the list may be empty.
     */
    public static List<MarriottNavigationItem> createTripItems(PostTripsResponse response){

        List<MarriottNavigationItem> items = new ArrayList<>(2);

        if(response == null || response.getTripsBasicInformationResponse() == null) return null;

        for(TripsBasicInformation basicInformation : response.getTripsBasicInformationResponse()){

            if(basicInformation == null) continue;
            // Only trips within 72 hours or currently active are listed. Any trip that carries a
            // cancellation number is skipped.
            if(!(basicInformation.isWithin72Hours() || basicInformation.isActiveStay())) continue;
            if(!StringUtils.isEmpty(basicInformation.getCancellationNumber())) continue;

            String confirmationNumber = basicInformation.getConfirmationNumber();
            String tripStayHotelName = null;
            String tripStayHotelCity = null;
            String propertyMarshaCode = null;

            if(response.getTripsResponse() != null) {

                // GET THE PROPERTY ID ATTACHED TO THE TRIP
                for (TripsResponse tripsResponse : response.getTripsResponse()) {

                    // Check the trip Id
                    if (!StringUtils.equalsIgnoreCase(confirmationNumber, tripsResponse.getId()))
                        continue;

                    // Loop items
                    boolean tripStayFlag = false;
                    // A property code is kept only if the same trip also has a trips.stay link.
                    // The scan stops as soon as both have been seen.
                    if (tripsResponse.getItems() != null) {

                        for (Item item : tripsResponse.getItems()) {

                            if(item.getLinks() != null) {
                                for (InternalLink link : item.getLinks()) {
                                    //Is this a property trip ID?
                                    if (StringUtils.equalsIgnoreCase(link.getRel(), "properties")) {
                                        // If several links have rel properties, a later one
                                        // overwrites the code until the stay link has also been
                                        // seen.
                                        propertyMarshaCode = link.getMarshaCode();
                                        if (tripStayFlag) // Both trip stay and property code where fulfilled
                                            break;
                                    } else if (StringUtils.equalsIgnoreCase(link.getRel(), "trips.stay")) {
                                        tripStayFlag = true;
                                        if (propertyMarshaCode != null) // Both trip stay & property code where fulfilled
                                            break;
                                    }
                                }
                            }
                            if(propertyMarshaCode != null && tripStayFlag)
                                // both trip stay & property code present
                                break;
                        }
                        // Without a trips.stay link the code is dropped, so the item gets no city
                        // or name.
                        if (!tripStayFlag)
                            propertyMarshaCode = null;
                    }

                    // Only the first matching trip is used
                    break;
                }

                // GET THE PROPERTY CITY AND NAME
                if(response.getPropertiesContactInformation() != null){

                    // search for all property contact information for the current property
                    for (PropertyContactInformation contactInformation : response.getPropertiesContactInformation()) {
                        // IF THIS PROPERTY CONTACT INFORMATION DOESN'T BELONGS TO THE CURRENT PROPERTY
                        // WE STEP TO THE NEXT ONE
                        if (StringUtils.equalsIgnoreCase(contactInformation.getId(), propertyMarshaCode + ".contact-information")){

                            // WE TRY TO GET THE CURRENT PROPERTY ADDRESS
                            Addresses propertyAddress = contactInformation.getAddress();
                            // A null address leaves the city null, but the search still stops at
                            // the first matching id.
                            if(propertyAddress != null){
                                tripStayHotelCity = propertyAddress.getCity();
                            }

                            // We break from the contact information search loop
                            // since we hit the city already
                            break;
                        }
                    }
                }

                // Ids are matched case-insensitively as the code plus a suffix. With a null code,
                // string concatenation produces "null.basic-information".
                if(response.getPropertiesBasicInformation() != null) {
                    // SEARCH FOR CURRENT SELECTED PROPERTY DATA || SEARCH FOR ALL PROPERTIES BASIC INFORMATION
                    for (PropertyBasicInformation basicInformations : response.getPropertiesBasicInformation()) {
                        // IF THIS PROPERTY BASIC INFORMATION DOESN'T BELONGS TO THE CURRENT PROPERTY
                        // WE STEP TO THE NEXT ONE
                        if (!basicInformations.getId().equalsIgnoreCase(propertyMarshaCode + ".basic-information"))
                            continue;

                        //THIS IS THE SEARCHED PROPERTY
                        tripStayHotelName = basicInformations.getName();
                        break;
                    }
                }

            }

            // Only the confirmation number is handed to the fragment, under the key extra_trip_id.
            Bundle bundle = new Bundle();
            bundle.putString("extra_trip_id", confirmationNumber);
            // The arguments are city, hotel name and confirmation number, in that order. City and
            // name stay null when no matching property data exists.
            MarriottNavigationItem tripItem = new MarriottNavigationItem(tripStayHotelCity, tripStayHotelName, confirmationNumber,
                    InStayHomeFragment.class.getName(), bundle);
            items.add(tripItem);
            // At most two trip items are built; later qualifying trips are ignored.
            if(items.size() == 2)
                break;

        }
        return items;
    }
}
