/*
 * Loads a stay's details and, when the reply shows a mobile key is ready, starts that key's
 * download before passing the reply on. makeNetworkRequest picks a backend from the trip id. A
 * versioned piped id goes to an SPGStayRequest whose reply is converted with TripsResponseBuilder;
 * any other id goes to TripsService through Retrofit. Both paths meet in onResponse or onFailure,
 * which end in the base class callbacks. The MobileKeyDownloader is injected in the constructor,
 * and mIsKeySyncingRequired, true unless set otherwise, decides whether onResponse looks at the
 * key at all.
 */
package com.pelridor.mrt.core.network.services.trips.request;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.spg.in_stay.request.SPGStayRequest;
import com.pelridor.mrt.core.network.services.spg.in_stay.response.MPGValhallaResStatusResponse;
import com.pelridor.mrt.core.network.services.trips.TripsService;
import com.pelridor.mrt.core.network.services.trips.response.GetStayDetailsResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.PipeFormat;
import com.pelridor.mrt.core.util.TripsResponseBuilder;
import com.pelridor.mrt.features.in_stay.reservation.presenter.StayInfoExtractor;
import com.pelridor.mrt.features.mobile_key.MobileKeyDownloader;

import retrofit2.Callback;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.util.Date;
import java.io.IOException;

import javax.inject.Inject;

import org.apache.commons.lang3.StringUtils;

/**
 * Request to get the details of a stay
 */
public class GetStayDetailsRequest extends BaseGatewayRequest implements Callback<GetStayDetailsResponse> {
    private static final String TAG = GetStayDetailsRequest.class.getSimpleName();

    @Inject
    MobileKeyDownloader mKeyContainer;

    private boolean mIsKeySyncingRequired = true;

    protected GetStayDetailsRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration, NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
        // Injection runs before the request can be started, so mKeyContainer is in place when
        // onResponse uses it.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    /**
     * Must be set before the reply arrives, since onResponse reads it then. Setting it to false
     * only skips the key download; the response still reaches listeners.
     */
    public void setKeySyncingRequired(final boolean isKeySyncingRequired) {
        mIsKeySyncingRequired = isKeySyncingRequired;
    }

    @Override
    public Class getNetworkResponseClass() {
        return GetStayDetailsResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit restAdapter, Context appContext) {
        super.makeNetworkRequest(restAdapter, appContext);
        final GetStayDetailsRequestNetworkParams params = (GetStayDetailsRequestNetworkParams) getNetworkParams();
        // The versioned check on the trip id alone picks the backend here. No SPG flag or kill
        // switch is consulted, unlike the cancel request.
        if (PipeFormat.isVersioned(params.tripId))
            callValhalla(params);
        else
            callMarriottSystems(restAdapter, params);
    }

    private void callValhalla(final GetStayDetailsRequestNetworkParams params) {
        final String confirmNumber;
        // confirmNumber is a final local so that the anonymous callback below can hand it to
        // TripsResponseBuilder.
        final String tripId=params.tripId;

        // The stay request is built from the fields packed into the trip id
        confirmNumber=PipeFormat.getSegment1(tripId);
        // Async and response caching are fixed to true here rather than taken from this request.
        // The null listener means results arrive only through the callback set next.
        final SPGStayRequest GetMPGValhallaStayRequest =
                (new SPGStayRequest.Builder(null))
                        .setConfirmationNumber(confirmNumber)
                        .setHotelCode(PipeFormat.getSegment2(tripId))
                        .setArrivalDate(PipeFormat.getSegment4(tripId))
                        .setDepartureDate(PipeFormat.getSegment5(tripId))
                        .setGuestFirstName(PipeFormat.getSegment6(tripId))
                        .setGuestLastName(PipeFormat.getSegment7(tripId))
                        .setEmailAddress(PipeFormat.getSegment9(tripId))
                        .setDeviceId(AppUtils.getInstanceId())
                        .setStatus(PipeFormat.getSegment11(tripId))
                        .setCacheResponse(true)
                        .setIsAsync(true)
                        .build();
        GetMPGValhallaStayRequest.setNetworkResponseCallback(new NetworkRequest.NetworkResponseCallback() {

            @Override
            public void onNetworkResponse(NetworkResponse networkResponse) {
                // Success is passed to onResponse with a null Call, so the key-syncing logic runs
                // just as it does for the Retrofit path. A successful response of the wrong type
                // counts as a failure, and a failure reaches listeners as an empty
                // GetStayDetailsResponse, as on the Retrofit path.
                if (networkResponse.isHttpStatusCodeSuccess()) {
                    if (networkResponse instanceof MPGValhallaResStatusResponse) {
                        // The converted response is wrapped in Response.success, so onResponse
                        // treats it as a successful HTTP reply with a body.
                        GetStayDetailsResponse response1 = TripsResponseBuilder.buildStayDetails((MPGValhallaResStatusResponse) networkResponse, confirmNumber);
                        onResponse(null, Response.success(response1));
                    } else {
                        onFailure(null, null);
                    }
                }else{
                    onFailure(null, null);
                }
            }
        });
        NetworkUtils.isRequestValid(GetMPGValhallaStayRequest);
        // The queue is started with the application context from MainApplication, not the
        // appContext passed to makeNetworkRequest.
        NetworkUtils.start(MainApplication.getInstance().getApplicationContext());
    }

