/*
 * Fetches a consumer's rewards promotions from the consumers service. The Builder fills a private
 * params object with the consumer id and an optional include string. makeNetworkRequest reads them
 * back and sends the call either queued or on the calling thread. Both paths end in onResponse or
 * onFailure, which forward to the base class.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.RewardsPromotionsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class RewardsPromotionsRequest extends BaseGatewayRequest implements Callback<RewardsPromotionsResponse> {

    private final static String TAG = RewardsPromotionsRequest.class.getSimpleName();

    /**
     * Include keys that callers can put into the CommaSeparatedList passed to setIncludeParams.
     */
    public static final String INCLUDE_PROMOTIONS_DESCRIPTION = "promotions.descriptions";
    public static final String INCLUDE_PROMOTIONS_OFFERS_DESCRIPTION = "promotions.offers.descriptions";
    public static final String INCLUDE_PROMOTIONS_MEDIA = "promotions.media";

    public static class Builder extends RequestBuilder<Builder> {

        private RewardsPromotionsRequestParams rewardsPromotionsRequestParams;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            rewardsPromotionsRequestParams = new RewardsPromotionsRequestParams();
        }

        public Builder setConsumerId(String consumerId) {
            rewardsPromotionsRequestParams.consumerId = consumerId;
            return this;
        }

        /**
         * Null lists, null values and empty lists are ignored, which leaves include as it was
         * (null unless set earlier); a later non-empty call overwrites an earlier one.
         */
        public Builder setIncludeParams(CommaSeparatedList includeParams) {
            if (includeParams != null && includeParams.getValues() != null && !includeParams.getValues().isEmpty()) {
                rewardsPromotionsRequestParams.include = includeParams.joinValues();
            }
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public RewardsPromotionsRequest build() {
            return new RewardsPromotionsRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    rewardsPromotionsRequestParams);
        }
    }

    /**
     * Include stays null when no usable list was given, and it is handed to the service call as
     * is.
     */
    private static class RewardsPromotionsRequestParams extends NetworkParams {
        private String consumerId;
        private String include;
    }

    @Override
    public Class getNetworkResponseClass() {
        return RewardsPromotionsResponse.class;
    }

    protected RewardsPromotionsRequest(String senderTag,
                                         NetworkRequest.Priority priority,
                                         Boolean isAsync,
                                         Boolean cacheResponse,
                                         long cacheExpiration,
                                         long updateCacheExpiration,
                                         NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(final Retrofit retrofit, final Context context) {
        super.makeNetworkRequest(retrofit, context);
        RewardsPromotionsRequestParams requestParams = (RewardsPromotionsRequestParams) getNetworkParams();
        // Uses the Retrofit passed in directly; the cast relies on build() having supplied a
        // RewardsPromotionsRequestParams.
        Call<RewardsPromotionsResponse> call = retrofit.create(ConsumersService.class)
                .getRewardsPromotions(requestParams.consumerId, requestParams.include);
        Boolean isRequestAsync = getIsAsync();
        // A null async flag is treated as synchronous: execute() then blocks the calling thread,
        // and its result is routed through onResponse just like a queued call.
        if (isRequestAsync != null && isRequestAsync) {
            call.enqueue(this);
        } else {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                // An IOException is logged and then sent down the same onFailure path that a
                // failed queued call takes.
                Log2.error(TAG, "makeNetworkRequest: error getting rewards promotions- ", e);
                onFailure(call, e);
            }
        }
    }

    // Callback for the rest adapter call
    @Override
    public void onResponse(Call<RewardsPromotionsResponse> call, Response<RewardsPromotionsResponse> response) {
        // Passes the Retrofit response, successful or not, to the base class without inspecting
        // it.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<RewardsPromotionsResponse> call, Throwable t) {
        // The Throwable is not forwarded; listeners get a new, empty RewardsPromotionsResponse.
        super.onFailure(new RewardsPromotionsResponse());
    }

}
