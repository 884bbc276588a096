/*
 * Loads a property's attractions, first from the response cache and otherwise over the network,
 * and hands them to the view. A cache hit goes straight to showAttractions. A miss shows the
 * progress bar and asks the view to start the network service, and its result comes back through
 * handleResponse. A successful response also ends in showAttractions, whose parse task calls
 * populateUI when done, while a failing HTTP status is mapped to one of three view error messages.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.presenter;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.inputs.request.AttractionsRequest;
import com.pelridor.mrt.core.network.services.inputs.response.AttractionsResponse;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.AttractionsContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.attractions.model.AttractionItem;

import java.net.HttpURLConnection;
import java.util.List;
import java.util.TreeMap;

public class AttractionsPresenter implements AttractionsContract.Presenter{

    private static final String TAG = AttractionsPresenter.class.getSimpleName();
    private final AttractionsContract.View mView;
    private final CacheManager mDataManager;
    /**
     * Listener handed to the request builder; the fragment passes itself here.
     */
    private final NetworkResponseListener mRequestFactory;

    public AttractionsPresenter(AttractionsContract.View view,
                                CacheManager dataManager,
                                NetworkResponseListener networkResponseListener) {
        mView = view;
        mDataManager = dataManager;
        mRequestFactory = networkResponseListener;
    }

    @Override
    public void start() {
        AnalyticsTracker.trackState("Hotel Info|Attractions");
    }

    @Override
    public void loadAttractions(String marshaCode) {

        // The request asks for its response to be cached, so a later load for the same property
        // can be served by getCachedResponse.
        AttractionsRequest request = new AttractionsRequest.Builder(mRequestFactory)
                .setCacheResponse(true)
                .setProperty(marshaCode)
                .setIsAsync(true)
        .build();

        // A null result means no usable cached response, which sends control to the network
        // branch.
        AttractionsResponse response = mDataManager.getCachedResponse(request, AttractionsResponse.class, 604800000L);

        if (response != null) {
            showAttractions(response);
        } else {
            NetworkUtils.isRequestValid(request);
            mView.displayProgressBar();
            mView.startNetworkService();
        }
    }

    @Override
    public void handleResponse(NetworkResponse response) {
        // Responses of any other type are ignored, but the progress bar is still hidden below.
        if (response instanceof AttractionsResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                showAttractions((AttractionsResponse) response);
            } else {
                handleError(response);
            }
        }

        mView.hideProgressBar();

    }

    private void showAttractions(AttractionsResponse response) {
        ParseAttractionsAsyncTask parseAttractionsAsyncTask = new ParseAttractionsAsyncTask(response, new ParseAttractionsAsyncTask.OnParseCompleteListener() {
            @Override
            public void onParsed(TreeMap<String, List<AttractionItem>> attractionsMap) {
                mView.populateUI(attractionsMap);
            }

        });
        parseAttractionsAsyncTask.execute();
    }

    /**
     * Maps the failing status to a message: 404 gives the not-found message, and any other status
     * such as 500 gives the default one.
     */
    private void handleError(NetworkResponse response) {
        switch (response.getHttpStatusCode()) {
            case -1: //retrofit error
                mView.displayRetrofitErrorMessage();
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                mView.displayNotFoundErrorMessage();
                break;
            default:
                mView.displayDefaultErrorMessage();
                break;
        }
    }
}
