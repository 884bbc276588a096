/*
 * Sends a consumer's communication options to the consumers service. The Builder stores the
 * consumer id, the ETag and a body holding the options in one params object that is passed to the
 * request. makeNetworkRequest reads them back, calls updateConsumerCommunication with ETag,
 * consumer id and body in that order, and sends the call queued or on the calling thread. Both
 * paths end in onResponse or onFailure, which forward to the base class.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.common.models.communications.CommunicationOption;
import com.pelridor.mrt.core.network.services.consumers.common.models.communications.GetConsumerCommunicationResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.communications.PostConsumerCommunicationResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

public class UpdateConsumerCommunicationRequest extends BaseGatewayRequest implements Callback<PostConsumerCommunicationResponse> {

    private static final String TAG = UpdateConsumerCommunicationRequest.class.getName();

    /**
     * Created by the Builder and handed to the request unchanged; the body params exist from
     * construction, so setCommunicationsArray always has an object to write into.
     */
    private static class CommunicationRequestParams extends NetworkParams {

        private String mConsumerId;
        private String mETag;
        private CommunicationRequestBodyParams mCommunicationRequestBodyParams;

        public CommunicationRequestParams() {
            mCommunicationRequestBodyParams = new CommunicationRequestBodyParams();
        }
    }

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Final and shared: each build() passes this same instance, so setter calls made after
         * build() also change requests already built.
         */
        private final CommunicationRequestParams mCommunicationRequestParams;

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
            mCommunicationRequestParams = new CommunicationRequestParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        /**
         * setConsumerId and setETag only store values; nothing checks them for null before the
         * call is made.
         */
        public Builder setConsumerId(String consumerId) {
            mCommunicationRequestParams.mConsumerId = consumerId;
            return this;
        }

        public Builder setETag(String eTag) {
            mCommunicationRequestParams.mETag = eTag;
            return this;
        }

        public Builder setCommunicationsArray(List<CommunicationOption> aCommunicationsArray) {
            mCommunicationRequestParams.mCommunicationRequestBodyParams.setCommunications(aCommunicationsArray);
            return this;
        }

        @Override
        public UpdateConsumerCommunicationRequest build() {
            return new UpdateConsumerCommunicationRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration, mCommunicationRequestParams);
        }
    }

    protected UpdateConsumerCommunicationRequest(String pSenderTag, NetworkRequest.Priority pPriority, Boolean pIsAsync, Boolean pCacheResponse, long pCacheExpiration, long pUpdateCacheExpiration, NetworkParams pNetworkParams) {
        super(pSenderTag, pPriority, pIsAsync, pCacheResponse, pCacheExpiration, pUpdateCacheExpiration, pNetworkParams);
    }

    /**
     * onFailure delivers a new instance of this same class.
     */
    @Override
    public Class getNetworkResponseClass() {
        return GetConsumerCommunicationResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit pRestAdapter, Context pAppContext) {
        super.makeNetworkRequest(pRestAdapter, pAppContext);
        CommunicationRequestParams communicationRequestParams = (CommunicationRequestParams) getNetworkParams();
        Call<PostConsumerCommunicationResponse> call = pRestAdapter.create(ConsumersService.class).updateConsumerCommunication(communicationRequestParams.mETag, communicationRequestParams.mConsumerId, communicationRequestParams.mCommunicationRequestBodyParams);
        // Queue the response or get it synchronously
        Boolean isRequestAsync = getIsAsync();
        // A null async flag counts as synchronous: execute() blocks the caller, and its result
        // takes the same onResponse route a queued call would.
        if (isRequestAsync != null && isRequestAsync) {
            call.enqueue(this);
        } else {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                // An IOException goes straight to onFailure without being logged.
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PostConsumerCommunicationResponse> pCall, Response<PostConsumerCommunicationResponse> pResponse) {
        // Forwards the Retrofit response as received, successful or not, to the base class.
        super.onResponse(pResponse);
    }

    @Override
    public void onFailure(Call<PostConsumerCommunicationResponse> pCall, Throwable pThrowable) {
        // The Throwable is discarded; listeners get an empty GetConsumerCommunicationResponse
        // rather than the Post response type the call uses.
        super.onFailure(new GetConsumerCommunicationResponse());
    }
}
