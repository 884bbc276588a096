/*
 * Loads a content map of mbox entries, picks one entry by the name an Adobe Target lookup returns,
 * and hands that entry's fields to the view. start() first fetches the JSON content map, from
 * cache when possible and otherwise over the network. Once the map is stored, it requests the
 * Target result for the configured mbox name, again trying the cache first. The Target result's
 * value is the key into the stored map, so the map must be in place before that result is handled,
 * or nothing is shown. Network results re-enter through handleResponse, which the view forwards,
 * and the headline last shown is kept for click tracking.
 */
package com.pelridor.mrt.features.mbox;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest;
import com.pelridor.mrt.core.network.services.adobe_target.response.AdobeTargetResponse;
import com.pelridor.mrt.core.network.services.booking_screen.request.AdobeForWEMJsonRequest;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMJsonResponse;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.core.network.services.properties.response.primary_images.Image;

import java.util.HashMap;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

public class MboxPresenter {

    private final MboxContract.MboxView view;
    private final NetworkResponseListener requestContext;
    private CacheManager cacheManager;
    private String mboxName;
    /**
     * Filled from the content response and null until a response with a non-empty map is handled;
     * until then no entry can be displayed.
     */
    private HashMap<String, AdobeForWEMObjectResponse> responsesByName;
    /**
     * Set by showDetails and null until something is displayed, so a click before that tracks a
     * null headline.
     */
    private String headlineText;

    public MboxPresenter(MboxContract.MboxView view, NetworkResponseListener requestContext, CacheManager cacheManager, String mboxName) {
        this.view = view;
        this.requestContext = requestContext;
        this.cacheManager = cacheManager;
        this.mboxName = mboxName;
    }

    public void start() {
        loadContent();
    }

    /**
     * A content response with a failing HTTP status is dropped, while a Target response is used
     * whatever its status; other response types are ignored.
     */
    public void handleResponse(NetworkResponse response) {
        if (response instanceof AdobeForWEMJsonResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                handleJsonResponse((AdobeForWEMJsonResponse) response);
            }
        } else if (response instanceof AdobeTargetResponse) {
            AdobeTargetResponse targetResponse = (AdobeTargetResponse) response;
            displayMboxByName((String) targetResponse.getValue());
        }
    }

    private void loadContent() {
        AdobeForWEMJsonRequest contentRequest = new AdobeForWEMJsonRequest.Builder(requestContext)
            .setCacheResponse(true)
            .build();


        // Without a cache manager the cache is skipped and the content request always goes to the
        // network.
        if (cacheManager != null) {
            // cached content is accepted for up to 24 hours
            AdobeForWEMJsonResponse cachedResponse =  this.cacheManager.getCachedResponse(contentRequest, AdobeForWEMJsonResponse.class, 86400000L);

            if (cachedResponse != null) {
                handleJsonResponse(cachedResponse);
            } else {
                // The request is validated, then the view starts the network call, and its result
                // comes back through handleResponse.
                NetworkUtils.isRequestValid(contentRequest);
                view.startNetworkRequest();
            }
        } else {
            NetworkUtils.isRequestValid(contentRequest);
            view.startNetworkRequest();
        }
    }

    private void handleJsonResponse(AdobeForWEMJsonResponse response) {
        // A null or empty map leaves earlier state untouched and ends the chain, so no Target
        // lookup is made.
        if (response != null && response.getHashMap() != null && !response.getHashMap().isEmpty()) {
            responsesByName = response.getHashMap();
            // The Target lookup always uses the name given at construction, not a name taken from
            // the content.
            loadTargetContent(mboxName);
        }
    }

    private void loadTargetContent(String mBoxName) {
        AdobeTargetRequest targetRequest = new AdobeTargetRequest.Builder(requestContext)
            .setName(mBoxName)
            .setIsAsync(true)
            .setCacheResponse(true)
            .build();

        // cached target response is accepted for up to 5 minutes
        AdobeTargetResponse cachedResponse = this.cacheManager.getCachedResponse(targetRequest, AdobeTargetResponse.class, 300000L);

        // On a cache miss the result arrives later through handleResponse, and by then the content
        // map has already been stored.
        if (cachedResponse == null) {
            NetworkUtils.isRequestValid(targetRequest);
            view.startNetworkRequest();
        } else {
            displayMboxByName((String) cachedResponse.getValue());
        }
    }

    private void displayMboxByName(String mBoxName) {
        // Does nothing when the map is missing, empty or lacks the key, for example when the
        // Target value names an mbox absent from the content.
        if (responsesByName != null && !responsesByName.isEmpty() && responsesByName.containsKey(mBoxName)) {
            AdobeForWEMObjectResponse adobeForWEMObjectResponse = responsesByName.get(mBoxName);
            // This changes the stored entry object itself, so later lookups of the same entry see
            // the recorded name.
            adobeForWEMObjectResponse.setLookupName(mBoxName);
            // Numbers become decimal strings here, e.g. width 640 becomes "640", and a missing one
            // stays null; the fragment reads them back as numbers.
            Image image = new Image(adobeForWEMObjectResponse.getImageURL(), Objects.toString(adobeForWEMObjectResponse.getImageWidth(), null), Objects.toString(adobeForWEMObjectResponse.getImageHeight(), null));
            image.setFocalPointX(Objects.toString(adobeForWEMObjectResponse.getImageFocalPointX(), null));
            image.setFocalPointY(Objects.toString(adobeForWEMObjectResponse.getImageFocalPointY(), null));
            showDetails(adobeForWEMObjectResponse.getHeadlineText(),
                        adobeForWEMObjectResponse.getBodyText(),
                        image,
                        adobeForWEMObjectResponse.getCallToActionText(),
                        adobeForWEMObjectResponse.getDomainName(),
                        adobeForWEMObjectResponse.getDestinationURL());

        }

    }

    public void trackRewardsView() {
        AnalyticsTracker.trackStateWithoutLanding("Rewards Summary", null);
    }

    /**
     * Names are compared ignoring case, so "android-spg-confirmation-1-one-headline-border" counts
     * as a booking-confirmation click; any name outside the four listed, null included, is tracked
     * as a Rewards Summary link.
     */
    public void trackClick(String mBoxName) {
        if (StringUtils.equalsIgnoreCase(mBoxName, "Android-SPG-Confirmation-1-One-Headline-Border") ||
                StringUtils.equalsIgnoreCase(mBoxName, "Android-SPG-Confirmation-2-One-Headline-Border")) {
                trackBookingConfirmation();
        } else if (StringUtils.equalsIgnoreCase(mBoxName, "Android-SPG-MyReservations-Info-1-One-Headline-Border") ||
                StringUtils.equalsIgnoreCase(mBoxName, "Android-SPG-MyReservations-Info-2-One-Headline-Border")) {
            trackActiveStayInfo();

        } else {
            AnalyticsTracker.trackLink("Rewards Summary", "body", headlineText);
        }

    }

    /**
     * Storing the headline before updating the view keeps trackClick's label in step with what is
     * on screen.
     */
    private void showDetails(String headline, String bodyText, Image image, String callToAction, String domain, String url) {
        headlineText = headline;
        view.displayMboxDetails(headline, bodyText, image, callToAction, domain, url);
    }

    private void trackBookingConfirmation() {
        AnalyticsTracker.trackLink("Booking Path|Confirmation", "body", headlineText);
    }

    private void trackActiveStayInfo() {
        AnalyticsTracker.trackLink("Active Stay|Info", "body", headlineText);
    }
}
