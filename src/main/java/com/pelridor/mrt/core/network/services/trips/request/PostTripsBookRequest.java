/*
 * Books a trip by one of three paths chosen in makeNetworkRequest. The first is an SPG booking
 * request, used when the Valhalla flag is set and isValhallaKillSwitchOff() is true. The second
 * creates a guest and then calls the trips service, used when the "Rewards" maintenance tier is
 * present and no guests id is set. The third calls the trips service directly. The guest step
 * builds a Guest from the signed-in consumer's cached or stored record, posts it with this request
 * as its callback, and onNetworkResponse copies the new id into the shared body params before
 * booking. The Builder fills one PostTripsBookingRequestNetworkParams that each path reads back
 * through getNetworkParams().
 */
package com.pelridor.mrt.core.network.services.trips.request;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.interceptor.RewardsAuthInterceptor;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.network.common.models.Address;
import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.common.models.Phone;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.CommaSeparatedList;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.ConsumersRequest;
import com.pelridor.mrt.core.network.services.consumers.response.ConsumersResponse;
import com.pelridor.mrt.core.network.services.guests.request.PostGuestsRequest;
import com.pelridor.mrt.core.network.services.guests.response.PostGuestsResponse;
import com.pelridor.mrt.core.network.services.spg.booking.request.SPGBooking;
import com.pelridor.mrt.core.network.services.spg.booking.request.SPGBookingRequest;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.core.network.services.trips.response.PostTripBookResponse;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.EncryptionHelper;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.AddressEntry;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.IdentityDocument;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.Name;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.PostalAddress;
import com.pelridor.mrt.features.book_stay.reservation.edit_guest_information.model.Type;
import com.pelridor.mrt.features.book_stay.reservation.model.Guest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import okhttp3.Interceptor;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as the Retrofit callback of the trips call and as the NetworkResponseCallback of the guest
 * request it starts, so both results return to this same instance.
 */
public class PostTripsBookRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<PostTripBookResponse>{
    private static final String TAG = PostTripsBookRequest.class.getSimpleName();
    /**
     * Added to the interceptor list built in getRequestInterceptors for this request.
     */
    @Inject
    RewardsAuthInterceptor mLoyaltyOutageBearerInterceptor;
    /**
     * Supplies the customer id for the cached consumers lookup in makeCallForNewGuestId.
     */
    @Inject
    AuthTokenStore mAuthManager;
    /**
     * Whether it contains the "Rewards" tier decides if a missing guests id must first be created
     * through the guests service.
     */
    @Inject
    KillSwitchTierStore mMaintenanceTierManager;
    /**
     * Queried first for the consumer record; the shared-preferences copy is read only when this
     * lookup returns null.
     */
    @Inject
    CacheManager mCacheManager;
    /**
     * Holds the encrypted consumer JSON used as the fallback source in makeCallForNewGuestId.
     */
    @Inject
    @Named("MaintenanceTierManagerSharedPrefs")
    SharedPreferences mMaintenanceTierManagerSharedPrefs;


