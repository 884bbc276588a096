/*
 * Fetches app configuration as a chain of requests, started either as a scheduled job or as a
 * started service. The ConfigRequest response is stored in ConfigManager when successful and then
 * triggers two late-checkout property list requests. A ConfigV1Request always follows. When the V1
 * response arrives, it is stored if successful, a local CONFIG_UPDATED broadcast is sent, and the
 * job saved in mJobParameters is finished.
 */
package com.pelridor.mrt.ui.home;

import android.app.Service;
import android.app.job.JobParameters;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.config.request.ConfigRequest;
import com.pelridor.mrt.core.network.services.config.response.ConfigResponse;
import com.pelridor.mrt.core.network.services.v1.contents.request.ConfigV1Request;
import com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutDisabledPropertiesRequest;
import com.pelridor.mrt.core.network.services.v1.contents.request.LateCheckoutNonFossePropertiesRequest;
import com.pelridor.mrt.core.network.services.v1.contents.response.ConfigV1Response;
import com.pelridor.mrt.core.util.ConfigManager;
import com.pelridor.mrt.ui.common.NetworkRequestSenderJobService;

import javax.inject.Inject;

public class ConfigService extends NetworkRequestSenderJobService {
    private static final String TAG = ConfigService.class.getSimpleName();

    public static final int JOB_ID = 4100;

    @Inject
    ConfigManager mConfigManager;

    /**
     * Set only by onStartJob, so the V1 response can finish that job; the onStartCommand path
     * never sets it.
     */
    private JobParameters mJobParameters;

    @Override
    public void onCreate() {
        super.onCreate();
        ((MainApplication) getApplicationContext()).getMainComponent().inject(this);
    }

    @Override
    public boolean onStartJob(JobParameters jobParameters) {
        Log2.info(TAG, "OnStartJobs>>>>>>>");
        mJobParameters = jobParameters;

        // The job path asks for an uncached config response, while onStartCommand sets
        // setCacheResponse(true).
        NetworkUtils.isRequestValid(new ConfigRequest.Builder(this)
                .setCacheResponse(false)
                .setIsAsync(true)
                .build());

        NetworkUtils.startService();

        // Returning true tells JobScheduler that work continues after this method returns;
        // finishJob is called later, when the V1 response is handled.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        Log2.info(TAG, "onStopJob>>>>>>>");
        // Returning false asks JobScheduler not to reschedule the stopped job.
        return false;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log2.info(TAG, "onStartCommand: startId = " + startId);

        NetworkUtils.isRequestValid(new ConfigRequest.Builder(this)
                .setCacheResponse(true)
                .setIsAsync(true)
                .build());

        NetworkUtils.startService();

        // If the process is killed, the system restarts the service and redelivers the last
        // intent.
        return Service.START_REDELIVER_INTENT;
    }

    @Override
    public void handleNetworkResponse(NetworkResponse networkResponse) {

        Log2.info(TAG, "handleNetworkResponse: " + networkResponse);

        if (networkResponse instanceof ConfigResponse) {
            ConfigResponse configResponse;
            if (networkResponse.isHttpStatusCodeSuccess()) {
                configResponse = (ConfigResponse) networkResponse;
                mConfigManager.setConfigResponse(configResponse);
                // Clearing the handled flag marks the new configuration as not yet acted on.
                mConfigManager.setConfigUpdateHandled(false);

                // The late-checkout lists are fetched only after a successful config, using URLs
                // taken from that response.
                NetworkUtils.isRequestValid(new LateCheckoutDisabledPropertiesRequest.Builder(null)
                        .setUrl(configResponse.getNoLateCheckoutPropertiesUrl())
                        .setCacheResponse(true)
                        .setIsAsync(true)
                        .build());
                NetworkUtils.isRequestValid(new LateCheckoutNonFossePropertiesRequest.Builder(null)
                        .setUrl(configResponse.getLateCheckoutNonFossePropertiesUrl())
                        .setCacheResponse(true)
                        .setIsAsync(true)
                        .build());
            }
            // Outside the success branch, so the chain reaches the V1 step even when the config
            // request failed.
            NetworkUtils.isRequestValid(new ConfigV1Request.Builder(this)
                    .setCacheResponse(true)
                    .setIsAsync(true)
                    .build());
            NetworkUtils.startService();
        } else if (networkResponse instanceof ConfigV1Response) {
            if (networkResponse.isHttpStatusCodeSuccess()) {
                mConfigManager.setConfigV1Response((ConfigV1Response) networkResponse);
                mConfigManager.setConfigUpdateHandled(false);
            }

            // Sent whether or not the V1 request succeeded, so listeners are notified on both
            // outcomes.
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.pelridor.mrt.CONFIG_UPDATED"));
            finishJob(mJobParameters,false);
        }
    }
}
