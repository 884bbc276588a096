/*
 * Runs the property details screen's logic: it sends the property, photo tour, ratings statistics,
 * consumer rewards, products and rate type requests through the injected listener, and
 * handleNetworkResponse sorts each response by type into fields and the shared booking object.
 * After each change, refreshAdapter rebuilds the whole item list from that state: a property
 * header first, then rates once stay dates exist. Products are parsed on the TaskExecutor, by room
 * type or by rate type depending on a feature flag, and the callbacks store the result and refresh
 * the list. Amenity filters in roomFilters sort rooms into three match sets that the room-type
 * parsing task receives. Clicks on list items navigate through the view and send analytics events
 * built from booking data.
 */
package com.pelridor.mrt.features.book_stay.property_details.presenter;

import android.os.Bundle;

import com.google.android.gms.maps.model.LatLng;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.Message;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.Attributes;
import com.pelridor.mrt.core.network.services.common.models.RoomAttributes;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards.Rewards;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.products.RateObject;
import com.pelridor.mrt.core.network.services.products.request.ProductsRequest;
import com.pelridor.mrt.core.network.services.products.request.ProductsRequestBodyParams;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.products.response.ProductsAttributes;
import com.pelridor.mrt.core.network.services.products.response.ProductsRateDetails;
import com.pelridor.mrt.core.network.services.products.response.ProductsResponse;
import com.pelridor.mrt.core.network.services.products.response.RateDetails;
import com.pelridor.mrt.core.network.services.properties.phototour.request.PropertyPhotoTourRequest;
import com.pelridor.mrt.core.network.services.properties.phototour.response.Images;
import com.pelridor.mrt.core.network.services.properties.phototour.response.Metadata;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PhotoTour;
import com.pelridor.mrt.core.network.services.properties.phototour.response.PropertyPhotoTourResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.core.network.services.rate_types.common.models.SpecialRateTypes;
import com.pelridor.mrt.core.network.services.rate_types.request.RateTypeRequest;
import com.pelridor.mrt.core.network.services.rate_types.response.RateTypeResponse;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarRequest;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.BazaarResponse;
import com.pelridor.mrt.core.network.services.ratings_and_reviews.ProductStatistics;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.image.ImageUrls;
import com.pelridor.mrt.core.persistence.offline_property_mgmt.PropertyInfoManager;
import com.pelridor.mrt.core.target.TargetFeatureFlags;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.core.util.UnitConverter;
import com.pelridor.mrt.core.util.DateUtil;
import com.pelridor.mrt.features.book_stay.BookingObject;
import com.pelridor.mrt.features.book_stay.property_details.PropertyDetailsContract;
import com.pelridor.mrt.features.book_stay.property_details.ers_filter.data.Amenity;
import com.pelridor.mrt.features.book_stay.property_details.rate_details.model.LabeledOrder;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsAdapter;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsBaseItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsPropertyItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateByRateTypeHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.PropertyDetailsRateItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateByRoomTypeHeaderItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateExpandCollapseMoreRatesItem;
import com.pelridor.mrt.features.book_stay.property_details.view.adapter.ers_room_tabs.adapter.PropertyDetailsRateTabItem;
import com.pelridor.mrt.ui.common.datetimepicker.DateTimePickerUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

public class PropertyDetailsPresenter implements PropertyDetailsContract.Presenter {
    private static final String TAG = PropertyDetailsPresenter.class.getSimpleName();
    private final PropertyDetailsContract.View view;
    private final NetworkResponseListener listener;
    private final ConfigManager configManager;
    private final TaskExecutor taskExecutor;
    /**
     * Declared as HashMap but built as a LinkedHashMap, so iteration follows insertion order.
     * refreshAdapter walks it to lay out one header per rate type with its rates, and marks only
     * the first entry as first. The rate-type task's callback and start clear it;
     * getLowestRateTotal reads it and returns null while it is empty.
     */
    private final HashMap<String, List<RateObject>> ratesByRateType = new LinkedHashMap<>();
    private PropertyResponse propertyResponse;
    private PropertyPhotoTourResponse photoTourResponse;
    private ProductsResponse productsResponse;
    /**
     * Items produced by the room-type task. When this list is non-empty it takes priority over
     * ratesByRateType in refreshAdapter, so the rate-type map is not displayed until start clears
     * this list.
     */
    private List<PropertyDetailsBaseItem> roomTypeRateItems = new ArrayList<>();
    /**
     * Index of the visible property image. It is passed to view.updateAdapter on each rebuild so
     * that a list refresh keeps the pager on the same image. Set by onPageSelected, read from the
     * bundle in restoreState and reset to 0 by start.
     */
    private int propertyImagePosition = 0;
    private Rewards rewards;
    private BookingObject bookingObject;
    private SimpleDateFormat dateFormat;
    private SimpleDateFormat weekdayFormat;
    private DecimalFormat priceFormat;
    private String consumerId;
    private String brandId;
    /**
     * Nights between the start and end dates. Written only by onPropertyLocationSet, and only when
     * both dates exist; otherwise it keeps its last value, which is 0 before the first
     * computation.
     */
    private int stayDays;
    private TargetFeatureFlags featureFlags;
    /**
     * Set only in the SELECT_RATE branch for redemption rates, just before
     * handleRedemptionSelection runs. That method and needsContinueDialog both read it, so it must
     * be assigned before either of them runs.
     */
    private PropertyDetailsRateItem selectedRateItem;
    /**
     * Last ERS rate type reported through onPhoneNumberSelected or onPropertyLocationSet; a null
     * argument leaves it unchanged. It is forwarded to view.goToReservationScreen.
     */
    private String ersRateType;
    /**
     * Maps a lowercased product id to the images tagged for it, each stored with a score. It is
     * null until buildRoomImages runs, and it is replaced rather than merged on each property
     * response that carries a photo tour. It is handed to the room-type parsing task.
     */
    private HashMap<String, List<LabeledOrder>> roomImageOrders;
    private PropertyInfoManager propertyInfoManager;
    /**
     * Makes view.indexProperty run once per reset. onCheckAvailability sets it after indexing,
     * onRateListClicked clears it, and saveState and restoreState carry it across recreation.
     */
    private boolean hasIndexedProperty;
    // Attr vars
    private List<ProductsAttributes> productAttributes = new ArrayList<>();
    /**
     * Room ids that updateRoomMatches classifies against the selected filters. These same set
     * instances are passed to ParseRatesByRoomTypeAsyncTask, and updateRoomMatches clears and
     * refills them in place rather than replacing them.
     */
    private Set<String> allFilterMatchIds = new HashSet<>();
    private Set<String> someFilterMatchIds = new HashSet<>();
    private Set<String> noFilterMatchIds = new HashSet<>();
    /**
     * The ten roomRatesText strings are only forwarded to ParseRatesByRoomTypeAsyncTask in their
     * constructor order; the presenter reads none of them itself.
     */
    private String roomRatesTextFirst;
    private String roomRatesTextSecond;
    private String roomRatesTextThird;
    private String roomRatesTextFourth;
    private String roomRatesTextFifth;
    /**
     * Category code mapped to its amenities. The caller supplies this map object, so entries added
     * here and selection flags set elsewhere are seen by both sides. buildRoomFilters fills it
     * only while it is empty, and getListPosition reads it to find the selected amenities.
     */
    private HashMap<String, Set<Amenity>> roomFilters;
    private String roomRatesTextSixth;
    private String roomRatesTextSeventh;
    private String roomRatesTextEighth;
    private String roomRatesTextNinth;
    private String roomRatesTextTenth;


    /**
     * Stores collaborators and settings only. No request is sent until onCheckAvailabilityClicked,
     * onResume or onConsumerResponse runs.
     */
    public PropertyDetailsPresenter(PropertyDetailsContract.View propertyDetailsView, NetworkResponseListener listener, ConfigManager configManager, TaskExecutor taskExecutor, BookingObject bookingObject, SimpleDateFormat dateFormat, SimpleDateFormat weekdayFormat, DecimalFormat priceFormat, String consumerId, TargetFeatureFlags featureFlags, PropertyInfoManager propertyInfoManager,
                                    String roomRatesTextFirst, String roomRatesTextSecond, String roomRatesTextThird, String roomRatesTextFourth, String roomRatesTextFifth, HashMap<String, Set<Amenity>> roomFilters, String roomRatesTextSixth, String roomRatesTextSeventh, String roomRatesTextEighth, String roomRatesTextNinth, String roomRatesTextTenth) {
        this.view = propertyDetailsView;
        this.listener = listener;
        this.configManager = configManager;
        this.taskExecutor = taskExecutor;
        this.bookingObject = bookingObject;
        this.dateFormat = dateFormat;
        this.weekdayFormat = weekdayFormat;
        this.priceFormat = priceFormat;
        this.consumerId = consumerId;
        this.featureFlags = featureFlags;
        this.propertyInfoManager = propertyInfoManager;
        this.roomRatesTextFirst = roomRatesTextFirst;
        this.roomRatesTextSecond = roomRatesTextSecond;
        this.roomRatesTextThird = roomRatesTextThird;
        this.roomRatesTextFourth = roomRatesTextFourth;
        this.roomRatesTextFifth = roomRatesTextFifth;
        this.roomFilters = roomFilters;
        this.roomRatesTextSixth = roomRatesTextSixth;
        this.roomRatesTextSeventh = roomRatesTextSeventh;
        this.roomRatesTextEighth = roomRatesTextEighth;
        this.roomRatesTextNinth = roomRatesTextNinth;
        this.roomRatesTextTenth = roomRatesTextTenth;
    }