    private PostTripsBookRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, PostTripsBookingRequestNetworkParams requestNetworkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, requestNetworkParams);
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return PostTripBookResponse.class;
    }

    @Override
    public List<Interceptor> getRequestInterceptors() {
        // Adds to the list the superclass returned and returns that same list.
        List<Interceptor> list = super.getRequestInterceptors();
        list.add(mLoyaltyOutageBearerInterceptor);
        return list;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context context) {
        // Base setup runs first; the branches below then read the params the Builder filled.
        super.makeNetworkRequest(restAdapter, context);

        PostTripsBookingRequestNetworkParams requestParams = (PostTripsBookingRequestNetworkParams) getNetworkParams();

        // Valhalla bookings go through SPG and never reach the trips service call.
        if(requestParams.bodyParams.isValhalla() && isValhallaKillSwitchOff()) {
            makeReservationInSPG(requestParams);
        } else {
            // StringUtils.isEmpty treats null and "" alike. For example, with the Rewards tier
            // present and guestsId null, makeCallForNewGuestId runs, and the booking is then sent
            // later from a callback rather than here.
            if (mMaintenanceTierManager.containsTier("Rewards") && StringUtils.isEmpty(requestParams.bodyParams.getGuestsId())) {
                makeCallForNewGuestId();
            } else {
                makeReservationInMarriottOrRitz(restAdapter, requestParams);
            }
        }
    }

    /**
     * The SPG request is built with a null listener. Its result comes back through the callback
     * below and goes on to this request's listener as the SPG booking response it is.
     */
    private void makeReservationInSPG(PostTripsBookingRequestNetworkParams requestParams) {
        // Built asynchronous and uncached around the SPGBooking stored by
        // Builder.setSPGBookingObject.
        SPGBookingRequest spgBookingRequest = new SPGBookingRequest.Builder(null).setIsAsync(true)
                .setCacheResponse(false)
                .setIsAsync(true).setSPGBooking(requestParams.bodyParams.getSpgBookingObject()).build();
        spgBookingRequest.setNetworkResponseCallback(new NetworkRequest.NetworkResponseCallback() {
            @Override
            public void onNetworkResponse(NetworkResponse response) {
                handleResponse(response);
            }
        });
        // The callback is registered above before the request is passed to NetworkUtils and
        // started with the application context.
        NetworkUtils.isRequestValid(spgBookingRequest);
        NetworkUtils.start(getAppContext());
    }

    /**
     * Only the map from getBodyParams() goes to bookTrip, so the Valhalla flag, the SPG object and
     * the party size are never part of this call.
     */
    private void makeReservationInMarriottOrRitz(Retrofit restAdapter, PostTripsBookingRequestNetworkParams bodyParams) {
        // Set up access to the trips service API
        TripsService service = restAdapter.create(TripsService.class);
        Call<PostTripBookResponse> call = service.bookTrip(bodyParams.bodyParams.getBodyParams());

        Boolean isAsync = getIsAsync();
        // A null isAsync counts as synchronous. The call then blocks on execute(), and its result
        // is routed through onResponse or onFailure just as an enqueued call would be.
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                Response<PostTripBookResponse> executeResponse = call.execute();
                onResponse(call, executeResponse);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting PostTrips - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<PostTripBookResponse> call, Response<PostTripBookResponse> response) {
        // Passes the Retrofit response, whether successful or not, to the base handling; the Call
        // is ignored.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<PostTripBookResponse> call, Throwable t){
        // The throwable is dropped, and the base receives an empty PostTripBookResponse in its
        // place.
        super.onFailure(new PostTripBookResponse());
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {
        // This is the callback of the guest request started in makeCallForNewGuestId.
        PostTripsBookingRequestNetworkParams networkParams = (PostTripsBookingRequestNetworkParams) getNetworkParams();
        // A failed or non-guest response leaves guestsId unchanged, and the booking below is still
        // sent.
        if (response instanceof PostGuestsResponse && response.isHttpStatusCodeSuccess()) {
            PostGuestsResponse guestsResponse = (PostGuestsResponse) response;
            networkParams.bodyParams.setGuestsId(guestsResponse.getGuestId());
        }
        // Callbacks receive no Retrofit, so the adapter comes from getRestAdapter().
        makeReservationInMarriottOrRitz(getRestAdapter(), networkParams);
    }

    private void makeCallForNewGuestId() {
        // Queried with a ConsumersRequest for the current customer id with the names,
        // contact-information and rewards includes.
        ConsumersResponse consumersResponse = (ConsumersResponse) mCacheManager.getCachedResponse(
                new ConsumersRequest.Builder(null)
                        .setConsumerId(mAuthManager.getCustomerId())
                        .setIncludeParams(new CommaSeparatedList.IncludeParamsBuilder()
                                .add("consumers.names")
                                .add("consumers.contact-information")
                                .add("consumers.rewards")
                                .build())
                        .build());

        // Fallback: the JSON stored under the outage key is decrypted and parsed. An empty
        // decryption result keeps the response null, and any exception here is swallowed with the
        // same outcome.
        if (consumersResponse == null) {
            try {
                String encodedConsumersJson = mMaintenanceTierManagerSharedPrefs.getString(
                        "KEY_SHARED_PREFS_ARG_LOYALTY_OUTAGE_CONSUMER_INFO", null);
                String unencodedConsumersJson = EncryptionHelper.getInstance(getAppContext())
                        .decrypt(encodedConsumersJson);
                consumersResponse = StringUtils.isNotEmpty(unencodedConsumersJson) ?
                        BaseModel.fromJson(unencodedConsumersJson,
                                ConsumersResponse.class) : consumersResponse;
            } catch (Exception e) {
                // Swallow; consumers response stays null
            }
        }

        PostTripsBookingRequestNetworkParams networkParams = (PostTripsBookingRequestNetworkParams) getNetworkParams();
        // Without consumer data no guest is created, and booking goes ahead with the guests id as
        // it already is.
        if (consumersResponse != null) {
            // Populate Guest object from Consumer response
            Guest guestInfo = new Guest();
            // Comes from Builder.setNumberOfGuests and stays 0 when that setter was never called.
            guestInfo.setNumberInParty(networkParams.numberOfGuests);
            if (consumersResponse.getNames() != null) {
                // The surname is passed as the first Name argument and the given name as the
                // second.
                guestInfo.setName(new Name(consumersResponse.getNames().getSurname(),
                        consumersResponse.getNames().getGivenName()));
            }
            if (consumersResponse.getRewards() != null) {
                guestInfo.setRewardsNumber(consumersResponse.getRewards().getNumber());
            }
            if (consumersResponse.getContactInformation() != null) {
                if (consumersResponse.getContactInformation().getAddresses() != null) {
                    for (Address address : consumersResponse.getContactInformation().getAddresses()) {
                        // Only the first primary address is used. Null entries are skipped, and if
                        // no address is primary, none is set.
                        if (address != null && address.getPrimary()) {
                            // Address type and country are copied into new Type objects and left
                            // null when the source has none.
                            Type addressType = address.getType() != null ? new Type(address.getType().getCode(), address.getType().getDescription()) : null;
                            Type countryType = address.getCountry() != null ? new Type(address.getCountry().getCode(), address.getCountry().getDescription()) : null;
                            guestInfo.setAddress(Collections.singletonList(new PostalAddress(addressType,
                                    address.getLine1(), address.getLine2(), address.getCity(),
                                    address.getStateProvince(), address.getPostalCode(),
                                    countryType)));
                            break;
                        }
                    }
                }
                // Non-primary emails are kept in order up to the first primary one, which is added
                // flagged true and ends the loop. For example, [a, b(primary), c] gives [a false,
                // b true], and c is dropped. With no primary email, all of them are added as
                // false.
                if (consumersResponse.getContactInformation().getEmails() != null) {
                    List<AddressEntry> emailList = new ArrayList<>();
                    for (Email email : consumersResponse.getContactInformation().getEmails()) {
                        if (email.getPrimary()) {
                            emailList.add(new AddressEntry(email.getAddress(), true));
                            break;
                        } else {
                            emailList.add(new AddressEntry(email.getAddress(), false));
                        }
                    }
                    guestInfo.setEmailList(emailList);
                }
                if (consumersResponse.getContactInformation().getPhones() != null) {
                    List<IdentityDocument> phoneList = new ArrayList<>();
                    // The loop ends after its first pass, so only the first phone and its type
                    // code are sent; an empty phone list gives an empty list.
                    for (Phone phone : consumersResponse.getContactInformation().getPhones()) {
                        phoneList.add(new IdentityDocument(phone.getNumber(),
                                phone.getType().getCode()));
                        break;
                    }
                    guestInfo.setPhone(phoneList);
                }
            }

            // Set up Post Guest request (with response callback to this request, since all we need in res is new guest id)
            PostGuestsRequest request = new PostGuestsRequest.Builder(null)
                    .setGuests(Collections.singletonList(guestInfo))
                    .setIsAsync(true)
                    .setCacheResponse(false)
                    .build();
            // This instance becomes the callback, so onNetworkResponse continues the booking with
            // the returned id.
            request.setNetworkResponseCallback(this);

            // No booking happens in this branch; it resumes in onNetworkResponse once the guest
            // request answers.
            NetworkUtils.isRequestValid(request);
            NetworkUtils.start(getAppContext());
        } else {
            makeReservationInMarriottOrRitz(getRestAdapter(), networkParams);
        }
    }

    /**
     * Every setter writes into the one params object created in the constructor. build() hands
     * that same object to the request, so two builds from one Builder share their params.
     */
    public static class Builder extends RequestBuilder<Builder> {
        private PostTripsBookingRequestNetworkParams mRequestParams;

        public Builder(NetworkResponseListener networkResponseListener){
            super(networkResponseListener);
            mRequestParams = new PostTripsBookingRequestNetworkParams();
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostTripsBookRequest build(){
            return new PostTripsBookRequest(senderTag,
                    priority, isAsync, cacheResponse, cacheExpiration,
                    updateCacheExpiration, mRequestParams);
        }

        public Builder setPaymentMethod(List<PaymentMethodBodyParams> listPaymentMethods) {
            mRequestParams.bodyParams.setPaymentMethods(listPaymentMethods);
            return this;
        }

        public Builder setAgent(AgentBodyParams agent) {
            mRequestParams.bodyParams.setAgent(agent);
            return this;
        }

        public Builder setCartId(String cartId) {
            mRequestParams.bodyParams.setCartId(cartId);
            return this;
        }

        public Builder setGuestId(String guestId) {
            mRequestParams.bodyParams.setGuestsId(guestId);
            return this;
        }

        /**
         * Kept outside the body map; used only as the party size of the guest built in
         * makeCallForNewGuestId.
         */
        public Builder setNumberOfGuests(int numberOfGuests) {
            mRequestParams.numberOfGuests = numberOfGuests;
            return this;
        }

        public Builder setTermsAndCondition(boolean isTermsAccepted) {
            mRequestParams.bodyParams.setAcceptedTermsAndConditions(isTermsAccepted);
            return this;
        }

        public Builder setDeductPoints(boolean isPointsToBeDeducted) {
            mRequestParams.bodyParams.setDeductPoints(isPointsToBeDeducted);
            return this;
        }

        /**
         * Together with isValhallaKillSwitchOff(), selects the SPG path in makeNetworkRequest.
         */
        public Builder setValhalla(boolean isValhalla) {
            mRequestParams.bodyParams.setValhalla(isValhalla);
            return this;
        }

        public Builder setSPGBookingObject(SPGBooking spgBookingObject) {
            mRequestParams.bodyParams.setSpgBookingObject(spgBookingObject);
            return this;
        }
    }

    /**
     * Carries the body params plus the party size; it is private, so only the Builder and the
     * enclosing request reach it.
     */
    private static class PostTripsBookingRequestNetworkParams extends NetworkParams {
        private int numberOfGuests;
        private PostTripsBookingRequestBodyParams bodyParams;

        public PostTripsBookingRequestNetworkParams() {
            // Created eagerly so the Builder setters can write to bodyParams without a null check.
            bodyParams = new PostTripsBookingRequestBodyParams();
        }
    }

}
