/*
 * Creates a new consumer account by posting a PostConsumersRequestBodyParams through
 * ConsumersService.postConsumer. The Builder mutates one body object held in a private params
 * wrapper, and the order of its name setters matters. setLocalNames needs names already set, and
 * setNames keeps a local name set earlier. makeNetworkRequest runs the call queued or
 * synchronously. onResponse and onFailure forward the result to the base class.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest.Priority;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumersResponse;
import com.pelridor.mrt.features.join.model.CommunicationPreference;
import com.pelridor.mrt.features.join.model.ContactInformation;
import com.pelridor.mrt.features.join.model.LocalName;
import com.pelridor.mrt.features.join.model.Name;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Posts a new consumer account.
 */
public class PostConsumersRequest extends BaseGatewayRequest implements Callback<PostConsumersResponse> {
    private static final String TAG = PostConsumersRequest.class.getSimpleName();

    public static final String COMM_PREF_OFFERS = "subscriptionsOffers";
    public static final String COMM_PREF_THIRD_PARTY = "subscriptions3rdParty";
    public static final String ADDRESS_TYPE_CODE = "H";

    public static class Builder extends RequestBuilder<PostConsumersRequest.Builder> {

        /**
         * One body per builder; build() passes this same instance to the request.
         */
        private final PostConsumersRequestParams mPostConsumersRequestBodyParams = new PostConsumersRequestParams();

        /**
         * Construct a PostConsumersRequest builder
         *
         * @param listener Callback for when the request finish
         */
        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        /**
         * Set the users password to the request body
         *
         * @param setPassword User password
         */
        public Builder setPassword(final String setPassword) {
            // The value is stored on the body as given; nothing is checked or transformed here.
            mPostConsumersRequestBodyParams.postConsumersRequest.setPassword(setPassword);
            return this;
        }

        /**
         * Set the Users information to the request body
         *
         * @param contactInformation
         */
        public Builder setContactInformation(final ContactInformation contactInformation) {
            mPostConsumersRequestBodyParams.postConsumersRequest.setContactInformation(contactInformation);
            return this;
        }

        /**
         * Set the users subscriptions options to the request body
         *
         * @param communicationPreferences Communication preferences for off and on
         */
        public Builder setCommunicationPreferences(ArrayList<CommunicationPreference> communicationPreferences) {
            mPostConsumersRequestBodyParams.postConsumersRequest.setCommunicationPreferences(communicationPreferences);
            return this;
        }

        /**
         * Set the users name to the request body
         *
         * @param name the name of the user
         */
        public Builder setNames(final Name name) {
            // When the new Name has no local part, the local part from the Name set earlier is
            // carried over; for example, after setNames(A), setLocalNames(L) and setNames(B) with
            // no local part, B ends up with L.
            if (name.getLocal() == null) {
                if (mPostConsumersRequestBodyParams.postConsumersRequest.getNames() != null) {
                    name.setLocal(mPostConsumersRequestBodyParams.postConsumersRequest.getNames().getLocal());
                }
            }
            mPostConsumersRequestBodyParams.postConsumersRequest.setNames(name);
            return this;
        }

        /**
         * Sets extra local name information that is optional.
         *
         * @param localName The local name
         */
        public Builder setLocalNames(final LocalName localName) {
            // Has no effect when no names were set yet, so setNames must be called before this;
            // otherwise the local name is silently dropped.
            if (mPostConsumersRequestBodyParams.postConsumersRequest.getNames() != null) {
                mPostConsumersRequestBodyParams.postConsumersRequest.getNames().setLocal(localName);
            }
            return this;
        }

        /**
         * Takes no argument: it attaches an empty JoinRewards object, which adds a "rewards" entry
         * to the body.
         */
        public Builder setRewards() {
            mPostConsumersRequestBodyParams.postConsumersRequest.setRewards();
            return this;
        }

        /**
         * The actual true or false is decided from build flags inside the body params at the
         * moment this is called.
         */
        public Builder setSendEnrollmentEmail() {
            mPostConsumersRequestBodyParams.postConsumersRequest.setSendEnrollmentEmail();
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostConsumersRequest build() {
            // Passes the inherited builder settings along with the shared params instance.
            return new PostConsumersRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mPostConsumersRequestBodyParams);
        }
    }

    protected PostConsumersRequest(String senderTag, Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, PostConsumersRequestParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostConsumersResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        // Base setup runs before the params are read and the call is built.
        super.makeNetworkRequest(retrofit, context);

        PostConsumersRequestParams networkParams = (PostConsumersRequestParams) getNetworkParams();

        Call<PostConsumersResponse> call = retrofit.create(ConsumersService.class)
                                                   .postConsumer(networkParams.postConsumersRequest);
        Boolean isAsync = getIsAsync();
        // A null isAsync counts as synchronous, and the synchronous result goes through the same
        // onResponse as a queued call.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                onResponse(call, call.execute());
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error posting consumer - ", e);
                // The IOException is logged here because onFailure drops it.
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PostConsumersResponse> call, Response<PostConsumersResponse> response) {
        // The Retrofit response, error statuses included, goes to the base class unchanged.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostConsumersResponse> call, Throwable t) {
        // Only an empty PostConsumersResponse is reported; the throwable is not passed on.
        super.onFailure(new PostConsumersResponse());
    }

    private static class PostConsumersRequestParams extends NetworkParams {

        /**
         * The body is created eagerly, so fields never set are simply absent from it or left at
         * their defaults.
         */
        private PostConsumersRequestBodyParams postConsumersRequest = new PostConsumersRequestBodyParams();
    }
}
