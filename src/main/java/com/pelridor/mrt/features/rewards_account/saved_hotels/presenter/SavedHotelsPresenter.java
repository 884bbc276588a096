package com.pelridor.mrt.features.rewards_account.saved_hotels.presenter;

import android.os.Bundle;

import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.PropertyBasicInformation;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostSavedPropertiesRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavedPropertiesResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.PropertyPrimaryImages;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.rewards_account.saved_hotels.SavedHotelsContract;
import com.pelridor.mrt.features.rewards_account.saved_hotels.view.SavedHotelItem;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * Keeps the user's chosen order in savedPropertyIds and applies it to each consumers response.
 * displayedHotels is the list the view shows, and property responses are merged into it by id.
 */
public class SavedHotelsPresenter implements SavedHotelsContract.Presenter {

    private final SavedHotelsContract.View view;
    private final NetworkResponseListener requestContext;
    private AuthTokenStore userSession;
    private CacheManager responseCache;
    private ArrayList<SavedHotelItem> displayedHotels = new ArrayList<>();
    private String[] savedPropertyIds;
    /**
     * useCache decides whether showSavedHotels() reads cached property responses. Each
     * loadSavedHotels call overwrites it, and it survives recreation through saveInstanceState.
     */
    private boolean useCache = true;
    private boolean editing = false;


    public SavedHotelsPresenter(SavedHotelsContract.View view,
                                NetworkResponseListener requestContext,
                                AuthTokenStore userSession,
                                CacheManager responseCache,
                                String[] savedPropertyIds) {
        this.view = view;
        this.requestContext = requestContext;
        this.userSession = userSession;
        this.responseCache = responseCache;
        this.savedPropertyIds = savedPropertyIds;
    }

    @Override
    public void saveInstanceState(Bundle outState) {
        outState.putBoolean("extra_use_cache", useCache);
        outState.putBoolean("extra_is_editing", editing);
    }

