/*
 * Loads a property's hotel-info data, taking it from the response cache first and from the network
 * when needed. Each usable response shows the property name and hands the response to a background
 * HotelInfoProcessingTask, which turns it into row items. The task reports back through
 * onComplete. The row callbacks (description, amenities, transportation, dining, web view) pass
 * the tapped item on to the view's display methods and log analytics for some of them. The
 * showMoreDescription flag and the processingTask reference are state shared between the request
 * path and the task.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter;

import android.text.format.DateUtils;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.async.OnTaskCompleted;
import com.pelridor.mrt.core.async.TaskExecutor;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.properties.request.PropertyRequest;
import com.pelridor.mrt.core.network.services.properties.response.PropertyResponse;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.HotelInfoContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.AttributesPolicyInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.BaseInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.FlagInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.HotelInfoItemPolicy;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.TextPairInfo;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.presenter.model.TransportationInfo;
import com.draneria.spg.R;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class HotelInfoPresenter implements OnTaskCompleted<List<BaseInfo>>, HotelInfoContract.HotelInfoPresenter {
    private static final String SCREEN_NAME = "Hotel Info";

    private final HotelInfoContract.HotelInfoView view;
    private final NetworkResponseListener networkService;
    private final CacheManager responseCache;
    private final TaskExecutor taskRunner;
    private HotelInfoProcessingTask processingTask;
    private final List<Integer> amenityMaskList;
    private final String rcBaseUrl;
    private final String rcLocale;

    /**
     * Set on each status change and passed to the next task, so it sets whether the description
     * row starts expanded.
     */
    private boolean showMoreDescription;

    public HotelInfoPresenter(HotelInfoContract.HotelInfoView view, NetworkResponseListener networkResponseListener,
                              CacheManager cacheManager, TaskExecutor taskExecutor,
                              List<Integer> amenityMaskList, String rcBaseUrl, String rcLocale) {
        this.view = view;
        this.networkService = networkResponseListener;
        this.responseCache = cacheManager;
        this.taskRunner = taskExecutor;
        this.amenityMaskList = amenityMaskList;
        this.rcBaseUrl = rcBaseUrl;
        this.rcLocale = rcLocale;
    }

    /**
     * Asks for the basic information, transportation, attributes and policies sections in one
     * cached, async request. A cache hit renders at once. If the cached entry is older than a week
     * (24 × 7 hours, or 604,800,000 ms), a network refresh also starts. A cache miss shows
     * progress and goes straight to the network.
     */
    @Override
    public void onHotelStatusChanged(String propertyCode, boolean isShowMoreDesc) {
        showMoreDescription = isShowMoreDesc;

        PropertyRequest propertyRequest = new PropertyRequest.Builder(networkService)
                .setPropertyId(propertyCode)
                .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                    .add("properties.basic-information")
                    .add("properties.transportation")
                    .add("properties.attributes")
                    .add("properties.policies")
                    .build())
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        PropertyResponse propertyResponse = (PropertyResponse) responseCache.getCachedResponse(propertyRequest);
        if (propertyResponse != null) {
            processResponse(propertyResponse);

            // Because the cached data has already been processed, an expired entry can cause two
            // processing runs: one now and one when the network response arrives.
            if (propertyResponse.hasResponseExpired(DateUtils.HOUR_IN_MILLIS * 24 * 7)) {
                view.displayProgressBar();
                NetworkUtils.isRequestValid(propertyRequest);
                view.startNetworkService();
            }
        } else {
            view.displayProgressBar();
            NetworkUtils.isRequestValid(propertyRequest);
            view.startNetworkService();
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse networkResponse) {
        // Progress is hidden for every response, before the type check, so an unrelated response
        // type still clears the spinner.
        view.hideProgressBar();

        if (networkResponse instanceof PropertyResponse) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                processResponse((PropertyResponse) networkResponse);
            } else {
                // handleError picks the message from the status code: 404, then -1, then a default
                // for any other code.
                handleError(networkResponse);
            }
        }
    }

    @Override
    public void onDescriptionLoaded(List<BaseInfo> itemList, FlagInfo item, int position) {
        // Flips the expanded state. The item is written back at position, so position must be a
        // valid index into itemList.
        if (item.getEnabled()) {
            item.setEnabled(false);
        } else {
            item.setEnabled(true);
        }

        itemList.set(position, item);
        view.displayDescription(itemList, position, item.getEnabled());
    }

    @Override
    public void onAmenitiesLoaded(AttributesPolicyInfo item) {
        trackEvent("body", "Amenities");
        view.displayAmenities(item.getAttributes(), item.getPolicy(), item.getLabel());
    }

    @Override
    public void onTransportationLoaded(TransportationInfo item) {
        view.displayTransportationOptions(item.getTransportations(), item.getTitle());
    }

    @Override
    public void onDiningLoaded(TextPairInfo item) {
        // The minor value tells the two text-pair row kinds apart. Attractions are shown without
        // analytics, dining is tracked before display, and any other value is ignored.
        switch (item.getMinorValue()) {
            case R.string.hotel_info_attractions:
                view.displayAttractions(item.getFirst(), item.getSecond());
                break;

            case R.string.hotel_info_dining:
                trackEvent("body", "Dining");
                view.displayDiningOptions(item.getFirst(), item.getSecond());
                break;

            default:
                break;
        }
    }

    @Override
    public void onWebViewLoaded(HotelInfoItemPolicy item) {
        // Only dining web rows are tracked, which matches the event onDiningLoaded sends for
        // text-pair dining rows.
        if (item.getMinorValue() == R.string.hotel_info_dining) {
            trackEvent("body", "Dining");
        }

        view.displayWebView(item.getMinorValue(), item.getName(), item.getUrl());
    }

    @Override
    public void loadHotelInfo() {
        // Cancel previous task
        if (processingTask != null) {
            processingTask.cancelTask();
        }
    }

    @Override
    public void reloadHotelInfo() {
        AnalyticsTracker.trackState(SCREEN_NAME);
    }

    public void trackEvent(String category, String page) {
        AnalyticsTracker.trackLinkWithoutLanding(SCREEN_NAME, category, page, null);
    }

    /**
     * Called when HotelInfoProcessingTask finishes, because the presenter is passed as its
     * listener. The result is passed to the view even when it is null or empty, and the default
     * error is shown after it.
     */
    @Override
    public void onComplete(List<BaseInfo> result) {
        view.displayHotelInfo(result);

        if (result == null || result.isEmpty()) {
            view.displayDefaultErrorMessage();
        }
    }

    private void processResponse(PropertyResponse propertyResponse) {
        // A response whose first basic-information entry is missing does nothing: no name is shown
        // and no task starts.
        if (propertyResponse != null && propertyResponse.getPropertyBasicInformation() != null && !propertyResponse.getPropertyBasicInformation().isEmpty()
                && propertyResponse.getPropertyBasicInformation().get(0) != null) {
            String propertyName = propertyResponse.getPropertyBasicInformation().get(0).getName();

            if (StringUtils.isNotEmpty(propertyName)) {
                view.displayPropertyName(propertyName);
            }

            // The presenter is the task's listener, so the built item list comes back through
            // onComplete.
            processingTask = new HotelInfoProcessingTask(
                    propertyResponse, rcBaseUrl, rcLocale, showMoreDescription, amenityMaskList, this
            );
            taskRunner.execute(processingTask);
        }
    }

    /**
     * A -1 status code gets its own message, separate from HTTP error codes such as 404.
     */
    private void handleError(NetworkResponse networkResponse) {
        switch (networkResponse.getHttpStatusCode()) {
            case 404:
                view.displayNotFoundErrorMessage();
                break;

            case -1:
                view.displayRetrofitErrorMessage();
                break;

            default:
                view.displayDefaultErrorMessage();
                break;
        }
    }

}
