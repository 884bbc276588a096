/*
 * Registers a consumer's device with the gateway and picks one of two routes based on the
 * confirmation-number attribute. The Builder collects the consumer id, device id, reservation id
 * and key/value attributes into a private params object. makeNetworkRequest looks up that
 * attribute. When PipeFormat reports it as versioned, the request sends a Valhalla device-link
 * request; otherwise it makes the Retrofit POST. Retrofit results come back through
 * onResponse/onFailure, which turn the Void call into a PostConsumerDevicesResponse or an error
 * Response for the base class. Results of chained requests arrive at onNetworkResponse, which can
 * start a further mobile-key request when setIsInStayKeyRequestForValhalla(true) was called first.
 */
package com.pelridor.mrt.core.network.services.consumers.request;

import android.content.Context;

import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkRequest.Priority;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.ConsumersService;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerDevicesResponse;
import com.pelridor.mrt.core.network.services.spg.device_link.common.model.ReservationDetails;
import com.pelridor.mrt.core.network.services.spg.device_link.request.MPGValhallaDeviceLinkRequestBodyParam;
import com.pelridor.mrt.core.network.services.spg.device_link.request.SPGDeviceLinkRequest;
import com.pelridor.mrt.core.network.services.spg.in_stay.common.response.MPGValhallaMobileKeyResponse;
import com.pelridor.mrt.core.network.services.spg.in_stay.mobile_key_request.request.SPGInStayMobileKeyRequestedRequest;
import com.pelridor.mrt.core.util.PipeFormat;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as two callbacks: NetworkResponseCallback for requests chained through NetworkUtils, and
 * Retrofit's Callback<Void> for the direct POST; both paths end in the base class's onResponse or
 * onFailure.
 */
public class PostConsumersDevicesRequest extends BaseGatewayRequest implements NetworkRequest.NetworkResponseCallback, Callback<Void> {
    private static final String TAG = PostConsumersDevicesRequest.class.getSimpleName();

    /**
     * Defaults to false and is read only when a successful PostConsumerDevicesResponse reaches
     * onNetworkResponse, so it must be set before the request's results arrive.
     */
    private boolean mIsInStayMobileKeyRequestedForValhalla;

    public static class Builder extends RequestBuilder<Builder> {

        /**
         * Every setter mutates this one object, and build() passes this same instance to the
         * request, so two requests built from one builder share their params.
         */
        private PostConsumersDevicesNetworkParams mPostConsumersDevicesNetworkParams = new PostConsumersDevicesNetworkParams();

        public Builder(NetworkResponseListener listener) {
            super(listener);
        }

        public Builder setConsumerId(final String consumerId) {
            mPostConsumersDevicesNetworkParams.mConsumerId = consumerId;
            return this;
        }

        public Builder setDeviceId(final String deviceId) {
            mPostConsumersDevicesNetworkParams.mBodyParams.setDeviceId(deviceId);
            return this;
        }

        public Builder setPushID(final String pushID) {
            // Attributes are appended, never replaced, so calling a setter twice leaves two
            // entries with the same key.
            mPostConsumersDevicesNetworkParams.mBodyParams.addAttribute(PostConsumersDevicesRequestBodyParams.PUSH_ID, pushID);
            return this;
        }

        public Builder setGuestServiceDeviceId(String lockID) {
            mPostConsumersDevicesNetworkParams.mBodyParams.addAttribute(PostConsumersDevicesRequestBodyParams.GUEST_SERVICE_DEVICE_ID, lockID);
            return this;
        }

        public Builder setLockVendor(String lockVendor) {
            mPostConsumersDevicesNetworkParams.mBodyParams.addAttribute(PostConsumersDevicesRequestBodyParams.LOCK_VENDOR, lockVendor);
            return this;
        }

        public Builder setArrivalDate(String arrivalDate) {
            mPostConsumersDevicesNetworkParams.mBodyParams.addAttribute(PostConsumersDevicesRequestBodyParams.ARRIVAL_DATE, arrivalDate);
            return this;
        }

        public Builder setProperty(String property) {
            mPostConsumersDevicesNetworkParams.mBodyParams.addAttribute(PostConsumersDevicesRequestBodyParams.PROPERTY, property);
            return this;
        }

        /**
         * This value decides the route in makeNetworkRequest; if it was added more than once, only
         * the first entry whose key matches case-insensitively is used.
         */
        public Builder setConfirmationNumber(String confirmationNumber) {
            mPostConsumersDevicesNetworkParams.mBodyParams.addAttribute(PostConsumersDevicesRequestBodyParams.CONFIRMATION_NUMBER, confirmationNumber);
            return this;
        }

        public Builder setReservationId(String reservationId) {
            // The reservation id is a top-level body field, not one of the key/value attributes.
            mPostConsumersDevicesNetworkParams.mBodyParams.setReservationId(reservationId);
            return this;
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public PostConsumersDevicesRequest build() {
            return new PostConsumersDevicesRequest(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration,
                    mPostConsumersDevicesNetworkParams);
        }
    }

