/*
 * Builds and sends the authenticated request for one property's details, then hands the outcome to
 * the base request's response and failure handlers. Callers set a hotel code and an optional
 * filter list on a Builder, and build() packs both into an SPGPropertyRequestParams object.
 * makeNetworkRequest later gets that object back by casting getNetworkParams(). It then creates
 * the SPGService call and enqueues it when the async flag is true, or executes it on the calling
 * thread otherwise. Both paths end in onResponse or onFailure. The FILTER_* constants are the
 * values a caller can put in the filter list.
 */
package com.pelridor.mrt.core.network.services.spg.property.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.AuthenticatedRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.spg.SPGService;
import com.pelridor.mrt.core.network.services.spg.property.response.SPGPropertyResponse;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class SPGPropertyRequest extends AuthenticatedRequest implements Callback<SPGPropertyResponse> {
    private static final String TAG = SPGPropertyRequest.class.getSimpleName();

    /**
     * Values for the CommaSeparatedList given to setFilterParams; the request carries them only in
     * the joined string form.
     */
    public static final String FILTER_PAYMENT_METHODS = "paymentmethods";
    public static final String FILTER_OVERVIEWS = "overviews";
    public static final String FILTER_SUMMARY = "summary";
    public static final String FILTER_MEDIAS = "medias";
    public static final String FILTER_CONTACT_INFO = "contactinfo";
    public static final String FILTER_ATTRIBUTES = "attributes";
    public static final String FILTER_HOTEL_CODE = "hotelcode";
    public static final String FILTER_MESSAGES = "messages";
    public static final String FILTER_ROOM_CLASSES = "roomclasses";
    public static final String FILTER_POLICIES = "policies";

    protected SPGPropertyRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse,
                          long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    protected boolean addLocaleParameter() {
        return true;
    }

    @Override
    public Class getNetworkResponseClass() {
        return SPGPropertyResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // The cast holds because Builder.build() always passes an SPGPropertyRequestParams; a
        // request created with any other params type would throw ClassCastException here.
        SPGPropertyRequestParams params = (SPGPropertyRequestParams) getNetworkParams();
        SPGService spgService = retrofit.create(SPGService.class);
        // Both values come straight from the Builder; filters is null when setFilterParams was
        // never called or was given null.
        Call<SPGPropertyResponse> call = spgService.getSPGProperty(params.hotelCode, params.filters);
        Boolean isAsync = getIsAsync();

        // A null async flag counts as synchronous, so only an explicit true uses enqueue, whose
        // callbacks arrive at this object's onResponse or onFailure.
        if (isAsync != null && isAsync == true) {
            call.enqueue(this);
        } else {
            try {
                // On the blocking path execute() runs on the current thread, and only an
                // IOException goes to onFailure; any HTTP response, successful or not, goes to
                // onResponse.
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting SPGPropertyResponse", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<SPGPropertyResponse> call, Response<SPGPropertyResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<SPGPropertyResponse> call, Throwable t) {
        // The throwable is not passed on; the base class receives a new, empty SPGPropertyResponse
        // instead.
        super.onFailure(new SPGPropertyResponse());
    }


    public static class Builder extends RequestBuilder<Builder> {
        private final SPGPropertyRequestParams mSPGPropertyRequestParams;

        public Builder(NetworkResponseListener listener) {
            super(listener);
            mSPGPropertyRequestParams = new SPGPropertyRequestParams();
        }

        public Builder setHotelCode(String hotelCode) {
            mSPGPropertyRequestParams.hotelCode = hotelCode;
            return this;
        }

        public Builder setFilterParams(CommaSeparatedList filters) {
            // Null leaves filters null; otherwise the list is joined now and stored as a String,
            // so later changes to the list do not reach this builder.
            mSPGPropertyRequestParams.filters = filters == null ? null : filters.joinValues();
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public SPGPropertyRequest build() {
            // Every build() passes the same params instance, so requests built from one Builder
            // share it, and later setter calls change them all.
            return new SPGPropertyRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration, mSPGPropertyRequestParams);
        }
    }


    /**
     * Mutable holder that the Builder fills and makeNetworkRequest reads; either field may be
     * null.
     */
    public static class SPGPropertyRequestParams extends NetworkParams {
        public String hotelCode;
        public String filters;
    }
}
