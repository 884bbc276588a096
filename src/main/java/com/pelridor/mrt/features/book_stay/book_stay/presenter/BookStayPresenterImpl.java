/*
 * Drives the book-a-stay screen: it shows the signed-in member's name, points, nights and tier,
 * and builds the list of full-screen ads the view pages through, with a default ad kept as the
 * last item. Ad loading is a chain: loadAdobeOffers yields a lookup-name map, then
 * loadAdobeTargetOffer requests one slot at a time for adIndex 1 to 6, and handleAdobeTargetValue
 * places each matching map entry and requests the next slot. Each step first tries responseCache
 * and otherwise asks the view to start the network request, and responses reaching
 * onNetworkResponse re-enter the same handlers. The fields adIndex, pendingInsertCount,
 * adsByLookupName and adResponses carry the chain's state between these steps.
 */
package com.pelridor.mrt.features.book_stay.book_stay.presenter;

import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.adobe_target.request.AdobeTargetRequest;
import com.pelridor.mrt.core.network.services.adobe_target.response.AdobeTargetResponse;
import com.pelridor.mrt.core.network.services.booking_screen.request.AdobeForWEMJsonRequest;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMJsonResponse;
import com.pelridor.mrt.core.network.services.booking_screen.response.AdobeForWEMObjectResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.RewardsSummary;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.YearSummary;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.book_stay.BookStayContract;
import com.pelridor.mrt.features.book_stay.location_and_calendar.presenter.LocationCalendarMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class BookStayPresenterImpl implements BookStayContract.BookStayPresenter {

    private static final String TAG = BookStayPresenterImpl.class.getSimpleName();

    private final BookStayContract.BookStayView view;
    private final NetworkResponseListener networkClient;
    private AuthTokenStore userSession;
    private CacheManager responseCache;

    /**
     * Which ad slot, 1 to 6, the chain is requesting; it forms the request name and, minus one,
     * the index passed to the view.
     */
    private int adIndex;
    /**
     * How many existing slots a refresh still has to overwrite; 0 means new ads are inserted
     * before the last item instead.
     */
    private int pendingInsertCount;
    private boolean isSignedIn;

    /**
     * Ads keyed by lookup name from the last AdobeForWEMJsonResponse; a slot value is placed only
     * if it is a key here.
     */
    private HashMap<String, AdobeForWEMObjectResponse> adsByLookupName;
    /**
     * Ads in display order; once populateAds has run, the default ad sits at the end and loaded
     * ads go before it.
     */
    private ArrayList<AdobeForWEMObjectResponse> adResponses = new ArrayList<>();

    private BookingObject bookingObject;
    private String headlineText;
    private String bodyText;

    public BookStayPresenterImpl(BookStayContract.BookStayView view,
                                 NetworkResponseListener networkClient,
                                 AuthTokenStore userSession,
                                 CacheManager cacheManager,
                                 boolean isSignedIn,
                                 BookingObject bookingObject,
                                 String headlineText,
                                 String bodyText) {

        this.view = view;
        this.networkClient = networkClient;
        this.userSession = userSession;
        responseCache = cacheManager;
        this.isSignedIn = isSignedIn;
        this.bookingObject = bookingObject;
        this.headlineText = headlineText;
        this.bodyText = bodyText;
    }

    @Override
    public void onViewReady() {

        // signed-in user code
        if (userSession.hasAccessToken() && StringUtils.isNotEmpty(userSession.getCustomerId())) {

            // Runs only with an access token and a non-empty customer id; the included names,
            // rewards and rewards summary are exactly what handleConsumersResponse reads.
            CommaSeparatedList includeParams = new CommaSeparatedList.IncludeParamsBuilder()
                    .add("consumers.names")
                    .add("consumers.rewards")
                    .add("rewards.summary")
                    .build();

            ConsumersRequest request = new ConsumersRequest.Builder(networkClient)
                    .setConsumerId(userSession.getCustomerId())
                    .setIncludeParams(includeParams)
                    .setCacheResponse(true)
                    .build();

            if (responseCache != null) {

                ConsumersResponse response = (ConsumersResponse) responseCache.getCachedResponse(request);

                // A cached response is shown at once and refreshed only when hasResponseExpired
                // reports it older than the 60 * 1000 limit; with nothing cached, or no cache at
                // all, the view starts the request.
                if (response != null) {

                    handleConsumersResponse(response);

                    if (response.hasResponseExpired(60 * 1000)) {

                        NetworkUtils.isRequestValid(request);
                        view.startNetworkRequest();
                    }
                } else {

                    NetworkUtils.isRequestValid(request);
                    view.startNetworkRequest();
                }
            } else {

                NetworkUtils.isRequestValid(request);
                view.startNetworkRequest();
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean fullScreenAdVisible) {

        // Reset first so only the refresh branch below can leave a pending overwrite count.
        pendingInsertCount = 0;

        if (adResponses == null) {

            adResponses = new ArrayList<>();
        }

        // With just the default or nothing, the default is pushed to the view and, for signed-in
        // users, the ad chain starts and inserts loaded ads before it.
        if (adResponses.isEmpty() || adResponses.size() == 1) {

            populateAds();

            if (isSignedIn) {

                loadAdobeOffers();
            }
        } else if (!isSignedIn) {

            // A signed-out user with loaded ads drops back to the default ad alone.
            adResponses.clear();

            populateAds();
        } else if (fullScreenAdVisible) {

            // Refreshes overwrite the slots before the default instead of growing the list.
            pendingInsertCount = adResponses.size() - 1;

            loadAdobeOffers();
        } else {

            // Hidden ad with a list already loaded: the list is re-sent unchanged and the refresh
            // ends without any request.
            view.updateFullScreenAdResponseList(adResponses, null, 0);
            view.onFullScreenAdRefreshComplete();

            updateDownArrow();
        }
    }

    @Override
    public void onFullScreenAdToggled(boolean fullScreenAdVisible) {

        // Hiding the ad does nothing; showing it runs the visible path of onVisibilityChanged.
        if (fullScreenAdVisible) {

            onVisibilityChanged(true);
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {

        // Successful responses are routed by type to the same handlers the cached paths use; a
        // failed AdobeTargetResponse with status -1 ends the refresh on the view, and other
        // failures are ignored.
        if (networkResponse.isHttpStatusCodeSuccess()) {

            if (networkResponse instanceof AdobeForWEMJsonResponse) {

                handleAdobeForWemResponse((AdobeForWEMJsonResponse) networkResponse);
            } else if (networkResponse instanceof ConsumersResponse) {

                handleConsumersResponse((ConsumersResponse) networkResponse);
            } else if (networkResponse instanceof AdobeTargetResponse) {

                // The value is cast to String and used as the lookup name in adsByLookupName.
                handleAdobeTargetValue((String) ((AdobeTargetResponse) networkResponse).getValue());
            }
        } else if (networkResponse instanceof AdobeTargetResponse) {

            if (networkResponse.getHttpStatusCode() == -1) {

                view.onFullScreenAdRefreshComplete();
            }
        }
    }

    @Override
    public void onFullScreenAdReceived(AdobeForWEMObjectResponse adobeForWEMObjectResponse, int index) {

        if (adobeForWEMObjectResponse != null) {

            String destinationURL = adobeForWEMObjectResponse.getDestinationURL();

            // Ads with no destination do nothing on click, which covers the default ads since
            // their destination is empty.
            if (!StringUtils.isEmpty(destinationURL)) {

                if (adobeForWEMObjectResponse.getCallToActionText() != null) {

                    // Labels are 1-based: index 0 is tracked as Book Screen 1.
                    trackAdClick("Book Screen " + (index + 1), adobeForWEMObjectResponse.getLookupName(), adobeForWEMObjectResponse.getCallToActionText());
                }

                if (StringUtils.startsWith(destinationURL, "spg://mobile")) {

                    view.displayDeepLink(destinationURL);
                } else {

                    view.displayWebPage(destinationURL);
                }
            }
        }
    }

    @Override
    public void onSelectedPosition(int index) {

        // Out-of-range positions and null entries are ignored.
        if (adResponses != null && !adResponses.isEmpty() && index >= 0 && index < adResponses.size()) {

            if (adResponses.get(index) != null) {

                AdobeForWEMObjectResponse adobeTarget = adResponses.get(index);

                // Impressions are sent only for ads not flagged as tracked.
                if (!adobeTarget.isTracked()) {

                    trackAdImpression("Book Screen " + (index + 1), adobeTarget.getLookupName());
                }

                // Colors are stored without the hash, so 006271 becomes #006271.
                view.displayLocationAndDatesColor("#" + adobeTarget.getKeyColorHexString());
            }
        }
    }

    @Override
    public void onAdPageChanged(int index) {

        if (adResponses != null && !adResponses.isEmpty() && index >= 0 && index < adResponses.size()) {

            if (adResponses.get(index) != null) {

                AdobeForWEMObjectResponse adobeTarget = adResponses.get(index);

                // Same bounds rules as onSelectedPosition, then both the gradient and key colors
                // get the # prefix.
                view.displayThemeColor("#" + adobeTarget.getGradientColorHexString(), "#" + adobeTarget.getKeyColorHexString());
            }
        }
    }

    @Override
    public void onResume() {

        // More than one item means there is something to page to beyond a single ad.
        if (adResponses != null && adResponses.size() > 1) {

            view.playTutorial();
        }
    }

    @Override
    public void onLocationSelected(LocationCalendarMode locationCalendarMode) {

        view.showLocationSelectionFragment(locationCalendarMode, bookingObject);
    }

    @Override
    public void onPause() {

        AnalyticsTracker.trackState("Booking Path|Book a Stay");
    }

    public void trackAdImpression(final String components, final String rep) {

        // Skipped unless both the slot label and the lookup name are non-empty; they are joined as
        // mbox=label;msg=name.
        if (StringUtils.isNotEmpty(components) && StringUtils.isNotEmpty(rep)) {

            Hashtable<String, Object> data = new Hashtable<>();

            data.put("mhr.mboxMsgName", "mbox=" + components + ";msg=" + rep);
            data.put("mhr.mboxMsgImpression", 1);

            AnalyticsTracker.trackStateWithData("Booking Path|Book a Stay", data);
        }
    }

    private void loadAdobeOffers() {

        AdobeForWEMJsonRequest request = new AdobeForWEMJsonRequest.Builder(networkClient)
                .setCacheResponse(true)
                .build();

        if (responseCache != null) {

            // A cached map younger than 1000L * 60 * 60 * 24 ms (one day) is used directly;
            // otherwise the view starts the request.
            AdobeForWEMJsonResponse response = responseCache.getCachedResponse(request, AdobeForWEMJsonResponse.class, 1000L * 60 * 60 * 24);

            if (response != null) {

                handleAdobeForWemResponse(response);
            } else {

                NetworkUtils.isRequestValid(request);
                view.startNetworkRequest();
            }
        } else {

            NetworkUtils.isRequestValid(request);
            view.startNetworkRequest();
        }
    }

    private void loadAdobeTargetOffer() {

        // The name carries adIndex, so slot 2 asks for Android-SPG-BookAStay-2-Full-Screen-Image.
        AdobeTargetRequest request = new AdobeTargetRequest.Builder(networkClient)
                .setName("Android-SPG-BookAStay-" + adIndex + "-Full-Screen-Image")
                .setIsAsync(true)
                .setCacheResponse(true)
                .build();

        if (responseCache != null) {

            // Cached slot values are reused for 5L * 60 * 1000 ms (five minutes); a cache hit
            // continues the chain at once through handleAdobeTargetValue.
            AdobeTargetResponse response = responseCache.getCachedResponse(request, AdobeTargetResponse.class, 5L * 60 * 1000);

            if (response == null) {

                NetworkUtils.isRequestValid(request);
                view.startNetworkRequest();
            } else {

                handleAdobeTargetValue((String) response.getValue());
            }
        } else {
            NetworkUtils.isRequestValid(request);
            view.startNetworkRequest();
        }
    }

    private void handleConsumersResponse(ConsumersResponse consumersResponse) {

        // Nothing is shown unless both rewards and the rewards summary are present.
        if (consumersResponse != null && consumersResponse.getRewards() != null && consumersResponse.getRewardsSummary() != null) {

            if (consumersResponse.getNames() != null && StringUtils.isNotEmpty(consumersResponse.getNames().getGivenName())) {

                StringBuilder stringBuilder = new StringBuilder().append(consumersResponse.getNames().getGivenName());

                // The name is displayed only when a surname exists, as the given name plus the
                // surname's first letter and a period, e.g. given name G and surname Smith give G
                // S.
                if (StringUtils.isNotEmpty(consumersResponse.getNames().getSurname())){

                    stringBuilder.append(" ").append(consumersResponse.getNames().getSurname().charAt(0)).append(".");

                    view.displayUserName(stringBuilder.toString());
                }
            }

            Rewards rewards = consumersResponse.getRewards();
            List<RewardsSummary> rewardsSummaryList = consumersResponse.getRewardsSummary();

            if (rewards != null && rewardsSummaryList != null && !rewardsSummaryList.isEmpty()) {

                String pointsAmount = rewards.getFormattedCurrentPointBalance();
                RewardsSummary rewardsSummary = rewardsSummaryList.get(0);

                if (StringUtils.isNotEmpty(pointsAmount)) {

                    view.displayUserPoints(pointsAmount);
                }

                YearSummary nightsYearSummary;

                // Nights come from the first year summary and stay 0 when that summary or the list
                // is missing, and that 0 is still displayed.
                int totalNights = 0;

                if (rewardsSummary.getYearSummaries() != null && !rewardsSummary.getYearSummaries().isEmpty()) {

                    nightsYearSummary = rewardsSummary.getYearSummaries().get(0);

                    if (nightsYearSummary != null) {

                        totalNights = nightsYearSummary.getTotalNights();
                    }
                }

                view.displayUserNights((totalNights));

                // Checks run in order and the first true one wins, so a member flagged both
                // Platinum Premier and Platinum shows Platinum Premier; if none match, no tier is
                // shown.
                if (rewards.isBasicMember()) {

                    view.displayBasicMember();
                } else if (rewards.isSilverMember()) {

                    view.displaySilverMember();
                } else if (rewards.isGoldMember()) {

                    view.displayGoldMember();
                } else if (rewards.isMemberPlatinumPremier() || rewards.isPlatinumPremierAchieverMember() || rewards.isPlatinumPremierAmbassadorReferralMember()
                        || rewards.isPlatinumPremierLifetimeEliteMember() || rewards.isMemberPlatinumFiveStar()) {

                    view.displayPlatinumPremierMember();
                } else if (rewards.isPlatinumMember()) {

                    view.displayPlatinumMember();
                }
            }
        }
    }

    private void handleAdobeForWemResponse(AdobeForWEMJsonResponse adobeForWEMJsonResponse) {

        // An empty or missing map keeps the previous map and adIndex and starts no slot requests.
        if (adobeForWEMJsonResponse != null && adobeForWEMJsonResponse.getHashMap() != null && !adobeForWEMJsonResponse.getHashMap().isEmpty()) {

            adsByLookupName = adobeForWEMJsonResponse.getHashMap();

            // Each new map restarts the slot chain at 1.
            adIndex = 1;

            loadAdobeTargetOffer();
        }
    }

    private void handleAdobeTargetValue(String adboTargetValue) {

        if (adResponses == null) {

            adResponses = new ArrayList<>();
        }

        // A value that is not a key of adsByLookupName ends the chain here: adIndex is not
        // advanced and no further slot is requested.
        if (adsByLookupName != null && !adsByLookupName.isEmpty() && adsByLookupName.containsKey(adboTargetValue)) {

            AdobeForWEMObjectResponse adobeForWEMObjectResponse = adsByLookupName.get(adboTargetValue);

            if (adobeForWEMObjectResponse != null) {

                boolean refreshAdapter = false;

                // Records which name produced the ad so the impression and click tracking can
                // report it.
                adobeForWEMObjectResponse.setLookupName(adboTargetValue);

                // Example for a size 4 list under refresh: pendingInsertCount 3 gives 4 - 3 - 1 =
                // 0, then 2 gives 1, then 1 gives 2, so slots fill front to back and the last item
                // is untouched.
                int adPlaceHolderPosition = (adResponses.size() - pendingInsertCount) - 1;

                // While a refresh is pending, overwrite existing slots; otherwise insert before the last item
                if (pendingInsertCount > 0 && adResponses.size() > adPlaceHolderPosition) {

                    // A negative position, when the pending count reaches the size, skips the
                    // write but still counts down.
                    if (adPlaceHolderPosition > -1) {

                        adResponses.set(adPlaceHolderPosition, adobeForWEMObjectResponse);
                    }

                    pendingInsertCount--;

                    // During a refresh the view is updated only once, after the last pending slot
                    // is written.
                    if (pendingInsertCount <= 0) {

                        refreshAdapter = true;
                    }
                } else {

                    refreshAdapter = true;

                    // Inserting before the last item keeps the default at the end, e.g. [default]
                    // becomes [X, default], then [X, Y, default]; this needs a non-empty list,
                    // since add(-1, ...) throws IndexOutOfBoundsException.
                    adResponses.add(adResponses.size() - 1, adobeForWEMObjectResponse);
                }

                if (refreshAdapter) {

                    // adIndex - 1 is the 0-based slot of this ad, so slot 1 passes 0.
                    view.updateFullScreenAdResponseList(adResponses, adobeForWEMObjectResponse, adIndex - 1);

                    updateDownArrow();
                }
            }

            adIndex++;

            // At most six slots are requested; after slot 6 the refresh is reported complete.
            if (adIndex <= 6) {

                loadAdobeTargetOffer();
            } else {

                view.onFullScreenAdRefreshComplete();
            }
        }
    }

    private void trackAdClick(final String components, final String rep, final String id) {

        // Clicks send both the click and impression flags and append ;Id= with the call-to-action
        // text; unlike trackAdImpression, inputs are not checked for emptiness here.
        Hashtable<String, Object> data = new Hashtable<>();

        data.put("mhr.mboxMsgClick", 1);
        data.put("mhr.mboxMsgImpression", 1);
        data.put("mhr.mboxMsgName", "mbox=" + components + ";msg=" + rep + ";Id=" + id);

        AnalyticsTracker.trackStateWithData("Booking Path|Book a Stay", data);
    }

    private void updateDownArrow() {

        // The arrow shows only when there is more than one item to scroll to.
        if (adResponses == null || adResponses.size() <= 1) {

            view.hideDownArrow();
        } else {

            view.showDownArrow();
        }
    }

    private void populateAds() {

        if (adResponses == null) {

            adResponses = new ArrayList<>();
        }

        AdobeForWEMObjectResponse defaultAdResponse = null;

        // The first enabled build flag picks the default; if none is set, defaultAdResponse stays
        // null and that null is what gets added and sent to the view.
        if (BuildFlags.enableStrictMode) {

            defaultAdResponse = defaultAdResponse();
        } else if (BuildFlags.enableDebugMenu) {

            defaultAdResponse = ritzDefaultAdResponse();
        } else if (BuildFlags.enableCertificatePinning) {

            defaultAdResponse = spgDefaultAdResponse();
        }

        // The default is added only to an empty list, so repeated calls do not duplicate it; the
        // current list is re-sent to the view with index 0 each time.
        if (adResponses != null && adResponses.isEmpty()) {

            adResponses.add(defaultAdResponse);
        }

        view.updateFullScreenAdResponseList(adResponses, defaultAdResponse, 0);
    }

    private AdobeForWEMObjectResponse defaultAdResponse() {

        // Headline and body come from the constructor, and the empty destination keeps clicks
        // inert in onFullScreenAdReceived; the other two default builders fill the same fields.
        AdobeForWEMObjectResponse defaultAdResponse = new AdobeForWEMObjectResponse();

        defaultAdResponse.setKeyColorHexString("006271");
        defaultAdResponse.setGradientColorHexString("000000");
        defaultAdResponse.setGradientOpacity(.4f);
        defaultAdResponse.setImageURL("bundle://Default Booking Image");
        defaultAdResponse.setImageWidth(1600);
        defaultAdResponse.setImageHeight(1068);
        defaultAdResponse.setImageFocalPointX(856);
        defaultAdResponse.setImageFocalPointY(757);
        defaultAdResponse.setPromoBoxPositionLandscape("high");
        defaultAdResponse.setPromoBoxPositionPortrait("high");
        defaultAdResponse.setHeadlineText(headlineText);
        defaultAdResponse.setBodyText(bodyText);
        defaultAdResponse.setCallToActionText("");
        defaultAdResponse.setDestinationURL("");
        defaultAdResponse.setAccessibilityLabel("");
        defaultAdResponse.setAccessibilityLabel("");
        defaultAdResponse.setMetaTags("default");

        return defaultAdResponse;
    }

    private AdobeForWEMObjectResponse ritzDefaultAdResponse() {

        AdobeForWEMObjectResponse defaultAdResponse = new AdobeForWEMObjectResponse();

        // Differs from defaultAdResponse in key and gradient colors, a .38 opacity, a 1985 x 1324
        // image and its focal point; the promo box stays high.
        defaultAdResponse.setKeyColorHexString("202020");
        defaultAdResponse.setGradientColorHexString("000404");
        defaultAdResponse.setGradientOpacity(.38f);
        defaultAdResponse.setImageURL("bundle://Ritz Default Booking Image");
        defaultAdResponse.setImageWidth(1985);
        defaultAdResponse.setImageHeight(1324);
        defaultAdResponse.setImageFocalPointX(993);
        defaultAdResponse.setImageFocalPointY(100);
        defaultAdResponse.setPromoBoxPositionLandscape("high");
        defaultAdResponse.setPromoBoxPositionPortrait("high");
        defaultAdResponse.setHeadlineText(headlineText);
        defaultAdResponse.setBodyText(bodyText);
        defaultAdResponse.setCallToActionText("");
        defaultAdResponse.setDestinationURL("");
        defaultAdResponse.setAccessibilityLabel("");
        defaultAdResponse.setAccessibilityLabel("");
        defaultAdResponse.setMetaTags("default");

        return defaultAdResponse;
    }

    private AdobeForWEMObjectResponse spgDefaultAdResponse() {

        AdobeForWEMObjectResponse defaultAdResponse = new AdobeForWEMObjectResponse();

        // Like the other defaults except for its gradient color and a promo box placed low in both
        // orientations.
        defaultAdResponse.setKeyColorHexString("202020");
        defaultAdResponse.setGradientColorHexString("5A85B8");
        defaultAdResponse.setGradientOpacity(.38f);
        defaultAdResponse.setImageURL("bundle://SPG Default Booking Image");
        defaultAdResponse.setImageWidth(1600);
        defaultAdResponse.setImageHeight(1068);
        defaultAdResponse.setImageFocalPointX(856);
        defaultAdResponse.setImageFocalPointY(757);
        defaultAdResponse.setPromoBoxPositionLandscape("low");
        defaultAdResponse.setPromoBoxPositionPortrait("low");
        defaultAdResponse.setHeadlineText(headlineText);
        defaultAdResponse.setBodyText(bodyText);
        defaultAdResponse.setCallToActionText("");
        defaultAdResponse.setDestinationURL("");
        defaultAdResponse.setAccessibilityLabel("");
        defaultAdResponse.setAccessibilityLabel("");
        defaultAdResponse.setMetaTags("default");

        return defaultAdResponse;
    }
}
