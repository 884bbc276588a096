/*
 * Fetches the kill-switch configuration as a gateway request and hands the outcome to the base
 * class. Builder collects the request options, and build() creates the request, whose constructor
 * injects the tier store. makeNetworkRequest creates the Retrofit service and either enqueues the
 * call or runs it on the current thread. On a successful reply the tiers are stored before the
 * response goes to the base class; any failure passes an empty KillSwitchResponse instead.
 */
package com.pelridor.mrt.core.network.services.maintenance.request;

import com.pelridor.mrt.core.config.ServiceEndpoints;

import android.content.Context;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.maintenance.KillSwitchTierStore;
import com.pelridor.mrt.core.network.request.BaseGatewayRequest;
import com.pelridor.mrt.core.network.request.NetworkRequest;
import com.pelridor.mrt.core.network.request.NetworkResponseListener;
import com.pelridor.mrt.core.network.request.RequestBuilder;
import com.pelridor.mrt.core.network.services.maintenance.MaintenanceService;
import com.pelridor.mrt.core.network.services.maintenance.response.KillSwitchResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

import java.io.IOException;

import javax.inject.Inject;

public class KillSwitchRequest extends BaseGatewayRequest implements Callback<KillSwitchResponse> {

    private static final String TAG = KillSwitchRequest.class.getSimpleName();
    /**
     * Set by injection in the constructor, so onResponse can use it as soon as a call completes.
     */
    @Inject
    KillSwitchTierStore mMaintenanceTierManager;

    protected KillSwitchRequest(String senderTag, NetworkRequest.Priority priority, Boolean isAsync, Boolean cacheResponse, long cacheExpiration, long updateCacheExpiration) {
        super(senderTag, priority, isAsync, cacheResponse, cacheExpiration, updateCacheExpiration, null);
        MainApplication.getInstance().getMainComponent().inject(this);
    }

    @Override
    public Class getNetworkResponseClass() {
        return KillSwitchResponse.class;
    }

    @Override
    public void makeNetworkRequest(Retrofit retrofit, Context context) {
        super.makeNetworkRequest(retrofit, context);

        MaintenanceService service = retrofit.create(MaintenanceService.class);
        // The endpoint is looked up in ServiceEndpoints under KILL_SWITCH, and a literal URL is
        // also passed to that lookup.
        Call<KillSwitchResponse> call = service.checkKillSwitch(ServiceEndpoints.get(ServiceEndpoints.KILL_SWITCH, "https://www.mobile-config.example/mobfile.json"));

        // Asynchronous requests are enqueued; otherwise the call runs on the current thread
        Boolean async = getIsAsync();
        if (async != null && async) {
            call.enqueue(this);
        }
        else {
            try {
                // execute() blocks this thread. A non-2xx HTTP status still returns normally and
                // goes to onResponse, while network or I/O errors go to the catch below.
                onResponse(call, call.execute());
            }
            catch (IOException exception) {
                Log2.error(TAG, "Error in Maintenance flag check ", exception);
                onFailure(call, exception);
            }
        }
    }

    @Override
    public void onResponse(Call<KillSwitchResponse> call, Response<KillSwitchResponse> response) {
        // Tiers are stored only for a 2xx reply. A non-2xx response still reaches the base class
        // below, but the store is left unchanged.
        if (response != null && response.isSuccessful()) {
            mMaintenanceTierManager.storeTiers(response.body());
        }
        super.onResponse(response);
    }

    @Override
    public void onFailure(Call<KillSwitchResponse> call, Throwable t) {
        // The Throwable is dropped, and listeners get a blank response: kill switch false, no
        // language map and an empty tier list.
        super.onFailure(new KillSwitchResponse());
    }


    public static class Builder extends RequestBuilder<Builder> {

        public Builder(NetworkResponseListener responseListener) {
            super(responseListener);
        }

        @Override
        protected Builder getThis() {
            return this;
        }

        @Override
        public KillSwitchRequest build() {
            return new KillSwitchRequest(senderTag, priority, isAsync, cacheResponse,
                    cacheExpiration, updateCacheExpiration);

        }
    }
}