    @Override
    public void onRateListClicked() {
        // Clearing the flag lets the next onCheckAvailability call view.indexProperty again.
        hasIndexedProperty = false;
    }

    @Override
    public void start() {
        // Clears only the derived rate lists and the image position. Stored responses, rewards and
        // booking data stay, so a later refreshAdapter still has the data for the header.
        if (roomTypeRateItems != null) {
            roomTypeRateItems.clear();
        }
        if (ratesByRateType != null) {
            ratesByRateType.clear();
        }
        propertyImagePosition = 0;
    }

    @Override
    public void onCheckAvailabilityClicked() {
        // refreshAdapter runs first so the header built from booking data shows while the requests
        // below are in flight. Without a booking object the whole method does nothing.
        if (bookingObject != null) {
            refreshAdapter();

            // An empty marsha code leaves the id null, and the request is built with that null id.
            String propertyIdParam = null;
            if (StringUtils.isNotEmpty(bookingObject.getPropertyMarshaCode())) {
                propertyIdParam = bookingObject.getPropertyMarshaCode();
            }

            List<String> includeParamsList = new ArrayList<>();
            includeParamsList.add("properties.contact-information");

            // Basic information is requested only when the booking has none yet or the property is
            // Valhalla; primary images only for Valhalla. Contact information, policies, notices
            // and the photo tour are requested in every case.
            if (bookingObject.getProductsBasicInformation() == null || bookingObject.isPropertyValhalla()) {
                includeParamsList.add("properties.basic-information");
            }

            if (bookingObject.isPropertyValhalla()) {
                includeParamsList.add("properties.primary-images");
            }

            includeParamsList.add("properties.policies");
            includeParamsList.add("properties.notices");
            includeParamsList.add("properties.phototour");

            CommaSeparatedList includeParams = new CommaSeparatedList.IncludeParamsBuilder().addAll(includeParamsList).build();

            // Async and cached, with its response going to the injected listener.
            // setCacheExpiration(-1) with an update expiration is the same cache setup used by the
            // photo tour, statistics and consumers requests.
            PropertyRequest request = new PropertyRequest.Builder(this.listener)
                    .setPropertyId(propertyIdParam)
                    .setIsValhalla(this.bookingObject.isPropertyValhalla())
                    .setIncludeParams(includeParams)
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(-1)
                    .setUpdateCacheExpiration(604800000)

                    .build();

            NetworkUtils.isRequestValid(request);

            // Each request built in this class is followed by one startNetworkService call.
            view.startNetworkService();

            // Two more requests follow at once, so up to three responses return independently.
            // Each handler updates its own state and calls refreshAdapter, so the header fills in
            // as results arrive, in whatever order they come.
            requestPhotoTour();
            requestBazaarStatistics();
        }
    }

    /**
     * Asks for up to "100" photo tour items, using the same property id rules as the property
     * request. When the response reaches handleNetworkResponse, handlePhotoTourResponse stores it.
     */
    private void requestPhotoTour() {
        if (this.bookingObject != null) {
            String propertyIdParam = null;
            if (StringUtils.isNotEmpty(bookingObject.getPropertyMarshaCode()))
                propertyIdParam = bookingObject.getPropertyMarshaCode();

            PropertyPhotoTourRequest.Builder builder =

                    new PropertyPhotoTourRequest.Builder(listener)
                            .setPropertyId(propertyIdParam)
                            .setLimit("100")
                            .setIsValhalla(bookingObject.isPropertyValhalla())
                            .setIsAsync(true)
                            .setCacheResponse(true)
                            .setCacheExpiration(-1)
                            .setUpdateCacheExpiration(604800000);
            PropertyPhotoTourRequest photoTourRequest = builder.build();

            NetworkUtils.isRequestValid(photoTourRequest);

            view.startNetworkService();
        }
    }

    private void requestBazaarStatistics() {
        // Skipped when the booking already holds statistics, so handleBazaarResponse only runs for
        // properties without them. It is also skipped when the marsha code is empty, since the
        // code list would then be empty.
        if (this.bookingObject != null && this.bookingObject.getProductStatistics() == null) {
            List<String> marshaCodes = new ArrayList<>();
            if (StringUtils.isNotEmpty(bookingObject.getPropertyMarshaCode())) {
                marshaCodes.add(bookingObject.getPropertyMarshaCode());

                BazaarRequest bazaarRequest =
                        new BazaarRequest.Builder(this.listener)
                                .setMarshaCodes(marshaCodes)
                                .setIsAsync(true)
                                .setCacheResponse(true)
                                .setCacheExpiration(-1)
                                .setUpdateCacheExpiration(604800000)
                                .build();

                NetworkUtils.isRequestValid(bazaarRequest);

                view.startNetworkService();
            }
        }
    }

    /**
     * Copies parts of the property response into the booking object. Statistics flow the other
     * way: when the booking already has them, they are copied from the booking into the response.
     * Requires a non-null booking object.
     */
    private void handlePropertyResponse(PropertyResponse response) {
        this.propertyResponse = response;
        if (this.propertyResponse.getPropertyBasicInformation() != null) {
            bookingObject.setPropertyBasicInformationFromResponse(this.propertyResponse.getPropertyBasicInformation());
        }

        if (this.propertyResponse.getPropertyContactInformationList() != null) {
            bookingObject.setPropertyContactInformationList(this.propertyResponse.getPropertyContactInformationList());
        }

        if (this.bookingObject.getProductStatistics() != null) {
            this.propertyResponse.setProductStatistics(this.bookingObject.getProductStatistics());
        }

        // Builds the room image map from the photo tour
        if (this.propertyResponse.getPropertyPhotoTourList() != null && !this.propertyResponse.getPropertyPhotoTourList().isEmpty()
                && this.propertyResponse.getPropertyPhotoTourList().get(0) != null && this.propertyResponse.getPropertyPhotoTourList().get(0).getPhotoTourList() != null) {
            buildRoomImages();
        }

        // Policies, transportation and notices are set without null checks, so a response that
        // lacks them clears any earlier lists on the booking.
        bookingObject.setPropertyPolicyList(response.getPropertyPolicyList());

        bookingObject.setPropertyTransportationList(this.propertyResponse.getPropertyTransportationList());

        bookingObject.setPropertyNoticesList(this.propertyResponse.getPropertyNoticesList());

        refreshAdapter();
    }

    private void buildRoomImages() {
        // Rebuilt from scratch for each response, so image lists from an earlier photo tour do not
        // pile up.
        roomImageOrders = new HashMap<>();
        for (PhotoTour photoTour : this.propertyResponse.getPropertyPhotoTourList().get(0).getPhotoTourList()) {
            int totalRoomScore = 0;
            // Only categories whose code is guest-rooms, suites or villas, compared ignoring case,
            // contribute images; all other categories are skipped.
            if (photoTour.getPhotoCategory() != null &&
                    (StringUtils.equalsIgnoreCase("guest-rooms", photoTour.getPhotoCategory().getCode())
                            || StringUtils.equalsIgnoreCase("suites", photoTour.getPhotoCategory().getCode())
                            || StringUtils.equalsIgnoreCase("villas", photoTour.getPhotoCategory().getCode()))) {
                for (Images images : photoTour.getPhotoTourImages()) {
                    String imageFile = null;
                    // Takes the first metadata entry whose aspect ratio code is "classic". An
                    // image with no such entry keeps imageFile null and is skipped below. The
                    // image and metadata lists are iterated as given and must be non-null.
                    for (Metadata metaData : images.getMetadata()) {
                        if (metaData != null && metaData.getAspectRatio() != null && StringUtils.equalsIgnoreCase("classic", metaData.getAspectRatio().getCode())) {
                            imageFile = metaData.getImageFile();
                            break;
                        }
                    }

                    if (StringUtils.isNotEmpty(imageFile) && images.getRoomTags() != null
                            && !images.getRoomTags().isEmpty() && images.getRoomTags().get(0) != null) {
                        // The score is the number of room pools plus room types in the first room
                        // tag only. Example: a tag listing 1 pool and 2 room types gives a score
                        // of 3, and the image is added with score 3 under each of those 3 ids.
                        totalRoomScore = ((images.getRoomTags().get(0).getRoomPools() != null) ? images.getRoomTags().get(0).getRoomPools().size() : 0)
                                + ((images.getRoomTags().get(0).getRoomTypes() != null) ? images.getRoomTags().get(0).getRoomTypes().size() : 0);
                        collectRoomImages(images.getRoomTags().get(0).getRoomPools(), imageFile, totalRoomScore);
                        collectRoomImages(images.getRoomTags().get(0).getRoomTypes(), imageFile, totalRoomScore);
                    }
                }
            }
        }
    }