    @Override
    public void restoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Missing keys fall back to cache use on and editing off. A null bundle leaves both
            // fields as they are.
            useCache = savedInstanceState.getBoolean("extra_use_cache", true);
            editing = savedInstanceState.getBoolean("extra_is_editing");
        }
    }

    @Override
    public void restoreEditingState() {
        // Re-applies the restored flag so the view shows the matching editing or viewing state.
        setEditing(editing);
    }

    @Override
    public void loadSavedHotels(boolean editing) {
        // This flag does double duty: it allows the consumers cache lookup below and is kept as
        // useCache for the property lookups in showSavedHotels(). With false the cache is skipped
        // and a network request always starts.
        this.useCache = editing;

        //Build a consumers request
        ConsumersRequest consumersRequest = new ConsumersRequest.Builder(requestContext)
                .setConsumerId(userSession.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.rewards")
                        .add("consumers.saved-properties")
                        .build())
                .setIsAsync(false)
                .setCacheResponse(true)
                .build();

        // Check for a cache entry
        ConsumersResponse response = null;
        if (editing) {
            response = responseCache.getCachedResponse(consumersRequest,
                    ConsumersResponse.class);
        }

        if (response == null) {
            view.displayProgressIndicator();
            NetworkUtils.isRequestValid(consumersRequest);
            view.startNetworkService();
        } else {
            // A cached response is shown at once. When it is older than a minute a fresh request
            // follows, and its result arrives through onNetworkResponse.
            showSavedHotels(response);
            // Request new data once the cached response is older than one minute
            if (response.hasResponseExpired(60000L)) {
                view.displayProgressIndicator();
                NetworkUtils.isRequestValid(consumersRequest);
                view.startNetworkService();
            }
        }
    }

    @Override
    public void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            view.displayEditingState();
        } else {
            view.displayViewingState();
        }
    }

    @Override
    public boolean isEditing() {
        return editing;
    }

    @Override
    public void onNetworkResponse(NetworkResponse resp) {
        // The indicator is hidden for every response, including failures. Unsuccessful responses
        // are otherwise ignored.
        view.hideProgressIndicator();
        if (resp instanceof ConsumersResponse) {
            if (resp.isHttpStatusCodeSuccess()) {
                showSavedHotels((ConsumersResponse) resp);
            }
        } else if (resp instanceof PropertyResponse) {
            if (resp.isHttpStatusCodeSuccess()) {
                mergePropertyResponse((PropertyResponse)resp);
            }
        } else if (resp instanceof PostSavedPropertiesResponse &&
                resp.isHttpStatusCodeSuccess()){
            //Build a consumers request - this will kick off a consumers service call to
                // re-verify which hotels should be saved to the user's account.
            ConsumersRequest consumersRequest = new ConsumersRequest.Builder(null)
                    .setConsumerId(userSession.getCustomerId())
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                            .add("consumers.saved-properties")
                            .build())
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .build();
            NetworkUtils.isRequestValid(consumersRequest);
            view.startNetworkService();
        }
    }

    @Override
    public void saveHotels(List<SavedHotelItem> savedHotelItems) {

        // Set the number of saved hotels
        view.configureSavedHotelShortcut(savedHotelItems == null ? 0 : savedHotelItems.size());

        //Get the stored etag - we will need to send it with the save request
        ConsumersRequest consumersRequest = new ConsumersRequest.Builder(requestContext)
                .setConsumerId(userSession.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.saved-properties")
                        .build())
                .setIsAsync(false)
                .setCacheResponse(true)
                .build();

        // Check for a cache entry
        ConsumersResponse response = (ConsumersResponse) responseCache.getCachedResponse(consumersRequest);
        // Without a cached consumers response the save goes out with a null ETag.
        String jsecCheckEtag = response != null ? response.getETag() : null;

        //Prepare the save properties request
        //We are starting with an empty request because we expect the user to have ordered the saved
        // property IDs in any order they desire (even different than when originally displayed).
        PostSavedPropertiesRequest.Builder savedHotelRequestBuilder = new PostSavedPropertiesRequest.Builder(requestContext)
                .setETag(jsecCheckEtag)
                .setConsumerId(userSession.getCustomerId())
                .setIsAsync(false)
                .setCacheResponse(false);

        // Preserve the user's ordering for the saved hotel ids
        if (savedHotelItems == null) {
            savedPropertyIds = new String[0];
        } else {
            // The array length matches the list, so a null item leaves a null slot here while the
            // request skips it. For example, [A, null, B] persists {A, null, B} but posts only A
            // and B.
            savedPropertyIds = new String[savedHotelItems.size()];
            for (int index = 0; index < savedHotelItems.size(); ++index) {
                SavedHotelItem hotel = savedHotelItems.get(index);
                if (hotel != null) {
                    savedPropertyIds[index] = hotel.mPropertyId;

                    // Add each property id to the request
                    savedHotelRequestBuilder.addSavedPropertyId(hotel.mPropertyId);
                }
            }
        }

        // The order is persisted before the request is sent, so it is kept even if the post fails.
        view.persistSavedHotelSortOrder(savedPropertyIds);

        // Build the request and pass it off to the network service
        PostSavedPropertiesRequest savedHotelRequest = savedHotelRequestBuilder.build();
        NetworkUtils.isRequestValid(savedHotelRequest);
        view.startNetworkService(); //Start the save properties request
    }

    @Override
    public void updateSortOrder(List<SavedHotelItem> currentlyDisplayedHotels) {
        // Order the displayed ids
        if (currentlyDisplayedHotels == null) {
            // A null list clears the stored order, so the next consumers response is shown in its
            // link order.
            savedPropertyIds = new String[0];
        } else {
            String[] orderedSavedPropertyIds = new String[currentlyDisplayedHotels.size()];
            for (int index = 0; index < currentlyDisplayedHotels.size(); ++index) {
                SavedHotelItem hotel = currentlyDisplayedHotels.get(index);
                if (hotel != null) {
                    orderedSavedPropertyIds[index] = hotel.mPropertyId;
                }
            }
            savedPropertyIds = orderedSavedPropertyIds;
        }
        view.persistSavedHotelSortOrder(savedPropertyIds);
    }

    @Override
    public void bookHotel(BookingObject bookingObject, SavedHotelItem selectedHotel) {
        // Fields are filled only when both arguments are present. The booking screen opens either
        // way, possibly with a null object.
        if (bookingObject != null && selectedHotel != null) {
            bookingObject.setLocationString(selectedHotel.mPropertyName);
            bookingObject.setPropertyMarshaCode(selectedHotel.mPropertyId);
            bookingObject.setIsPropertySearch(true);
        }
        // Launch the book stay screen
        view.displayBookingScreen(bookingObject);
    }

    /**
     * Builds the displayed list from the saved-property links of a consumers response. It reuses
     * cached property responses and queues requests for missing or week-old ones. Nothing is shown
     * when there are no links.
     */
    private void showSavedHotels(ConsumersResponse consumersResponse) {
        if (consumersResponse != null) {
            // True when the response is over a minute old. Then uncached hotels are left out and
            // no property requests are queued. In loadSavedHotels a stale cached response is
            // followed by a fresh consumers request.
            boolean isCacheEntry = consumersResponse.hasResponseExpired(60000L);

            // Update the rewards status of the user even if the saved hotels have changed.
            view.updateRewardsType(consumersResponse.getRewards());

            //Traverse the links and build a request for property information on these hotels
            List<SavedHotelItem> savedHotelsInfo = new ArrayList<>();
            List<InternalLink> links = null;
            if (consumersResponse.getSavedProperties() != null) {
                links = consumersResponse.getSavedProperties().getLinks();
            }
            if (links != null && !links.isEmpty()) {
                List<PropertyRequest> propertyRequests = new ArrayList<>();
                for (InternalLink link : links) {
                    String rel = link.getRel();
                    String href = link.getHref();
                    // Only "properties" links with a non-empty href count. The id comes from the
                    // link's marsha code, not from the href.
                    if (StringUtils.equalsIgnoreCase(rel, "properties") && !StringUtils.isEmpty(href)) {
                        String propertyId = link.getMarshaCode();

                        //Prepare the property request
                        PropertyRequest.Builder savedHotelRequest = new PropertyRequest.Builder(requestContext)
                                .setPropertyId(propertyId)
                                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                                        .add("properties.basic-information")
                                        .add("properties.primary-images")
                                        .build())
                                .setCacheResponse(true);      //We always cache property responses

                        // Check to see if a cache entry exists for this individual hotel property
                        PropertyRequest propertyRequest = savedHotelRequest.build();
                        PropertyResponse mPropertyResponse = null;
                        if (useCache ) {
                            mPropertyResponse = responseCache.getCachedResponse(propertyRequest,
                                    PropertyResponse.class);
                        }

                        // Prepare the hotel information to be displayed
                        if (mPropertyResponse == null) {
                            // Only request and show uncached properties while the consumers response is still fresh
                            if (!isCacheEntry) {
                                propertyRequests.add(propertyRequest);
                                savedHotelsInfo.add(new SavedHotelItem(propertyId, null, null, null));
                            }
                        } else {
                            //Continue to add properties
                            List<PropertyBasicInformation> basicProperties = mPropertyResponse.getPropertyBasicInformation();
                            String propertyName = null;
                            Image mPropertyImage = null;
                            PropertyBasicInformation basicInfo = null;
                            if (basicProperties != null && !basicProperties.isEmpty()) {
                                basicInfo = basicProperties.get(0);
                                if (basicInfo != null) {
                                    propertyName = basicInfo.getName();
                                }
                            }

                            List<PropertyPrimaryImages> images = mPropertyResponse.getPropertyPrimaryImages();
                            if (images != null && !images.isEmpty()) {
                                mPropertyImage = ImageUrls.getPrimaryImage(images.get(0));
                            }

                            savedHotelsInfo.add(new SavedHotelItem(propertyId, propertyName, mPropertyImage, mPropertyResponse));

                            // 604800000 ms = 7 × 24 × 60 × 60 × 1000, one week. An older cached
                            // property is still shown but also refetched.
                            if (!isCacheEntry && mPropertyResponse.hasResponseExpired(604800000L)) {
                                // Request more information for the property (this is expired)
                                propertyRequests.add(propertyRequest);
                            }
                        }
                    }
                }

                // Establish whether we need to restore the user's ordering
                displayedHotels.clear();

                // Without a stored order the list follows link order. Otherwise stored ids go
                // first, matched case-insensitively, and hotels not in the stored order are
                // appended in link order. Stored ids with no matching hotel are dropped.
                if (savedPropertyIds == null || savedPropertyIds.length == 0) {
                    // The cast holds because savedHotelsInfo is created as an ArrayList above.
                    // displayedHotels then shares that list.
                    displayedHotels = (ArrayList<SavedHotelItem>) savedHotelsInfo;
                } else {
                    // Verify we only add unique entries!!!

                    //Put the previously ordered ids in first
                    for (String id : savedPropertyIds) {
                        for (SavedHotelItem hotel : savedHotelsInfo) {
                            if (StringUtils.equalsIgnoreCase(id, hotel.mPropertyId)) {
                                displayedHotels.add(hotel);
                                break;
                            }
                        }
                    }

                    //Now add any ids at the end that have been created
                    for (SavedHotelItem hotel : savedHotelsInfo) {
                        if (hotel != null) {
                            boolean shouldAdd = true;
                            for (SavedHotelItem sortedHotel : displayedHotels) {
                                if (StringUtils.equalsIgnoreCase(hotel.mPropertyId, sortedHotel.mPropertyId)) {
                                    shouldAdd = false;
                                    break;
                                }
                            }
                            if (shouldAdd) {
                                displayedHotels.add(hotel);
                            }
                        }
                    }
                }
                // Show the saved hotels list
                view.displaySavedHotelsList(displayedHotels, editing);

                // Property requests start only after the list is shown, so uncached hotels appear
                // first with only their id.
                if (propertyRequests.size() > 0) {
                    // Queue the property requests
                    for (PropertyRequest propertyRequest : propertyRequests) {
                        NetworkUtils.isRequestValid(propertyRequest);
                    }
                    view.startNetworkService();
                }
            }
        }
    }

    /**
     * Merges a property response into displayedHotels by case-insensitive id match. A response for
     * a hotel not in the list is ignored.
     */
    private void mergePropertyResponse(PropertyResponse response) {
        //Merge this into the main saved hotels list
        if (displayedHotels != null && response != null) {
            for (int index = 0; index < displayedHotels.size(); ++index) {
                SavedHotelItem item = displayedHotels.get(index);
                if (StringUtils.equalsIgnoreCase(item.mPropertyId, response.getId())) {
                    // Refresh this item
                    item.mPropertyResponse = response;

                    // Update the property name and hotel image
                    if (response.getPropertyBasicInformation() != null &&
                            !response.getPropertyBasicInformation().isEmpty()) {
                        PropertyBasicInformation basicInfo = response.getPropertyBasicInformation().get(0);
                        if (basicInfo != null) {
                            // The name and image are replaced only when the response carries them.
                            // Otherwise the earlier values stay.
                            item.mPropertyName = basicInfo.getName();
                        }
                    }

                    if (response.getPropertyPrimaryImages() != null &&
                            !response.getPropertyPrimaryImages().isEmpty()) {
                        List<PropertyPrimaryImages> images = response.getPropertyPrimaryImages();
                        if (images != null && !images.isEmpty()) {
                            item.mPropertyImage = ImageUrls.getPrimaryImage(images.get(0));
                        }
                    }

                    // Reset the saved hotel item in the array
                    displayedHotels.set(index, item);

                    // The view gets the whole list again after each matching item.
                    view.displaySavedHotelChange(displayedHotels);
                }
            }
        }
    }
}
