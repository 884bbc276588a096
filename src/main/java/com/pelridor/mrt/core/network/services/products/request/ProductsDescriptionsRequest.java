/*
 * Requests the descriptions of one product and reports them to the base gateway request as a
 * ProductDescriptionsListResponse. makeNetworkRequest picks one of two paths. When the Valhalla
 * kill switch is off and the params mark the product as Valhalla, it starts an SPG property
 * request for the product's hotel and waits for onNetworkResponse. Otherwise it calls
 * ProductsService through Retrofit, either synchronously or asynchronously. The SPG path rebuilds
 * room overview and feature text from the matching room type and wraps it the same way as a
 * service result, and a failure on either path ends in onFailure with an empty list response.
 */
package com.pelridor.mrt.core.network.services.products.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.interceptor.LoyaltyInfoInterceptor;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.common.models.Detail;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.ProductsService;
import com.pelridor.mrt.core.network.services.products.response.ProductDescriptionsListResponse;
import com.pelridor.mrt.core.network.services.products.response.Products;
import com.pelridor.mrt.core.network.services.products.response.ProductsDescriptionResponse;
import com.pelridor.mrt.core.network.services.spg.property.request.SPGPropertyRequest;
import com.pelridor.mrt.core.network.services.spg.property.response.Attribute;
import com.pelridor.mrt.core.network.services.spg.property.response.Property;
import com.pelridor.mrt.core.network.services.spg.property.response.RoomDimension;
import com.pelridor.mrt.core.network.services.spg.property.response.RoomType;
import com.pelridor.mrt.core.network.services.spg.property.response.SPGPropertyResponse;
import com.draneria.spg.R;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import okhttp3.Interceptor;

import org.apache.commons.lang3.StringUtils;

public class ProductsDescriptionsRequest extends BaseGatewayRequest implements Callback<ProductDescriptionsListResponse>, NetworkRequest.NetworkResponseCallback {

    private static final String TAG = ProductsDescriptionsRequest.class.getSimpleName();
    public static final String INCLUDE_PRODUCT_DESCRIPTIONS = "products.descriptions";

    /**
     * These two fields are set by the component inject call in the constructor, not by the
     * Builder. getRequestInterceptors appends both to this request's interceptor list.
     */
    @Inject
    LoyaltyInfoInterceptor mLoyaltyOutageXMemberInfoInterceptor;
    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;