    /**
     * Stored for refreshAdapter, which passes it to ImageUrls.buildPhotoTourItems to build the
     * header images.
     */
    private void handlePhotoTourResponse(PropertyPhotoTourResponse response) {
        this.photoTourResponse = response;
        refreshAdapter();
    }

    /**
     * Only the first result's statistics are used. A null or empty result list changes nothing and
     * skips the refresh.
     */
    private void handleBazaarResponse(BazaarResponse bazaarResponse) {
        if (bazaarResponse != null && bazaarResponse.getResults() != null
                && !bazaarResponse.getResults().isEmpty()
                && bazaarResponse.getResults().get(0) != null) {
            bookingObject.setProductStatistics(bazaarResponse.getResults().get(0).getProductStatistics());
            refreshAdapter();
        }
    }

    /**
     * Requests the consumer's rewards on every resume; handleConsumersResponse handles the answer.
     */
    @Override
    public void onResume() {
        ConsumersRequest request = new ConsumersRequest.Builder(this.listener)
                .setConsumerId(this.consumerId)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                        .add("consumers.rewards").build())
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(-1)
                .setUpdateCacheExpiration(86400000)
                .build();

        NetworkUtils.isRequestValid(request);

        view.startNetworkService();
    }

    private void handleConsumersResponse(ConsumersResponse response) {
        if (response != null) {
            // Nothing happens when the response has no rewards. When it has rewards and the
            // booking has no rate type tag for this consumer, the booking gets the "None" rate
            // type with an empty tag before the view is notified.
            if (response.getRewards() != null) {
                rewards = response.getRewards();
                if (bookingObject != null && bookingObject.getRateTypeTag(this.consumerId) == null) {
                    bookingObject.setRateType("None", "");
                }
                view.onConsumerResponseReceived();
            }
        }
    }

    @Override
    public void onDestroy() {
        // If rewards allow the current rate type tag, the rate type is requested, and
        // handleRateTypeResponse later reloads products. Otherwise, including when rewards have
        // not arrived yet, the view shows the invalid rate type error, the rate type falls back to
        // "None" and products reload at once. The booking object must be non-null here.
        if (this.rewards != null && (this.rewards.canViewPromotionalRate(bookingObject.getRateTypeTag(this.consumerId)))) {
            requestRateType(bookingObject.getRateTypeTag(this.consumerId));
        } else {
            view.showInvalidRateTypeError(bookingObject.getRateTypeTag(this.consumerId));
            bookingObject.setRateType("None", "");
            reloadProductsIfReady();
        }
    }

    private void reloadProductsIfReady() {
        // The progress bar is hidden first; when the reload does go ahead, onConsumerResponse
        // shows it again.
        view.hideProgressBar();
        if (bookingObject != null) {
            // Products are requested only when both dates are set and the property is not marked
            // unavailable.
            if (bookingObject.getStartDate() != null && bookingObject.getEndDate() != null && !bookingObject.isPropertyUnavailable()) {
                onConsumerResponse();
            }
        }
    }

    /**
     * Sends the availability and rates request for all room types of the property; the
     * ProductsResponse that comes back leads to loadRates. Nothing is sent without a formatted
     * start date, though the progress bar is still shown.
     */
    @Override
    public void onConsumerResponse() {
        this.view.showProgressBar();
        CommaSeparatedList includeParams = new CommaSeparatedList.IncludeParamsBuilder()
                .add("products.accepted-payment-methods")
                .add("products.availability-attributes")
                .add("products.available-add-ons")
                .add("products.basic-information")
                .add("products.rates")
                .add("products.rate-details")
                .add("properties.notices")
                .add("products.attributes")
                .build();
        if (bookingObject != null) {
            if (bookingObject.getFormattedStartDate() != null) {
                // Number in party is per room and quantity is the room count, both sent as
                // strings.
                ProductsRequestBodyParams requestBodyParams = new ProductsRequestBodyParams.Builder()
                        .setStartDate(bookingObject.getFormattedStartDate())
                        .setEndDate(bookingObject.getFormattedEndDate())
                        .setNumberInParty(String.valueOf(bookingObject.getNumberOfGuestsPerRoom()))
                        .setQuantity(String.valueOf(bookingObject.getNumberOfRooms()))
                        .setRateType(bookingObject.getRateTypeTag(this.consumerId), true)
                        .setProductRoomType("all-rooms")
                        .setProperties(bookingObject.getPropertyMarshaCode())
                        .build();

                // No cache expiration values are set on this request, and the offset is fixed at
                // "0".
                ProductsRequest request = new ProductsRequest.Builder(this.listener)
                        .setIncludeParams(includeParams)
                        .setOffset("0")
                        .setIsValhalla(bookingObject.isPropertyValhalla())
                        .addBodyParams(requestBodyParams)
                        .setCacheResponse(true)
                        .setIsAsync(true)
                        .build();

                NetworkUtils.isRequestValid(request);

                this.view.startNetworkService();
            }
        }
    }

    private void loadRates() {
        // The feature flag picks the parsing path: enabled gives room-type items, disabled gives
        // the rate-type map.
        parseRates(featureFlags.isFlagEnabled("MRT_Android_Display_ERS_Rates_PROD"));
    }

    private void parseRates(boolean enabledLoadByRoomFeature) {
        String rateTypeTag = null;
        // isRedeemable stays true unless the tag is a redemption code and the first basic
        // information entry says the property does not take part in rewards. A missing property
        // response also leaves it true.
        boolean isRedeemable = true;

        if (this.bookingObject != null) {
            rateTypeTag = this.bookingObject.getRateTypeTag(this.consumerId);
            if (SpecialRateTypes.isRedemptionCode(rateTypeTag)) {
                if (this.propertyResponse != null && this.propertyResponse.getPropertyBasicInformation() != null && !this.propertyResponse.getPropertyBasicInformation().isEmpty()) {
                    isRedeemable = this.propertyResponse.getPropertyBasicInformation().get(0).getParticipateRewards();
                }
            }
        }

        if (enabledLoadByRoomFeature) {
            // Filters are built only while roomFilters is empty. productAttributes is assigned
            // only inside buildRoomFilters, so updateRoomMatches works on the attributes of the
            // last response that ran it.
            if (roomFilters.isEmpty()) {
                buildRoomFilters();
            }

            // The callback receives a List of items; it replaces roomTypeRateItems, rebuilds the
            // list, hides the progress bar and scrolls to the rates. The match-id sets and the
            // image map are passed to the task as the presenter's own fields.
            ParseRatesByRoomTypeAsyncTask roomTypeAsync = new ParseRatesByRoomTypeAsyncTask(
                    new OnTaskCompleted() {
                        @Override
                        public void onComplete(Object result) {
                            roomTypeRateItems = (List<PropertyDetailsBaseItem>) result;
                            refreshAdapter();
                            view.hideProgressBar();
                            view.scrollToRates();
                        }
                    },
                    productsResponse, rateTypeTag, roomRatesTextFirst, roomRatesTextSecond, roomRatesTextThird, roomRatesTextFourth, roomRatesTextFifth, enabledLoadByRoomFeature, rewards, roomImageOrders, isRedeemable,
                    allFilterMatchIds, someFilterMatchIds, noFilterMatchIds, roomRatesTextSixth, roomRatesTextSeventh, roomRatesTextEighth, roomRatesTextNinth, roomRatesTextTenth);
            taskExecutor.execute(roomTypeAsync);
        } else {
            // Sends the page-state tracking with no ERS rate type, so ersRateType is left
            // unchanged. This happens only on the rate-type path.
            onPhoneNumberSelected(null);
            ParseRatesByRateTypeAsyncTask asyncTask = new ParseRatesByRateTypeAsyncTask(
                    new OnTaskCompleted() {
                        @Override
                        public void onComplete(Object result) {
                            // The map is cleared before copying so that rate types missing from
                            // the new result disappear. putAll into the LinkedHashMap keeps the
                            // result map's iteration order.
                            ratesByRateType.clear();
                            ratesByRateType.putAll((HashMap<String, List<RateObject>>) result);
                            refreshAdapter();
                            view.hideProgressBar();
                            view.scrollToRates();
                        }
                    },
                    this.productsResponse, this.bookingObject.getRateTypeTag(this.consumerId), isRedeemable);
            taskExecutor.execute(asyncTask);
        }
    }

    private void buildRoomFilters() {
        // Each attribute with a non-empty category code and description becomes an unselected
        // Amenity stored under its category code; attributes lacking either are skipped. Amenities
        // from all products share the per-category sets.
        if (productsResponse != null && productsResponse.getAttributesList() != null && !productsResponse.getAttributesList().isEmpty()) {
            productAttributes = productsResponse.getAttributesList();
            for (ProductsAttributes productAttribute : productAttributes) {
                List<RoomAttributes> roomAttributes = productAttribute.getRoomAttributes();
                if (roomAttributes != null && !roomAttributes.isEmpty()) {
                    for (RoomAttributes roomAttribute : roomAttributes) {
                        List<Attributes> attributes = roomAttribute.getAttributes();
                        if (attributes != null && !attributes.isEmpty()) {
                            for (Attributes attr : attributes) {
                                if (attr.getCategory() != null && StringUtils.isNotEmpty(attr.getCategory().getCode()) && StringUtils.isNotEmpty(attr.getCategory().getDescription())) {
                                    Set<Amenity> amenities;
                                    // Reuses the existing set for a known category, so amenities
                                    // from several rooms collect in one set; in that case the put
                                    // below stores the same set again.
                                    if (roomFilters.containsKey(attr.getCategory().getCode())) {
                                        amenities = roomFilters.get(attr.getCategory().getCode());
                                    } else {
                                        amenities = new HashSet<>();
                                    }

                                    amenities.add(new Amenity(false, attr.getId(), attr.getDescription(), attr.getCategory().getCode(), attr.getCategory().getDescription()));
                                    roomFilters.put(attr.getCategory().getCode(), amenities);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void handleNetworkResponse(NetworkResponse response) {
        // Dispatches on the concrete response type. Consumer and rate type responses are handled
        // whatever their status code; the other types split on isHttpStatusCodeSuccess.
        if (response instanceof PropertyResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                handlePropertyResponse((PropertyResponse) response);
                // The view is told only after the booking has been updated and the list rebuilt.
                view.onPropertyResponseReceived();
            } else {
                handleError(response);
            }
        } else if (response instanceof PropertyPhotoTourResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                handlePhotoTourResponse((PropertyPhotoTourResponse) response);
            } else {
                // A failed photo tour shows only a media error, and handleError is not called for
                // it.
                view.displayPropertyMediaErrorMessage();
            }
        } else if (response instanceof BazaarResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                handleBazaarResponse((BazaarResponse) response);
            } else {
                handleError(response);
            }
        } else if (response instanceof ProductsResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                this.productsResponse = (ProductsResponse) response;

                // The message appears only when both the rates and products lists are empty, and
                // loadRates still runs afterwards.
                if ((productsResponse.getRatesList() == null || productsResponse.getRatesList().isEmpty()) &&
                        (productsResponse.getProductsList() == null || productsResponse.getProductsList().isEmpty())) {
                    view.displayHotelNotAvailableMessage();
                }

                loadRates();
            } else {
                handleError(response);
            }
        } else if (response instanceof ConsumersResponse) {
            handleConsumersResponse((ConsumersResponse) response);
        } else if (response instanceof RateTypeResponse) {
            handleRateTypeResponse((RateTypeResponse) response);
        }
    }

    private void refreshAdapter() {
        // Rebuilt from scratch on every call: the property header first, then, once a start date
        // exists, either the room-type items or the rate-type sections.
        List<PropertyDetailsBaseItem> items = new ArrayList<>();
        //Add Property details item
        String propertyAddress = null;
        String propertyName = null;
        String propertyMarshaCode = null;
        String propertyPhoneNumber = null;
        Double latitude = null;
        Double longitude = null;
        int category = 0;
        ProductStatistics productStatistics = null;

        if (bookingObject != null) {
            latitude = bookingObject.getLatitude();
            longitude = bookingObject.getLongitude();
            propertyName = bookingObject.getPropertyBasicInformationName();
            propertyMarshaCode = bookingObject.getPropertyMarshaCode();
            category = bookingObject.getCategory();
            // brandId is kept in a field because handleRedemptionSelection passes it to the
            // continue dialog; it is refreshed here on each rebuild.
            brandId = bookingObject.getBrandId();
            propertyAddress = bookingObject.getPropertyAddressString();
            propertyPhoneNumber = bookingObject.getPropertyPhoneNumber();
            productStatistics = bookingObject.getProductStatistics();

            // For a Valhalla property whose marsha code is all digits, the statistics' marsha
            // code, when present, replaces it for the header and the image lookup. A code
            // containing other characters is kept.
            if (bookingObject.isPropertyValhalla() && StringUtils.isNumeric(propertyMarshaCode) && bookingObject.getProductStatistics() != null && (StringUtils.isNotEmpty(bookingObject.getProductStatistics().getMarshaCode()))) {
                propertyMarshaCode = bookingObject.getProductStatistics().getMarshaCode();
            }
        }

        items.add(new PropertyDetailsPropertyItem(ImageUrls.buildPhotoTourItems(propertyMarshaCode, photoTourResponse, propertyInfoManager, bookingObject, false), propertyMarshaCode, propertyName, brandId, propertyAddress, propertyPhoneNumber, latitude, longitude, productStatistics, category));

        // Without a start date only the header is shown and the check availability button is
        // enabled. The booking object must be non-null at this point.
        if (bookingObject.getStartDate() == null) {
            view.enableCheckAvailabilityButton();
        } else {
            int consumerRewardsPointBalance = 0;
            if (rewards != null) {
                consumerRewardsPointBalance = rewards.getCurrentPointBalanceNumber();
            }

            // Room-type path. It finds the smallest non-zero points price among the redemption
            // room headers in the first tab item and, if there is one, adds a points summary
            // header above the room-type items. Example: headers at 25000, 0 and 18000 points give
            // 18000.
            if (!roomTypeRateItems.isEmpty()) {
                int lowestPoints = -1;
                for (PropertyDetailsBaseItem item : roomTypeRateItems) {
                    if (item instanceof PropertyDetailsRateTabItem) {

                        for (List<PropertyDetailsBaseItem> propertyDetailsBaseItems : ((PropertyDetailsRateTabItem) item).mPropertyDetailsBaseItemList) {
                            for (PropertyDetailsBaseItem propertyDetailsBaseItem : propertyDetailsBaseItems) {
                                if (propertyDetailsBaseItem instanceof PropertyDetailsRateByRoomTypeHeaderItem) {
                                    PropertyDetailsRateByRoomTypeHeaderItem headerItem = (PropertyDetailsRateByRoomTypeHeaderItem) propertyDetailsBaseItem;

                                    if (headerItem.mIsRedemptionRate && headerItem.mPointsRate != 0) {
                                        if (lowestPoints == -1 || headerItem.mPointsRate < lowestPoints) {
                                            lowestPoints = headerItem.mPointsRate;
                                        }
                                    }
                                    // Only the first room header in each inner list is examined;
                                    // any later headers in that list are ignored.
                                    break; //only interested in the rate header item
                                }
                            }

                        }

                        if (lowestPoints != -1) {
                            items.add(new PropertyDetailsRateByRateTypeHeaderItem(consumerRewardsPointBalance,
                                    lowestPoints, true, null, null, true));
                        }
                        // Stops after the first tab item, whether or not points were found.
                        break;
                    }
                }
                items.addAll(roomTypeRateItems);

            } else if (!ratesByRateType.isEmpty()) {
                boolean first = true;
                int index = 1;
                for (Map.Entry<String, List<RateObject>> entry : ratesByRateType.entrySet()) {
                    String rateDescription = null;
                    int rateInPoints = 0;
                    boolean isRedemptionRate = false;


                    //we need points for this rate
                    if (entry.getValue() != null && entry.getValue().get(0) != null && entry.getValue().get(0).mProductsRates != null) {

                        if (entry.getValue().get(0).mProductsRates.getRateDescription() != null &&
                                StringUtils.isNotEmpty(entry.getValue().get(0).mProductsRates.getRateDescription())) {
                            rateDescription = entry.getValue().get(0).mProductsRates.getRateDescription();

                            if (entry.getValue().get(0).mProductsRates.getRateAmountList() != null && !entry.getValue().get(0).mProductsRates.getRateAmountList().isEmpty() &&
                                    entry.getValue().get(0).mProductsRates.getRateAmountList().get(0) != null && entry.getValue().get(0).mProductsRates.getRateAmountList().get(0).getPoints() != null) {
                                rateInPoints = entry.getValue().get(0).mProductsRates.getRateAmountList().get(0).getPoints();
                            }
                        }

                        if (entry.getValue().get(0).mProductsBasicInformation != null && entry.getValue().get(0).mProductsBasicInformation.getIsRedemption() != null) {
                            // The redemption flag from the first rate is also passed to every rate
                            // item of the section below.
                            isRedemptionRate = entry.getValue().get(0).mProductsBasicInformation.getIsRedemption();
                        }
                    }


                    PropertyDetailsRateByRateTypeHeaderItem item = new PropertyDetailsRateByRateTypeHeaderItem(consumerRewardsPointBalance, rateInPoints, isRedemptionRate, entry.getKey(), rateDescription, first);
                    first = false;
                    items.add(item);
                    for (RateObject obj : entry.getValue()) {
                        PropertyDetailsRateItem rateItem = new PropertyDetailsRateItem(consumerRewardsPointBalance, isRedemptionRate, obj, false);
                        rateItem.setRateHeader(entry.getKey());
                        rateItem.setRateHeaderDescription(rateDescription);

                        if (obj.mProductsBasicInformation != null) {
                            // The display name joins the name and the description with a space;
                            // without basic information the item keeps its default name.
                            rateItem.mRateName = obj.mProductsBasicInformation.getName() + " " + obj.mProductsBasicInformation.getDescription();
                        }

                        rateItem.setPosition(index);
                        items.add(rateItem);
                        index++;
                    }
                }
            }
        }

        // The image position is passed along so the header pager stays on the same image after a
        // rebuild.
        view.updateAdapter(items, propertyImagePosition);
    }

    @Override
    public void handleItemClick(PropertyDetailsBaseItem item, PropertyDetailsAdapter.PropertyDetailsItemListener.PropertyDetailsItemClickType clickType, int section, int rateIndex) {
        // Each case casts the item to the type its click type implies, so the caller must pass a
        // matching item. SELECT_RATE, RATE_DETAILS, RATE_LINK and ROOM_DETAILS on a rate item also
        // send rate tracking.
        switch (clickType) {
            case ERS_FILTER:
                view.goToERSFilterFragment();
                break;
            case PHONE_NUMBER:
                final String ss = ((PropertyDetailsPropertyItem) item).mPropertyPhoneNumber;
                view.initiatePhoneCall(ss);

                // Analytics only, sent after the call has been started.
                onRateTypeSelected("header", "Phone Number");
                break;
            case ADDRESS:
                // The address click opens the map chooser through onRetrofitError.
                onRetrofitError();
                break;
            case HOTEL_INFO:
                view.goToHotelInfoFragment((PropertyDetailsPropertyItem) item);

                onRateTypeSelected("body", "Hotel Info");
                break;
            case RATINGS_AND_REVIEWS:
                view.goToBazaarVoiceWebFragment((PropertyDetailsPropertyItem) item);

                onRateTypeSelected("header", "Ratings and Reviews");
                break;
            case SELECT_RATE:
                PropertyDetailsRateItem elseRateItem = (PropertyDetailsRateItem) item;

                // The account id is cleared when the rate has no category lookup, so an id from an
                // earlier rate does not carry over.
                if (elseRateItem != null && elseRateItem.mRateObject != null) {
                    // The position is read before navigation and sent as the page section to
                    // trackRateAction.
                    int position = elseRateItem.getPosition();
                    if (elseRateItem.mRateObject.mProductsAvailabilityAttributes != null && elseRateItem.mRateObject.mProductsAvailabilityAttributes.getRateCategory() != null && elseRateItem.mRateObject.mProductsAvailabilityAttributes.getRateCategory().getType() != null && StringUtils.isNotEmpty(elseRateItem.mRateObject.mProductsAvailabilityAttributes.getRateCategory().getType().getLookup())) {
                        bookingObject.setValhallaSetAccountId(elseRateItem.mRateObject.mProductsAvailabilityAttributes.getRateCategory().getType().getLookup());
                    } else {
                        bookingObject.setValhallaSetAccountId(null);
                    }

                    // Redemption rates go through handleRedemptionSelection, which may show a
                    // dialog instead of the reservation screen. Other rates are copied into the
                    // booking and open the reservation screen at once.
                    if (elseRateItem.mRateObject.mProductsBasicInformation != null && Boolean.TRUE.equals(elseRateItem.mRateObject.mProductsBasicInformation.getIsRedemption())) {
                        selectedRateItem = elseRateItem;
                        handleRedemptionSelection();
                    } else {
                        copyRateToBookingObject(elseRateItem);

                        view.goToReservationScreen(elseRateItem, rewards != null ? rewards.getXEliteStatus() : null, bookingObject, ersRateType);
                    }

                    // Tracking needs a rate details id, a first-night rate and a lowest total.
                    // getLowestRateTotal returns null while ratesByRateType is empty, so on the
                    // room-type path these clicks send no rate tracking.
                    if (elseRateItem != null && elseRateItem.mRateObject != null && elseRateItem.mRateObject.mProductsRateDetails != null) {
                        List<RateDetails> rateDetailsList = elseRateItem.mRateObject.mProductsRateDetails.getRateDetailsList();
                        if (rateDetailsList != null && rateDetailsList.get(0) != null && rateDetailsList.get(0).getId() != null) {
                            String id = rateDetailsList.get(0).getId();
                            String starting = formatFirstNightRate(elseRateItem);
                            String highest = getLowestRateTotal();

                            if (id != null && starting != null) {
                                if (highest != null) {
                                    trackRateAction(id, position, section, "Select", starting, highest);
                                }
                            }
                        }
                    }
                }
                break;
            case RATE_DETAILS:
                PropertyDetailsRateItem rDItem = (PropertyDetailsRateItem) item;
                // Navigation happens before tracking, and tracking follows the same conditions as
                // SELECT_RATE.
                view.goToRateDetailsFragment((PropertyDetailsRateItem) item, rewards != null ? rewards.getXEliteStatus() : null, bookingObject);

                int index = rDItem.getPosition();
                if (rDItem != null && rDItem.mRateObject != null && rDItem.mRateObject.mProductsRateDetails != null) {
                    List<RateDetails> rateDetailsList = rDItem.mRateObject.mProductsRateDetails.getRateDetailsList();
                    if (rateDetailsList != null && rateDetailsList.get(0) != null && rateDetailsList.get(0).getId() != null) {
                        String id = rateDetailsList.get(0).getId();
                        String starting = formatFirstNightRate(rDItem);
                        String highest = getLowestRateTotal();

                        if (id != null && starting != null) {
                            if (highest != null) {
                                trackRateAction(id, index, section, "Rate Details", starting, highest);
                            }
                        }
                    }
                }
                break;
            case ROOM_DETAILS:
                // Both rate items and room header items open room details, but only rate items are
                // tracked.
                if (item instanceof PropertyDetailsRateItem) {
                    PropertyDetailsRateItem rateItem = (PropertyDetailsRateItem) item;
                    view.goToRoomDetailsFragment(rateItem, bookingObject.getPropertyMarshaCode(), bookingObject.isPropertyValhalla());
                    trackRoomDetails(rateItem, section);
                } else if (item instanceof PropertyDetailsRateByRoomTypeHeaderItem) {
                    PropertyDetailsRateByRoomTypeHeaderItem rateHeaderItem = (PropertyDetailsRateByRoomTypeHeaderItem) item;
                    view.goToRoomDetailsFragment(rateHeaderItem, bookingObject.getPropertyMarshaCode(), bookingObject.isPropertyValhalla());
                }
                break;
            case RATE_LINK:
                // There is no navigation here; the click is only tracked, under the "Rate Link"
                // event name.
                PropertyDetailsRateItem rateItem = (PropertyDetailsRateItem) item;
                int position = rateItem.getPosition();
                if (rateItem != null && rateItem.mRateObject != null) {
                    List<RateDetails> rateDetailsList = rateItem.mRateObject.mProductsRateDetails.getRateDetailsList();
                    if (rateDetailsList != null && rateDetailsList.get(0) != null && rateDetailsList.get(0).getId() != null) {
                        String id = rateDetailsList.get(0).getId();
                        String starting = formatFirstNightRate(rateItem);
                        String highest = getLowestRateTotal();

                        if (id != null && starting != null) {
                            if (highest != null) {
                                trackRateAction(id, position, section, "Rate Link", starting, highest);
                            }
                        }
                    }
                }
                break;
            case RATE_VARIES_DURING_STAY:
                view.goToRateVariesFragment((PropertyDetailsRateItem) item);
                break;
            case EDIT_DATE:
                goToCalendar();
                break;
            case EDIT_ROOM_GUESTS:
                goToSearchOptions();
                break;
            case EXPAND_COLLAPSE_RATES:
                // The item's collapsed flag decides the direction, and the view makes the change
                // starting from the item's first rate and rateIndex.
                final PropertyDetailsRateExpandCollapseMoreRatesItem rateListItem = (PropertyDetailsRateExpandCollapseMoreRatesItem) item;
                final PropertyDetailsRateItem firstItem = rateListItem.mFirstRateItem;
                final boolean areRatesCollapsed = rateListItem.mAreRatesCollapsed;
                if (areRatesCollapsed) {
                    view.expandRateList(firstItem, rateIndex);
                } else {
                    view.collapseRateList(firstItem, rateIndex);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Missing keys fall back to 0 and false.
            propertyImagePosition = savedInstanceState.getInt("extra_property_image_position", 0);
            hasIndexedProperty = savedInstanceState.getBoolean("extra_has_indexed_property", false);
        }
    }

    @Override
    public void saveState(Bundle outState) {
        if (outState != null) {
            // Stores the indexing flag under the same key that restoreState reads.
            outState.putBoolean("extra_has_indexed_property", hasIndexedProperty);
        }
    }

    @Override
    public void onCheckAvailability() {
        // Indexes the property once, until onRateListClicked or a restore clears the flag.
        if (!hasIndexedProperty) {
            this.view.indexProperty();
            hasIndexedProperty = true;
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.propertyImagePosition = position;
    }

    @Override
    public void onPropertyResponse() {
        // With a non-empty property name, the booking becomes a property search located at that
        // name and is handed back to the view; otherwise nothing happens.
        if (StringUtils.isNotEmpty(bookingObject.getPropertyBasicInformationName())) {
            bookingObject.setLocationString(bookingObject.getPropertyBasicInformationName());
            bookingObject.setIsPropertySearch(true);
            view.handleCheckAvailabilityButtonClick(bookingObject);
        }
    }

    @Override
    public void onRateTypeSelected(String partPracticed, String linkEventName) {
        // Sends a link event whose data holds only the &&products entry, or an empty table when
        // there is no marsha code.
        AnalyticsTracker.trackLinkWithoutLanding("Booking Path|Hotel, Room, and Rate Combo", partPracticed, linkEventName, getProductsParams());
    }

    /**
     * Records a rate action. Example: pageSection 3 and featureSection 2 give "3;2", and starting
     * "129.00" with highest "99.00" gives ";;129.00;;;;;;99.00;;", with the starting value in the
     * third field and the highest in the ninth.
     */
    public void trackRateAction(String rateCode, int pageSection, int featureSection, String linkEventName, String starting, String highest) {
        Hashtable<String, Object> data = new Hashtable<>();

        String section = pageSection + ";" + featureSection;

        // Reuses the &&products value built by getProductsParams.
        data.put("&&products", getProductsParams().get("&&products"));

        // rate programCode
        data.put("mhr.rateProgramCode", rateCode);

        // pageSection
        data.put("mhr.pageSection", section);

        // starting, highest
        String numericCatchAll = ";;" + starting + ";;;;;;" + highest + ";;";
        data.put("mhr.numericCatchAll", numericCatchAll);

        AnalyticsTracker.trackLink("Booking Path|Hotel, Room, and Rate Combo", "body", linkEventName, data);
    }

    @Override
    public void onMapClicked() {

    }

    @Override
    public void setIndexed(boolean hasInsufficientPoints) {
        // Sends the event only for insufficient points, with 1 as the flag value.
        if (hasInsufficientPoints) {
            Hashtable<String, Object> data = new Hashtable<>();
            data.put("mhr.insufficientPoints", 1);
            AnalyticsTracker.trackLink("Booking Path|Hotel, Room, and Rate Combo", "body", "Select Points - Continue", data);
        }
    }

    private void requestRateType(String rateTypeId) {
        // Cached with its own expiration and no update expiration. handleRateTypeResponse compares
        // the returned id with the current tag.
        RateTypeRequest rateTypeRequest = new RateTypeRequest.Builder(this.listener)
                .setRateTypeId(rateTypeId)
                .setIsAsync(true)
                .setCacheResponse(true)
                .setCacheExpiration(86400000)
                .build();
        NetworkUtils.isRequestValid(rateTypeRequest);

        view.startNetworkService();
    }

    // Omniture Tracking

    @Override
    public void onRetry() {
        // Sends a header link event named "Map" with the products entry.
        Hashtable<String, Object> data = new Hashtable<>();
        data.put("&&products", getProductsParams().get("&&products"));
        AnalyticsTracker.trackLinkWithoutLanding("Booking Path|Hotel, Room, and Rate Combo", "header", "Map", data);
    }

    @Override
    public void onPhoneNumberSelected(String ersRateTypeClick) {
        String checkinDay;
        String checkinDate;
        String checkoutDate;
        String weekdayOrWeekendStay = null;

        // Page-state tracking, sent only when both stay dates are set.
        if (bookingObject != null && bookingObject.getStartDate() != null && bookingObject.getEndDate() != null) {
            // mhr.weekdayOrWeekendStay
            if (bookingObject.getEndDate() != null && bookingObject.getStartDate() != null) {
                weekdayOrWeekendStay = describeStayDays(bookingObject.getStartDate(), bookingObject.getEndDate());
            }

            // mhr.bookingLengthOfStay
            int bookingLengthOfStay = 0;
            if (bookingObject.getEndDate() != null && bookingObject.getStartDate() != null) {
                // A start and end on the same day leave the length of stay at 0 without calling
                // DateTimePickerUtils.
                if (!DateUtils.isSameDay(bookingObject.getStartDate(), bookingObject.getEndDate())) {
                    bookingLengthOfStay = DateTimePickerUtils.getDaysBetween(bookingObject.getStartDate(), bookingObject.getEndDate());
                }
            }

            // mhr.advancePurchaseWindow
            Calendar rightNow = Calendar.getInstance();
            // Formatting sets the format's internal calendar to now, and getCalendar on the next
            // line supplies that as the start of the advance purchase window; the formatted text
            // itself is discarded.
            weekdayFormat.format(rightNow.getTime());

            int advancePurchaseDays = DateTimePickerUtils.getDaysBetween(weekdayFormat.getCalendar(), bookingObject.getStartDate());

            // mhr.checkinDayOfWeek
            checkinDay = this.weekdayFormat.format(bookingObject.getStartDate().getTime());

            // check in/out dates
            checkinDate = this.dateFormat.format(bookingObject.getStartDate().getTime());
            // The check-in weekday comes from weekdayFormat, while both stay dates are formatted
            // with dateFormat.
            checkoutDate = this.dateFormat.format(bookingObject.getEndDate().getTime());

            Hashtable<String, Object> data = new Hashtable<>();

            if (StringUtils.isNotEmpty(bookingObject.getPropertyMarshaCode())) {
                // The code is trimmed and uppercased, so " ab12 " becomes ";AB12".
                data.put("&&products", ";" + bookingObject.getPropertyMarshaCode().trim().toUpperCase());
            }

            data.put("s.prodView", 1);
            data.put("mhr.bookingLengthOfStay", bookingLengthOfStay);
            data.put("mhr.advancePurchaseWindow", advancePurchaseDays);

            if(StringUtils.isNotEmpty(weekdayOrWeekendStay)) {
                data.put("mhr.weekdayOrWeekendStay", weekdayOrWeekendStay);
            }


            if (StringUtils.isNotEmpty(checkinDay)) {
                data.put("mhr.checkinDayOfWeek", checkinDay);
            }

            if (StringUtils.isNotEmpty(checkinDate)) {
                data.put("mhr..search.checkinDate", checkinDate);
            }

            if (StringUtils.isNotEmpty(checkoutDate)) {
                data.put("mhr..search.checkoutDate", checkoutDate);
            }

            // A non-null rate type is both stored for the reservation screen and tracked.
            if (ersRateTypeClick != null) {
                ersRateType = ersRateTypeClick;
                data.put("mhr.ersRateType", ersRateTypeClick);
            }

            // Labels the booking engine according to the Valhalla flag.
            data.put("mhr.appBookingEngine", bookingObject.isPropertyValhalla() ? "Valhalla" : "Harborview");

            // Date or rate changes to an existing reservation are tracked under a separate state
            // name.
            if(bookingObject.isModifyingDatesOrRatesReservation()) {
                AnalyticsTracker.trackStateWithData("Booking Path|Modify|Hotel, Room, and Rate Combo", data);
            }else {
                AnalyticsTracker.trackStateWithData("Booking Path|Hotel, Room, and Rate Combo", data);
            }
        }
    }

    // Omniture Tracking
    @Override
    public void onPropertyLocationSet(String ersRateType, double lowestRate) {
        // Property Details: Link Tracking
        Hashtable<String, Object> data = new Hashtable<>();
        // Two decimals with a point in every locale: 123.456 becomes "123.46".
        String lowestRateString = String.format(Locale.US, "%.2f", lowestRate);
        if (bookingObject != null) {
            if (bookingObject.getStartDate() != null && bookingObject.getEndDate() != null) {
                // Recomputed only when both dates exist; otherwise the previous stayDays value is
                // reused.
                stayDays = (int) DateUtil.daysBetween(bookingObject.getStartDate().getTime(), bookingObject.getEndDate().getTime());
            }

            // Example: code "AB12", 3 nights, lowest rate 123.456 and 2 rooms give
            // ";AB12;3;123.46;mhr.rooms=2". The event is sent only when the booking has a marsha
            // code.
            if (bookingObject.getPropertyMarshaCode() != null && lowestRateString != null) {
                // &&products
                // ;marshaCode;stayDays;&&lowest;mhr.rooms
                data.put("&&products", ";" + bookingObject.getPropertyMarshaCode() + ";" + stayDays + ";" + lowestRateString + ";mhr.rooms=" + bookingObject.getNumberOfRooms());


                // A non-null ERS rate type is stored and added to the event.
                if (ersRateType != null) {
                    this.ersRateType = ersRateType;
                    data.put("mhr.ersRateType", ersRateType); // mhr.ersRateType
                }

                AnalyticsTracker.trackLink("Booking Path|Hotel, Room, and Rate Combo", "body", "ERS Rate Type", data);
            }
        }
    }

    // Private

    private String describeStayDays(Calendar start, Calendar end) {
        // Walks each day from start to end, inclusive by timestamp, collecting the days of the
        // week, then labels the stay; later checks override earlier ones. Example: Friday to
        // Sunday collects Fri, Sat and Sun and gives "Weekday and Weekend Stay"; Saturday to
        // Sunday gives "Weekend Only"; Monday to Wednesday gives "Weekdays Only".
        String results = null;
        List<Integer> weekend = new ArrayList<>();
        List<Integer> weekday = new ArrayList<>();
        List<Integer> staydays = new ArrayList<>();
        if (start != null && end != null) {
            Calendar currentDate = Calendar.getInstance();
            // Copies the start time so that advancing the loop date leaves the caller's calendar
            // unchanged.
            currentDate.setTime(start.getTime());

            weekend.add(Calendar.SUNDAY);
            weekend.add(Calendar.SATURDAY);

            weekday.add(Calendar.MONDAY);
            weekday.add(Calendar.TUESDAY);
            weekday.add(Calendar.WEDNESDAY);
            weekday.add(Calendar.THURSDAY);
            weekday.add(Calendar.FRIDAY);

            // Create a loop for staydays
            while (currentDate.getTime().before(end.getTime()) || currentDate.getTime().equals(end.getTime())) {
                int dayOfWeek = currentDate.get(Calendar.DAY_OF_WEEK);
                staydays.add(dayOfWeek);				// collect stay days
                // The loop compares full timestamps: a Monday 15:00 start with a Wednesday 11:00
                // end collects only Monday and Tuesday, because Wednesday 15:00 is after the end.
                currentDate.add(Calendar.DATE, 1);
            }

            if (!Collections.disjoint(staydays, weekend)) {
                results = "Weekend Only";
            }
            if (!Collections.disjoint(staydays, weekday)) {
                results = "Weekdays Only";
            }
            if (!Collections.disjoint(staydays, weekday) && !Collections.disjoint(staydays, weekend)) {
                results = "Weekday and Weekend Stay";
            }

        } else {
            // Reached only with a null date; onPhoneNumberSelected calls this method only after
            // checking both dates.
            results = "No Dates Entered";
        }
        return results;
    }

    /**
     * Holds the &&products entry as ";" plus the uppercased marsha code, so "ab12" gives ";AB12".
     * The table is empty without a booking or a code. Several tracking calls share it.
     */
    public Hashtable<String, Object> getProductsParams() {
        Hashtable<String, Object> data = new Hashtable<>();
        if (bookingObject != null) {
            if (StringUtils.isNotEmpty(bookingObject.getPropertyMarshaCode())) {
                data.put("&&products", ";" + bookingObject.getPropertyMarshaCode().toUpperCase());
            }
        }

        return data;
    }

    private void handleError(NetworkResponse response) {
        // Every error path hides the progress bar first, including the 422 cases that show nothing
        // else.
        view.hideProgressBar();
        // A 422 shows text only for a ProductsResponse: its messages of type "user", one dialog
        // call per message, or the default message when it has none. A 422 of any other type
        // shows nothing beyond hiding the progress bar.
        switch (response.getHttpStatusCode()) {
            case -1:
                // A status code of -1 gets its own error message.
                view.displayRetrofitErrorMessage();
                break;
            case 422:
                if (response instanceof ProductsResponse) {
                    List<Message> messages = ((ProductsResponse) response).getFailureMessages();
                    // Null messages show nothing, not even the default message.
                    if (messages != null) {
                        boolean shown = false;
                        for (Message message : messages) {
                            if (message.getType() != null && message.getType().equals("user")) {
                                String displayMessage = message.getMessage();
                                view.displayRequestErrorMessage(displayMessage);
                                shown = true;
                            }
                        }
                        if (!shown) {
                            view.displayDefaultErrorMessage();
                        }
                    }
                }
                break;
            case 404:
                view.displayNotFoundErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

    /**
     * Returns the formatted amount of the first rate in the first rate type of the sorted
     * ratesByRateType map. It returns null when the map is empty or any part of that amount is
     * missing. Its redeemability check repeats the one in parseRates.
     */
    private String getLowestRateTotal() {
        String formattedValue = null;
        boolean isRedeemable = true;
        if (this.bookingObject != null) {
            String rateTypeTag = this.bookingObject.getRateTypeTag(this.consumerId);
            if (SpecialRateTypes.isRedemptionCode(rateTypeTag)) {
                if (this.propertyResponse != null && this.propertyResponse.getPropertyBasicInformation() != null && !this.propertyResponse.getPropertyBasicInformation().isEmpty()) {
                    isRedeemable = this.propertyResponse.getPropertyBasicInformation().get(0).getParticipateRewards();
                }
            }
        }

        if (!ratesByRateType.isEmpty()) {

            // The task is built only to reach sortHashMap; it has no callback and is not executed.
            ParseRatesByRateTypeAsyncTask asyncTask = new ParseRatesByRateTypeAsyncTask(null, ratesByRateType, isRedeemable);
            LinkedHashMap<String, List<RateObject>> sortedMap = asyncTask.sortHashMap(ratesByRateType);

            // Takes the first key of the map returned by sortHashMap, then below the first rate of
            // that type and its first amount.
            List<RateObject> lowestRateType = sortedMap.get(sortedMap.keySet().toArray()[0]);

            if (lowestRateType != null && lowestRateType.get(0) != null && lowestRateType.get(0).mProductsRates != null &&
                    lowestRateType.get(0).mProductsRates.getRateAmountList() != null
                    && lowestRateType.get(0).mProductsRates.getRateAmountList().get(0) != null
                    && lowestRateType.get(0).mProductsRates.getRateAmountList().get(0).getAmount() != null
                    && lowestRateType.get(0).mProductsRates.getRateAmountList().get(0).getAmount().getOriginValue() != null
                    && lowestRateType.get(0).mProductsRates.getRateAmountList().get(0).getAmount().getOriginValueDecimalPoint() != null) {
                // The origin value is rounded with UnitConverter.roundToPlaces using the amount's
                // decimal point value, then formatted with priceFormat, the same steps
                // formatFirstNightRate applies.
                double originValue = UnitConverter.roundToPlaces(lowestRateType.get(0).mProductsRates.getRateAmountList().get(0).getAmount().getOriginValue(), lowestRateType.get(0).mProductsRates.getRateAmountList().get(0).getAmount().getOriginValueDecimalPoint());
                formattedValue = priceFormat.format(originValue);
            }
        }
        return formattedValue;
    }

    private String formatFirstNightRate(PropertyDetailsRateItem item) {
        String firstNightRate = null;

        // Returns null when the first-night amount or either of its parts is missing, which stops
        // the callers from sending rate tracking.
        if (item.mFirstNightRate != null && item.mFirstNightRate.getOriginValue() != null && item.mFirstNightRate.getOriginValueDecimalPoint() != null) {
            double originValue = UnitConverter.roundToPlaces(item.mFirstNightRate.getOriginValue(), item.mFirstNightRate.getOriginValueDecimalPoint());
            firstNightRate = priceFormat.format(originValue);
        }
        return firstNightRate;
    }

    private void handleRateTypeResponse(RateTypeResponse rateTypeResponse) {
        // The rate type name is applied only when the returned id matches the current tag,
        // ignoring case; products reload in either case.
        if (rateTypeResponse != null && rateTypeResponse.getId() != null &&
                StringUtils.equalsIgnoreCase(rateTypeResponse.getId(), bookingObject.getRateTypeTag(this.consumerId))) {
            bookingObject.setRateType(rateTypeResponse.getName(), bookingObject.getRateTypeTag(this.consumerId));
        }
        reloadProductsIfReady();
    }

    private void goToCalendar() {
        if (this.bookingObject != null) {
            this.bookingObject.setIsPropertySearch(true);
            // The location string prefers the name from the property response, then the booking's
            // own name; with neither, it is left as it was. The calendar opens either way.
            if (this.propertyResponse != null && this.propertyResponse.getPropertyBasicInformation() != null && !this.propertyResponse.getPropertyBasicInformation().isEmpty() &&
                    this.propertyResponse.getPropertyBasicInformation().get(0) != null) {
                this.bookingObject.setLocationString(this.propertyResponse.getPropertyBasicInformation().get(0).getName());
            } else if (StringUtils.isNotEmpty(bookingObject.getPropertyBasicInformationName())) {
                this.bookingObject.setLocationString(bookingObject.getPropertyBasicInformationName());
            }
            view.goToCalendarOfLocationCalendarFragment(this.bookingObject);
        }
    }

    private void goToSearchOptions() {
        view.goToSearchOptionsFragment(this.bookingObject);
    }

    @Override
    public void onRetrofitError() {
        // Opens the map chooser with the property's name and address. The position stays null
        // unless both coordinates are present.
        if (this.bookingObject != null) {
            String address = null;
            String name = null;
            LatLng latLng = null;
            address = this.bookingObject.getPropertyAddressString();
            name = this.bookingObject.getPropertyBasicInformationName();
            if (this.bookingObject.getLatitude() != null && this.bookingObject.getLongitude() != null) {
                latLng = new LatLng(this.bookingObject.getLatitude(), this.bookingObject.getLongitude());
            }
            view.openMapIntentChooserDialog(name, address, latLng);
        }

    }

    private void handleRedemptionSelection() {

        // With the redemption booking flag on, the rate is copied and the continue dialog is shown
        // only when needsContinueDialog returns true; otherwise the reservation screen opens. With
        // the flag off, the continue dialog opens without the rate being copied into the booking.
        if (featureFlags.isFlagEnabled("MRT_Android_Redemption_Booking_Prod") && bookingObject != null) {
            copyRateToBookingObject(selectedRateItem);

            if (needsContinueDialog()) {
                view.openContinueToDialogFragment(brandId, bookingObject.isPropertyValhalla() ? true : false);
            } else {
                view.goToReservationScreen(selectedRateItem, rewards != null ? rewards.getXEliteStatus() : null, bookingObject, ersRateType);
            }
        } else {
            view.openContinueToDialogFragment(brandId, bookingObject.isPropertyValhalla() ? true : false);
        }
    }

    /**
     * Copies the rate's product into the booking object and clears the chosen room preferences.
     */
    private void copyRateToBookingObject(PropertyDetailsRateItem rateItem) {
        // The product id is written only when products exist, so an earlier id stays otherwise.
        // Room preferences are reset to null for the new rate.
        if (rateItem.mRateObject.mProducts != null) {
            bookingObject.setProductId(rateItem.mRateObject.mProducts.getId());
        }
        bookingObject.setProductBasicInformation(rateItem.mRateObject.mProductsBasicInformation);
        bookingObject.setProductsRates(rateItem.mRateObject.mProductsRates);
        ProductsRateDetails rateDetails = rateItem.mRateObject.mProductsRateDetails;
        bookingObject.setRateDetails(rateDetails != null ? rateDetails.getRateDetailsList() : null);
        bookingObject.setUserSelectedRoomPreferences(null);
    }

    private void trackRoomDetails(PropertyDetailsRateItem item, int section) {
        // Same tracking as the rate clicks, under the "Room Details" event name; on the room-type
        // path getLowestRateTotal is null and nothing is sent.
        int rateItemPosition = item.getPosition();

        if (item.mRateObject != null && item.mRateObject.mProductsRateDetails != null) {
            List<RateDetails> rateDetailsList = item.mRateObject.mProductsRateDetails.getRateDetailsList();
            if (rateDetailsList != null && rateDetailsList.get(0) != null && rateDetailsList.get(0).getId() != null) {
                String id = rateDetailsList.get(0).getId();
                String starting = formatFirstNightRate(item);
                String highest = getLowestRateTotal();

                if (id != null && starting != null) {
                    if (highest != null) {
                        trackRateAction(id, rateItemPosition, section, "Room Details", starting, highest);
                    }
                }
            }
        }
    }

    /**
     * Decides whether a redemption rate needs the continue dialog. The answer is yes when there is
     * no start date, when the rate plan code is not "29.RPT" (a "33.RPT" code is one such case),
     * or when points fall short and either the property is Valhalla or the stay starts inside the
     * redemption window. A missing plan code leaves both plan flags false.
     */
    private boolean needsContinueDialog() {
        Date today = new Date();
        Calendar validDateForRedemption = Calendar.getInstance();
        validDateForRedemption.setTime(today);
        // The window ends the configured number of days after now; a start date earlier than that
        // end counts as inside the window.
        validDateForRedemption.add(Calendar.DAY_OF_MONTH, configManager.getNumberOfDaysInRedemptionWindow());

        // Example: 2 rooms at 30000 points each need 60000 points; with a balance of 50000,
        // hasEnoughPoints is false.
        int totalRedemptionPoints = bookingObject.getNumberOfRooms() * selectedRateItem.getRateInPoints();

        boolean hasEnoughPoints = selectedRateItem.mPointsBalance >= totalRedemptionPoints;
        boolean isNotPlan29 = false;
        boolean isPlan33 = false;

        if (selectedRateItem.mRateObject != null && selectedRateItem.mRateObject.mProductsRateDetails != null &&
                selectedRateItem.mRateObject.mProductsRateDetails.getRateDetailsList() != null &&
                !selectedRateItem.mRateObject.mProductsRateDetails.getRateDetailsList().isEmpty() &&
                selectedRateItem.mRateObject.mProductsRateDetails.getRateDetailsList().get(0) != null &&
                selectedRateItem.mRateObject.mProductsRateDetails.getRateDetailsList().get(0).getRatePlanType() != null &&
                selectedRateItem.mRateObject.mProductsRateDetails.getRateDetailsList().get(0).getRatePlanType().getCode() != null) {
            isNotPlan29 = !selectedRateItem.mRateObject.mProductsRateDetails.getRateDetailsList().get(0).getRatePlanType().getCode().equals("29.RPT");
            isPlan33 = selectedRateItem.mRateObject.mProductsRateDetails.getRateDetailsList().get(0).getRatePlanType().getCode().equals("33.RPT");
        }

        // Worked case: plan code "29.RPT", 60000 points needed, 50000 held, a non-Valhalla
        // property and a start after the window end. No condition holds, so the result is false
        // and the reservation screen opens directly.
        return bookingObject.getStartDate() == null || bookingObject.getStartDate().getTime() == null
                || isNotPlan29 || isPlan33
                || (!hasEnoughPoints && (bookingObject.isPropertyValhalla()
                || validDateForRedemption.getTime().compareTo(bookingObject.getStartDate().getTime()) > 0));
    }

    /**
     * Appends the image and its score under each product's lowercased id, creating the list on
     * first use. Products with an empty id are skipped, and a null list adds nothing.
     */
    private void collectRoomImages(List<Products> productsList, String imageFile, int totalRoomScore) {
        if (productsList != null) {
            for (Products products : productsList) {
                if (StringUtils.isNotEmpty(products.getId())) {
                    String id = products.getId().toLowerCase();
                    if (roomImageOrders.containsKey(id)) {
                        roomImageOrders.get(id).add(new LabeledOrder(imageFile, totalRoomScore));
                    } else {
                        List<LabeledOrder> pairList = new ArrayList<>();
                        pairList.add(new LabeledOrder(imageFile, totalRoomScore));
                        roomImageOrders.put(id, pairList);
                    }
                }
            }
        }
    }

    // Start Filter Methods
    @Override
    public int getListPosition(boolean isRefinement) {
        // Gathers the selected amenities per category, refreshes the match sets and returns the
        // number of selected amenities. Example: ocean and city selected under view and king under
        // bed return 3, with 2 categories in selectedFilters.
        HashMap<String, Set<Amenity>> selectedFilters = new HashMap<>();
        int filterCount = 0;
        for (Map.Entry<String, Set<Amenity>> entry : roomFilters.entrySet()) {
            Set<Amenity> amenitySet = entry.getValue();
            Set<Amenity> selectedAmenities = new HashSet<>();
            for (Amenity amenity : amenitySet) {
                if (amenity.isSelected()) {
                    selectedAmenities.add(amenity);
                    filterCount++;
                }
            }

            if (!selectedAmenities.isEmpty()) {
                selectedFilters.put(entry.getKey(), selectedAmenities);
            }
        }

        updateRoomMatches(selectedFilters, isRefinement);
        return filterCount;
    }


    /**
     * Clears and refills the three match sets from productAttributes. With no selection all three
     * stay empty, and a room with no attributes lands in none of them.
     */
    private void updateRoomMatches(HashMap<String, Set<Amenity>> selectedFilters, boolean isRefinement) {

        allFilterMatchIds.clear();
        someFilterMatchIds.clear();
        noFilterMatchIds.clear();

        if (!selectedFilters.isEmpty()) {
            // filterSize counts selected categories, not selected amenities.
            int filterSize = selectedFilters.keySet().size();

            for (ProductsAttributes productAttribute : productAttributes) {
                List<RoomAttributes> roomAttributes = productAttribute.getRoomAttributes();
                if (roomAttributes != null && !roomAttributes.isEmpty()) {

                    for (RoomAttributes roomAttribute : roomAttributes) {
                        List<Attributes> attributes = roomAttribute.getAttributes();
                        if (attributes != null && !attributes.isEmpty()) {
                            int count = 0;

                            for (Map.Entry<String, Set<Amenity>> entry : selectedFilters.entrySet()) {
                                boolean categoryMatched = false;
                                for (Attributes attr : attributes) {
                                    // A category matches when one of the room's attributes in that
                                    // category has an id equal to a selected amenity's name,
                                    // ignoring case. categoryMatched stops that category from
                                    // counting more than once when several of the room's
                                    // attributes match it.
                                    if (!categoryMatched && attr != null && attr.getCategory() != null && attr.getCategory().getCode() != null && StringUtils.equalsIgnoreCase(entry.getKey(), attr.getCategory().getCode())) {
                                        Set<Amenity> amenities = entry.getValue();
                                        for (Amenity amenity : amenities) {
                                            if (StringUtils.equalsIgnoreCase(attr.getId(), amenity.getName())) {
                                                count++;
                                                categoryMatched = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }

                            // count is raised at most once per category, and filterSize also
                            // counts categories. Example with filters {view:
                            // ocean} and {bed: king}: filterSize is 2. A room with both attributes
                            // has count 2 and goes to "all". A room with only ocean goes to
                            // "some", and a room with neither goes to "none".
                            if (count == filterSize) {
                                // Ids are lowercased, like the keys of roomImageOrders.
                                allFilterMatchIds.add(roomAttribute.getId().toLowerCase());
                            } else if (count == 0) {
                                noFilterMatchIds.add(roomAttribute.getId().toLowerCase());
                            } else {
                                someFilterMatchIds.add(roomAttribute.getId().toLowerCase());
                            }
                        }
                    }
                }
            }
        }

        // A refinement re-parses the current products response so the new match sets take effect;
        // otherwise only the sets change.
        if (isRefinement) {
            loadRates();
        }
    }
}
