/*
 * Turns a trips response and a cancelled-trips response into reservation list items on a
 * background thread, using AsyncTask. doInBackground resets the accumulating lists when an offset
 * is zero, runs prepareReservationItems on each response, then sorts the active, inactive and
 * cancelled lists and joins active followed by inactive into one upcoming list.
 * prepareReservationItems links each trip to its property code through the trip links, then to the
 * property name, phone, image and first guest. It files each trip as active, inactive or
 * cancelled, first dropping any earlier entry with the same confirmation number. onPostExecute
 * hands all five lists to the listener; the active and inactive lists are the caller's own lists
 * changed in place, while the cancelled list is a copy.
 */
package com.pelridor.mrt.features.all_reservations.all_reservations.presenter;

import android.os.AsyncTask;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.properties.response.basic_information.Brand;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.ContactNumber;
import com.pelridor.mrt.core.network.services.properties.response.contact_information.PropertyContactInformation;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.network.services.trips.response.PostTripsResponse;
import com.pelridor.mrt.core.network.services.trips.response.basic_information.TripsBasicInformation;
import com.pelridor.mrt.core.network.services.trips.response.guest_response.GuestsResponse;
import com.pelridor.mrt.core.network.services.trips.response.trips.Item;
import com.pelridor.mrt.core.network.services.trips.response.trips.TripsResponse;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.core.util.PhoneUtils;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.features.all_reservations.all_reservations.AllReservationsRequestHelper;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsBaseItem;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsOutside72Item;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.AllReservationsWithin72Item;
import com.pelridor.mrt.features.all_reservations.all_reservations.view.item.CancelledReservationItem;
import com.pelridor.mrt.features.in_stay.in_stay.ReservationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * The execute parameters are ignored and no value is returned; results are kept in fields and
 * delivered from onPostExecute, so an instance is executed only once.
 */
public class ParseAllReservationsAsyncTask extends AsyncTask<Object, Void, Void> {

    private static final String  TAG = ParseAllReservationsAsyncTask.class.getSimpleName();
    /**
     * Receives the parsed lists; when it is null the results are built but never delivered.
     */
    private OnParseTripsCompletesListener mOnParseTripsCompletes;
    /**
     * Caller-owned lists that accumulate across pages; they are cleared only when mOffsetValue is
     * zero.
     */
    private ArrayList<AllReservationsWithin72Item> mActiveReservations;
    private ArrayList<AllReservationsOutside72Item> mInActiveReservations;
    /**
     * A private copy made in the constructor, so the caller sees its new contents only through the
     * listener.
     */
    private ArrayList<CancelledReservationItem> mCancelledReservations;
    private PostTripsResponse mPostTripsResponse;
    private PostTripsResponse mCancelledPostTripsResponse;
    /**
     * Rebuilt on every run as active items followed by inactive items, and set to null when the
     * trips response is missing.
     */
    private ArrayList<AllReservationsBaseItem> mUpcomingReservationsItems = new ArrayList<>();
    /**
     * Rebuilt on every run from the cancelled list, and set to null when the cancelled response is
     * missing.
     */
    private ArrayList<AllReservationsBaseItem> mCancelledReservationsBaseItems = new ArrayList<>();
    /**
     * Zero marks a first page and clears the active and inactive lists. It is also added to each
     * kept trip's index to give the item position: offset 10 and the third kept trip give 12.
     */
    private int mOffsetValue;
    /**
     * Zero clears the cancelled list; cancelled items carry no position, so it is not used
     * otherwise.
     */
    private int mCancelledOffsetValue;
    /**
     * Parses the trip start and end date strings in prepareReservationItems.
     */
    private SimpleDateFormat mSimpleDateFormatApi;
    /**
     * Source of a cached property image when the response's image blocks do not supply one.
     */
    private PropertyInfoManager mPropertyInfoManager;

