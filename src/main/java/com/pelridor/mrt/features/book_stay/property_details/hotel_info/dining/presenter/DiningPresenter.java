/*
 * Drives the dining screen. loadRestaurants serves a cached restaurants response when one is fresh
 * enough; otherwise it shows progress and asks the view to start the network service, whose result
 * comes back through onNetworkResponse. A successful response with restaurants is grouped into
 * header and restaurant rows on a background task and handed to populateUI, and an empty one shows
 * the unavailable message. A failure maps its HTTP status to one of three error messages.
 */
package com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.presenter;

import android.os.AsyncTask;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.inputs.request.RestaurantsRequest;
import com.pelridor.mrt.core.network.services.inputs.response.RestaurantsResponse;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.DiningContract;
import com.pelridor.mrt.features.book_stay.property_details.hotel_info.dining.model.DiningItem;

import java.net.HttpURLConnection;
import java.util.List;

public class DiningPresenter implements DiningContract.Presenter {

    private final CacheManager cache;
    private final NetworkResponseListener service;
    private DiningContract.View view;

    public DiningPresenter(DiningContract.View view, CacheManager cache, NetworkResponseListener service) {
        this.view = view;
        this.cache = cache;
        this.service = service;
    }

    @Override
    public void loadRestaurants(String propertyId) {
        // The built request serves as the key for the cache lookup below.
        RestaurantsRequest req = new RestaurantsRequest.Builder(service)
                .setProperty(propertyId)
                .setCacheResponse(true)
                .setIsAsync(true)
                .build();

        // cached response is valid for one day
        RestaurantsResponse cachedResponse = cache.getCachedResponse(req, RestaurantsResponse.class, 86400000L);
        if (cachedResponse == null) {
            view.displayProgressBar();
            NetworkUtils.isRequestValid(req);
            // The presenter does not send the request itself; the view starts the service, and the
            // result returns through onNetworkResponse.
            view.startNetworkService();
        } else {
            showRestaurants(cachedResponse);
        }

    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        view.hideProgressBar();
        // A response of any other type only hides the progress bar.
        if (response instanceof RestaurantsResponse) {
            final RestaurantsResponse restaurantsResponse = (RestaurantsResponse) response;

            if (response.isHttpStatusCodeSuccess()) {
                showRestaurants(restaurantsResponse);
            } else {
                showError(response);
            }
        }
    }

    private void showError(NetworkResponse response) {
        // A 404 shows the not-found message, a code of -1 the Retrofit error message, and any
        // other failing code the default message.
        switch (response.getHttpStatusCode()) {
            case -1:
                view.displayRetrofitErrorMessage();
                break;
            case HttpURLConnection.HTTP_NOT_FOUND:
                view.displayNotFoundErrorMessage();
                break;
            default:
                view.displayDefaultErrorMessage();
        }
    }

    private void showRestaurants(RestaurantsResponse restaurantsResponse) {
        view.hideProgressBar();
        // A null or empty restaurant list shows the unavailable text instead of starting the
        // parse.
        if (restaurantsResponse.getRestaurants() != null && !restaurantsResponse.getRestaurants().isEmpty()) {
            parseRestaurants(restaurantsResponse);
        } else {
            view.displayRestaurantUnavailableTextView();
        }
    }

    @Override
    public void trackScreen() {
        AnalyticsTracker.trackState("Hotel Info|Dining");
    }

    private void parseRestaurants(RestaurantsResponse restaurantsResponse) {
        // Grouping runs off the main thread, and the listener fires from onPostExecute, so
        // populateUI is called back on the main thread.
        ParseDiningDataAsyncTask parseDiningDataAsyncTask = new ParseDiningDataAsyncTask(restaurantsResponse, new ParseDiningDataAsyncTask.OnDiningDataParsedListener() {
            @Override
            public void onDiningDataParsed(List<DiningItem> diningItemList) {
                view.populateUI(diningItemList);
            }
        });
        // THREAD_POOL_EXECUTOR lets this task run in parallel with other AsyncTasks instead of
        // queuing behind them on the default serial executor.
        parseDiningDataAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
