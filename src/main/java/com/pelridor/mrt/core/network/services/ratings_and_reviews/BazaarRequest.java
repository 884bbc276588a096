/*
 * Fetches bulk rating statistics for a list of property codes through the Bazaarvoice
 * conversations client and delivers them as a BazaarResponse. makeNetworkRequest checks a build
 * flag and two feature flags. On one branch it calls the ratings service with the codes as given.
 * On the other it first runs a property config request, whose result returns through
 * onNetworkResponse, where numeric codes are swapped for marsha codes and each swap is remembered.
 * callBazaarVoice loads the ratings and turns the SDK response into JSON and back into a
 * BazaarResponse. onResponse then restores the caller's numeric codes as product ids.
 */
package com.pelridor.mrt.core.network.services.ratings_and_reviews;

import android.content.Context;

import com.bazaarvoice.bvandroidsdk.BVConversationsClient;
import com.bazaarvoice.bvandroidsdk.BulkRatingOptions;
import com.bazaarvoice.bvandroidsdk.BulkRatingsRequest;
import com.bazaarvoice.bvandroidsdk.BulkRatingsResponse;
import com.bazaarvoice.bvandroidsdk.LoadCallDisplay;
import com.google.gson.Gson;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.spg.property_config.request.SPGPropertyConfigRequest;
import com.pelridor.mrt.core.network.services.spg.property_config.response.Property;
import com.pelridor.mrt.core.network.services.spg.property_config.response.SPGPropertyConfigResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.target.TargetFeatureFlags;

import javax.inject.Inject;

import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Authenticator;
import okhttp3.Interceptor;

import org.apache.commons.lang3.StringUtils;

public class BazaarRequest extends NetworkRequest<BazaarResponse> implements NetworkRequest.NetworkResponseCallback {
    public static final String TAG = BazaarRequest.class.getName();

    @Inject BVConversationsClient mBVConversationsClient;
    @Inject TargetFeatureFlags mFeatureFlagManager;
    @Inject GsonConverterFactory mGsonConverterFactory;

    /**
     * Maps each marsha code obtained by conversion back to the numeric code the caller supplied.
     * It is filled in onNetworkResponse and read in onResponse. If two numeric codes convert to
     * the same marsha code, the later put overwrites the earlier one.
     */
    private Map<String, String> mConvertedMarshaCodes = new HashMap<>();
    /**
     * Carries the SDK response through JSON in callBazaarVoice and back into BazaarResponse in
     * onResponse.
     */
    private Gson mGson;

    @Override
    public String getServicesBaseUrl() {
        return null;
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        return null;
    }

    @Override
    public Authenticator getAuthenticator() {
        return null;
    }

    @Override
    public Converter.Factory getResponseConverterFactory() {
        return mGsonConverterFactory;
    }

    @Override
    public Class<BazaarResponse> getNetworkResponseClass() {
        return BazaarResponse.class;
    }

    protected BazaarRequest(String senderTag, Priority priority, Boolean isAsync, Boolean useCache, long cacheValidForMillis, long cacheClientTimeoutMillis, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, useCache, cacheValidForMillis, cacheClientTimeoutMillis, networkParams);

        // Injection runs in the constructor so the client and feature flags are set before
        // makeNetworkRequest reads them.
        MainApplication.getInstance()
                .getMainComponent()
                .inject(this);