    /**
     * Only stores references; nothing is parsed until the task runs.
     */
    public ParseAllReservationsAsyncTask(PostTripsResponse postTripsResponse, PostTripsResponse cancelledPostTripsResponse, int offsetValue, int cancelledOffsetValue,
                                         SimpleDateFormat simpleDateFormatApi, ArrayList<AllReservationsWithin72Item> activeReservations, ArrayList<AllReservationsOutside72Item> inActiveReservations,
                                         ArrayList<CancelledReservationItem> cancelledReservations, OnParseTripsCompletesListener onParseTripsCompletes, final PropertyInfoManager propertyInfoManager){
        mActiveReservations = activeReservations;
        mInActiveReservations = inActiveReservations;
        // The ArrayList copy constructor copies the element references, so removals and additions
        // here leave the caller's list unchanged.
        mCancelledReservations = new ArrayList<CancelledReservationItem>(cancelledReservations);
        mPostTripsResponse = postTripsResponse;
        mCancelledPostTripsResponse = cancelledPostTripsResponse;
        mOffsetValue = offsetValue;
        mCancelledOffsetValue = cancelledOffsetValue;
        mSimpleDateFormatApi = simpleDateFormatApi;
        mOnParseTripsCompletes = onParseTripsCompletes;
        mPropertyInfoManager = propertyInfoManager;
    }

    @Override
    protected Void doInBackground(Object... params) {

        // Parsing needs both responses; if either is missing, none of the accumulated lists is
        // touched.
        if(mPostTripsResponse!=null && mCancelledPostTripsResponse!=null){
            mUpcomingReservationsItems.clear();
            mCancelledReservationsBaseItems.clear();
            // A non-zero offset means a later page, so earlier items stay and new ones are
            // appended or replace matching entries.
            if(mOffsetValue == 0){
                mActiveReservations.clear();
                mInActiveReservations.clear();
            }
            if(mCancelledOffsetValue == 0){
                mCancelledReservations.clear();
            }
            // Both responses go through the same classification, so a trip in the trips response
            // with a cancellation number lands in the cancelled list, and a cancelled-response
            // trip without one lands in the active or inactive list.
            prepareReservationItems(mPostTripsResponse);
            prepareReservationItems(mCancelledPostTripsResponse);
            // Sorting waits until both responses are parsed, so items from earlier pages and this
            // one are ordered together.
            if(!mActiveReservations.isEmpty()){
                ReservationUtils.sortAllReservations(mActiveReservations);
                mUpcomingReservationsItems.addAll(mActiveReservations);
            }
            if(!mInActiveReservations.isEmpty()){
                ReservationUtils.sortAllReservations(mInActiveReservations);
                mUpcomingReservationsItems.addAll(mInActiveReservations);
            }
            if(!mCancelledReservations.isEmpty()){
                ReservationUtils.sortCancelledReservations(mCancelledReservations);
                mCancelledReservationsBaseItems.addAll(mCancelledReservations);
            }
        } else {
            // The other side keeps its fresh empty list, so the listener gets null for a missing
            // response and an empty list for a present one.
            if(mPostTripsResponse == null){
                mUpcomingReservationsItems = null;
            }
            if(mCancelledPostTripsResponse == null){
                mCancelledReservationsBaseItems = null;
            }
        }

        return null;
    }

    /**
     * Removes the first item in each of the active and inactive lists whose confirmation number
     * matches ignoring case, so a trip seen again replaces its earlier entry instead of appearing
     * twice. Null items and null numbers are skipped. Callers pass the unversioned confirmation
     * number.
     */
    private void removePreviousReservation(final String confirmationVersionNumber){
        for(int i=0;i<mActiveReservations.size();i++){
            if(mActiveReservations.get(i)!=null && mActiveReservations.get(i).mConfirmationNumber!=null && mActiveReservations.get(i).mConfirmationNumber.equalsIgnoreCase(confirmationVersionNumber)){
                // Breaking right after the removal keeps the forward loop from skipping the
                // element that shifts into index i.
                mActiveReservations.remove(i);
                break;
            }
        }
        for(int i=0;i<mInActiveReservations.size();i++){
            if(mInActiveReservations.get(i)!=null && mInActiveReservations.get(i).mConfirmationNumber!=null && mInActiveReservations.get(i).mConfirmationNumber.equalsIgnoreCase(confirmationVersionNumber)){
                mInActiveReservations.remove(i);
                break;
            }
        }
    }

    /**
     * Same single, case-insensitive removal as removePreviousReservation, applied to the cancelled
     * list.
     */
    private void removePreviousCancelledReservation(final String confirmationVersionNumber){
        for(int i=0;i<mCancelledReservations.size();i++) {
            if (mCancelledReservations.get(i) != null && mCancelledReservations.get(i).mConfirmationNumber != null && mCancelledReservations.get(i).mConfirmationNumber.equalsIgnoreCase(confirmationVersionNumber)) {
                mCancelledReservations.remove(i);
                break;
            }
        }
    }

