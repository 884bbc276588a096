/*
 * Wraps the online account activation endpoint in the gateway request framework. The nested
 * Builder assembles a nested JSON body (enrollment type, contact information, rewards number,
 * password and names) inside ActivateAccountRequestParams. build() then passes it to the
 * constructor with the caching and priority settings. makeNetworkRequest later casts the params
 * back, creates the Retrofit call and runs it queued or inline, and both outcomes go through
 * onResponse or onFailure to the base class.
 */
package com.pelridor.mrt.core.network.services.activate_account.online_account.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.activate_account.ActivateAccountService;
import com.pelridor.mrt.core.network.services.activate_account.online_account.model.Address;
import com.pelridor.mrt.core.network.services.activate_account.online_account.model.ContactInformation;
import com.pelridor.mrt.core.network.services.activate_account.online_account.model.Country;
import com.pelridor.mrt.core.network.services.activate_account.online_account.model.Email;
import com.pelridor.mrt.core.network.services.activate_account.online_account.model.EnrollmentType;
import com.pelridor.mrt.core.network.services.activate_account.online_account.model.Names;
import com.pelridor.mrt.core.network.services.activate_account.online_account.response.ActivateAccountResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Acts as its own Retrofit callback, so the queued path and the inline path share one pair of
 * handlers.
 */
public class ActivateAccountRequest extends BaseGatewayRequest implements Callback<ActivateAccountResponse> {
    private static final String TAG = ActivateAccountRequest.class.getSimpleName();

    /**
     * Protected and typed to ActivateAccountRequestParams, so the cast in makeNetworkRequest
     * always matches params created through build().
     */
    protected ActivateAccountRequest(String senderTag, NetworkRequest.Priority priority,
                                     Boolean mGetIsAsync, Boolean mIsCacheResponse, long mCacheExpirationInMinutes,
                                     long mUpdateCacheExpirationInMinutes, ActivateAccountRequestParams mNetworkParams) {
        super(senderTag, priority, mGetIsAsync, mIsCacheResponse, mCacheExpirationInMinutes,
                mUpdateCacheExpirationInMinutes, mNetworkParams);

    }

    @Override
    public Class getNetworkResponseClass() {
        return ActivateAccountResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // Reads the body object from the same params instance that the builder filled in.
        ActivateAccountRequestParams params = (ActivateAccountRequestParams) getNetworkParams();
        Call<ActivateAccountResponse> call = retrofit.create(ActivateAccountService.class).
                onlineAccountActivate(params.activateAccountRequestBodyParams);
        // Only an explicit true queues the call. A false or null flag runs it synchronously,
        // blocking the current thread inside execute().
        Boolean isGetIsAsync = getIsAsync();
        if (isGetIsAsync != null && isGetIsAsync) {
            call.enqueue(this);
        } else {

            try {
                Response<ActivateAccountResponse> response = call.execute();
                // The synchronous result goes through the same onResponse as the enqueue callback,
                // so the base class handles both paths alike. That includes non-success HTTP
                // codes, which Retrofit still returns as a Response.
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting ActivateAccountResponse - ", e);
                // An IOException means no response arrived. It is logged and turned into the
                // failure path.
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<ActivateAccountResponse> call,
                           Response<ActivateAccountResponse> response) {
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<ActivateAccountResponse> call, Throwable t) {
        // The throwable is discarded and the base class gets an empty ActivateAccountResponse, so
        // the cause shows only in the log line of the synchronous path.
        super.onFailure(new ActivateAccountResponse());
    }

    /**
     * Builder class for ActivateAccountRequest
     */

    public static class Builder extends RequestBuilder<Builder> {
        //------------------------------------------------------------------------------------------
        // Member Variables
        //------------------------------------------------------------------------------------------

        private final ActivateAccountRequestParams mLoginRequestParams = new ActivateAccountRequestParams();

        //------------------------------------------------------------------------------------------
        // Constructors
        //------------------------------------------------------------------------------------------
        public Builder(NetworkResponseListener listener) {
            // No body setup is needed here, because ActivateAccountRequestParams creates its body
            // object at declaration and every setter can write into it directly.
            super(listener);
        }

        //------------------------------------------------------------------------------------------
        // Setters
        //------------------------------------------------------------------------------------------

        public Builder setEnrollmentType(String enrollType) {
            // The plain code string is wrapped in an EnrollmentType to match the nested
            // "enrollmentType" object in the JSON body.
            EnrollmentType enrollmentType = new EnrollmentType();
            enrollmentType.setCode(enrollType);
            mLoginRequestParams.activateAccountRequestBodyParams.setEnrollmentType(enrollmentType);
            return this;
        }

        /**
         * Builds a ContactInformation with exactly one email and one address, each with its own
         * primary flag. Calling it again replaces the whole object rather than adding entries. For
         * example, isEPrimary true and isAPrimary false give one email marked primary and one
         * address marked not primary.
         */
        public Builder setContactInformation(String emailAddress, boolean isEPrimary, String countryCode, String postalCode, boolean isAPrimary) {
            ArrayList<Email> emailList = new ArrayList<>();
            Email email = new Email();
            email.setAddress(emailAddress);
            email.setPrimary(isEPrimary);
            emailList.add(email);
            ArrayList<Address> addressList = new ArrayList<>();
            // The country code is wrapped in a Country object nested inside the address rather
            // than set as a plain string.
            Country country = new Country();
            country.setCode(countryCode);
            Address address = new Address();
            address.setCountry(country);
            address.setPostalCode(postalCode);
            address.setPrimary(isAPrimary);
            addressList.add(address);
            ContactInformation contactInformation = new ContactInformation();
            contactInformation.setAddresses(addressList);
            contactInformation.setEmails(emailList);
            mLoginRequestParams.activateAccountRequestBodyParams.setContactInformation(contactInformation);
            return this;
        }

        public Builder setRewardsNumber(String rewardsNumber) {
            mLoginRequestParams.activateAccountRequestBodyParams.setRewardsNumber(rewardsNumber);
            return this;
        }

        public Builder setPassword(String password) {
            mLoginRequestParams.activateAccountRequestBodyParams.setPassword(password);
            return this;
        }

        /**
         * Both names go into one new Names object. Calling again replaces both names, so a null
         * argument clears that name.
         */
        public Builder setNames(String givenName, String surname) {
            Names names = new Names();
            names.setGivenName(givenName);
            names.setSurname(surname);
            mLoginRequestParams.activateAccountRequestBodyParams.setNames(names);
            return this;
        }

        //------------------------------------------------------------------------------------------
        // Override Methods
        //------------------------------------------------------------------------------------------

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public ActivateAccountRequest build() {
            // Every build() passes the same params instance, so requests built from one builder
            // share their body.
            return new ActivateAccountRequest(senderTag, priority, isAsync, cacheResponse,
                    cacheExpiration, updateCacheExpiration, mLoginRequestParams);
        }
    }

    //----------------------------------------------------------------------------------------------
    // Class to hold request parameters
    //----------------------------------------------------------------------------------------------

    public static class ActivateAccountRequestParams extends NetworkParams {
        /**
         * Created at declaration so that builder setters never meet a null body. Fields that are
         * never set stay null inside it.
         */
        public ActivateAccountRequestBodyParams activateAccountRequestBodyParams = new ActivateAccountRequestBodyParams();
    }
}