    /**
     * A null or false isAsync runs call.execute() on the current thread, while true enqueues the
     * call with this object as the Callback.
     */
    private void callMarriottSystems(final Retrofit restAdapter, final GetStayDetailsRequestNetworkParams params) {
        Call<GetStayDetailsResponse> call;
        // deviceId stays null if setDeviceIdParam was never called.
        call = restAdapter.create(TripsService.class).getStayDetailsWithDeviceId(params.tripId, params.itemId, params.deviceId);

        Boolean isAsync = getIsAsync();
        if (isAsync != null && isAsync) {
            call.enqueue(this);
        } else {
            try {
                Response<GetStayDetailsResponse> response = call.execute();
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting stay details- ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<GetStayDetailsResponse> call, Response<GetStayDetailsResponse> response) {

        // Key syncing needs a successful reply with a body. Any other reply skips it but is still
        // passed to the base class below.
        if (response != null && response.isSuccessful() && response.body() != null) {
            GetStayDetailsRequestNetworkParams networkParams = (GetStayDetailsRequestNetworkParams) getNetworkParams();
            if (mIsKeySyncingRequired) {
                final GetStayDetailsResponse responseBody = response.body();

                // A ready mobile key is fetched unless the same key is already held
                if (StringUtils.equals(StayInfoExtractor.getDigitalKeyCode(responseBody), "mobileKeyReady")) {
                    final RoomInformation room = StayInfoExtractor.getRoomInformation(responseBody);
                    if(room != null) {
                        // The key is tracked by the request's trip id. On the versioned path that
                        // is the whole piped string, not the confirmation number taken from its
                        // first segment.
                        final String confirmationNumberForResponse = networkParams.tripId;
                        final String roomNum = room.getRoomNumber();
                        final String propCode = room.getPropertyCode();
                        final Date keyIssuedTime = room.getKeyTimeIssued();
                        final int lockVendorType = room.getLockVendorType();

                        // A key already downloaded for this trip id, room number and issue time is
                        // skipped, so repeated detail loads do not fetch it again. A new key issue
                        // time starts a fresh download.
                        if (!mKeyContainer.isDownloaded(confirmationNumberForResponse,roomNum,keyIssuedTime)) {
                            mKeyContainer.setDownloadInProgress(true);
                            mKeyContainer.startDownload(confirmationNumberForResponse, roomNum, propCode, keyIssuedTime, lockVendorType, false);
                        }
                    }
                }
            }
        }
        // Listeners get the response on every call, after any key download has been started.
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<GetStayDetailsResponse> call, Throwable t) {
        // The Call and the throwable are dropped; listeners receive an empty
        // GetStayDetailsResponse.
        super.onFailure(new GetStayDetailsResponse());
    }

    public static class Builder extends RequestBuilder<Builder> {
        /**
         * As in the cancel request's builder, this params object is passed to every request built,
         * so requests from one Builder share it.
         */
        private GetStayDetailsRequestNetworkParams mGetStayDetailsRequestNetworkParams = new GetStayDetailsRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        public Builder setTripId(String tripId) {
            mGetStayDetailsRequestNetworkParams.tripId = tripId;
            return this;
        }

        public Builder setItemId(String itemId) {
            mGetStayDetailsRequestNetworkParams.itemId = itemId;
            return this;
        }

        public Builder setDeviceIdParam(String deviceId) {
            mGetStayDetailsRequestNetworkParams.deviceId = deviceId;
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public GetStayDetailsRequest build() {
            return new GetStayDetailsRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, mGetStayDetailsRequestNetworkParams);
        }
    }

    /**
     * All three fields stay null unless the matching Builder setter is called.
     */
    private static class GetStayDetailsRequestNetworkParams extends NetworkParams {
        private String tripId;
        private String itemId;
        private String deviceId;
    }
}
