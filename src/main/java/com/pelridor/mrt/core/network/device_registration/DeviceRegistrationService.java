/*
 * Runs as a started Android service that links this device to a trip and gets the room's lock
 * vendor registered with the key manager. onStartCommand reads the trip, check-in date, property
 * and room from the intent, opens the key manager for the lock vendor type and posts the device
 * link request. handleNetworkResponse then passes control to processConsumersDevices, which either
 * finishes at once when the vendor is ready or requests a registration code, and
 * processMPGRegistrationResponse hands that code to the key manager. The key manager reports back
 * through onOperationSuccess and onOperationFailure, and finished runs go through
 * deviceRegistrationProcessCompleted, which broadcasts the outcome held in mErrorCode and stops
 * the service.
 */
package com.pelridor.mrt.core.network.device_registration;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.pelridor.keys.KeyManager;
import com.pelridor.keys.KeyRecord;
import com.pelridor.keys.OperationCallback;
import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.core.network.NetworkUtils;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.request.PostConsumersDevicesRequest;
import com.pelridor.mrt.core.network.services.consumers.response.PostConsumerDevicesResponse;
import com.pelridor.mrt.core.network.services.devices.common.models.Vendor;
import com.pelridor.mrt.core.network.services.devices.request.MPGRegistrationRequest;
import com.pelridor.mrt.core.network.services.devices.response.MPGRegistrationResponse;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.util.AppUtils;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.ui.common.NetworkRequestSenderService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

public class DeviceRegistrationService extends NetworkRequestSenderService implements OperationCallback
{
    private static final String TAG = DeviceRegistrationService.class.getSimpleName();

    /**
     * Keys for the extras a caller puts in the start intent; EXTRA_DEVICE_REGISTRATION_ERROR is
     * instead set on the completion broadcast, and the three ERROR_ strings are the values it can
     * carry.
     */
    public static final String EXTRA_CHECK_IN_TIME = "extra_check_in_time";
    public static final String EXTRA_IS_FROM_GOKEYLESS = "extra_is_from_gokeyless";
    public static final String EXTRA_DEVICE_REGISTRATION_ERROR = "extra_dev_reg_error";
    public static final String EXTRA_PROPERTY_CODE = "extra_property_code";
    public static final String EXTRA_ROOM_INFO = "extra_room_info";
    public static final String EXTRA_TRIP_ID = "extra_trip_id";
    public static final String ERROR_VENDOR_REGISTRATION_FAILED = "Vendor Registration Failed";
    public static final String ERROR_DEVICE_LINK_FAILED = "Device Link Failed";
    public static final String ERROR_RETRIEVING_VERIFICATION_CODE_FAILED = "Retrieving Verification Code Failed";

    /**
     * These fields are filled by injection at the start of each onStartCommand, before any other
     * code here reads them.
     */
    @Inject
    AuthTokenStore mAuthManager;
    @Inject
    KeyManager mKeyManager;
    @Inject
    PushNotificationProvider mPushNotificationManager;
    /**
     * Turns the check-in date into the arrival date string sent with the device link request.
     */
    @Inject @Named(value = "Api")
    SimpleDateFormat mApiDateFormat;

    private Date mCheckInTime;
    private String mPropertyCode;
    private String mTripId;

    /**
     * Unlike the other extras, this keeps the value from the first start that supplied it; later
     * intents only fill it while it is still null.
     */
    private RoomInformation mRoomInformation;
    private boolean mIsFromGoKeylessAndIsValhalla;

    /**
     * Null means no error has been recorded; each failure path sets it just before calling
     * deviceRegistrationProcessCompleted, which copies it into the broadcast.
     */
    private String mErrorCode;

