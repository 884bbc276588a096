/*
 * Sends a consumer's earn preferences, a currency and a list of loyalty partners, to the consumers
 * gateway through postEarnPreferences. Callers fill a Builder, whose one
 * EarnPreferencesRequestParams object carries the eTag, the consumer id and the JSON body into the
 * request at build(). makeNetworkRequest casts those params back, creates the Retrofit call, and
 * either runs it on the calling thread or enqueues it with this object as the callback. Both
 * routes end in onResponse or onFailure, and both hand the result on to BaseGatewayRequest.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.common.models.earn_preferences.Currency;
import com.pelridor.mrt.core.network.services.consumers.common.models.earn_preferences.Partner;
import com.pelridor.mrt.core.network.services.consumers.response.EarnPreferencesResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

public class PostEarnPreferencesRequest extends BaseGatewayRequest implements Callback<EarnPreferencesResponse> {
    private static final String TAG = PostEarnPreferencesRequest.class.getSimpleName();

    /**
     * Protected, so instances come from Builder.build(), which passes an
     * EarnPreferencesRequestParams, the type that makeNetworkRequest casts to.
     */
    protected PostEarnPreferencesRequest(String senderTag, NetworkRequest.Priority priority,
                                         Boolean isAsync, Boolean useCachedResponse, long cachedResponseExpirationInSeconds,
                                         long cachedResponseUpdatePeriod, NetworkParams networkParams) {
        super(senderTag,
                priority,
                isAsync,
                useCachedResponse,
                cachedResponseExpirationInSeconds,
                cachedResponseUpdatePeriod,
                networkParams);

    }

    @Override
    public Class getNetworkResponseClass() {
        return EarnPreferencesResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // A ClassCastException is thrown here if the request was built with params of any other
        // type.
        EarnPreferencesRequestParams networkParams = (EarnPreferencesRequestParams)
                getNetworkParams();
        Call<EarnPreferencesResponse> call = retrofit.create(ConsumersService.class).postEarnPreferences(networkParams.eTag, networkParams.mConsumerId,
                networkParams.mEarnPreferenceBodyParams);

        Boolean isAsync = getIsAsync();
        // A null async flag counts as synchronous: execute() blocks the current thread, and this
        // method returns only after onResponse or onFailure has run.
        if (isAsync == null || !isAsync) {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: Error retrieving consumers token - ", e);
                // Only IOException is caught; it is logged, then onFailure runs, which does not
                // pass the exception on.
                onFailure(call, e);
            }
        } else {
            // On this path makeNetworkRequest returns at once, and Retrofit calls onResponse or
            // onFailure on this object later.
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<EarnPreferencesResponse> call, Response<EarnPreferencesResponse> response) {
        // Retrofit delivers error statuses here as well as successes; both go to the base class
        // unchanged.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<EarnPreferencesResponse> call, Throwable t) {
        // The Throwable is dropped, and the base class receives a new, empty
        // EarnPreferencesResponse as the failure payload.
        super.onFailure(new EarnPreferencesResponse());
    }

    /**
     * Each builder owns one params object, and build() hands it over without copying it. A second
     * build(), or a setter called after build(), therefore works on the same object.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private final EarnPreferencesRequestParams mEarnPreferencesRequestParams =
                new EarnPreferencesRequestParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public Builder setETag(String etag) {
            mEarnPreferencesRequestParams.eTag = etag;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mEarnPreferencesRequestParams.mConsumerId = consumerId;
            return this;
        }

        /**
         * A null currency is ignored, so the body keeps whatever currency it already held.
         */
        public Builder setCurrency(Currency currency) {
            if (currency != null) {
                mEarnPreferencesRequestParams.mEarnPreferenceBodyParams.setCurrency(currency);
            }
            return this;
        }

        /**
         * Null or empty lists are skipped, so an empty list cannot clear partners set by an
         * earlier call.
         */
        public Builder setPartner(List<Partner> loyaltyPartnerList) {
            if (loyaltyPartnerList != null && !loyaltyPartnerList.isEmpty()) {
                mEarnPreferencesRequestParams.mEarnPreferenceBodyParams.setPartners(loyaltyPartnerList);
            }
            return this;
        }


        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostEarnPreferencesRequest build() {
            // The base builder's sender tag, priority, async flag and cache settings are passed
            // along with this builder's params.
            return new PostEarnPreferencesRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mEarnPreferencesRequestParams);
        }
    }


    /**
     * Holds the eTag, the consumer id and the body passed to postEarnPreferences. The Builder
     * writes these private fields directly, and makeNetworkRequest reads them.
     */
    private static class EarnPreferencesRequestParams extends NetworkParams {
        private String eTag;
        private String mConsumerId;
        /**
         * The body is created eagerly, so it is never null even when no setter runs.
         */
        private EarnPreferenceBodyParams mEarnPreferenceBodyParams =
                new EarnPreferenceBodyParams();

        public EarnPreferencesRequestParams() {

        }
    }
}
