/*
 * Runs the room preferences editor. loadRoomLookups fills the view's choices from the response
 * cache or from the network. Saving takes two steps: saveRoomPreferences stores the chosen
 * preferences and priority and fetches the customer's preferences record from cache or network.
 * savePreferencesToProfile then posts the stored values with that record's id and ETag.
 * handleResponse routes results by runtime type: a ConsumersResponse reaching it triggers the
 * post, and a save response hides progress and returns to the profile page, so the stored
 * preferences must be set before a consumer record arrives.
 */
package com.pelridor.mrt.features.rewards_account.settings.manage_profile.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.RoomPreferenceObject;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostSavePreferencesToProfileRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavePreferencesToProfileResponse;
import com.pelridor.mrt.core.network.services.lookups.request.LookupsRequest;
import com.pelridor.mrt.core.network.services.lookups.response.LookupsResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.rewards_account.settings.manage_profile.RoomPreferencesContract;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles all business logic and network requests for editing room preferences
 *
 */
public class RoomPreferencesPresenter implements RoomPreferencesContract.Presenter {
    private RoomPreferencesContract.View view;
    private NetworkResponseListener requestContext;
    private AuthTokenStore session;
    private CacheManager responseCache;
    private LookupsResponse lookupsResponse;
    /**
     * Kept by saveRoomPreferences until the consumer record needed for posting is available;
     * savePreferencesToProfile reads these two fields.
     */
    private ArrayList<RoomPreferenceObject> preferenceObjectArrayList;
    private Type preferenceType;

    public RoomPreferencesPresenter(RoomPreferencesContract.View view, NetworkResponseListener requestContext,
                                    AuthTokenStore session, CacheManager responseCache) {
        this.view = view;
        this.requestContext = requestContext;
        this.session = session;
        this.responseCache = responseCache;
    }

    @Override
    public void handleResponse(NetworkResponse response) {
        // A null response is ignored and failures go to displayError. Success types not listed
        // below produce no view call.
        if(response != null){
            if(!response.isHttpStatusCodeSuccess()){
                displayError(response);
            }
            else{
                if(response instanceof LookupsResponse){
                    lookupsResponse = (LookupsResponse) response;
                    displayRoomLookups();
                }
                else if(response instanceof ConsumersResponse){
                    savePreferencesToProfile((ConsumersResponse) response);
                }
                else if(response instanceof PostSavePreferencesToProfileResponse){
                    view.hideProgressIndicator();
                    view.navigateToManageProfile();
                }
            }
        }
    }

    /**
     *  Looks for error messages and displays them to the user when thrown
     *
     * @param response NetworkResponse from the service call.
     */
    private void displayError(NetworkResponse response) {
        String errorMessage;
        // Three cases apply. With no top-level message and failure messages listed, the first one
        // of type "user" (any case) is shown, or an empty string if none has that type. With no
        // top-level message and an empty list, a status-code message is shown. Otherwise the
        // top-level message is shown, which is empty when the failure list is null.
        if(StringUtils.isEmpty(response.getMessage()) && response.getFailureMessages()!=null){
            if(!response.getFailureMessages().isEmpty()){
                errorMessage = "";
                for(Message singleMessage: response.getFailureMessages()){
                    if(singleMessage != null && StringUtils.isNotEmpty(singleMessage.getType()) && StringUtils.equalsIgnoreCase(singleMessage.getType(), "user")) {
                        errorMessage = singleMessage.getMessage();
                        break;
                    }
                }
                view.displayErrorMessage(errorMessage);
            }
            else{
                // For example, 404 shows the not-found message, -1 the retrofit message and 500
                // the default one; 400 and 503 share the not-found path.
                switch (response.getHttpStatusCode()){
                    case -1:
                        view.displayRetrofitErrorMessage();
                        break;
                    case 400:
                    case 404:
                    case 503:
                        view.displayNotFoundErrorMessage();
                        break;
                    default:
                        view.displayDefaultErrorMessage();
                        break;
                }
            }
        }
        else{
            view.displayErrorMessage(response.getMessage());
        }
    }


