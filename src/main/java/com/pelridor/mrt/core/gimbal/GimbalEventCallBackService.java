/*
 * Handles one queued geofence visit per work item. It reads place and customer details from the
 * Intent extras and checks that the required ones are present. It then either posts a single entry
 * or exit record, or logs the gap and marks the analytics user flow as failed. The OkHttpClient
 * for the post arrives by member injection at the start of onHandleWork, so that call must stay
 * ahead of the request.
 */
package com.pelridor.mrt.core.gimbal;

import android.content.Intent;
import android.support.v4.app.JobIntentService;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.di.MainComponent;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkRequestProcessor;
import com.pelridor.mrt.core.network.services.gimbal.model.Record;
import com.pelridor.mrt.core.network.services.gimbal.request.GimbalEventRequest;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.GeofenceLogUtils;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import org.apache.commons.lang3.StringUtils;

public class GimbalEventCallBackService extends JobIntentService {

    private static final String TAG = GimbalEventCallBackService.class.getSimpleName();
    @Inject
    OkHttpClient mOkHttpClient;


    @Override
    protected void onHandleWork(Intent intent) {
        Log2.info(TAG, "onHandleWork");

        // Injection runs for each work item rather than once, so mOkHttpClient is set again before
        // every request uses it.
        MainComponent mainComponent = ((MainApplication) getApplicationContext()).getMainComponent();
        mainComponent.inject(this);

        String customerId = intent.getStringExtra(GeofenceLogUtils.extraCustomerId);
        String placeId = intent.getStringExtra(GeofenceLogUtils.extraPlaceIdentifier);
        String placeName = intent.getStringExtra(GeofenceLogUtils.extraPlaceName);
        String locationType = intent.getStringExtra(GeofenceLogUtils.extraLocationType);
        String marshaCode = intent.getStringExtra(GeofenceLogUtils.extraMarshaCode);
        String fenceType = intent.getStringExtra(GeofenceLogUtils.extraFenceType);
        // getLongExtra yields a primitive, 0 when the extra is absent, which is then boxed into
        // Long.
        Long timeStamp = intent.getLongExtra(GeofenceLogUtils.extraTimeStamp, 0);
        String placeDetectionEnabled = intent.getStringExtra(GeofenceLogUtils.extraPlaceDetectionEnabled);
        // Both flags default to true when missing, so an Intent lacking the isEntry extra is
        // reported as an entry.
        boolean featureFlagPostGimbalEvent = intent.getBooleanExtra(GeofenceLogUtils.extraFeatureFlagPostGimbalEvent, true);
        boolean isEntry = intent.getBooleanExtra(GeofenceLogUtils.extraIsEntry, true);

        // StringUtils.isEmpty treats null and "" alike, so a missing extra and an empty one both
        // fail here. placeDetectionEnabled and the post feature flag are not checked; they are
        // only passed to the log.
        if (getApplicationContext() != null
                && !StringUtils.isEmpty(customerId)
                && !StringUtils.isEmpty(placeId)
                && !StringUtils.isEmpty(placeName)
                && !StringUtils.isEmpty(locationType)
                && !StringUtils.isEmpty(marshaCode)
                && !StringUtils.isEmpty(fenceType)
                && timeStamp != null) {
            GeofenceLogUtils.logPlaceEvent(this.getClass(), "onHandleWork: data is good, posting...",
                                           customerId, placeId, placeName, locationType, marshaCode,
                                           fenceType, placeDetectionEnabled, timeStamp, featureFlagPostGimbalEvent);

            // The record adds the device instance id and the Gimbal app instance id beside the
            // place fields. It maps isEntry to "entry" or "exit" and sends the customer id as the
            // alternate customer id.
            GimbalEventRequest gimbalEventRequest = new GimbalEventRequest.Builder(null)
                    .setIsAsync(true)
                    .addRecord(new Record.RecordBuilder()
                            .setMobileDeviceId(AppUtils.getInstanceId())
                            .setGimbalAppInstanceId(com.gimbal.android.Gimbal.getApplicationInstanceIdentifier())
                            .setPlaceId(placeId)
                            .setPlaceName(placeName)
                            .setLocationType(locationType)
                            .setMarshaCd(marshaCode)
                            .setFenceType(fenceType)
                            .setEventType(isEntry ? "entry" : "exit")
                            .setEventTs(timeStamp)
                            .setAltCustId(customerId)
                            .build())
                    .build();

            // A Retrofit instance is built for this request from the request itself and the
            // injected client, then given to the request along with the application context.
            gimbalEventRequest.makeNetworkRequest(NetworkRequestProcessor.createRetrofit(gimbalEventRequest, mOkHttpClient), getApplicationContext());
        } else {
            GeofenceLogUtils.logPlaceEvent(this.getClass(), "onHandleWork: missing required data: ",
                                           customerId, placeId, placeName, locationType, marshaCode,
                                           fenceType, placeDetectionEnabled, timeStamp, featureFlagPostGimbalEvent);
            AnalyticsTracker.failUserflow("Gimbal Visit Event");
        }
    }
}
