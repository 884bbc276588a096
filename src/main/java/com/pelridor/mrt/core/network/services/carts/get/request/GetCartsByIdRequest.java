/*
 * Builds and runs the request for the total pricing of one cart item, or answers it locally with
 * no network call. A Builder gathers the product id, item id, a flag and an optional list of rate
 * amounts, and build() creates the request. The constructor has the application component inject
 * the RewardsAuthInterceptor, which getRequestInterceptors appends to the base interceptors. When
 * the flag is set, makeNetworkRequest delivers a success response built from the builder's data;
 * otherwise it calls CartsService.getCartsById either asynchronously or on the calling thread, and
 * results and failures reach the BaseGatewayRequest callbacks.
 */
package com.pelridor.mrt.core.network.services.carts.get.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.carts.CartsService;
import com.pelridor.mrt.core.network.services.carts.get.response.GetCartsByIdResponse;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

public class GetCartsByIdRequest extends BaseGatewayRequest implements Callback<GetCartsByIdResponse>{
    private static final String TAG = GetCartsByIdRequest.class.getSimpleName();
    private static class GetCartsByIdRequestParams extends NetworkParams {
        private String productId;
        private Integer itemId;
        private boolean isValhalla;
        private List<RateAmount> rateDetailsList;
    }

    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;

    protected GetCartsByIdRequest(String senderTag,
                                  NetworkRequest.Priority priority,
                                  Boolean isAsync,
                                  Boolean cacheResponse,
                                  long cacheExpiration,
                                  long updateCacheExpiration,
                                  GetCartsByIdRequestParams networkParams){

        super(senderTag,
                priority,
                isAsync,
                cacheResponse,
                cacheExpiration,
                updateCacheExpiration,
                networkParams);
        // Fills this request's @Inject fields, including mLoyaltyOutageBearerInterceptor, from the
        // application's main component.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return GetCartsByIdResponse.class;
    }

    @Override
    public List<Interceptor> getRequestInterceptors(){
        // Appends to the list the base class returns, so the rewards interceptor comes after the
        // base interceptors.
        List<Interceptor> interceptors = super.getRequestInterceptors();
        interceptors.add(mLoyaltyOutageBearerInterceptor);
        return interceptors;
    }
    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        final GetCartsByIdRequestParams params = (GetCartsByIdRequestParams) getNetworkParams();
        // Local branch: no HTTP call is made and the async flag is ignored, so listeners are told
        // on the calling thread; itemId is not used here.
        if (params.isValhalla) {
            GetCartsByIdResponse response = new GetCartsByIdResponse();
            // The product id also serves as the response id, and the status is set to 200; without
            // a rate list the response keeps its default rate amounts.
            response.setId(params.productId);
            response.setHttpStatusCode(HttpURLConnection.HTTP_OK);
            if (params.rateDetailsList != null) {
                response.setRateAmountsList(params.rateDetailsList);
            }
            super.onResponse(Response.success(response));
        } else {
            Call<GetCartsByIdResponse> call = retrofit.create(CartsService.class)
                    .getCartsById(params.productId, params.itemId.toString());

            Boolean isRequestingAsync = getIsAsync();
            // A null async flag counts as false, so the call then runs synchronously.
            if (isRequestingAsync != null && isRequestingAsync) {
                call.enqueue(this);
            } else {
                try {
                    Response<GetCartsByIdResponse> response = call.execute();
                    onResponse(call, response);
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error getting GetCartsByIdRequest - ", e);
                    onFailure(call, e);
                }
            }
        }
    }

    @Override
    public void onResponse(Call<GetCartsByIdResponse> call,
                           Response<GetCartsByIdResponse> getCartsById) {
        super.onResponse(getCartsById);
    }

    @Override
    public void onFailure(Call<GetCartsByIdResponse> call, Throwable t) {
        // The Throwable is dropped, and listeners get a new, empty GetCartsByIdResponse.
        super.onFailure(new GetCartsByIdResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private GetCartsByIdRequestParams mGetCartsByIdRequestParams;
        public Builder(NetworkResponseListener listener) {
            super(listener);
            mGetCartsByIdRequestParams = new GetCartsByIdRequestParams();
        }


        public Builder setProductId(String productId){
            mGetCartsByIdRequestParams.productId = productId;
            return this;
        }

        public Builder setItemId(Integer itemId) {
            mGetCartsByIdRequestParams.itemId = itemId;
            return this;
        }

        public Builder setIsValhalla(boolean isValhalla) {
            mGetCartsByIdRequestParams.isValhalla = isValhalla;
            return this;
        }

        /**
         * These rate amounts are used only when the local flag is set, where they become the
         * response's rate list.
         */
        public Builder setProductResponse(List<RateAmount> rateAmountList) {
            mGetCartsByIdRequestParams.rateDetailsList = rateAmountList;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public GetCartsByIdRequest build() {
            return new GetCartsByIdRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mGetCartsByIdRequestParams);
        }
    }
}