    /**
     * Starts the service with the given information
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId)
    {
        Log2.info(TAG, "onStartCommand: startId = " + startId);

        ((MainApplication) getApplicationContext()).getMainComponent().inject(this);

        // Begins the analytics user flow that the key manager callbacks later end or fail.
        AnalyticsTracker.beginUserflow("Mobile Key Registration");

        // Only read when not already set, so a redelivered or repeated intent does not replace the
        // room taken from an earlier one.
        if (mRoomInformation == null)
        {
            mRoomInformation = intent.getParcelableExtra(EXTRA_ROOM_INFO);
        }
        mCheckInTime = (Date) intent.getSerializableExtra(EXTRA_CHECK_IN_TIME);
        mPropertyCode = intent.getStringExtra(EXTRA_PROPERTY_CODE);
        mTripId = intent.getStringExtra(EXTRA_TRIP_ID);
        mIsFromGoKeylessAndIsValhalla = intent.getBooleanExtra(EXTRA_IS_FROM_GOKEYLESS, false);

        // Registered before open and before any setupEndpoint call, so that the key manager's
        // results reach onOperationSuccess and onOperationFailure of this instance.
        mKeyManager.setCallback(this);

        // Opens the key manager for the room's lock vendor type only when it is not open yet; a
        // missing room or vendor skips this and then fails the check below.
        if (mRoomInformation != null && mRoomInformation.getLockVendor() != null
                && !mKeyManager.isOpen(mRoomInformation.getLockVendorType()))
        {
            mKeyManager.open(mRoomInformation.getLockVendorType());
        }

        // All three extras and the room's lock vendor feed the request below, including the
        // formatted arrival date, so none of them may be null.
        if (mTripId != null && mCheckInTime != null && mPropertyCode != null
                && mRoomInformation != null && mRoomInformation.getLockVendor() != null)
        {
            // The same instance id is sent as both the device id and the guest service device id,
            // and the reply comes back to handleNetworkResponse as a PostConsumerDevicesResponse.
            PostConsumersDevicesRequest request = new PostConsumersDevicesRequest.Builder(this)
                    .setConsumerId(mAuthManager.getCustomerId())
                    .setDeviceId(AppUtils.getInstanceId())
                    .setGuestServiceDeviceId(AppUtils.getInstanceId())
                    .setPushID(mPushNotificationManager.getProviderRegistrationToken())
                    .setLockVendor(mRoomInformation.getLockVendor())
                    .setConfirmationNumber(mTripId)
                    .setArrivalDate(mApiDateFormat.format(mCheckInTime))
                    .setProperty(mPropertyCode)
                    .setIsAsync(true)
                    .setCacheResponse(false)
                    .build();
            request.setIsInStayKeyRequestForValhalla(mIsFromGoKeylessAndIsValhalla);

            NetworkUtils.isRequestValid(request);
            NetworkUtils.start(this);
        }
        else
        {
            // A missing trip, date, property, room or vendor ends the flow at once with the device
            // link error, without any network call.
            mErrorCode = ERROR_DEVICE_LINK_FAILED;
            deviceRegistrationProcessCompleted();
        }

        return Service.START_REDELIVER_INTENT | Service.START_NOT_STICKY;
    }

    @Override public IBinder onBind(Intent intent)
    {
        Log2.info(TAG, "onBind");
        return null;
    }

    /**
     * Routes each reply by its type: a successful link moves on to the vendor check, a successful
     * registration reply moves on to endpoint setup, and an unsuccessful status ends the flow with
     * the matching error. Replies of any other type are ignored.
     */
    @Override public void handleNetworkResponse(NetworkResponse response)
    {
        Log2.info(TAG, "handleNetworkResponse: " + response);
        if (response instanceof PostConsumerDevicesResponse)
        {
            if (response.isHttpStatusCodeSuccess())
            {
                processConsumersDevices();
            }
            else
            {
                mErrorCode = ERROR_DEVICE_LINK_FAILED;
                deviceRegistrationProcessCompleted();
            }
        }
        else if(response instanceof MPGRegistrationResponse)
        {
            if (response.isHttpStatusCodeSuccess())
            {
                processMPGRegistrationResponse((MPGRegistrationResponse) response);
            }
            else
            {
                mErrorCode = ERROR_RETRIEVING_VERIFICATION_CODE_FAILED;
                deviceRegistrationProcessCompleted();
            }
        }
    }

