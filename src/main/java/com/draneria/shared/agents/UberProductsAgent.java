/*
 * Asks the ride service's products endpoint which products are available at a location and reports
 * whether the list is non-empty. The constructor builds a GET with latitude and longitude query
 * parameters and a server token Authorization header. run executes it synchronously and calls the
 * listener either with a parsed UberProductsResponse or with null when the call fails or returns a
 * non-success status.
 */
package com.draneria.shared.agents;

import android.location.Location;
import android.support.annotation.NonNull;

import com.torlator.tools.NetworkTools;
import com.syladex.groundcontrol.agent.AbstractAgent;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.draneria.shared.tools.UberHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UberProductsAgent extends AbstractAgent<UberProductsAgent.UberProductsResponse, Void> {
    // Url paths
    private static final String URL_PRODUCTS = "/products";

    private static final String PARAM_LATITUDE = "latitude";
    private static final String PARAM_LONGITUDE = "longitude";

    private static final String HEADER_AUTHORIZATION = "Authorization";
    private static final String HEADER_TOKEN = "Token ";


    private Request mRequest;

    /**
     * The URL and token both come from UberHelper. Coordinates are written with String.valueOf,
     * for example 37.77 and -122.42.
     */
    public UberProductsAgent(@NonNull Location location) {
        String urlForSigning = UberHelper.getApiUrl() + URL_PRODUCTS;

        Map<String, String> parameters = new HashMap<>();
        parameters.put(PARAM_LATITUDE, String.valueOf(location.getLatitude()));
        parameters.put(PARAM_LONGITUDE, String.valueOf(location.getLongitude()));

        mRequest = new Request.Builder()
                .header(HEADER_AUTHORIZATION, HEADER_TOKEN + UberHelper.getServerToken())
                .url(NetworkTools.buildURL(urlForSigning, parameters))
                .get()
                .build();
    }

    /**
     * Not cached. It is rebuilt from the request each time, which gives the same text because
     * mRequest is set once.
     */
    @Override
    public String getUniqueIdentifier() {
        return mRequest.toString();
    }

    @Override
    public void cancel() {
    }

    @Override
    public void onProgressUpdateRequested() {
        // Ignore
    }

    /**
     * Unlike SimpleNetworkAgent, a failed call gives the listener null rather than a result
     * object, so listeners must null-check.
     */
    @Override
    public void run() {
        Response response;
        try {
            response = new OkHttpClient().newCall(mRequest).execute();
            if (response != null && response.isSuccessful()) {
                getAgentListener().onCompletion(getUniqueIdentifier(), new UberProductsResponse(response.body().string()));
                return;
            }
            // Closes the body of a non-success response so the connection is released before the
            // null completion.
            if (response != null) {
                response.body().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        getAgentListener().onCompletion(getUniqueIdentifier(), null);
    }

    public class UberProductsResponse {
        private static final String RESPONSE_PRODUCTS = "products";

        private boolean mHasProducts;

        /**
         * A reply without a "products" array, or with JSON that can't be parsed, leaves
         * mHasProducts false, so the caller cannot tell that case from an empty list.
         */
        private UberProductsResponse(String response) {
            try {

                JSONObject json = new JSONObject(response);
                JSONArray productArray = json.getJSONArray(RESPONSE_PRODUCTS);
                mHasProducts = productArray.length() > 0;

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        public boolean hasProducts() {
            return mHasProducts;
        }

    }


}