        mGson = new Gson();
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // This condition is the exact negation of the one in onResponse, so ids are converted back
        // only on the branch that converted them.
        if (!BuildFlags.enableCertificatePinning && (!mFeatureFlagManager.isFlagEnabled("MRT_Android_TBOP_SEARCH_PROD") || mFeatureFlagManager.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD"))) {
            callBazaarVoice(((BazaarRequestParams) getNetworkParams()).marshaCodeList);
        } else {
            SPGPropertyConfigRequest propertyConfigRequest = new SPGPropertyConfigRequest.Builder(null)
                    .setIsAsync(true)
                    .setCacheResponse(true)
                    .setCacheExpiration(-1L)
                    .build();

            // Registers this request as the callback, so the property config result arrives in
            // onNetworkResponse, and only then does the ratings call go out.
            propertyConfigRequest.setNetworkResponseCallback(this);
            NetworkUtils.isRequestValid(propertyConfigRequest);
            NetworkUtils.start(getAppContext());
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        BazaarRequestParams bazaarRequestParams = ((BazaarRequestParams) getNetworkParams());

        if (response instanceof SPGPropertyConfigResponse) {
            SPGPropertyConfigResponse propertyConfigResponse = (SPGPropertyConfigResponse) response;

            // Stays null when the caller set no codes, and that null is then passed to
            // callBazaarVoice.
            List<String> convertedCodeList = null;

            if (bazaarRequestParams.marshaCodeList != null) {
                convertedCodeList = new ArrayList<>(bazaarRequestParams.marshaCodeList.size());

                for (String code : bazaarRequestParams.marshaCodeList) {
                    // Example: codes ["1234", "abcde"], where property 1234 carries marsha code
                    // "wxyzq", become ["wxyzq", "abcde"], and the map records wxyzq → 1234. A
                    // numeric code with no matching property, and any non-numeric code, passes
                    // through unchanged.
                    if (isValhallaCode(code)) {
                        Property convertedProperty = propertyConfigResponse.getValhallaProperty(code);

                        if (convertedProperty != null) {
                            convertedCodeList.add(convertedProperty.getMarshaCode());
                            mConvertedMarshaCodes.put(convertedProperty.getMarshaCode(), code);
                        } else {
                            convertedCodeList.add(code);
                        }
                    } else {
                        convertedCodeList.add(code);
                    }
                }

                // Replaces the list on the params object itself, so any later read of these params
                // sees the converted codes.
                bazaarRequestParams.marshaCodeList = convertedCodeList;
            }

            callBazaarVoice(convertedCodeList);
        } else {
            // Any other response type falls back to the caller's codes, unconverted.
            callBazaarVoice(bazaarRequestParams.marshaCodeList);
        }
    }


    public void onResponse(String response) {
        // Gson maps the SDK JSON onto BazaarResponse by its serialized names. A null SDK response
        // serializes to "null" and parses back to null, which is guarded below and still handed to
        // super as a success.
        BazaarResponse parsedResponse = mGson.fromJson(response, BazaarResponse.class);

        if (BuildFlags.enableCertificatePinning || (mFeatureFlagManager.isFlagEnabled("MRT_Android_TBOP_SEARCH_PROD") && !mFeatureFlagManager.isFlagEnabled("MRT_Android_SPG_Migration_Complete_PROD"))) {
            if (parsedResponse != null && parsedResponse.getResults() != null) {
                for (BazaarResult bazaarResult : parsedResponse.getResults()) {
                    if (bazaarResult != null && bazaarResult.getProductStatistics() != null) {
                        String convertedId = mConvertedMarshaCodes.get(bazaarResult.getProductStatistics().getProductId());

                        // Only results whose product id came from conversion are rewritten: the
                        // marsha code moves to marshaCode and the caller's numeric code becomes
                        // the product id. With the example above, "wxyzq" becomes productId "1234"
                        // with marshaCode "wxyzq".
                        if (StringUtils.isNotEmpty(convertedId)) {
                            bazaarResult.getProductStatistics().setMarshaCode(bazaarResult.getProductStatistics().getProductId());
                            bazaarResult.getProductStatistics().setProductId(convertedId);
                        }
                    }
                }
            }
        }

        super.onResponse(Response.success(parsedResponse));
    }

    public void onException(String message, Throwable e) {
        // The failure carries a fresh empty BazaarResponse; the message and the exception are not
        // passed on.
        super.onFailure(new BazaarResponse());
    }

    private void callBazaarVoice(List<String> marshaCodeList) {
        // Asks for every statistics type for the given codes.
        BulkRatingsRequest.Builder bulkRatingsRequest = new BulkRatingsRequest.Builder(marshaCodeList, BulkRatingOptions.StatsType.All);
        LoadCallDisplay<BulkRatingsRequest, BulkRatingsResponse> call = mBVConversationsClient.prepareCall(bulkRatingsRequest.build());

        try {
            // loadSync waits for the result on the current thread. Because onResponse is called
            // inside the try, an exception while converting or delivering is also logged and
            // reported through onException.
            BulkRatingsResponse bulkRatingsResponse = call.loadSync();

            onResponse(mGson.toJson(bulkRatingsResponse));
        } catch (Exception e) {
            Log2.error(TAG, e.getMessage(), e);
            onException(e.getMessage(), e);
        }
    }

    private boolean isValhallaCode(String propertyId) {
        // StringUtils.isNumeric is true only when every character is a Unicode digit, and false
        // for null or an empty string.
        return StringUtils.isNumeric(propertyId);
    }

    public static class Builder extends RequestBuilder<Builder> {
        private final BazaarRequestParams mBazaarRequestParams = new BazaarRequestParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        public Builder setMarshaCodes(List<String> marshaCodeList) {
            // Stores the caller's list reference without copying it; onNetworkResponse may later
            // replace it on this params object.
            mBazaarRequestParams.marshaCodeList = marshaCodeList;

            return this;
        }

        @Override
        public BazaarRequest build() {
            // Each request built from one builder shares the same params instance.
            return new BazaarRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mBazaarRequestParams);
        }
    }

    public static class BazaarRequestParams extends NetworkParams {
        private List<String> marshaCodeList;
    }
}