    /**
     * The constructor is private, so instances come from Builder.build(). Injection runs inside
     * the constructor, so both interceptor fields are set before getRequestInterceptors can be
     * called.
     */
    private ProductsDescriptionsRequest(String senderTag,
                                        NetworkRequest.Priority priority,
                                        Boolean isAsync,
                                        Boolean cacheResponse,
                                        long cacheExpiration,
                                        long updateCacheExpiration,
                                        ProductDescriptionsByIdRequestNetworkParams productDescriptionsByIdRequestNetworkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, productDescriptionsByIdRequestNetworkParams);
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return ProductsDescriptionResponse.class;
    }

    /**
     * This adds to the list returned by the base class, so that list must be mutable. The bearer
     * interceptor goes in before the member-info one, after any base interceptors.
     */
    @Override
    public List<Interceptor> getRequestInterceptors() {
        List<Interceptor> requestInterceptors = super.getRequestInterceptors();
        requestInterceptors.add(mLoyaltyOutageBearerInterceptor);
        requestInterceptors.add(mLoyaltyOutageXMemberInfoInterceptor);
        return requestInterceptors;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context appContext) {
        super.makeNetworkRequest(retrofit, appContext);
        final ProductDescriptionsByIdRequestNetworkParams networkParams = (ProductDescriptionsByIdRequestNetworkParams) getNetworkParams();
        // The SPG path needs both conditions. A Valhalla product while the kill switch is on, or
        // any non-Valhalla product, takes the service path.
        if (isValhallaKillSwitchOff() && networkParams.isValhalla) {
            // The hotel code is derived from the product id. Only the hotel code, room classes and
            // attributes are requested, and this request's cache settings are copied across. The
            // include params are not sent on this path.
            SPGPropertyRequest spgPropertyRequest = new SPGPropertyRequest.Builder(null)
                    .setHotelCode(Products.getSPGHotelCode(networkParams.productId))
                    .setFilterParams(new CommaSeparatedList.IncludeParamsBuilder().add("hotelcode").add("roomclasses").add("attributes").build())
                    .setIsAsync(true)
                    .setCacheResponse(getCacheResponse())
                    .setCacheExpiration(getCacheExpiration())
                    .setUpdateCacheExpiration(getUpdateCacheExpiration()).build();
            // Results come back through onNetworkResponse on this object, not through the Retrofit
            // Callback methods.
            spgPropertyRequest.setNetworkResponseCallback(this);

            NetworkUtils.isRequestValid(spgPropertyRequest);
            NetworkUtils.start(getAppContext());
        } else {
            // On the service path, productId and include go straight to ProductsService, and a
            // null include is passed as it is.
            final ProductsService productsService = retrofit.create(ProductsService.class);

            final Call<ProductDescriptionsListResponse> mProductsDescriptionCall =
                    productsService.getProductsDescriptions(networkParams.productId, networkParams.include);
            // A null isAsync counts as synchronous, and only a true value enqueues the call. An
            // enqueued call reports later through onResponse or onFailure.
            Boolean isAsync = getIsAsync();
            if (isAsync != null && isAsync) {
                mProductsDescriptionCall.enqueue(this);
            } else {
                try {
                    final Response<ProductDescriptionsListResponse> response = mProductsDescriptionCall.execute();
                    this.onResponse(mProductsDescriptionCall, response);
                } catch (IOException ioe) {
                    // Only an IOException is caught here. It is logged and turned into the same
                    // empty failure response that an async failure produces.
                    Log2.error(TAG, "makeNetworkRequest: error getting Products Descriptions - ", ioe);
                    this.onFailure(mProductsDescriptionCall, ioe);
                }
            }
        }
    }

    @Override
    public void onResponse(Call<ProductDescriptionsListResponse> call, Response<ProductDescriptionsListResponse> response) {
        // The Call is not used. Only the Retrofit response is passed to the base class, whatever
        // its status.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ProductDescriptionsListResponse> call, Throwable t) {
        // Both arguments are ignored, which is why the SPG path can call onFailure(null, null).
        // The base class always receives a fresh empty list response, so the cause of the failure
        // is not passed on.
        super.onFailure(new ProductDescriptionsListResponse());
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // Responses of any other type are ignored. A non-success status on the SPG response ends
        // in the same empty failure as the service path.
        if (response instanceof SPGPropertyResponse) {
            if (response.isHttpStatusCodeSuccess()) {
                SPGPropertyResponse spgPropertyResponse = (SPGPropertyResponse) response;
                processSPGPropertyResponse(spgPropertyResponse);
            } else {
                onFailure(null, null);
            }
        }
    }

    private void processSPGPropertyResponse(SPGPropertyResponse spgPropertyResponse) {
        // If any level of the nested property content is missing, or the property list is empty,
        // the request ends as a failure before anything is read.
        if (spgPropertyResponse.getPropertyContentResponse() == null
                || spgPropertyResponse.getPropertyContentResponse().getProperties() == null
                || spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty() == null
                || spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty().isEmpty()) {
            onFailure(null, null);
            return;
        }

        final Property property = spgPropertyResponse.getPropertyContentResponse().getProperties().getProperty().get(0);
        if (property == null
                || property.getRoomClasses() == null
                || property.getRoomClasses().getRoomType() == null) {
            onFailure(null, null);
            return;
        }

        ProductDescriptionsByIdRequestNetworkParams networkParams = (ProductDescriptionsByIdRequestNetworkParams) getNetworkParams();
        // The room type is matched against the code derived from the product id, ignoring case,
        // and the first match wins. With no match, the request fails.
        String spgRoomTypeCode = Products.getSPGRoomTypeCode(networkParams.productId);
        RoomType roomType = null;
        for (RoomType tmp : property.getRoomClasses().getRoomType()) {
            if (StringUtils.equalsIgnoreCase(tmp.getRoomTypeCode(), spgRoomTypeCode)) {
                roomType = tmp;
                break;
            }
        }

        if (roomType == null) {
            onFailure(null, null);
            return;
        }

        ProductsDescriptionResponse response = new ProductsDescriptionResponse();
        List<Detail> details = new ArrayList<>();

        // The overview detail is added only when the room has a long description. The details list
        // therefore holds one or two entries, with the features detail always last.
        if (roomType.getLongDesc() != null) {
            Detail roomPropertyDetail = new Detail();
            roomPropertyDetail.setType(new Type(null, null, getAppContext().getString(R.string.property_details_rate_room_overview), null, null));
            roomPropertyDetail.setDescriptions(Collections.singletonList(roomType.getLongDesc().getAllLines()));
            details.add(roomPropertyDetail);
        }

        Detail propertyDetail = new Detail();
        propertyDetail.setType(new Type(null, null, getAppContext().getString(R.string.property_details_rate_room_features), null, null));
        List<String> featureDetails = new ArrayList<>();
        // Attribute features are listed only when both the room's cross-reference ids and the
        // property's attributes are present. For each id, in room order, every attribute whose
        // xRefId matches ignoring case and whose name is non-empty is added, so an id that matches
        // two attributes adds two lines. Each name is lower-cased and then capitalized, so "KING
        // BED" becomes "King bed".
        if (roomType.getAttributeXRefIds() != null && roomType.getAttributeXRefIds().getAttributeXRefId() != null
                && property.getAttributes() != null && property.getAttributes().getAttribute() != null) {
            for (String attributeXRefId : roomType.getAttributeXRefIds().getAttributeXRefId()) {
                for (Attribute attribute : property.getAttributes().getAttribute()) {
                    if (attribute != null
                            && StringUtils.equalsIgnoreCase(attributeXRefId, attribute.getxRefId())
                            && StringUtils.isNotEmpty(attribute.getName())
                            ) {
                        featureDetails.add(StringUtils.capitalize(StringUtils.lowerCase(attribute.getName())));
                    }
                }
            }
        }
        // The occupancy, crib and rollaway lines are always added, after the attribute lines, with
        // the room values formatted into the string resources.
        featureDetails.add(getAppContext().getString(R.string.property_details_rate_maximum_occupancy, roomType.getStandardOccupancy()));
        featureDetails.add(getAppContext().getString(R.string.property_details_rate_cribs_permitted, roomType.getMaxCribs()));
        featureDetails.add(getAppContext().getString(R.string.property_details_rate_rollaway_beds_permitted, roomType.getMaxRollaways()));
        // A null flag counts as false, so each of these lines appears only when its value is true.
        if (roomType.getNonSmoking() != null && roomType.getNonSmoking()) {
            featureDetails.add(getAppContext().getString(R.string.property_details_rate_non_smoking));
        }
        if (roomType.getAccessible() != null && roomType.getAccessible()) {
            featureDetails.add(getAppContext().getString(R.string.property_details_rate_accessible));
        }
        // Dimensions are joined with " / ", and each unit is lower-cased and then capitalized. For
        // example, 30 with SQFT and 3 with SQM give "30 Sqft / 3 Sqm". An empty dimension list
        // gives an empty string, which is not added.
        if (roomType.getRoomDimension() != null) {
            StringBuilder roomDimensionsBuilders = new StringBuilder();
            String separator = "";
            for (RoomDimension roomDimension : roomType.getRoomDimension()) {
                roomDimensionsBuilders.append(separator).append(roomDimension.getValue()).append(' ')
                        .append(StringUtils.capitalize(StringUtils.lowerCase(roomDimension.getUnit())));
                separator = " / ";
            }
            String roomDimensionsString = roomDimensionsBuilders.toString();
            if (StringUtils.isNotEmpty(roomDimensionsString)) {
                featureDetails.add(roomDimensionsString);
            }
        }
        propertyDetail.setDescriptions(featureDetails);
        details.add(propertyDetail);

        response.setDetails(details);

        // The built response is passed on as an HTTP success in a one-entry list, the same way as
        // on the service path.
        ProductDescriptionsListResponse listResponse = new ProductDescriptionsListResponse();
        listResponse.setProductsDescriptionResponses(Collections.singletonList(response));
        super.onResponse(Response.success(listResponse));
    }

    /**
     * Each Builder owns one params object, and build() hands it to the new request. Two build()
     * calls on one Builder therefore give both requests the same params instance.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private final ProductDescriptionsByIdRequestNetworkParams productDescriptionsByIdRequestNetworkParams =
                new ProductDescriptionsByIdRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ProductsDescriptionsRequest build() {
            return new ProductsDescriptionsRequest(this.senderTag, this.priority, this.isAsync, this.cacheResponse, this.cacheExpiration, this.updateCacheExpiration,
                    this.productDescriptionsByIdRequestNetworkParams);
        }

        public Builder setProductId(String productId) {
            this.productDescriptionsByIdRequestNetworkParams.productId = productId;
            return this;
        }

        public Builder setIsValhalla(boolean isValhalla) {
            this.productDescriptionsByIdRequestNetworkParams.isValhalla = isValhalla;
            return this;
        }

        /**
         * A null list sets include to null; otherwise the joined values are stored. The include
         * value is used only on the service path.
         */
        public Builder setIncludeParams(CommaSeparatedList list) {
            this.productDescriptionsByIdRequestNetworkParams.include = list == null ? null : list.joinValues();
            return this;
        }
    }

    /**
     * These fields are private, but the enclosing class reads them directly, which Java allows for
     * nested classes. productId stays null and isValhalla stays false until the Builder sets them,
     * and a false isValhalla always selects the service path.
     */
    private static class ProductDescriptionsByIdRequestNetworkParams extends NetworkParams {
        private String productId;
        private boolean isValhalla;
        private String include;

    }

}