    @Override
    public void loadRoomLookups() {
        //create request to get room lookups and cache them for 24 hours
        LookupsRequest request = new LookupsRequest.Builder(requestContext)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("lookups.room-attribute-accessibility-types")
                        .add("lookups.room-amenity-types")
                        .add("lookups.pillow-types")
                        .add("lookups.room-attribute-bedtype-types")
                        .add("lookups.room-preference-priority-types")
                        .add("lookups.room-attribute-smoking-types")
                        .add("lookups.room-attribute-location-types").build())
                .setCacheResponse(true)
                .build();
        // A cache hit renders the lists at once without a request. On a miss, the response arrives
        // later through handleResponse, which stores it and renders it the same way.
        LookupsResponse response = (LookupsResponse) responseCache.getCachedResponse(request, 86400000L);
        if(response != null) {
            lookupsResponse = response;
            displayRoomLookups();
        }
        else {
            NetworkUtils.isRequestValid(request);
            NetworkUtils.startService();
        }
    }

    @Override
    public void saveRoomPreferences(ArrayList<RoomPreferenceObject> preferenceObjects, Type currentPreferenceType) {
        // The done click is tracked before anything else, so it is reported even when nothing gets
        // posted.
        trackDoneClick();
        //Keep the preferences for use later when saving them to the profile
        this.preferenceObjectArrayList = preferenceObjects;
        this.preferenceType = currentPreferenceType;
        //Check cache for consumer Response
        ConsumersRequest consumerRequest = new ConsumersRequest.Builder(requestContext)
                .setConsumerId(session.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.preferences")
                        .build())
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();
        // A cached consumer record lets the post start at once. With a null preference list and a
        // cache hit, nothing is sent and no view method is called. On a miss, the record arrives
        // through handleResponse, which posts without checking the list.
        ConsumersResponse consumersResponse = (ConsumersResponse) responseCache.getCachedResponse(consumerRequest);
        if(consumersResponse != null){
            if(preferenceObjects!=null) {
                savePreferencesToProfile(consumersResponse);
            }
        }
        else {
            NetworkUtils.isRequestValid(consumerRequest);
            NetworkUtils.startService();
        }
    }

    /**
     * Track done clicks
     */
    private void trackDoneClick() {
        AnalyticsTracker.trackLink("Settings|Account Profile|Edit Room Preferences", "footer", "Done");
    }

    @Override
    public void trackPageView() {
        AnalyticsTracker.trackState("Settings|Account Profile|Edit Room Preferences");
    }

    private void savePreferencesToProfile(ConsumersResponse response){
        // The consumer id and ETag come from the fetched record rather than the session. Unlike
        // the consumer request, this one is built with isAsync false and no caching.
        PostSavePreferencesToProfileRequest request = new PostSavePreferencesToProfileRequest.Builder(requestContext)
                .setConsumerId(response.getId())
                .setETag(response.getETag())
                .setPreferences(preferenceObjectArrayList)
                .setPreferencePriority(preferenceType)
                .setCacheResponse(false)
                .setIsAsync(false)
                .build();
        NetworkUtils.isRequestValid(request);
        NetworkUtils.startService();
    }

    private void displayRoomLookups(){
        if(lookupsResponse != null){
            // Each lookup list is forwarded only when present, so a missing one leaves the others
            // unaffected.
            if(lookupsResponse.getAccessibility() != null){
                view.addAccessibility(lookupsResponse.getAccessibility());
            }
            if(lookupsResponse.getBedTypes() != null){
                view.addBedTypes(lookupsResponse.getBedTypes());
            }
            if(lookupsResponse.getRoomType() != null){
                view.addRoomTypes(lookupsResponse.getRoomType());
            }
            if(lookupsResponse.getRoomPreferencePriority() != null){
                view.addPriorityTypes(lookupsResponse.getRoomPreferencePriority());
            }
            if(lookupsResponse.getRoomLocation() != null){
                view.addFloorLocation(lookupsResponse.getRoomLocation());
            }
            if(lookupsResponse.getPillowTypes() != null){
                view.addPillowTypes(lookupsResponse.getPillowTypes());
            }
            // Amenities are not forwarded as a list. Only entries coded "B5", "E6" and "R4" (any
            // case) are picked out, each to its own view method, and all other codes are skipped.
            // Duplicate codes call the view once per entry.
            if(lookupsResponse.getRoomAmenity() != null && lookupsResponse.getRoomAmenity().getData() != null && !lookupsResponse.getRoomAmenity().getData().isEmpty()){
                for(Data singleData : lookupsResponse.getRoomAmenity().getData()){
                    if(singleData != null && StringUtils.isNotEmpty(singleData.getCode())){
                        if(StringUtils.equalsIgnoreCase(singleData.getCode(), "B5")) {
                            view.addFeatureFreeRoom(singleData);
                        }
                        else if(StringUtils.equalsIgnoreCase(singleData.getCode(), "E6")) {
                            view.addExtraTowel(singleData);
                        }
                        else if(StringUtils.equalsIgnoreCase(singleData.getCode(), "R4")) {
                            view.addRefrigerator(singleData);
                        }
                    }
                }
            }
        }
    }
}