    protected PostConsumersDevicesRequest(String senderTag,
                                          Priority priority,
                                          Boolean isAsync,
                                          Boolean cacheResponse,
                                          long cacheExpiration,
                                          long updateCacheExpiration,
                                          NetworkParams networkParams) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, networkParams);
    }

    /**
     * Must be called before the request runs, because onNetworkResponse checks the flag at the
     * moment a successful device response comes in.
     */
    public void setIsInStayKeyRequestForValhalla(boolean requestForValhalla) {
        mIsInStayMobileKeyRequestedForValhalla = requestForValhalla;
    }

    @Override
    public Class<? extends NetworkResponse> getNetworkResponseClass() {
        return PostConsumerDevicesResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        // The base class does its setup before this request reads its params and builds the call.
        super.makeNetworkRequest(retrofit, context);

        PostConsumersDevicesNetworkParams params = (PostConsumersDevicesNetworkParams) getNetworkParams();

        String pipeDelimitedConfirmationNumber = null;

        // Scans for the first attribute whose key matches CONFIRMATION_NUMBER, ignoring case; if
        // none matches, the value stays null and that null is what PipeFormat.isVersioned
        // receives.
        for (KeyValue kvPair : params.mBodyParams.getAttributes()) {
            if (StringUtils.equalsIgnoreCase(kvPair.getKey(), PostConsumersDevicesRequestBodyParams.CONFIRMATION_NUMBER)) {
                pipeDelimitedConfirmationNumber = kvPair.getValue();
                break;
            }
        }

        // Pipe formatted confirmation numbers are linked through the Valhalla device link request instead
        if (PipeFormat.isVersioned(pipeDelimitedConfirmationNumber)) {
            callValhalla(params, pipeDelimitedConfirmationNumber);
        } else {
            // The non-versioned route posts the whole body plus the consumer id as a Void call, so
            // the result is judged only by its status and error body.
            Call<Void> postConsumerDevicesRequest = retrofit.create(ConsumersService.class)
                    .postConsumerDevices(params.mBodyParams, params.mConsumerId);

            Boolean isAsync = getIsAsync();

            // A null isAsync counts as synchronous; the synchronous path runs on the calling
            // thread and feeds its result into the same onResponse that enqueue uses.
            if (isAsync != null && isAsync) {
                postConsumerDevicesRequest.enqueue(this);
            } else {
                try {
                    onResponse(postConsumerDevicesRequest, postConsumerDevicesRequest.execute());
                } catch (IOException e) {
                    Log2.error(TAG, "makeNetworkRequest: error posting consumers devices methods- ", e);
                    // The IOException is logged here because onFailure drops the throwable and
                    // reports only an empty response.
                    onFailure(postConsumerDevicesRequest, e);
                }
            }
        }
    }

    @Override
    public void onNetworkResponse(NetworkResponse response) {

        // Only these two response types are handled; a response of any other type causes no
        // onResponse or onFailure call at all.
        if (response instanceof PostConsumerDevicesResponse) {
            if (response.isHttpStatusCodeSuccess()) {

                // Chained step: a successful device link is followed by a mobile-key request
                // instead of reporting success right away.
                if (mIsInStayMobileKeyRequestedForValhalla) {
                    PostConsumersDevicesNetworkParams networkParams = (PostConsumersDevicesNetworkParams) getNetworkParams();

                    String pipeDelimitedConfirmationNumber = null;

                    // The confirmation number is not stored on the request, so the same
                    // case-insensitive search as in makeNetworkRequest is repeated here.
                    List<KeyValue> keyValuePairs = networkParams.mBodyParams.getAttributes();

                    for (KeyValue kvPair : keyValuePairs) {
                        if (StringUtils.equalsIgnoreCase(kvPair.getKey(), PostConsumersDevicesRequestBodyParams.CONFIRMATION_NUMBER)) {
                            pipeDelimitedConfirmationNumber = kvPair.getValue();
                            break;
                        }
                    }
                    // Segments 1, 4 and 2 of the pipe-delimited value fill the confirmation
                    // number, arrival date and hotel code, matching the ReservationDetails built
                    // in callValhalla; the builder gets no listener because results come back
                    // through the callback set next.
                    SPGInStayMobileKeyRequestedRequest mobileKeyRequestedRequest = new SPGInStayMobileKeyRequestedRequest.Builder(null)
                            .setConfirmationNumber(PipeFormat.getSegment1(pipeDelimitedConfirmationNumber))
                            .setArrivalDate(PipeFormat.getSegment4(pipeDelimitedConfirmationNumber))
                            .setHotelCode(PipeFormat.getSegment2(pipeDelimitedConfirmationNumber))
                            .setDeviceId(networkParams.mBodyParams.getDeviceId())
                            .setDigitalKeyStatus("digKeyRequested")
                            .build();

                    // Routes this request's result back into onNetworkResponse, where the
                    // MPGValhallaMobileKeyResponse branch completes the flow.
                    mobileKeyRequestedRequest.setNetworkResponseCallback(this);
                    NetworkUtils.isRequestValid(mobileKeyRequestedRequest);
                    // Processing is started with the application context held by the base request.
                    NetworkUtils.start(getAppContext());
                } else {
                    // Without the flag, success is reported as an empty
                    // PostConsumerDevicesResponse, the same shape the direct POST produces.
                    onResponse(Response.success(new PostConsumerDevicesResponse()));
                }

            } else {
                // A failed response that still carries a status below 400 is reported as 500, so
                // callers always see an error code; for example, 302 becomes 500 while 404 stays
                // 404.
                if (response.getHttpStatusCode() < 400) {
                    response.setHttpStatusCode(500);
                }

                // The failed response's own JSON becomes the error body, created with no media
                // type.
                Response<Void> errRes = Response.error(response.getHttpStatusCode(), ResponseBody.create(null, response.toJson()));
                onResponse(errRes);
            }
        } else if (response instanceof MPGValhallaMobileKeyResponse) {
            if (response.isHttpStatusCodeSuccess()) {

                // Whichever route was taken, callers receive an empty PostConsumerDevicesResponse
                // on success.
                onResponse(Response.success(new PostConsumerDevicesResponse()));
            } else {
                if (response.getHttpStatusCode() < 400) {
                    response.setHttpStatusCode(500);
                }

                Response<Void> errRes = Response.error(response.getHttpStatusCode(), ResponseBody.create(null, response.toJson()));
                onResponse(errRes);
            }

        }
    }

    /**
     * Holds the path value and JSON body for the device POST; each builder creates the body when
     * it is constructed.
     */
    private static class PostConsumersDevicesNetworkParams extends NetworkParams {

        private String mConsumerId;
        private PostConsumersDevicesRequestBodyParams mBodyParams = new PostConsumersDevicesRequestBodyParams();
    }

    /**
     * For this Void call, success needs a successful status code and a missing or empty error
     * body.
     */
    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        try {

            String errorString = null;
            // Reading the error body consumes it, and any exception thrown while reading is caught
            // below and reported as a failure.
            if(response.errorBody() != null) {
                errorString = response.errorBody().string();
            }
            if (response.isSuccessful() && StringUtils.isEmpty(errorString)) {
                PostConsumerDevicesResponse postResponse = new PostConsumerDevicesResponse();
                super.onResponse(Response.success(postResponse));
            } else {
                // A status below 400 is raised to 500 so that an unsuccessful result never carries
                // a success-range code; for example, 200 with a non-empty error body becomes 500,
                // while 409 stays 409.
                int errorCode = response.code() < 400 ? 500 : response.code();
                Response<Void> errRes = Response.error(errorCode, ResponseBody.create(null, StringUtils.defaultString(errorString)));
                super.onResponse(errRes);
            }
        } catch (Exception ex) {
            // Any exception here, such as one thrown while reading the error body, is reported as
            // an empty failure response.
            PostConsumerDevicesResponse errResponse = new PostConsumerDevicesResponse();
            super.onFailure(errResponse);
        }
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        // The throwable is dropped; the base class receives only an empty response object.
        super.onFailure(new PostConsumerDevicesResponse());
    }

    /**
     * Builds the Valhalla device-link body from the pipe-delimited confirmation number and the
     * device id, then starts it asynchronously with this object as the result callback.
     */
    private void callValhalla(PostConsumersDevicesNetworkParams params, String confirmationNumber) {
        MPGValhallaDeviceLinkRequestBodyParam bodyParam = new MPGValhallaDeviceLinkRequestBodyParam();

        bodyParam.setDeviceId(params.mBodyParams.getDeviceId());
        bodyParam.setPushNotificationId(params.mBodyParams.getDeviceId());
        List<KeyValue> attributes = new ArrayList<>();
        KeyValue kv = new KeyValue();
        // The literal key equals PUSH_ID, and its value is taken from segment 10 of the
        // confirmation number rather than from any pushID attribute set on the builder.
        kv.setKey("pushID");
        kv.setValue(PipeFormat.getSegment10(confirmationNumber));
        attributes.add(kv);
        bodyParam.setAttributes(attributes);
        // Segments 1, 4 and 2 are the same segments the mobile-key step later uses for the
        // confirmation number, arrival date and hotel code.
        ReservationDetails reservationDetails = new ReservationDetails(PipeFormat.getSegment1(confirmationNumber), PipeFormat.getSegment4(confirmationNumber), PipeFormat.getSegment2(confirmationNumber));
        bodyParam.setReservationDetails(reservationDetails);

        // The device-link request is always asynchronous and uncached, whatever the settings of
        // this request.
        SPGDeviceLinkRequest request = new SPGDeviceLinkRequest.Builder(null)
                .setBodyParams(bodyParam)
                .setIsAsync(true)
                .setCacheResponse(false)
                .build();

        request.setNetworkResponseCallback(this);

        NetworkUtils.isRequestValid(request);
        NetworkUtils.start(getAppContext());
    }
}
