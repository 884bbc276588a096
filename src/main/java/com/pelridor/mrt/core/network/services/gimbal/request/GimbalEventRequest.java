/*
 * Builds and sends one POST that uploads a batch of visit records through ProximityService, then
 * reports the outcome to analytics. Callers fill a Builder with records and build the request, and
 * later makeNetworkRequest gets a Retrofit instance and either runs the call on the calling thread
 * or queues it. Both paths end in onResponse or onFailure, which first hand the result to the base
 * request and then mark the analytics userflow as ended or failed. The records live in a private
 * params object that the builder owns and that the request reads back through getNetworkParams.
 */
package com.pelridor.mrt.core.network.services.gimbal.request;

import com.pelridor.mrt.core.config.ServiceEndpoints;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkParams;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.gimbal.ProximityService;
import com.pelridor.mrt.core.network.services.gimbal.model.Record;
import com.pelridor.mrt.core.network.services.gimbal.model.Records;
import com.pelridor.mrt.core.network.services.gimbal.response.GimbalEventResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

public class GimbalEventRequest extends BaseGatewayRequest implements Callback<GimbalEventResponse> {
    private static final String TAG = GimbalEventRequest.class.getSimpleName();

    public static final String ENTRY_EVENT = "entry";
    public static final String EXIT_EVENT = "exit";

    public GimbalEventRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, GimbalEventRequestNetworkParams gimbalEventRequestNetworkParams) {
        // Caching is switched off here with zero expirations, so cache settings made on the
        // builder never reach this request.
        super(senderTag, priority, isAsync, false, 0, 0, gimbalEventRequestNetworkParams);

        // Injection runs at construction, so the injected base-class fields listed in
        // GimbalEventRequest_MembersInjector are set before makeNetworkRequest can be called.
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public String getServicesBaseUrl() {
        return ServiceEndpoints.get(ServiceEndpoints.MESSAGE_GATEWAY, "https://www.msg-gateway.example");
    }

    @Override
    public Class getNetworkResponseClass() {
        return GimbalEventResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);
        // The cast holds because the only constructor takes GimbalEventRequestNetworkParams and
        // passes it to the base class as the network params.
        GimbalEventRequestNetworkParams networkParams = (GimbalEventRequestNetworkParams)getNetworkParams();
        Call<GimbalEventResponse> call = retrofit.create(ProximityService.class).postGimbalEvent(networkParams.mRecords);

        Boolean isAsync = getIsAsync();
        // A null isAsync counts as false, so the call blocks the current thread; only an explicit
        // true queues it.
        if (isAsync != null && isAsync == true) {
            // Retrofit later calls onResponse or onFailure on this same object.
            call.enqueue(this);
        }
        else {
            try {
                Response<GimbalEventResponse> response = call.execute();
                // Any HTTP status, error codes included, comes back as a Response and lands here;
                // only an IOException goes to onFailure.
                onResponse(call, response);
            } catch (IOException e) {
                Log2.error(TAG, "makeNetworkRequest: error getting Property - ", e);
                onFailure(call, e);
            }
        }
    }

    @Override
    public void onResponse(Call<GimbalEventResponse> call, Response<GimbalEventResponse> response) {
        // The base request gets the response before the analytics step, whether the status is a
        // success or an error.
        super.onResponse(response);

        // A successful onResponse ends this userflow and any failure fails it, so both names must stay equal.
        if (response.isSuccessful()) {
            AnalyticsTracker.leaveBreadcrumb(getClass(), "onResponse: Kafka post successful: " + response.message());
            AnalyticsTracker.endUserflow("Gimbal Visit Event");
        } else {
            AnalyticsTracker.leaveBreadcrumb(getClass(), "onResponse: Kafka post failed: " + response.code() + " " + response.message());
            AnalyticsTracker.failUserflow("Gimbal Visit Event");
        }
    }

    @Override
    public void onFailure(Call<GimbalEventResponse> call, Throwable t) {
        // A transport failure has no body, so a fresh, empty GimbalEventResponse goes to the base
        // failure path; the Throwable itself is not passed on.
        super.onFailure(new GimbalEventResponse());
        AnalyticsTracker.leaveBreadcrumb(getClass(), "onFailure: Kafka post failed: " + call.toString());
        AnalyticsTracker.failUserflow("Gimbal Visit Event");
    }

    /**
     * Holds the records to post; being private to this class, only Builder creates and fills it.
     */
    private static class GimbalEventRequestNetworkParams extends NetworkParams {
        private Records mRecords = new Records();
    }

    public static class Builder extends RequestBuilder<Builder> {
        /**
         * One params object per builder, so calling build twice gives two requests that share the
         * same record list.
         */
        private GimbalEventRequestNetworkParams mGimbalEventRequestNetworkParams = new GimbalEventRequestNetworkParams();

        public Builder(NetworkResponseListener networkResponseListener) {
            super(networkResponseListener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        /**
         * Records are added through Records.getRecords in call order with no null or duplicate
         * check, so adding the same record twice sends it twice.
         */
        public Builder addRecord(Record record) {
            mGimbalEventRequestNetworkParams.mRecords.getRecords().add(record);
            return this;
        }
        @Override
        public GimbalEventRequest build() {
            // senderTag, priority and isAsync come from RequestBuilder; a null isAsync later means
            // a blocking call.
            return new GimbalEventRequest(senderTag, priority, isAsync, mGimbalEventRequestNetworkParams);
        }
    }
}
