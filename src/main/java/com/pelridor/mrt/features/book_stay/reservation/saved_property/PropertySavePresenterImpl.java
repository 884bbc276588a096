/*
 * Toggles whether the hotel given by hotelCode is in the customer's saved properties and keeps a
 * save icon in the view in step. A click fetches the current list; when that ConsumersResponse
 * arrives while loading is set, handleConsumersResponse adds or removes the hotel and posts the
 * whole new list. A successful post sets the icon from the returned links and refetches the list.
 * onUnsaveClicked only shows the current state from the cached list and refetches it when the list
 * is missing or stale.
 */
package com.pelridor.mrt.features.book_stay.reservation.saved_property;

import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.request.PostSavedPropertiesRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.consumers.response.PostSavedPropertiesResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.reservation.SavedHotelContract;

import java.util.ArrayList;
import java.util.List;

public class PropertySavePresenterImpl implements SavedHotelContract.SavedHotelPresenter {

    private static final String TAG = PropertySavePresenterImpl.class.getSimpleName();

    private final SavedHotelContract.SavedHotelView view;
    private final NetworkResponseListener requestContext;

    private CacheManager cacheManager;
    private AuthTokenStore session;

    /**
     * Upper-cased before it is matched against property codes, but compared ignoring case against
     * link ids.
     */
    private String hotelCode;

    /**
     * True while the next ConsumersResponse should drive a toggle rather than just display saved
     * state. A click sets it; onUnsaveClicked, a successful post, or a failed fetch during a
     * toggle clears it.
     */
    private boolean loading;
    /**
     * Set while a toggle is under way so repeated clicks start no second request. Cleared when the
     * list cannot be read, or the post succeeds, fails, or hits the saved-properties limit.
     */
    private boolean inProgress = false;

    /**
     * The last non-null link list applied to the icon; failure paths re-apply it to put the icon
     * back to its state before the toggle.
     */
    private List<InternalLink> savedLinks = new ArrayList<>();

    public PropertySavePresenterImpl(SavedHotelContract.SavedHotelView view,
                                     NetworkResponseListener requestContext,
                                     CacheManager cacheManager,
                                     AuthTokenStore session,
                                     String hotelCode) {
        this.view = view;
        this.requestContext = requestContext;
        this.cacheManager = cacheManager;
        this.session = session;
        this.hotelCode = hotelCode;
    }

    @Override
    public void onSaveHotelClicked() {
        // Clicks are ignored while a toggle runs; the ConsumersResponse of this fetch continues
        // the toggle in onSaveHotelResponse.
        if (!inProgress) {
            // start async job
            inProgress = true;
            loading = true;
            NetworkUtils.isRequestValid(new ConsumersRequest.Builder(requestContext)
                    .setConsumerId(session.getCustomerId())
                    .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.saved-properties").build())
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .build());
            view.startNetworkService();
        }
    }

    @Override
    public void onSaveHotelResponse(NetworkResponse response) {
        if (response != null) {
            if (response.isHttpStatusCodeSuccess()) {
                if (response instanceof PostSavedPropertiesResponse) {
                    inProgress = false;
                    loading = false;
                    applySavedLinks(((PostSavedPropertiesResponse) response).getLinks());

                    // refresh cache
                    NetworkUtils.isRequestValid(new ConsumersRequest.Builder(null)
                            .setConsumerId(session.getCustomerId())
                            .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.saved-properties").build())
                            .setIsAsync(true)
                            .setCacheResponse(true)
                            .build());
                    view.startNetworkService();
                } else if (response instanceof ConsumersResponse) {
                    handleConsumersResponse((ConsumersResponse) response);
                }
            } else {
                // restore the previous saved state on failure and display error
                if (response instanceof PostSavedPropertiesResponse) {
                    inProgress = false;
                    applySavedLinks(savedLinks);
                } else if (loading && response instanceof ConsumersResponse) {
                    inProgress = false;
                    loading = false;
                    applySavedLinks(savedLinks);
                }
                view.showErrorMessage(response.getFailureMessages().get(0).getMessage());
            }
        }
    }

    @Override
    public void onUnsaveClicked() {
        // With loading cleared, handleConsumersResponse only applies the list to the icon and does
        // not toggle.
        loading = false;
        ConsumersRequest request = new ConsumersRequest.Builder(requestContext)
                .setConsumerId(session.getCustomerId())
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder().add("consumers.saved-properties").build())
                .setCacheResponse(true)
                .build();

        ConsumersResponse response = cacheManager.getCachedResponse(request, ConsumersResponse.class);

        if (response != null) {
            handleConsumersResponse(response);
        }

        // Cached data is shown at once, and a network fetch follows when nothing is cached or when
        // hasResponseExpired reports it past the 60 * 1000 = 60000 limit.
        if (response == null || response.hasResponseExpired(60 * 1000)) {
            NetworkUtils.isRequestValid(request);
            view.startNetworkService();
        }
    }

    private void handleConsumersResponse(ConsumersResponse response) {
        if (response != null) {
            if (loading) {
                // Example: "abc1" becomes "ABC1". Only links whose rel is properties, in any case,
                // add their codes to the list.
                String newSavedPropertyId = hotelCode.toUpperCase();
                List<String> savedPropertyIds = new ArrayList<>();
                for (InternalLink link : response.getSavedProperties().getLinks()) {
                    if (link.getRel().equalsIgnoreCase("properties")) {
                        savedPropertyIds.add(link.getMarshaCode());
                    }
                }

                // Present means unsave and absent means save. With 20 codes saved, adding one
                // makes 21, which is over 20, so no post is sent, the icon shows unsaved and the
                // limit error appears. Removing one from 20 leaves 19.
                if (savedPropertyIds.contains(newSavedPropertyId)) {
                    savedPropertyIds.remove(newSavedPropertyId);
                } else {
                    savedPropertyIds.add(newSavedPropertyId);
                    if (savedPropertyIds.size() > 20) {
                        inProgress = false;
                        view.updateSaveHotelIcon(false);
                        view.displaySavedPropertiesLimitError();
                        return;
                    }
                }

                // The new count reaches the view before the post is sent, and nothing here resets
                // it if the post fails.
                view.configureSavedHotelShortcut(savedPropertyIds.size());

                // Make post request to save/unsave hotel
                NetworkUtils.isRequestValid(new PostSavedPropertiesRequest.Builder(requestContext)
                        .setETag(response.getETag())
                        .addAllSavedPropertyId(savedPropertyIds)
                        .setConsumerId(session.getCustomerId())
                        .setIsAsync(false)
                        .setCacheResponse(false)
                        .build());
                view.startNetworkService();
            } else {
                // Handle get saved properties
                applySavedLinks(response.getSavedProperties().getLinks());
            }
        }
    }

    private void applySavedLinks(List<InternalLink> links) {
        if (links != null) {
            savedLinks = links;
            for (InternalLink link : links) {
                // Stops at the first link whose non-null id matches hotelCode ignoring case. If
                // nothing matches, or the list is null, the icon shows unsaved; a null list also
                // keeps the previous savedLinks.
                if (link.getId() != null && link.getId().equalsIgnoreCase(hotelCode)) {
                    view.updateSaveHotelIcon(true);
                    return;
                }
            }

            view.updateSaveHotelIcon(false);
        } else {
            view.updateSaveHotelIcon(false);
        }
    }

    @Override
    public boolean isHotelSaved() {
        return inProgress;
    }
}
