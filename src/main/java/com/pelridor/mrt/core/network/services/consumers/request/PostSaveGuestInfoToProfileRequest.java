/*
 * Saves guest details from a booking, namely addresses, emails and phones, to the consumer's
 * profile through postSaveGuestInfoToProfile. Builder setters pass the lists into a
 * PostSaveGuestInfoToProfileRequestBodyParams, which reshapes them: the first address becomes a
 * map of its non-null fields, and the first phone may be rebuilt with the device's country.
 * build() hands that params object, with the eTag and the consumer id, to the request.
 * makeNetworkRequest casts the params back and runs the call synchronously or asynchronously, and
 * each route ends in onResponse or onFailure.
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
import com.pelridor.mrt.core.network.services.consumers.response.PostSaveGuestInfoToProfileResponse;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressEntry;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.IdentityDocument;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.PostalAddress;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.List;

public class PostSaveGuestInfoToProfileRequest extends BaseGatewayRequest implements Callback<PostSaveGuestInfoToProfileResponse> {
    private static final String TAG = PostSaveGuestInfoToProfileRequest.class.getSimpleName();

    /**
     * Protected; Builder.build() supplies the PostSaveGuestInfoToProfileNetworkParams that
     * makeNetworkRequest casts to.
     */
    protected PostSaveGuestInfoToProfileRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean useCachedResponse, long cachedResponseExpirationInSeconds, long cachedResponseUpdatePeriod, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, useCachedResponse, cachedResponseExpirationInSeconds, cachedResponseUpdatePeriod, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostSaveGuestInfoToProfileResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // A ClassCastException is thrown here if the params are of any other type.
        PostSaveGuestInfoToProfileNetworkParams networkParams = (PostSaveGuestInfoToProfileNetworkParams)
                getNetworkParams();
        // The body comes first here, then the eTag and the consumer id; the earn-preferences and
        // personal-information requests pass the eTag first, so match the ConsumersService
        // signature when editing.
        Call<PostSaveGuestInfoToProfileResponse> call = retrofit.create(ConsumersService.class).postSaveGuestInfoToProfile(networkParams.bodyParams,networkParams.eTag,networkParams.consumerId);

        Boolean isAsync = getIsAsync();
        // A null async flag is treated as synchronous, and the blocking result goes straight to
        // onResponse.
        if (isAsync == null || !isAsync) {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error posting consumers save guest info to profile methods- ", e);
                // Only IOException is caught; it is logged, and onFailure replaces it with an
                // empty response.
                onFailure(call, e);
            }
        } else {
            // Returns at once; Retrofit later calls back onResponse or onFailure on this object.
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<PostSaveGuestInfoToProfileResponse> call, Response<PostSaveGuestInfoToProfileResponse> response) {
        // Both success and error statuses are forwarded unchanged to the base class.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostSaveGuestInfoToProfileResponse> call, Throwable t) {
        // The cause is not forwarded; the base class receives a new, empty
        // PostSaveGuestInfoToProfileResponse.
        super.onFailure(new PostSaveGuestInfoToProfileResponse());
    }

    /**
     * A single params object per builder is passed by reference to each request it builds.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private PostSaveGuestInfoToProfileNetworkParams mPostSaveGuestInfoToProfileNetworkParams =
                new PostSaveGuestInfoToProfileNetworkParams();

        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        public Builder setETag(String eTag) {
            mPostSaveGuestInfoToProfileNetworkParams.eTag = eTag;
            return this;
        }

        public Builder setConsumerId(String consumerId) {
            mPostSaveGuestInfoToProfileNetworkParams.consumerId = consumerId;
            return this;
        }

        /**
         * Each call appends one more map to the body's addresses, an empty map when the input is
         * null or empty, so calling it twice sends two entries.
         */
        public Builder setAddress(List<PostalAddress> address) {
            mPostSaveGuestInfoToProfileNetworkParams.bodyParams.setAddress(address);
            return this;
        }

        /**
         * Replaces the email list outright; a null list is stored as null.
         */
        public Builder setEmails(List<AddressEntry> emails) {
            mPostSaveGuestInfoToProfileNetworkParams.bodyParams.setEmail(emails);
            return this;
        }

        /**
         * A null list is skipped here, which leaves the body's initial empty list. A non-null list
         * is handed over and may have its first element replaced in place.
         */
        public Builder setPhones(List<IdentityDocument> phones) {
            if(phones!=null){
                mPostSaveGuestInfoToProfileNetworkParams.bodyParams.setPhone(phones);
            }
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostSaveGuestInfoToProfileRequest build() {
            return new PostSaveGuestInfoToProfileRequest(senderTag,
                    priority,
                    isAsync,
                    cacheResponse,
                    cacheExpiration,
                    updateCacheExpiration,
                    mPostSaveGuestInfoToProfileNetworkParams);
        }
    }


    private static class PostSaveGuestInfoToProfileNetworkParams extends NetworkParams {
        /**
         * The body is created eagerly, so the setters above never meet a null body.
         */
        private PostSaveGuestInfoToProfileRequestBodyParams bodyParams = new PostSaveGuestInfoToProfileRequestBodyParams();
        private String eTag;
        private String consumerId;
    }
}
