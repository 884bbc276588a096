/*
 * Drives the suite night award upgrade screen. It loads the property photo tour, then the
 * booking's award status, then the offered upgrade room types, and builds a sorted list of header,
 * option and footer items for the view. It then fetches a description for each room. Each step
 * first asks the CacheManager and otherwise passes the request to NetworkUtils and starts the
 * view's network service; results arrive in handleServiceResponse, which resumes the chain at the
 * matching step. Fields carry state between steps: the photo tour for image lookup, the room types
 * already requested, the list items and the room ids the user has picked. Submitting sends the
 * picked ids, then clears the cached status and options.
 */
package com.pelridor.mrt.features.suite_night_awards.presenter;

import android.text.format.DateUtils;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.Link;
import com.pelridor.mrt.core.network.services.products.response.CategoryTypes;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.core.network.services.properties.media.response.Image;
import com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest;
import com.pelridor.mrt.core.network.services.properties.phototour.response.Images;
import com.pelridor.mrt.core.network.services.properties.phototour.response.Metadata;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PhotoTour;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourResponse;
import com.pelridor.mrt.core.network.services.properties.phototour.response.RoomTags;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRoomDetailsRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SNAUpgradeOptionRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SubmitSNAUpgradeRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.request.SuiteNightAwardStatusRequest;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.AwardRoomTypes;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.RoomType;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SNAStatus;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SNAUpgradeOptionsResponse;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SubmitSNAUpgradeResponse;
import com.pelridor.mrt.core.network.services.suite_night_awards.response.SuiteNightAwardsStatusResponse;
import com.pelridor.mrt.features.suite_night_awards.SuiteNightAwardsContract;
import com.pelridor.mrt.features.suite_night_awards.view.UpgradeOptionFooter;
import com.pelridor.mrt.features.suite_night_awards.view.UpgradeOptionHeader;
import com.pelridor.mrt.features.suite_night_awards.view.UpgradeOptionItem;
import com.pelridor.mrt.features.suite_night_awards.view.UpgradeOption;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SuiteNightAwardsPresenterImpl implements SuiteNightAwardsContract.SuiteNightAwardsPresenter {

    public static final String TAG = SuiteNightAwardsPresenterImpl.class.getSimpleName();

    /**
     * Cache lifetime of 300000 ms, which is five minutes, used when reading the award status and
     * upgrade options from the cache.
     */
    private static final long SNA_OPTION_CACHE_EXPIRE_MILLIS = 300000L;
    /**
     * Award status code, compared without regard to case, that marks a booking as already having
     * an upgrade request.
     */
    private static final String SNA_REQUESTED = "requested";
    /**
     * Award type code that picks the suite night entry out of the offered award room types.
     */
    private static final String SUITE_NIGHT_AWARD = "suite-night";
    /**
     * Photo tour category codes whose images are searched for room photos; images in any other
     * category are skipped.
     */
    private static final String PHOTO_TOUR_GUEST_ROOMS = "guest-rooms";
    private static final String PHOTO_TOUR_SUITES = "suites";
    /**
     * Aspect ratio code of the image variant returned by findWideImage.
     */
    private static final String PHOTO_ASPECT_RATIO_WIDE = "wide";

    private SuiteNightAwardsContract.SuiteNightAwardsView view;
    private NetworkResponseListener context;
    private CacheManager cache;

    private String confirmationId;
    private String roomId;
    private String propertyId;
    private String marshaCode;

    /**
     * Set on each photo tour result, cached or fetched, and read by findWideImage. It stays null
     * until then, so images found before it is set are null.
     */
    private PropertyPhotoTourResponse photoTourResponse;

    /**
     * Guards release against sending a second submission. It is set when a submit starts, and
     * cleared on success or when any submit failure is handled.
     */
    private boolean submitting;
    /**
     * Items shown by the view, kept sorted by position. onRoomDescriptionLoaded updates entries in
     * place and refreshes them by position.
     */
    private List<UpgradeOptionItem> items = new ArrayList<>();
    /**
     * Room types from an existing request. Null means none was found, and that choice selects the
     * page title, the button text and which success message is shown.
     */
    private List<Link> requestedRoomTypes;
    /**
     * Room ids sent on submit. Preselected from requestedRoomTypes when options load, then toggled
     * by the user.
     */
    private List<String> selectedRoomIds = new ArrayList<>();

    public SuiteNightAwardsPresenterImpl(final SuiteNightAwardsContract.SuiteNightAwardsView view,
                                         final NetworkResponseListener context,
                                         String confirmationId,
                                         String roomId,
                                         String propertyId,
                                         String marshaCode,
                                         String propertyName,
                                         CacheManager cache){
        this.view = view;
        this.context = context;
        this.confirmationId = confirmationId;
        this.roomId = roomId;
        this.propertyId = propertyId;
        this.cache =cache;
        this.marshaCode = marshaCode;
    }

    @Override
    public void loadOptions() {
        // The chain always starts with the photo tour, so upgrade images can be looked up once the
        // options arrive.
        loadPhotoTour(propertyId);
    }

    private void loadUpgradeOptions(String confirmationId) {

        // A null or blank confirmation id ends the chain here, so no upgrade options or room
        // details are loaded.
        if(confirmationId!= null && !confirmationId.trim().isEmpty()) {

            SNAUpgradeOptionRequest request = new SNAUpgradeOptionRequest.Builder(context)
                    .setConfirmationId(confirmationId)
                    .setCacheResponse(true)
                    .setIsAsync(true)
                    .build();

            // Reads the cache with the five-minute limit. A null result means nothing usable is
            // cached, so a network load starts and its result comes back through
            // handleServiceResponse.
            SNAUpgradeOptionsResponse response = (SNAUpgradeOptionsResponse) cache.getCachedResponse(request, SNA_OPTION_CACHE_EXPIRE_MILLIS);

            if (response == null) {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            } else {
                onUpgradeOptionsLoaded(response);
            }
        }
    }

    private void loadPhotoTour(String propertyId) {
        PropertyPhotoTourRequest request = new PropertyPhotoTourRequest.Builder(context)
                .setPropertyId(propertyId)
                .setLimit("100")
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        // Reads the cache with no age limit. A cached tour is used right away, and only a tour
        // older than a week is also fetched again. The chain therefore runs a second time when
        // that fetch returns.
        PropertyPhotoTourResponse response = (PropertyPhotoTourResponse) cache.getCachedResponse(request);
        if (response != null) {
            onPhotoTourLoaded(response);
            if (response.hasResponseExpired(DateUtils.WEEK_IN_MILLIS)) {
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
        }else {
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        }
    }

    /**
     * Continues the chain with the award status, whether the tour came from the cache, the
     * network, or an error response.
     */
    private void onPhotoTourLoaded(PropertyPhotoTourResponse response){
        photoTourResponse = response;
        loadAwardStatus(confirmationId);
    }

    private void loadAwardStatus(String confirmationId) {
        SuiteNightAwardStatusRequest request = new SuiteNightAwardStatusRequest.Builder(context)
                .setConfirmationId(confirmationId)
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        // Same cache rule as the upgrade options: an entry within five minutes is used directly,
        // and otherwise a network load starts.
        SuiteNightAwardsStatusResponse response = (SuiteNightAwardsStatusResponse) cache.getCachedResponse(request, SNA_OPTION_CACHE_EXPIRE_MILLIS);

        if(response == null) {
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        }else{
            onAwardStatusLoaded(response);
        }
    }

    private void onAwardStatusLoaded(SuiteNightAwardsStatusResponse response){

        // Only the first award is checked. Its room types are kept only if its status code equals
        // "requested". For example, status "REQUESTED" matches and fills requestedRoomTypes, while
        // any other code leaves the field as it was.
        if(response.getAwards() != null && !response.getAwards().isEmpty()) {
            List<SNAStatus> awards = response.getAwards();
            if(awards.get(0) != null && StringUtils.equalsIgnoreCase(awards.get(0).getStatus().getCode(), SNA_REQUESTED)){
                requestedRoomTypes = awards.get(0).getRoomTypes();
            }
        }


        // Loads the options after the status, so requestedRoomTypes is already known when the
        // items are built and preselected.
        loadUpgradeOptions(confirmationId);
    }



    @Override
    public void handleServiceResponse(NetworkResponse responseBody) {
        // Successful responses are routed by their type to the step that handles them. A success
        // of any other type is ignored.
        if (responseBody.isHttpStatusCodeSuccess()) {
            if (responseBody instanceof SuiteNightAwardsStatusResponse) {
                onAwardStatusLoaded((SuiteNightAwardsStatusResponse) responseBody);
            } else if (responseBody instanceof SNAUpgradeOptionsResponse) {
                onUpgradeOptionsLoaded((SNAUpgradeOptionsResponse) responseBody);
            } else if (responseBody instanceof ProductsDescriptionResponse) {
                onRoomDescriptionLoaded((ProductsDescriptionResponse) responseBody);
            } else if (responseBody instanceof PropertyPhotoTourResponse) {
                onPhotoTourLoaded((PropertyPhotoTourResponse) responseBody);
            } else if (responseBody instanceof SubmitSNAUpgradeResponse) {
                onSubmitSuccess();
            }
        } else  {
            onErrorResponse(responseBody);
        }
    }

    /**
     * Submit failures are handled first. A failed photo tour still continues the chain, so the
     * options appear without images.
     */
    private void onErrorResponse(NetworkResponse responseBody){
        if(!handleSubmitFailure(responseBody)){
            if (responseBody instanceof PropertyPhotoTourResponse) {
                onPhotoTourLoaded((PropertyPhotoTourResponse) responseBody);
            }else{
                switch (responseBody.getHttpStatusCode()) {
                    // A status of -1 is checked separately from real HTTP codes and gets its own
                    // retrofit error message.
                    case -1:
                        view.displayRetrofitErrorMessage();
                        break;
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        view.displayNotFoundErrorMessage();
                        break;
                    default:
                        // Only the second failure message is shown. For example, messages [a, b]
                        // where b has text "x" display "x"; a single message, or an empty second
                        // one, shows the default error instead.
                        if ((responseBody.getFailureMessages() != null) && responseBody.getFailureMessages().size() > 1 &&
                                (responseBody.getFailureMessages().get(1) != null) && StringUtils.isNotEmpty(responseBody.getFailureMessages().get(1).getMessage()))
                            view.showErrorMessage(responseBody.getFailureMessages().get(1).getMessage());
                        else
                            view.displayDefaultErrorMessage();

                }
            }
        }
    }

    /**
     * Returns true only for a submit response with status 412 or 422. Any submit failure still
     * resets the submitting flag, re-enables the button and hides the progress bar. Other statuses
     * return false and fall through to the general error switch.
     */
    private boolean handleSubmitFailure(NetworkResponse responseBody){
        boolean handled = false;

        if (responseBody instanceof SubmitSNAUpgradeResponse) {
            submitting = false;
            view.setEnableSubmitButton(true);
            view.hideProgressBar();

            switch (responseBody.getHttpStatusCode()) {
                case 412:
                case 422:
                    // Cached status and options are cleared before showing the error, so the next
                    // load reflects the server's current state.
                    clearCachedRequests();
                     showSubmitErrors(responseBody);
                    handled = true;
                    break;
                default:
                    break;
            }

        }

        return handled;
    }

    /**
     * Uses the second failure message. The view's text for the message's field wins, and the
     * server text is the fallback. With one message or none, nothing is shown.
     */
    private void showSubmitErrors(NetworkResponse responseBody){
        List<Message> failureMessages = responseBody.getFailureMessages();

        if(!failureMessages.isEmpty()) {
            if(failureMessages.size() > 1) {
                String errMsg;
                Message message = failureMessages.get(1);
                String field = message.getField();
                String errMessages = view.getServerErrorMessages(field);
                if (StringUtils.isEmpty(errMessages)) {
                    errMsg = message.getMessage();
                } else {
                    errMsg = errMessages;
                }
                view.showErrorMessage(errMsg);
            }
        }
    }

    private void onSubmitSuccess(){
        submitting = false;
        view.hideProgressBar();

        // Clears the cached status and options so a later load shows the request just submitted.
        clearCachedRequests();

        // A non-null requestedRoomTypes means an earlier request existed, so the success is
        // reported as a change to that request.
        if(requestedRoomTypes != null){
            view.showSNARequestModifiedSuccess();
        }else {
            view.showSNARequestSuccess();
        }
    }

    /**
     * These builders mirror the ones in loadAwardStatus and loadUpgradeOptions, so remove
     * gets equivalent requests. The next load then fetches a fresh status and fresh options
     * instead of reusing the five-minute entries.
     */
    private void clearCachedRequests(){
        SuiteNightAwardStatusRequest request = new SuiteNightAwardStatusRequest.Builder(context)
                .setConfirmationId(confirmationId)
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        cache.remove(request);

        SNAUpgradeOptionRequest request1 = new SNAUpgradeOptionRequest.Builder(context)
                .setConfirmationId(confirmationId)
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        cache.remove(request1);
    }

    /**
     * Only updates the local selection, keyed by the item's subtitle, and the submit button.
     * Nothing is sent until release is called.
     */
    @Override
    public void submitUpgradeRequest(boolean checked, UpgradeOptionItem item) {
        Log2.info(TAG,"selected:"+checked +"ITEM:"+item.getSubtitle());

        if(checked){
            selectedRoomIds.add(item.getSubtitle());
        }else {
            selectedRoomIds.remove(item.getSubtitle());
        }

        updateSubmitButton();
    }

    @Override
    public void release() {

        // Calls made while a submit is in flight are ignored. The flag is cleared in
        // onSubmitSuccess or handleSubmitFailure.
        if(!submitting) {
            submitting = true;
            view.displayProgressBar();


            // The submit response is not cached. Each selected id is added as a room type, in
            // selection order.
            SubmitSNAUpgradeRequest.Builder builder = new SubmitSNAUpgradeRequest.Builder(context)
                    .setConfirmationId(confirmationId)
                    .setIsAsync(true)
                    .setCacheResponse(false);

            for (String roomType : selectedRoomIds) {
                builder.addRoomType(roomType);
            }

            NetworkUtils.isRequestValid(builder.build());
            view.startNetworkService();
        }
    }

    @Override
    public void selectUpgradeOption(UpgradeOptionItem item) {

        // Passes the product description set on the item by onRoomDescriptionLoaded. Before that
        // description arrives, the dialog gets whatever the item already holds.
        view.showRoomDetailDialog(item.getProductDescription(),marshaCode);
    }

    private void onRoomDescriptionLoaded(ProductsDescriptionResponse response){

        // Builds "name, description". For example, name "Suite" and description "King bed" give
        // "Suite, King bed". An empty name with a description gives a text that starts with ", ".
        StringBuilder description = new StringBuilder();

        if(StringUtils.isNotEmpty(response.getName())){
            description.append(response.getName());
        }

        if(StringUtils.isNotEmpty(response.getDescription())){
            description.append(", ").append(response.getDescription());
        }

        if(items != null) {
            for (UpgradeOptionItem item : items) {
                // Only the first item whose subtitle matches the room id, ignoring case, is
                // updated. The view is refreshed at that item's position.
                if (StringUtils.equalsIgnoreCase(item.getSubtitle(), response.getRoomId())) {
                    item.setProductDescription(response);
                    item.setRoomName(description.toString());
                    view.updateView(item.getPosition());
                    break;
                }
            }
        }
    }


    private void onUpgradeOptionsLoaded(SNAUpgradeOptionsResponse response){

        // Both texts depend on whether an earlier request exists, so requestedRoomTypes must be
        // set before this runs.
        String buttonText = view.getUpgradeOptionsTitleText(requestedRoomTypes != null);
        String title = view.getPageTitleText(requestedRoomTypes != null);

        boolean checked = false;
        // A refetched photo tour runs the chain again, so the list and the preselected rooms are
        // built anew rather than appended to.
        items.clear();
        selectedRoomIds.clear();
        // The header takes position 0 and the image of the booked room.
        items.add(new UpgradeOptionHeader(findWideImage(roomId),null
                ,0,title,confirmationId,roomId,null));

       if(response.getAwardRoomTypes() != null && !response.getAwardRoomTypes().isEmpty()) {
           AwardRoomTypes types = null;

           // Only the first award room type with the suite night code is used. If none matches,
           // only the header is kept in the list and the view is not updated.
           for (AwardRoomTypes type : response.getAwardRoomTypes()) {
               if (type != null && type.getAwardType() != null
                       && StringUtils.equalsIgnoreCase(type.getAwardType().getCode(), SUITE_NIGHT_AWARD)) {
                   types = type;
                   break;
               }
           }

           if (types != null) {
               //Suits
               if (types.getRoomTypes() != null) {
                   for (RoomType roomType : types.getRoomTypes()) {
                       // selectAwardedRoom also adds matching ids to selectedRoomIds. checked
                       // records whether at least one room was preselected, and the footer
                       // receives it.
                       boolean selected  = selectAwardedRoom(roomType.getId());
                       if (selected){
                           checked =true;
                       }
                       items.add(new UpgradeOption(findWideImage(roomType.getId()), null
                               ,roomType.getIndex(),roomType.getId(),buttonText,selected,null));

                   }
               }

               // The footer's position is the room type count plus 2. For example, 3 room types
               // put it at 5, after the header at 0 and options that are expected to use their own
               // index values.
               items.add(new UpgradeOptionFooter((types.getRoomTypes() != null ? types.getRoomTypes().size() : 0) + 2,checked));

               // Sorts ascending by position using a subtraction, so list order follows the
               // positions set above rather than the order of insertion.
               Collections.sort(items, new Comparator() {
                   @Override
                   public int compare(Object o1, Object o2) {
                       return compareByOrder((UpgradeOptionItem) o1, (UpgradeOptionItem) o2);
                   }

                   public int compareByOrder(final UpgradeOptionItem a, final UpgradeOptionItem b) {
                       return a.getPosition() - b.getPosition();
                   }
               });

               view.updateView(items);

               // Requests a description for the booked room and then for each offered room. Each
               // one may arrive from the cache or later from the network.
               loadRoomDetails(response.getMarshaCode(), roomId);

               if (types.getRoomTypes() != null) {
                   for (RoomType roomType : types.getRoomTypes()) {
                       loadRoomDetails(response.getMarshaCode(), roomType.getId());
                   }
               }

               // Warns the user when a room type from the earlier request is no longer offered.
               if(hasMissingRoomTypes(types.getRoomTypes() != null ? types.getRoomTypes() : Collections.<RoomType>emptyList())){
                   view.displayRoomPrefChangedMessage();
               }

           }
       }

    }

    /**
     * Returns true and records the id when it matches, ignoring case, any room type from the
     * earlier request. It returns false when there is no earlier request.
     */
    private boolean selectAwardedRoom(String roomType){

        if(requestedRoomTypes != null && !requestedRoomTypes.isEmpty()){

            for(Link link : requestedRoomTypes) {
                if(StringUtils.equalsIgnoreCase(link.getId(),roomType)){
                    selectedRoomIds.add(roomType);
                    return true;
                }
            }
        }


        return false;
    }

    /**
     * True as soon as one requested id has no match among the current room types. For example,
     * requested [A, B] and offered [A, C] returns true because B is missing. An empty or null
     * request returns false.
     */
    private boolean hasMissingRoomTypes(List<RoomType> currentRoomTypes){

        if(requestedRoomTypes != null && !requestedRoomTypes.isEmpty()){

            for(Link link : requestedRoomTypes) {
                boolean hasMatch = false;
                for(RoomType roomType : currentRoomTypes){
                    if(StringUtils.equalsIgnoreCase(link.getId(),roomType.getId())){
                        hasMatch = true;
                        break;
                    }
                }

                if(!hasMatch){
                    return true;
                }
            }

        }


        return false;
    }

    private void updateSubmitButton(){
        // The button is enabled only when at least one room id is selected.
        view.setEnableSubmitButton(selectedRoomIds != null && !selectedRoomIds.isEmpty());
    }

    /**
     * Returns null when there is no photo tour. Otherwise it returns a new Image holding the file
     * of the first wide variant of an image whose room pools include the given id.
     */
    private Image findWideImage(String roomType){

        if(photoTourResponse == null){
            return null;
        }

        List<PhotoTour> photoTourList = photoTourResponse.getPhotoTourList();

        if(photoTourList == null || photoTourList.isEmpty()){
            return null;
        }

        for (PhotoTour photoTour : photoTourList) {

            CategoryTypes categoryType = photoTour.getPhotoCategory();

            if (categoryType != null && (StringUtils.equalsIgnoreCase(categoryType.getCode(), PHOTO_TOUR_GUEST_ROOMS) || StringUtils.equalsIgnoreCase(categoryType.getCode(), PHOTO_TOUR_SUITES))) {
                for (Images image : photoTour.getPhotoTourImages()) {
                    if (image.getRoomTags() != null && !image.getRoomTags().isEmpty()) {
                        // Only the first room tag of each image is checked for room pools.
                        RoomTags tags = image.getRoomTags().get(0);
                        List<Products> products = tags.getRoomPools();
                        //check if this is the right image
                        if (products != null && !products.isEmpty()) {
                            for (Products product : products) {
                                if (StringUtils.equalsIgnoreCase(product.getId(), roomType)) {
                                    List<Metadata> metadata = image.getMetadata();
                                    if (metadata != null && !metadata.isEmpty()) {
                                        for (Metadata md : metadata) {
                                            if (StringUtils.equalsIgnoreCase(md.getAspectRatio().getCode(), PHOTO_ASPECT_RATIO_WIDE)) {
                                                Image img = new Image();
                                                img.setUrl(md.getImageFile());
                                                return img;

                                            }
                                        }
                                    }
                                }
                            }

                        }


                    }

                }

            }
        }

        return null;
    }

    /**
     * Same cache pattern as the photo tour: a cached description is shown right away and fetched
     * again once older than five minutes, so onRoomDescriptionLoaded may run twice for a room.
     */
    private void loadRoomDetails(String marshaCode, String roomId){
        PropertyRoomDetailsRequest request = new PropertyRoomDetailsRequest.Builder(context)
                .setMarshaCode(marshaCode)
                .setRoomId(roomId)
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        ProductsDescriptionResponse response = (ProductsDescriptionResponse) cache.getCachedResponse(request);

        if(response != null){
            onRoomDescriptionLoaded(response);
            if (response.hasResponseExpired(DateUtils.MINUTE_IN_MILLIS * 5)) { //cache for 5 mins
                NetworkUtils.isRequestValid(request);
                view.startNetworkService();
            }
        }else {
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        }
    }
}