    /**
     * If the key manager already reports the vendor type ready, the flow completes with no error;
     * otherwise it asks the server for this device's vendor registration codes. With no room or
     * vendor, nothing is sent and no broadcast follows.
     */
    private void processConsumersDevices()
    {
        if (mRoomInformation != null && mRoomInformation.getLockVendor() != null)
        {
            boolean isMPGRegistered = mKeyManager.isReady(mRoomInformation.getLockVendorType());
            if (isMPGRegistered)
            {
                /* If the Vendor is already registered then continue with launch process */
                deviceRegistrationProcessCompleted();
            }
            else
            {
                MPGRegistrationRequest mpgRegistrationRequest = new MPGRegistrationRequest.Builder(this)
                        .setDeviceId(AppUtils.getInstanceId())
                        .setVendor(mRoomInformation.getLockVendor())
                        .setIsAsync(true)
                        .setCacheResponse(false)
                        .build();

                NetworkUtils.isRequestValid(mpgRegistrationRequest);
                NetworkUtils.start(this);
            }
        }
    }

    /**
     * Looks for the room's vendor by name, ignoring case, among the vendors in the reply, so "ABC"
     * matches "abc". A match hands the instance id and that vendor's registration code to the key
     * manager, whose callback then finishes the flow; no match ends it here with the vendor
     * registration error.
     */
    private void processMPGRegistrationResponse(MPGRegistrationResponse response)
    {
        Vendor requestedZVendor;
        Iterator<Vendor> vendorIterator = response.getVendors().iterator();

        if (mRoomInformation != null && mRoomInformation.getLockVendor() != null)
        {
            boolean vendorFound = false;
            // The loop does not stop at the first match, so repeated names in the reply each
            // trigger setupEndpoint.
            while (vendorIterator.hasNext())
            {
                requestedZVendor = vendorIterator.next();
                if (StringUtils.equalsIgnoreCase(requestedZVendor.getName(), mRoomInformation.getLockVendor()))
                {
                    vendorFound = true;
                    String verificationCode = requestedZVendor.getRegistrationCode();

                    String instanceId = AppUtils.getInstanceId();

                    // Setup the MPG endpoint now that we have the verification code and unique device ID
                    mKeyManager.setupEndpoint(mRoomInformation.getLockVendorType(), instanceId, verificationCode);
                }
            }
            if (!vendorFound)
            {
                mErrorCode = ERROR_VENDOR_REGISTRATION_FAILED;
                deviceRegistrationProcessCompleted();
            }
        }
    }

    /**
     * Broadcasts the completion action locally, adding the error extra only when an error was
     * recorded, so a broadcast without the extra means none was; then stops the service.
     */
    private void deviceRegistrationProcessCompleted()
    {
        Log2.info(TAG, "launchProcessCompleted");
        Intent intent = new Intent("com.pelridor.mrt.DEVICE_REGISTRATION_SERVICE_COMPLETED");
        if (mErrorCode != null)
        {
            intent.putExtra(EXTRA_DEVICE_REGISTRATION_ERROR, mErrorCode);
        }

        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        stopSelf();
    }

    /**
     * The analytics flow is ended for every reported operation, but only operation code 0 finishes
     * the registration and stops the service.
     */
    @Override
    public void onOperationSuccess(int operation, KeyRecord record)
    {
        AnalyticsTracker.endUserflow("Mobile Key Registration");

        switch (operation)
        {
            case 0:
                deviceRegistrationProcessCompleted();
                break;
        }
    }

    /**
     * For operation code 0 any key manager failure is reported as the vendor registration error;
     * the passed Error itself is not forwarded in the broadcast.
     */
    @Override
    public void onOperationFailure(int operation, Error error)
    {
        AnalyticsTracker.failUserflow("Mobile Key Registration");

        switch (operation)
        {
            case 0:
                mErrorCode = ERROR_VENDOR_REGISTRATION_FAILED;
                deviceRegistrationProcessCompleted();
                break;
        }
    }
}
