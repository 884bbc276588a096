/*
 * Fetches the description of one room at one property through PropertiesService.getRoomDescription
 * and hands the result to the base request. A Builder collects the lowercased property code and
 * the room id into a params object. makeNetworkRequest runs the call asynchronously with enqueue
 * or synchronously with execute, and both routes end in onResponse or onFailure.
 */
package com.pelridor.mrt.core.network.services.properties.request;

import android.content.Context;

import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.core.network.services.properties.PropertiesService;
import com.pelridor.mrt.core.logging.Log2;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import org.apache.commons.lang3.StringUtils;

public class PropertyRoomDetailsRequest extends BaseGatewayRequest implements Callback<ProductsDescriptionResponse> {

    private static final String TAG = PropertyRoomDetailsRequest.class.getSimpleName();

    /**
     * Protected rather than private, so subclasses in other packages can build instances too, not
     * only Builder.
     */
    protected PropertyRoomDetailsRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse,
                                         long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {

        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        // The cast holds only for params built by this class's Builder.
        final PropertyRoomDetailsRequestParams requestNetworkParams = (PropertyRoomDetailsRequestParams) getNetworkParams();

        // Both values are passed unchecked; a code or room id left unset by the Builder goes to
        // the service as null.
        Call<ProductsDescriptionResponse> call = retrofit.create(PropertiesService.class).getRoomDescription(requestNetworkParams.marshaCode, requestNetworkParams.roomId);

        Boolean isAsync = getIsAsync();

        // A null async flag is treated as synchronous, the same as a false one.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            // Only IOException is caught and routed to onFailure; other exceptions reach the
            // caller of makeNetworkRequest.
            try {
                Response<ProductsDescriptionResponse> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Property - ", e);
                onFailure(call, e);
            }
        }

    }

    @Override
    public Class getNetworkResponseClass() {
        return ProductsDescriptionResponse.class;
    }

    @Override
    public void onResponse(Call<ProductsDescriptionResponse> call, Response<ProductsDescriptionResponse> response) {
        // Forwards the Retrofit response to the base request without checking its status.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ProductsDescriptionResponse> call, Throwable t) {
        // The throwable is dropped; the base gets an empty ProductsDescriptionResponse as the
        // failure value.
        super.onFailure(new ProductsDescriptionResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {

        private final PropertyRoomDetailsRequestParams propertiesRequestNetworkParams;

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
            propertiesRequestNetworkParams = new PropertyRoomDetailsRequestParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PropertyRoomDetailsRequest build() {
            return new PropertyRoomDetailsRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    propertiesRequestNetworkParams);
        }

        public Builder setMarshaCode(String marshaCode) {
            // Lowercases the code and keeps null as null, so "XYZ12" is stored as "xyz12".
            this.propertiesRequestNetworkParams.marshaCode = StringUtils.lowerCase(marshaCode);
            return this;
        }

        public Builder setRoomId(String roomId) {
            // Unlike the code, the room id is stored exactly as given.
            this.propertiesRequestNetworkParams.roomId = roomId;
            return this;
        }

    }

    /**
     * Each Builder owns one instance of these params, and build hands that same instance to the
     * request.
     */
    private static class PropertyRoomDetailsRequestParams extends NetworkParams {
        private String marshaCode;
        private String roomId;
    }

}