    /**
     * True only when the end date is strictly earlier than the current time, so a stay ending
     * later today still counts as not ended.
     */
    private boolean isReservationEnded(final Date endDate){
        if(endDate.before(new Date())){
            return true;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // AsyncTask runs this on the main thread after doInBackground, so the listener can update
        // views directly.
        if(mOnParseTripsCompletes!=null){
            mOnParseTripsCompletes.onTripsParsed(mUpcomingReservationsItems, mCancelledReservationsBaseItems, mActiveReservations, mInActiveReservations, mCancelledReservations);
        }
    }

    private void prepareReservationItems(final PostTripsResponse postTripsResponse){
        // Holds the response's monitor for the whole parse, so other code synchronizing on the
        // same response object waits until parsing is done.
        synchronized (postTripsResponse) {
            if (postTripsResponse.getTripsBasicInformationResponse() != null && !postTripsResponse.getTripsBasicInformationResponse().isEmpty()){
                // Starts at -1 and is incremented only for trips that are not waitlisted, so the
                // first kept trip gets 0. Statuses Waitlisted, Confirmed, Confirmed give positions
                // offset+0 and offset+1.
                int pos = -1;
                for (TripsBasicInformation tripBasicRes : postTripsResponse.getTripsBasicInformationResponse()) {
                    if(tripBasicRes.getStatus() != null && tripBasicRes.getStatus().getCode() != null && StringUtils.equalsIgnoreCase(tripBasicRes.getStatus().getCode(), "Waitlisted")){
                        continue;
                    }
                    pos++;
                    String confirmationVersionNumber = tripBasicRes.getConfirmationNumber();
                    String confirmationNumber;
                    // A versioned number is reduced to its first segment, which is used for
                    // matching and removal; the full value is still passed to the items as
                    // confirmationVersionNumber.
                    if (PipeFormat.isVersioned(confirmationVersionNumber)) {
                        confirmationNumber = PipeFormat.getSegment1(confirmationVersionNumber);
                    } else
                        confirmationNumber = confirmationVersionNumber;
                    // Keeps the part of the trip id before its first dot, "abc.def" giving "abc",
                    // which is then matched against item ids at the next lookup.
                    String mtrip = tripBasicRes.getId().split("\\.")[0];
                    String propertyname  = null;
                    String contactNumber = null;
                    String marshaCode = null;
                    String cancellationNumber = null;
                    String brandCode = null;
                    Brand brand = null;
                    Date startDate = null;
                    Date endDate = null;
                    String guestFirstName = "";
                    String guestLastName = "";
                    Image primaryImage = null;
                    boolean iSValhallaProperty = false;
                    boolean isCancellable = false;
                    boolean isVistanaOwner = tripBasicRes.isVistanaOwner();
                    if (confirmationNumber != null) {
                        try {
                            // If the start date parses but the end date fails, startDate is set
                            // and endDate stays null, and the exception also skips the
                            // isCancellable and cancellation number reads, which keep their
                            // defaults.
                            if (tripBasicRes.getStartDate() != null && tripBasicRes.getEndDate() != null) {
                                startDate = mSimpleDateFormatApi.parse(tripBasicRes.getStartDate());
                                endDate = mSimpleDateFormatApi.parse(tripBasicRes.getEndDate());
					    	}
                            isCancellable = tripBasicRes.isCancellable();
                            // An empty cancellation number is normalized to null, so the later
                            // checks only need to test for presence.
                            cancellationNumber = StringUtils.isEmpty(tripBasicRes.getCancellationNumber()) ? null : tripBasicRes.getCancellationNumber();
                        } catch (ParseException parseException) {
                            Log2.debug(TAG, parseException.getMessage());
                        }
                    }
                    // Finds the property code: the first item, across all trip responses, whose id
                    // after its first dot equals mtrip, then its first link whose rel is
                    // "properties" ignoring case. The labeled break ends all three loops at that
                    // first hit; with no hit marshaCode stays null and the property lookups below
                    // match nothing.
                    if(postTripsResponse.getTripsResponse()!=null && !postTripsResponse.getTripsResponse().isEmpty()){
                        tripsLoop:
                        for(TripsResponse tripRes: postTripsResponse.getTripsResponse()) {
                            for (Item item : tripRes.getItems()) {
                                // For an id with no dot, indexOf gives -1, so substring(0)
                                // compares the whole id.
                                if (item.getId().substring(item.getId().indexOf(".")+1).equals(mtrip)) {
                                    if (item.getId() != null) {
                                        for (InternalLink link : item.getLinks()) {
                                            if (StringUtils.equals(StringUtils.lowerCase(link.getRel()), "properties")) {
                                                marshaCode = link.getMarshaCode();
                                                break tripsLoop;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Takes the first block whose id is the property code plus
                    // ".basic-information" ignoring case; brandCode comes from that block's own
                    // code.
                    if (postTripsResponse.getPropertiesBasicInformation() != null && !postTripsResponse.getPropertiesBasicInformation().isEmpty()) {
                        for (PropertyBasicInformation info : postTripsResponse.getPropertiesBasicInformation()) {
                            if (info.getId() != null && !info.getId().isEmpty() && marshaCode != null && !marshaCode.isEmpty() && info.getId().equalsIgnoreCase(marshaCode + ".basic-information")) {
                                propertyname = info.getName();
                                brand = info.getBrand();
                                brandCode = info.getMarshaCode();
                                iSValhallaProperty = info.isValhalla();
                                break;
                            }
                        }
                    }

                    // In a block whose id is the property code plus ".contact-information", the
                    // first number whose type code is "phone" ignoring case is formatted. The
                    // break leaves only the number loop, so a later block with the same id would
                    // replace the number.
                    if (postTripsResponse.getPropertiesContactInformation() != null && !postTripsResponse.getPropertiesContactInformation().isEmpty()) {
                        for (PropertyContactInformation contact : postTripsResponse.getPropertiesContactInformation()) {
                            if (contact.getId() != null && !contact.getId().isEmpty() && marshaCode != null
                                    && !marshaCode.isEmpty() && contact.getId().equalsIgnoreCase(marshaCode + ".contact-information")
                                    && contact.getContactNumbers() != null && !contact.getContactNumbers().isEmpty()) {
                                for (ContactNumber contactNum : contact.getContactNumbers()) {
                                    if (contactNum != null && contactNum.getType() != null &&
                                            StringUtils.isNotEmpty(contactNum.getType().getCode()) &&
                                            StringUtils.equalsIgnoreCase(contactNum.getType().getCode(), "phone")) {
                                        contactNumber = PhoneUtils.formatPhoneNumber(contactNum.getNumber());
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (postTripsResponse.getPropertiesPrimaryImages() != null && !postTripsResponse.getPropertiesPrimaryImages().isEmpty()) {
                        for (PropertyPrimaryImages image : postTripsResponse.getPropertiesPrimaryImages()) {
                            if (image.getId() != null && !image.getId().isEmpty() && marshaCode != null && !marshaCode.isEmpty()) {
                                // A block whose id is "<code>.primary-images" supplies the image
                                // directly. Other blocks with an id fall back to the cached image
                                // for this property, looked up once.
                                if (image.getId().equalsIgnoreCase(marshaCode + ".primary-images")) {
                                    // A matching block without a usable image does not stop the
                                    // loop, so a cached image taken from an earlier block is kept
                                    // unless a later matching block supplies one.
                                    if (image.getImages() != null && ImageUrls.getPrimaryImage(image) != null) {
                                        primaryImage = ImageUrls.getPrimaryImage(image);
                                        break;
                                    }
                                } else if (primaryImage == null) {
                                    primaryImage = ImageUrls.getCachedPropertyImage(mPropertyInfoManager, marshaCode);
                                }
                            }
                        }
                    }
                    // The guest name always comes from the first guest of the first guest
                    // response, so every trip in this response gets the same name; the names stay
                    // empty strings when no guest data is present.
                    if (postTripsResponse.getTripsGuestResponse() != null
                            && !postTripsResponse.getTripsGuestResponse().isEmpty()
                            && postTripsResponse.getTripsGuestResponse().get(0).getGuestsResponseList() != null
                            && !postTripsResponse.getTripsGuestResponse().get(0).getGuestsResponseList().isEmpty()) {
                        GuestsResponse guestRes = postTripsResponse.getTripsGuestResponse().get(0).getGuestsResponseList().get(0);
                        if (guestRes.getName() != null) {
                            guestFirstName = guestRes.getName().getGivenName();
                            guestLastName = guestRes.getName().getSurname();
                        }
                    }
                    // A trip with a parsed start date and no cancellation number is upcoming;
                    // every other trip takes the cancelled branch.
                    if (startDate != null && StringUtils.isEmpty(cancellationNumber)) {
                        // Removing first means the size check below counts the list without this
                        // trip's old entry.
                        removePreviousReservation(confirmationNumber);
                        // Both branches place a trip the same way; the only difference is that a
                        // trip outside the three-day window and the date range is dropped once its
                        // end date has passed.
                        if (DateUtil.isWithinThreeDays(startDate) || AllReservationsRequestHelper.isDateInRange(startDate, endDate)) {
                            // The first three upcoming trips in processing order become within-72
                            // items whatever their dates, and later ones become outside items. A
                            // first page with five upcoming trips gives three active and two
                            // inactive; later pages then add to inactive unless removals free an
                            // active slot.
                            if (mActiveReservations.size() < 3) {
                                AllReservationsWithin72Item allReservationsItem = new AllReservationsWithin72Item(confirmationNumber, confirmationVersionNumber, null, propertyname, primaryImage, brand, startDate, endDate, contactNumber, mOffsetValue + pos, false, isCancellable, mtrip, marshaCode, brandCode, guestFirstName, guestLastName, iSValhallaProperty, isVistanaOwner);
                                mActiveReservations.add(allReservationsItem);
                            } else {
                                AllReservationsOutside72Item allReservationsOutside72Item = new AllReservationsOutside72Item(confirmationNumber, confirmationVersionNumber, propertyname, startDate, endDate, contactNumber, mOffsetValue + pos, isCancellable, mtrip, marshaCode, brandCode, brand, guestFirstName, guestLastName, iSValhallaProperty, isVistanaOwner);
                                mInActiveReservations.add(allReservationsOutside72Item);
                            }
                        } else {
                            // reservations that have already ended are not added
                            if(!isReservationEnded(endDate)) {
                                if (mActiveReservations.size() < 3) {
                                    AllReservationsWithin72Item allReservationsItem = new AllReservationsWithin72Item(confirmationNumber, confirmationVersionNumber, null, propertyname, primaryImage, brand, startDate, endDate, contactNumber, mOffsetValue + pos, false, isCancellable, mtrip, marshaCode, brandCode, guestFirstName, guestLastName, iSValhallaProperty, isVistanaOwner);
                                    mActiveReservations.add(allReservationsItem);
                                } else {
                                    AllReservationsOutside72Item allReservationsOutside72Item = new AllReservationsOutside72Item(confirmationNumber, confirmationVersionNumber, propertyname, startDate, endDate, contactNumber, mOffsetValue + pos, isCancellable, mtrip, marshaCode, brandCode, brand, guestFirstName, guestLastName, iSValhallaProperty, isVistanaOwner);
                                    mInActiveReservations.add(allReservationsOutside72Item);
                                }
                            }
                        }
                    } else {//NOW THESE ITEMS ARE CONSIDERED AS CANCELLED ITEMS
                        // The earlier cancelled entry is removed in every case, but a new one is
                        // added only with a cancellation number, so a trip with no start date and
                        // no cancellation number leaves no entry at all.
                        removePreviousCancelledReservation(confirmationNumber);
                        if (cancellationNumber != null && !StringUtils.isEmpty(cancellationNumber)){
                            CancelledReservationItem cancelledReservationItem = new CancelledReservationItem(confirmationNumber, cancellationNumber, propertyname, startDate, endDate, marshaCode, brandCode, isVistanaOwner);
                            mCancelledReservations.add(cancelledReservationItem);
                        }
                    }
                }
            }
        }
    }

    //Listener for parsing the trips response
    public interface OnParseTripsCompletesListener{
        /**
         * Arguments in order: active then inactive items merged (null when the trips response was
         * missing), cancelled items (null when the cancelled response was missing), then the
         * active, inactive and cancelled lists themselves.
         */
        void onTripsParsed(final ArrayList<AllReservationsBaseItem> upcomingFutureReservationItems,final ArrayList<AllReservationsBaseItem> cancelledFutureReservationItems,
                           final ArrayList<AllReservationsWithin72Item> activeReservations, final ArrayList<AllReservationsOutside72Item> inActiveReservations,
                           final ArrayList<CancelledReservationItem> cancelledReservations);
    }
}
