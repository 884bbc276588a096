/*
 * Runs mobile check-in for the app as a single shared instance: it registers this device with the
 * check-in service, tracks the registration state, and starts or stops the background BLE scan
 * that unlocks rooms with mobile keys. Most methods do nothing until initialize has stored the
 * application context. Registration goes from startRegistration to the register agent's listener,
 * which stores the returned device and registers it with the key sources; a source reports back
 * through registrationCompleted, and completeRegistration then asks the service for the final
 * status code. A failure passes through setState("F"), which retries up to the attempt limit and
 * unregisters the device once the last attempt fails. Device fields, the status code and the
 * failure timestamp live in one SharedPreferences file read and written by setState, getState,
 * setDevice and getDevice. The mSafeToScan flag is set from login broadcasts and status results
 * and gates startScanning.
 */
package com.draneria.spg.mci;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity;
import com.syladex.groundcontrol.convenience.GroundControl;
import com.syladex.groundcontrol.listener.AgentListener;
import com.syladex.groundcontrol.policy.AgentPolicy;
import com.syladex.groundcontrol.policy.StandardAgentPolicyBuilder;
import com.mparticle.MParticle;
import com.draneria.shared.agents.SimpleNetworkAgent;
import com.draneria.shared.model.UserReservation;
import com.draneria.shared.provider.DraneriaDBHelper;
import com.draneria.shared.service.LoginService;
import com.draneria.shared.tools.MParticleHelper;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.ExceptionUtils;
import com.draneria.spg.SimpleNetworkAgentListener;
import com.draneria.spg.misc.SPGPreferences;
import com.draneria.spg.model.MciKey;
import com.draneria.spg.model.MciKeySource;
import com.draneria.spg.stay.StaysMobileCheckinStatusAgent;
import com.urbanairship.UAirship;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serves as the manager for MCI (mobile check-in) functionality
 * <p/>
 * Primary interface between the application and networking agents, database, and Ble scanning service.
 * Agents are called to provide information and commands are called to initiate network requests.
 * Keeps track of which device is registered.
 *
 */
public class MciManager implements MciRegistrationCallbacks{
    /**
     * Every agent request below logs its progress through this logger. Some routine events are
     * logged at error level.
     */
    private static final Logger logger = LoggerFactory.getLogger(MciManager.class);
    /**
     * Holds the application context, not the Context passed to initialize, so no Activity is
     * retained. While it is null, most public methods return without acting.
     */
    private Context mApplicationContext;
    /**
     * Created on the first delayed retry and reused for every later one.
     */
    private Handler mHandler;
    /**
     * Counts the attempts made in the current registration cycle. startRegistration raises it,
     * setState resets it after the final failure and on "Y".
     */
    private int mRegistrationRetryCount = 0;

    /**
     * Filled once by the private constructor. Every key count, key list, update and endpoint
     * registration in this class loops over this list.
     */
    private ArrayList<MciKeySource> mMciKeySources = new ArrayList<>();

    /**
     * Invoked by a key source after the register listener passed this manager to source.register.
     * A success moves on to the service's completion call. A failure re-enters the retry logic in
     * setState("F").
     */
    @Override
    public void registrationCompleted(boolean success, MciKeySource source) {
        if(success) {
            MciAppLogging.LogEvent(MciAppLogging.MciLogType.REGISTRATION_SUCCESS, null);
            completeRegistration();
        } else {
            MciAppLogging.LogEvent(MciAppLogging.MciLogType.REGISTRATION_FAILURE, null);
            setState("F");
        }
    }

    // callbacks for registered devices list
    public interface RegisteredDevicesCallbacks {
        /**
         * Called when registered device list is received
         */
        void onDeviceListReceived();
    }

    /**
     * Constant to limit number of registration attempts
     */
    public static final int MAX_REGISTRATION_RETRY_COUNT = 4;

    /**
     * Every agent call in this class runs with this policy, so each status, register and key
     * request reaches the service instead of returning a cached agent result.
     */
    private static AgentPolicy sBypassCachePolicy = new StandardAgentPolicyBuilder().setBypassCache(true).build();
    private RegisteredDevicesCallbacks mRegisteredDevicesCallbacks;

    /**
     * Only one listener is held at a time, and each call replaces the previous one.
     * getRegisteredDevices invokes it after every response, successful or not.
     */
    public void setRegisteredDevicesCallbacks(RegisteredDevicesCallbacks callbacks) {
        mRegisteredDevicesCallbacks = callbacks;
    }

    /**
     * Filled by the register listener from the service's error list, the response status or the
     * raw content, in that order of preference. Each register result first resets it to "".
     */
    public String getRegistrationError() {
        return mRegistrationError;
    }

    private String mRegistrationError;

    /**
     * List of registered devices for the logged in user
     */
    private MciDevice[] mDevices;

    /**
     * Get the list of devices registered to the user
     *
     * @return The array of registered devices
     */
    public MciDevice[] getRegisteredDeviceList() {
        // Null until a getRegisteredDevices call succeeds. A failed call leaves the previous array
        // in place.
        return mDevices;
    }

    /**
     * Gets the single instance of the MciManager class
     */
    public static MciManager getInstance() {
        // The holder class is loaded on first access, so the instance is built once, on the first
        // call, by the JVM's class initialisation.
        return SingletonHolder.instance;
    }

    /**
     * Initialize the MCI Manager.
     * Registers for user info updates and initializes the key sources
     *
     * @param applicationContext
     */
    public void initialize(Context applicationContext) {
        // Must run before any other method. Until it does, the context is null and registration,
        // scanning and state calls return early or fall back to "N".
        logger.debug("MciManager initialized");
        mApplicationContext = applicationContext.getApplicationContext();

        // Needs to know when the user logs in or out
        IntentFilter filter = new IntentFilter();
        // Listens only for the user-info update. The receiver clears the scan flag on logout and
        // rechecks compatibility and status on login.
        filter.addAction(LoginService.BCAST_UPDATE_CURRENT_USER_INFO);
        // The same receiver is registered both globally and with LocalBroadcastManager, so it
        // hears the action from either. From Android 13 the global one takes only this app's own
        // broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mApplicationContext.registerReceiver(mLocalBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mApplicationContext.registerReceiver(mLocalBroadcastReceiver, filter);
        }
        LocalBroadcastManager.getInstance(mApplicationContext).registerReceiver(
                mLocalBroadcastReceiver, new IntentFilter(LoginService.BCAST_UPDATE_CURRENT_USER_INFO));

        // With no user token, scanning is turned off. With a token, a stored status of "Y" turns
        // it on. When nothing is stored, getDevice returns an empty code, so the flag keeps its
        // current value.
        if(UserTools.getUserToken(mApplicationContext) == null) {
            mSafeToScan = false;
        } else if(getDevice() == null || getDevice().getRegistrationStatusCode().equalsIgnoreCase("Y")){
            mSafeToScan = true;
        }

        // A signed-in member's device is checked for mobile check-in before any page asks
        if(!TextUtils.isEmpty(UserTools.getUserToken(mApplicationContext))) {
            // Uses isEmpty rather than the null check above, so a token of "" skips the
            // compatibility request but still reaches the else-if above.
            checkDeviceCompatibility();
        }

        // go through all the sources and initialize them
        for(MciKeySource source : mMciKeySources) {
            // Sources are initialised after the receivers are registered and the device check has
            // been sent.
            source.initialize(mApplicationContext);
        }
    }

    /**
     * Writes the same room number into both room columns of every reservation row whose
     * CREDENTIAL_ID matches reservationId.
     */
    public void setRoomNumber(String roomNumber, String reservationId) {
        Uri uri = DraneriaDBHelper.UserInfoDB.ReservationTable.sContentUri;
        // LIKE with no wildcard acts as an equality test here, but a % or _ inside reservationId
        // would match more rows.
        String selection = DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.CREDENTIAL_ID + " LIKE ?";
        String[] selectionArgs = new String[]{reservationId};
        ContentValues values = new ContentValues();
        values.put(DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.ROOM_NUMBER.toString(), roomNumber);
        values.put(DraneriaDBHelper.UserInfoDB.ReservationTable.Columns.ROOM_NUMBER_FROM_LOCK.toString(), roomNumber);
        // upCnt is the number of rows changed. It is 0 when no reservation matches, and nothing
        // else reports that case.
        int upCnt = mApplicationContext.getContentResolver().update(uri, values, selection, selectionArgs);
        logger.debug("Set room key on " + upCnt +" stays");

    }

    /**
     * Starts the BLE scan service for room keys when there are keys, it is safe to scan and bluetooth is on.
     */
    public void startScanning() {
        // The checks run in order, and the first one that fails shows its debug toast and stops.
        if (mApplicationContext == null) {
            logger.debug("cannot start scanning without a context");
        } else if (getKeyCount(true) <= 0) {
            MciTools.showDebugToast("Not scanning: no keys", logger, mApplicationContext);
        } else if (!shouldUnlock()) {
            MciTools.showDebugToast("Not scanning: mSafeToScan = false", logger, mApplicationContext);
        } else if (!MciTools.setBluetooth(false, false)) {
            MciTools.showDebugToast("Not scanning: no bluetooth", logger, mApplicationContext);
        } else {
            // The scan service reads the "motion" and "rssi" extras. The high RSSI sensitivity is
            // passed as a serializable enum.
            Intent i = new Intent(mApplicationContext, KeylessScanService.class);
            i.putExtra("motion", true);
            i.putExtra("rssi", RssiSensitivity.HIGH);
            mApplicationContext.startService(i);
            MciTools.showDebugToast("Scanning...", logger, mApplicationContext);
        }
    }

    /**
     * The mobile keys that the key sources listed last (empty before the first listing).
     */
    public List<MobileKey> getMobileKeys() {
        // Builds a new list on each call. It keeps only the elements of each source's raw list
        // that are MobileKey instances and skips sources that return null.
        List<MobileKey> keys = new ArrayList<>();
        for (MciKeySource source : mMciKeySources) {
            ArrayList sourceKeys = source.getKeys();
            if (sourceKeys != null) {
                for (Object key : sourceKeys) {
                    if (key instanceof MobileKey) {
                        keys.add((MobileKey) key);
                    }
                }
            }
        }
        return keys;
    }

    /**
     * Sums each source's count. useCached is passed through, so false lets a source recount from
     * its own data.
     */
    public int getKeyCount(boolean useCached) {
        int count = 0;
        for(MciKeySource source : mMciKeySources) {
            count += source.getKeyCount(useCached, mApplicationContext);
        }

        // Stored for MciAppLogging, so every count call also updates the logged key count. For
        // example, a single source holding 2 keys sets it to 2.
        MciAppLogging.sKeyCount = count;

        return count;
    }

    /**
     * Terminates the scanning for room keys
     */
    public void stopScanning() {
        // The extras do not affect which service stops; stopService matches on the component only.
        if(mApplicationContext != null) {
            Intent i = new Intent(mApplicationContext, KeylessScanService.class);
            i.putExtra("motion", true);
            i.putExtra("rssi", RssiSensitivity.HIGH);
            mApplicationContext.stopService(i);
        }
    }

    /**
     * Sets the state of the app's registration
     *
     * @param code The new state of registration
     */
    public void setState(String code) {
        // Without a context nothing is stored, broadcast or committed.
        if(mApplicationContext != null) {
            boolean stateChanged = false;
            // This is the same preferences file that getState, setDevice and getDevice read, so a
            // code written here is what they see next.
            SharedPreferences settings = mApplicationContext.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            // Codes other than F, N, P and Y store nothing and send no broadcast. The empty editor
            // is still committed below.
            if(isValidRegistrationState(code)) {
                if("F".equalsIgnoreCase(code)) {
                    // Trace: attempt 1 sets the count to 1, and "F" retries because 1 < 4. After
                    // attempt 4 the count is 4, so the next "F" goes to the final-failure branch,
                    // which makes four attempts in all.
                    if(mRegistrationRetryCount < MciManager.MAX_REGISTRATION_RETRY_COUNT) {
                        MciAppLogging.LogEvent(MciAppLogging.MciLogType.RE_REGISTRATION_STARTED, null);
                        // getDevice never returns null, so the device name here is whatever name
                        // startRegistration stored.
                        MciTools.showDebugToast("Retrying Device Registration for " + getDevice().getDeviceName(), logger, mApplicationContext);
                        // The retry branch stores and broadcasts "RETRYING" in place of "F". The
                        // plain "F" is saved only after the last attempt.
                        code = "RETRYING";
                        // The delay lets this setState finish and commit before startRegistration
                        // writes the device and sets "P".
                        startRegistrationAfterHalfSecondDelay(getDevice().getDeviceName());
                    } else {
                        MciTools.showDebugToast("Registration failed after " + mRegistrationRetryCount + " attempts.", logger, mApplicationContext);
                        MciTools.showDebugToast("Unregistering device because of failure", logger, mApplicationContext);
                        // ok we failed 4 times, unregister
                        String deviceId = null;
                        MciDevice currentDevice = getDevice();
                        if(currentDevice != null) {
                            deviceId = currentDevice.getDeviceId();
                        }
                        // Passes false, so a successful unregistration does not write "N" itself.
                        startUnregistration(deviceId, false);

                        // put a timestamp so no requests are made right after failure
                        editor.putLong("timeOfLastRegistrationFailure", DateTime.now().getMillis());
                        // Clears the copies that saveCastleInformation wrote after the last
                        // successful register call.
                        editor.putString("lastregisteredusertoken", "");
                        editor.putString("lastregisteredmcideviceid", "");
                        // Resets the attempt count after the last allowed attempt has failed.
                        // A "Y" code below also resets it, once the device is registered.
                        mRegistrationRetryCount = 0;

                    }
                } else if (!"P".equalsIgnoreCase(code)) {
                    // if the code is something else, e.g. 'N', 'Y' we still need to remove the fail timestamp
                    editor.putLong("timeOfLastRegistrationFailure", 0);
                    if ("Y".equalsIgnoreCase(code)) {
                        mRegistrationRetryCount = 0;
                    }
                }

                // get the old status code and save the new one
                String oldStateCode = settings.getString("sRegistrationStatusCode", "");
                // A missing previous code reads as "", so the first valid code always counts as a
                // change.
                editor.putString("sRegistrationStatusCode", code);

                // The broadcast is sent on every valid code. stateChanged is false only when the
                // same code was stored before, for example a second "P".
                stateChanged = !TextUtils.equals(code, oldStateCode);
                LocalBroadcastManager.getInstance(mApplicationContext)
                        .sendBroadcast(MciLocalBroadcasts.newOnStateChangedBroadcastIntent(code, stateChanged));
            }

            // commit writes synchronously, so a getState call right after this one sees the new
            // code.
            editor.commit();
        }


    }

    /**
     * Case is ignored, so "y" passes as well. The code is stored exactly as given, not
     * upper-cased.
     */
    private boolean isValidRegistrationState(String state) {
        if (
                state.equalsIgnoreCase("F") ||
                        state.equalsIgnoreCase("N") ||
                        state.equalsIgnoreCase("P") ||
                        state.equalsIgnoreCase("Y")
                ) {
            logger.error("Registration state: " + state);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the state of the app's registration
     *
     * @return The state of the app's registration
     */
    public String getState() {
        // Returns whatever code was stored last, which can be "RETRYING" or a service code written
        // by setDevice. "N" is returned when nothing is stored or there is no context.
        String state;
        if (mApplicationContext != null) {
            SharedPreferences settings = mApplicationContext.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Activity.MODE_PRIVATE);
            state = settings.getString("sRegistrationStatusCode", "N");
            logger.debug("returning registration state " + state);
        } else {
            logger.error("NOT REGISTERED");
            state = "N";
        }

        return state;
    }

    /**
     * Stores the device information in local storage
     *
     * @param newDevice The new mobile check-in device
     */
    public void setDevice(MciDevice newDevice) {
        // newDevice must not be null, because its fields are read directly. All five fields are
        // overwritten, including the status code, and no state broadcast is sent.
        if(mApplicationContext != null) {
            SharedPreferences settings = mApplicationContext.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();

            editor.putString("sMciDeviceId", newDevice.getDeviceId());
            editor.putString("sMciDeviceName", newDevice.getDeviceName());
            editor.putString("sActivationCode", newDevice.getActivationCode());
            editor.putString("sNotificationId", newDevice.getNotificationId());
            editor.putString("sRegistrationStatusCode", newDevice.getRegistrationStatusCode());

            // Commit the edits
            editor.commit();
        }

    }

    /**
     * Gets the device information from local storage
     *
     * @return The the current mobile check-in device
     */
    public MciDevice getDevice() {
        // A new object is built on each call, so changing the returned device has no effect until
        // it is passed to setDevice. Missing fields read as "". Without a context, an unfilled
        // MciDevice is returned, never null.
        MciDevice newDevice = new MciDevice();
        if(mApplicationContext != null) {
            SharedPreferences settings = mApplicationContext.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Activity.MODE_PRIVATE);

            newDevice.setDeviceId(settings.getString("sMciDeviceId", ""));
            newDevice.setDeviceName(settings.getString("sMciDeviceName", ""));
            newDevice.setActivationCode(settings.getString("sActivationCode", ""));
            newDevice.setNotificationId(settings.getString("sNotificationId", ""));
            newDevice.setRegistrationStatusCode(settings.getString("sRegistrationStatusCode", ""));
        }

        return newDevice;

    }

    /**
     * Starts a new device registration after a half second delay
     *
     * @param deviceName
     */
    private void startRegistrationAfterHalfSecondDelay(final String deviceName) {
        // Posts to the handler from getHandler, so the retry runs on that handler's thread 500 ms
        // later and consumes one attempt.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startRegistration(deviceName);
            }
        }, 500);
    }

    private Handler getHandler() {
        // The no-argument Handler binds to the Looper of the thread that first reaches this line.
        if (mHandler == null) {
            mHandler = new Handler();
        }

        return mHandler;
    }

    /**
     * Starts a new device registration
     * registers this device on the MCI backend
     *
     * @param deviceName
     */
    public void startRegistration(String deviceName) {
        // Each call uses up one attempt. Once MAX_REGISTRATION_RETRY_COUNT calls have been made,
        // the method does nothing until the count is reset by a final failure or a "Y" result.
        if(mApplicationContext != null && mRegistrationRetryCount < MAX_REGISTRATION_RETRY_COUNT) {
            // The REGISTRATION_STARTED event and the count increment happen only when an attempt
            // is actually made.
            MciAppLogging.LogEvent(MciAppLogging.MciLogType.REGISTRATION_STARTED, null);
            mRegistrationRetryCount++;
            MciTools.showDebugToast("Registration attempt " + mRegistrationRetryCount, logger, mApplicationContext);
            // The user id is staged before the request, so saveCastleInformation can copy it once
            // the service returns code 200.
            String userId = UserTools.getUserId(mApplicationContext);
            if(!TextUtils.isEmpty(userId)) {
                stageCastleInformation(userId);
            }
            MciDevice newDevice = new MciDevice();
            newDevice.setDeviceName(deviceName);

            // Get notification id here
            String notificationId = UAirship.shared().getPushManager().getChannelId();

            if (TextUtils.isEmpty(notificationId)) {
                // Push reg failed so make one up
                notificationId = makeUpANotificationId();
            }

            newDevice.setNotificationId(notificationId);
            // Replaces the stored device with this new one, then reads it back, so the agent gets
            // the name and notification id exactly as stored.
            setDevice(newDevice);
            GroundControl.uiAgent(mApplicationContext, new MciRegisterAgent(mApplicationContext, getDevice().getDeviceName(), getDevice().getNotificationId()))
                    .policy(sBypassCachePolicy)
                    .uiCallback(
                            new MciRegisterAgentListener()
                    ).execute();

            logger.debug("starting registration: ID " + newDevice.getDeviceId() + " activation code " + newDevice.getActivationCode());
            logger.debug("device name: " + getDevice().getDeviceName());

            // Runs right after the request is dispatched. The listener's final setState("F") or
            // the completion's status code later replaces this "P".
            setState("P");
        }
    }

    private String makeUpANotificationId() {
        // Each added digit is a build string's length mod 10. For example, a 12-character board
        // name contributes 2, and the seven digits follow "35".
        String m_szDevIDShort = "35" + //we make this look like a valid IMEI
                Build.BOARD.length() % 10 + Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10
                + Build.PRODUCT.length() % 10;
        String serial = "";
        try {
            // Reads Build.SERIAL through reflection. The UUID's high and low halves are the hash
            // codes of the digit string and of the serial.
            serial = android.os.Build.class.getField("SERIAL").get(null).toString();
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // fall back to a fixed serial value
            serial = "serial";
            // Any exception, including a null serial, falls back to the literal "serial". The id
            // is then still the same for each build of a device.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }

    }

    /**
     * Completes the registration of the user's device
     */
    public void completeRegistration() {
        if (mApplicationContext != null) {
            // Sends the device id stored by the register listener's setDevice, not a value passed
            // in by the caller.
            GroundControl.uiAgent(mApplicationContext, new MciRegistrationCompletedAgent(mApplicationContext, getDevice().getDeviceId()))
                    .policy(sBypassCachePolicy)
                    .uiCallback(new SimpleNetworkAgentListener<MciRegistrationCompletedAgent.MciRegistrationCompletedResult, Void>(mApplicationContext) {
                        @Override
                        public void onCompletion(String key, MciRegistrationCompletedAgent.MciRegistrationCompletedResult result) {
                            super.onCompletion(key, result);

                            if (mApplicationContext != null && result != null) {
                                logger.debug("received registration completed result");
                                logger.debug("registration status code: " + result.getRegistrationStatusCode());

                                // A non-empty code from the service is stored through setState, so
                                // "F" here also goes into the retry path. An empty code only logs
                                // a failure.
                                if (!TextUtils.isEmpty(result.getRegistrationStatusCode())) {
                                    setState(result.getRegistrationStatusCode());
                                    MciAppLogging.LogEvent(MciAppLogging.MciLogType.REGISTRATION_COMPLETE_SUCCESS, null);
                                    // MPARTICLE EVENT : Registered success
                                    MParticleHelper.onKeylessDeviceRegistered(getDevice().getDeviceName(), getKeyCount(false));
                                } else {
                                    MciAppLogging.LogEvent(MciAppLogging.MciLogType.REGISTRATION_COMPLETE_FAILURE, null);
                                }
                            } else if ("P".equals(getState())) {
                                setState("F");
                                MciAppLogging.LogEvent(MciAppLogging.MciLogType.REGISTRATION_COMPLETE_FAILURE, null);
                            }
                        }
                    }).execute();

            logger.debug("completing registration");
        }
    }

    /**
     * Stops the user's device from receiving mobile check-in keys
     * and starts the mobile check-in unregistration procedure
     */
    public void startUnregistration(final String deviceIdToUnregister, final boolean manuallySetStateToNotRegistered) {
        // deviceIdToUnregister may be null; setState passes null when no device is stored. The
        // response is handled later in the callback.
        if (mApplicationContext != null) {
            MciAppLogging.LogEvent(MciAppLogging.MciLogType.UNREGISTRATION_STARTED, null);
            GroundControl.uiAgent(mApplicationContext, new MciUnregisterAgent(mApplicationContext, deviceIdToUnregister))
                    .policy(sBypassCachePolicy)
                    .uiCallback(new SimpleNetworkAgentListener<MciUnregisterAgent.MciUnregisterResult, Void>(mApplicationContext) {
                        @Override
                        public void onCompletion(String key, MciUnregisterAgent.MciUnregisterResult result) {
                            super.onCompletion(key, result);

                            if (mApplicationContext != null) {
                                if (result != null) {
                                    logger.debug("received unregister result");
                                    logger.debug("response status code: " + result.getResponseStatus());
                                    logger.debug("registration status code: " + result.getRegistrationStatusCode());
                                    logger.debug("operation desc: " + result.getOperationDesc());

                                    // Only a successful result removes the stored device. A failed
                                    // result still refreshes the sources and broadcasts false
                                    // below.
                                    if (result.isSuccessful()) {
                                        MParticleHelper.onKeylessDeviceUnregistered(getDevice().getDeviceName());
                                        // remove the device from the local device record
                                        SharedPreferences settings = mApplicationContext.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = settings.edit();

                                        // After these five keys are removed, getDevice returns
                                        // empty fields and getState returns "N" until a new code
                                        // is written.
                                        editor.remove("sMciDeviceId");
                                        editor.remove("sMciDeviceName");
                                        editor.remove("sActivationCode");
                                        editor.remove("sNotificationId");
                                        editor.remove("sRegistrationStatusCode");

                                        // Commit the edits
                                        editor.commit();
                                        MciAppLogging.LogEvent(MciAppLogging.MciLogType.UNREGISTRATION_SUCCESS, null);

                                        // Only with the flag set is "N" written and broadcast. The
                                        // final-failure path in setState passes false.
                                        if(manuallySetStateToNotRegistered) {
                                            setState("N");
                                        }
                                    }

                                    // Refreshes every key source with no caller callback, so the
                                    // sources pick up the device's unregistered state.
                                    updateSources(null);
                                    LocalBroadcastManager.getInstance(mApplicationContext)
                                            .sendBroadcast(MciLocalBroadcasts.newOnUnregisterEvent(result.isSuccessful()));

                                } else {
                                    MciAppLogging.LogEvent(MciAppLogging.MciLogType.UNREGISTRATION_FAILURE, null);
                                    LocalBroadcastManager.getInstance(mApplicationContext)
                                            .sendBroadcast(MciLocalBroadcasts.newOnUnregisterEvent(false));
                                }
                            }
                        }
                    }).execute();

            logger.debug("starting unregistration");
        }
    }

    /**
     * callbacks may be null; the aggregate then finishes without reporting to anyone.
     */
    public void updateSources(MciUpdateCallbacks callbacks) {

        // One aggregate is shared across all sources, so the caller hears a single combined
        // result.
        ManagerUpdateCallbacks managerCallbacks = new ManagerUpdateCallbacks(callbacks);

        for(MciKeySource source : mMciKeySources) {
            // The pending count is raised before each source's update call, and every
            // updateCompleted lowers it.
            managerCallbacks.incrementCallbackCount();
            source.update(mApplicationContext, managerCallbacks);
        }
    }

    private class ManagerUpdateCallbacks implements MciUpdateCallbacks {
        int mCallbackCount = 0;
        /**
         * Held weakly, so if the caller's callback object is garbage-collected before the last
         * source finishes, the combined result is dropped.
         */
        private final WeakReference<MciUpdateCallbacks> mCallbacks;
        private boolean mSuccess;
        private int mCount;

        ManagerUpdateCallbacks(MciUpdateCallbacks callbacks) {
            mCallbacks = new WeakReference<>(callbacks);
            mSuccess = true;
            mCount = 0;
        }

        int incrementCallbackCount() {
            return ++mCallbackCount;
        }

        int decrementCallbackCount() {
            return --mCallbackCount;
        }

        @Override
        public void updateCompleted(boolean success, int count) {
            // The combined success is true only if every source succeeded, and the counts are
            // added up. For example, (true, 2) and (false, 1) report (false, 3).
            mSuccess &= success;
            mCount += count;

            // The caller is notified only when the pending count returns to zero, after the last
            // outstanding source reports.
            if(decrementCallbackCount() == 0) {
                if(mCallbacks != null) {
                    MciUpdateCallbacks managerCallbacks = mCallbacks.get();
                    if (managerCallbacks != null) {
                        managerCallbacks.updateCompleted(mSuccess, mCount);
                    }
                }
            }
        }
    }

    /**
     * Using this to trigger getRegistrationStatus
     */
    BroadcastReceiver mLocalBroadcastReceiver = new BroadcastReceiver() {
        // The same receiver serves both the global and the local registration made in initialize.
        @Override
        public void onReceive(Context context, Intent intent) {
            // A user-info update with no member number turns unlocking off. Every other intent,
            // including a user-info update that carries a member number, triggers a device check
            // and a status request.
            if(LoginService.BCAST_UPDATE_CURRENT_USER_INFO.equals(intent.getAction())
                    && TextUtils.isEmpty(intent.getStringExtra("new_member_number"))) {
                // Only mSafeToScan is cleared here. Stored device data and the running scan
                // service are left as they are.
                mSafeToScan = false;
            } else {
                logger.debug("Unknown intent.getAction: " + intent.getAction());
                // Sends both requests. checkDeviceCompatibility stores its answer for MciTools,
                // and getRegistrationStatus refreshes the stored status.
                checkDeviceCompatibility();
                getRegistrationStatus();
            }
        }
    };

    /**
     * Make a call to the service to get the registration status
     */
    public void getRegistrationStatus() {
        // getDevice never returns null, so only a missing context takes this branch, and setState
        // then does nothing.
        if(mApplicationContext == null || getDevice() == null) {
            // something is amiss
            logger.error("Something went wrong, setting to not registered " + mApplicationContext + " " + getDevice());
            setState("N");
        } else {
            // An empty device id means the device was never registered or was cleared by an "N" or
            // "F" status. In that case the service is not asked.
            if(TextUtils.isEmpty(getDevice().getDeviceId())) {
                // we're not even registered
                logger.warn("No device ID, therefore we're not registered");
                setState("N");
            } else {
                // The flag is set from the stored code before the request, so scanning is allowed
                // or blocked at once, before the service answers.
                if(getDevice().getRegistrationStatusCode().equalsIgnoreCase("Y")
                        && !MciTools.isDeviceRegisteredToSomeoneElse(mApplicationContext)) {
                    // registered and not registered to someone else, so it's safe to scan
                    mSafeToScan = true;
                } else {
                    mSafeToScan = false;
                }

                if(mApplicationContext != null) {

                    GroundControl.uiAgent(mApplicationContext, new MciRegistrationStatusAgent(mApplicationContext, getDevice().getDeviceId()))
                            .policy(sBypassCachePolicy)
                            .uiCallback(new SimpleNetworkAgentListener<MciRegistrationStatusAgent.MciRegistrationStatusResult, Void>(mApplicationContext) {
                                @Override
                                public void onCompletion(String key, MciRegistrationStatusAgent.MciRegistrationStatusResult mciRegistrationStatusResult) {
                                    super.onCompletion(key, mciRegistrationStatusResult);

                                    if (mApplicationContext != null && mciRegistrationStatusResult != null) {
                                        logger.debug("received registration status result");
                                        logger.debug("registration status code: " + mciRegistrationStatusResult.getRegistrationStatusCode());

                                        // An unsuccessful or null result leaves the stored device,
                                        // the state and the flag as they were.
                                        if (mciRegistrationStatusResult.isSuccessful()) {

                                            MciDevice myDevice = getDevice();
                                            myDevice.setRegistrationStatusCode(mciRegistrationStatusResult.getRegistrationStatusCode());
                                            // Trace: a stored "Y" that the service now reports as
                                            // "N" clears the device id, turns the flag off and
                                            // stores "N". The next status check then stops at the
                                            // empty-id branch.
                                            if (myDevice.getRegistrationStatusCode().equalsIgnoreCase("Y")) {
                                                // be optimistic: call start scanning once
                                                // startScanning will bail out properly if not right
                                                mSafeToScan = true;
                                                // startScanning still checks for keys and Bluetooth,
                                                // so setting the flag alone does not start a scan.
                                                startScanning();
                                            } else {
                                                if (myDevice.getRegistrationStatusCode().equalsIgnoreCase("N") ||
                                                        myDevice.getRegistrationStatusCode().equalsIgnoreCase("F")
                                                        ) {
                                                    // someone else is registered already or something is wrong, remove the device id
                                                    myDevice.setDeviceId(null);
                                                }
                                                mSafeToScan = false;
                                            }

                                            // The device is saved first, then setState stores the
                                            // same code again. setState also applies the retry or
                                            // reset logic and sends the broadcast.
                                            setDevice(myDevice);
                                            setState(mciRegistrationStatusResult.getRegistrationStatusCode());

                                        }
                                    }
                                }
                            }).execute();

                    logger.debug("getting registration status");
                    logger.debug("deviceName: " + getDevice().getDeviceName());
                    logger.debug("deviceId: " + getDevice().getDeviceId());

                    setState("MciCheckingStatus");
                }
            }
        }
    }

    /**
     * Asks the service whether this device can hold mobile keys for the signed-in member; the
     * agent stores the answer that MciTools.isDeviceMciCapable reads.
     */
    public void checkDeviceCompatibility() {
        if (mApplicationContext != null) {
            // The listener adds no handling of its own, so any outcome is left to the agent and
            // the shared listener base.
            GroundControl.uiAgent(mApplicationContext, new MciISDeviceCompatibleAgent(mApplicationContext))
                    .policy(sBypassCachePolicy)
                    .uiCallback(new SimpleNetworkAgentListener<MciISDeviceCompatibleAgent.MciIsDeviceCompatibleResult, Void>(mApplicationContext))
                    .execute();

            logger.debug("checking device compatibility");
        }
    }

    /**
     * Gets devices that are registered to the logged in user on any accounts
     */
    public void getRegisteredDevices() {
        if (mApplicationContext != null) {

            GroundControl.uiAgent(mApplicationContext, new MciRegisteredDevicesAgent(mApplicationContext))
                    .policy(sBypassCachePolicy)
                    .uiCallback(new SimpleNetworkAgentListener<MciRegisteredDevicesAgent.MciRegisteredDevicesResult, Void>(mApplicationContext) {
                        @Override
                        public void onCompletion(String key, MciRegisteredDevicesAgent.MciRegisteredDevicesResult mciRegisteredDevicesResult) {
                            super.onCompletion(key, mciRegisteredDevicesResult);

                            if (mApplicationContext != null && mciRegisteredDevicesResult != null) {
                                logger.debug("received registered devices result");
                                if (mciRegisteredDevicesResult.isSuccessful()) {
                                    // The array is sized by getDeviceCount, and toArray allocates
                                    // a larger one if the list holds more.
                                    mDevices = mciRegisteredDevicesResult.getDeviceList().toArray(new MciDevice[mciRegisteredDevicesResult.getDeviceCount()]);

                                }
                            }

                            // The listener is called after every response, even when the request
                            // failed or returned nothing, so it must handle a null or old array.
                            if (mRegisteredDevicesCallbacks != null) {
                                mRegisteredDevicesCallbacks.onDeviceListReceived();
                            } else {
                                MciTools.showDebugToast("mRegisteredDevicesCallbacks null!!", logger, mApplicationContext);
                            }
                        }
                    }).execute();

            logger.debug("getting registered devices");
        }
    }

    private ArrayList<MciKey> mAssignedKeys;

    /**
     * Gets or creates the ArrayList representing the keys assigned to this device
     *
     * @return The array list of keys assigned to this device
     */
    public ArrayList<MciKey> getAssignedKeys() {
        // The same list instance is returned on every call, and callers holding it see later
        // refills.
        if (mAssignedKeys == null) {
            mAssignedKeys = new ArrayList<MciKey>();
        }

        if (mApplicationContext != null) {
            MciDevice device = getDevice();
            // Keys are fetched only for a device whose stored status is "Y". Otherwise the list is
            // emptied and returned below.
            if (device != null && "Y".equalsIgnoreCase(device.getRegistrationStatusCode())) {
                MciAssignedKeysAgent agent = new MciAssignedKeysAgent(mApplicationContext, device.getDeviceId());
                GroundControl.uiAgent(mApplicationContext, agent)
                        .policy(sBypassCachePolicy)
                        .uiCallback(new SimpleNetworkAgentListener<MciAssignedKeysAgent.MciAssignedKeysResult, Void>(mApplicationContext) {
                            @Override
                            public void onCompletion(String key, MciAssignedKeysAgent.MciAssignedKeysResult result) {
                                super.onCompletion(key, result);

                                // A null result keeps the previous contents rather than clearing
                                // them.
                                if (result == null) {
                                    return;
                                }
                                // the keyList returned may be the same length, but some keys may have changed
                                // so we clear and refill the list
                                mAssignedKeys.clear();

                                Collection<MciKey> newKeys = result.getAssignedKeys();
                                if (newKeys != null) {
                                    mAssignedKeys.addAll(newKeys);
                                }
                            }
                        }).execute();
                // Returns at once with the current contents. The response later replaces them in
                // this same list, so the first call on a registered device usually sees the old
                // keys or none.
                return mAssignedKeys;
            }
        }
        // No context or no "Y" status: the shared list is emptied before it is returned.
        mAssignedKeys.clear();
        return mAssignedKeys;
    }


    /**
     * Gets the mobile check-in's status associated with a ui reservation
     *
     * @param resId The reservation id associated with the mobile check-in
     */
    public void getMobileCheckinStatus(final String resId) {
        // resId is kept final so the callback can store the status under the same reservation and
        // compare it with the id the service returns.
        if (mApplicationContext != null) {
            GroundControl.uiAgent(mApplicationContext, new StaysMobileCheckinStatusAgent(mApplicationContext, resId))
                    .policy(sBypassCachePolicy)
                    .uiCallback(new SimpleNetworkAgentListener<StaysMobileCheckinStatusAgent.StaysMobileCheckinStatusResult, Void>(mApplicationContext) {
                        @Override
                        public void onCompletion(String agentIdentifier, StaysMobileCheckinStatusAgent.StaysMobileCheckinStatusResult result) {
                            super.onCompletion(agentIdentifier, result);

                            if (mApplicationContext != null && result != null) {
                                if(result.isSuccessful()
                                        || result.getStatusCode() == 200) { // status code 200 is returned sometimes if there is meaningful information
                                    MciKey key = result.getMciKey();

                                    if(key != null) {
                                        String returnedResId = key.getResId();
                                        // A mismatch is only logged. The status is still stored
                                        // under the requested resId, not the returned one.
                                        if (!TextUtils.equals(returnedResId, resId)) {
                                            logger.error("Mismatched reservationIds returned");
                                        }
                                        String status = key.getMciStatus();

                                        logger.debug("received mobile checkin status - resId: " + resId
                                                + ", status: " + status
                                                , ", push: " + key.getLastNotificationSent());

                                        // Called for its side effect of refreshing per-source
                                        // counts and MciAppLogging.sKeyCount; the total is not
                                        // used here.
                                        getKeyCount(false);

                                        try {
                                            MciTools.updateReservationMciStatus(resId, status, mApplicationContext, key.getLastNotificationSent(), null, key.getRawJson());
                                        } catch (ExceptionUtils.NullArgumentException e) {
                                            logger.error("AgentListener threw an exception: ", e);
                                            MParticle.getInstance().logException(e);
                                        }
                                        // Returns so that the error handling below runs only for a
                                        // failed result or a missing key.
                                        return;
                                    }
                                }

                                // we get here if we have an error or null key
                                ArrayList<SimpleNetworkAgent.SimpleNetworkResult.Error> errorList = result.getErrorList();
                                // Exactly one error is needed. Its code is then stored as the
                                // reservation's status. Zero errors, or more than one, leave the
                                // reservation unchanged.
                                if(errorList != null && errorList.size() == 1) {
                                    SimpleNetworkAgent.SimpleNetworkResult.Error error = errorList.get(0);
                                    try {
                                        MciTools.updateReservationMciStatus(resId, error.getCode(), mApplicationContext, null, result.getRawJson());
                                    } catch (ExceptionUtils.NullArgumentException e) {
                                        logger.error("AgentListener threw an exception: ", e);
                                        MParticle.getInstance().logException(e);
                                    }
                                }
                            }
                        }
                    }).execute();

            logger.debug("getting mobile checkin status");
        }
    }

    /**
     * Run only after a register response with code 200. Copies the user id staged under
     * "registeringusertoken", with the device id, into the keys the final-failure branch of
     * setState clears.
     */
    private void saveCastleInformation(String deviceId) {
        logger.debug("Persisting info for key in another castle purposes - registration successful");
        SharedPreferences settings = mApplicationContext.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Activity.MODE_PRIVATE);
        String userToken = settings.getString("registeringusertoken", "");
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("lastregisteredusertoken", userToken);
        editor.putString("lastregisteredmcideviceid", deviceId);
        editor.commit();
    }

    /**
     * Stores the user id under "registeringusertoken". It stays there until a later attempt
     * overwrites it.
     */
    private void stageCastleInformation(String userId) {
        logger.debug("Persisting info for key in another castle purposes - storing userInfo pending succesful registration");
        SharedPreferences settings = mApplicationContext.getSharedPreferences(SPGPreferences.SHARED_PREFERENCE_FILE, Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("registeringusertoken", userId);
        editor.commit();
    }

    /**
     * Handles the register agent's response. Only the path with code 200 returns early; every
     * other path ends with setState("F").
     */
    private class MciRegisterAgentListener implements AgentListener<SimpleNetworkAgent.SimpleNetworkResult, Void> {
        @Override
        public void onCompletion(String key, SimpleNetworkAgent.SimpleNetworkResult simpleNetworkResult) {
            if (mApplicationContext != null) {
                // Assumes MciRegisterAgent always delivers an MciRegisterResult or null.
                MciRegisterAgent.MciRegisterResult result = (MciRegisterAgent.MciRegisterResult) simpleNetworkResult;
                // Cleared on every response, so getRegistrationError never shows an error left
                // over from an earlier attempt.
                mRegistrationError = "";
                if (result != null) {

                    logger.debug("received register result");
                    logger.debug("response code: " + result.getResponseCode());
                    logger.debug("response status: " + result.getResponseStatus());
                    logger.debug("operation desc: " + result.getOperationDesc());
                    logger.debug("activation code: " + result.getActivationCode());
                    logger.debug("device id: " + result.getDeviceId());
                    logger.debug("endpoint id: " + result.getEndpointId());
                    logger.debug("notification id: " + result.getNotificationId());

                    if (result.isSuccessful()) {
                        // The response code is a string, so it is compared with "200" as text.
                        if (result.getResponseCode().equalsIgnoreCase(String.valueOf(200))) {

                            // Stores the device id, activation code and status code returned by
                            // the service. completeRegistration and the endpoint step read them
                            // back.
                            setDevice(result.getDevice());

                            logger.debug("activation code = " + getDevice().getActivationCode());
                            // try creating the endpoint
                            for(MciKeySource source : mMciKeySources) {
                                // Only sources of the TYPE_ASSA_ABLOY type get the activation
                                // code. Each one calls registrationCompleted on this manager when
                                // its endpoint setup finishes.
                                if (source.isOfType(MciKeySource.KeylessType.TYPE_ASSA_ABLOY)) {
                                    if(!source.register(mApplicationContext, getDevice().getActivationCode(), MciManager.this)) {
                                        // A false return is treated as an immediate failure and
                                        // enters the retry path before any callback arrives.
                                        setState("F");
                                        MciTools.showDebugToast("Setup Endpoint Failed", logger, mApplicationContext);
                                        MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_SETUP_FAILURE, result.getErrorOriginalMessageDescription());
                                    } else {
                                        MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_SETUP_SUCCESS, null);
                                    }
                                }
                            }

                            // only the first error is used
                            ArrayList<SimpleNetworkAgent.SimpleNetworkResult.Error> errorList = result.getErrorList();
                            if(errorList != null && errorList.size() > 0) {
                                if(errorList.size() > 1) {
                                    logger.warn("More than 1 error?");
                                }
                                // Kept even on this success path, so getRegistrationError can
                                // report a service message after a successful call.
                                mRegistrationError = errorList.get(0).getOriginalError();
                            }

                            // Falls back to the raw response content only when no error message
                            // was found.
                            setupErrorIfNeeded(result);

                            saveCastleInformation(getDevice().getDeviceId());

                            // Skips the failure handling at the end of this method. The state then
                            // moves on through registrationCompleted.
                            return;
                        } else {
                            String tempError = result.getResponseStatus();
                            if (!TextUtils.isEmpty(tempError)) {
                                // A non-200 code keeps the response status as the error when there
                                // is one, and otherwise the raw content.
                                mRegistrationError = tempError;
                            }
                            setupErrorIfNeeded(result);
                        }
                    } else {
                        mRegistrationError = result.getErrorOriginalMessageDescription();
                        MciTools.showDebugToast(mRegistrationError, logger, mApplicationContext);
                        setupErrorIfNeeded(result);
                    }
                }
                setupErrorIfNeeded(result);
            }

            // Reached on every path except code 200, including a null result. The next attempt is
            // then scheduled if any remain.
            setState("F");
            MciAppLogging.LogEvent(MciAppLogging.MciLogType.REGISTRATION_COMPLETE_FAILURE, mRegistrationError);
        }

        @Override
        public void onProgress(String key, Void aVoid) {
            // Do nothing
        }
    }

    /**
     * Never replaces a message that is already set. It only fills an empty error with the
     * response's raw content, which may be empty too.
     */
    private void setupErrorIfNeeded(MciRegisterAgent.MciRegisterResult result) {
        if(result != null) {
            if(TextUtils.isEmpty(mRegistrationError)) {
                // just use the original message
                // although, it's possible it doesn't have a meaningful one
                mRegistrationError = result.getContent();
            }
        }
    }


    /**
     * Reads mSafeToScan, which login broadcasts, initialize and the status checks set.
     */
    public boolean shouldUnlock() {
        return mSafeToScan;
    }

    /**
     * Scans all the sources to see, for this client, which state is correct.
     */
    public MciTools.MciUiState getMciUiStateBasedOnKeyState(UserReservation thisReservation) {
        MciTools.MciUiState uiState;

        // The trace is used only to name a calling frame in the log line below.
        StackTraceElement[] stackTrace = new Throwable().fillInStackTrace().getStackTrace();
        StackTraceElement calledFrom = stackTrace[2];

        logger.error("getting state based on key state (reservation credentialId:" +
            ((thisReservation == null) ? "no reservation" : thisReservation.getCredentialId()) +
            ") called from " + calledFrom.getClassName() + "." + calledFrom.getMethodName());


        // The first source that holds a key for the reservation decides the result. Later sources
        // are not checked.
        for(MciKeySource source : mMciKeySources) {
            logger.error("checking a source");
            if(source.hasKey(mApplicationContext, thisReservation)) {
                logger.error("source has key");
                return MciTools.MciUiState.ROOMRELEASE_CODE_C;
            } else {
                logger.error("source has no key");
            }
        }

        // if we get here, we have no key
        // we need to determine if we have no key because somebody else has the key
        // or we should have it, but we don't
        if(thisReservation != null && !TextUtils.isEmpty(thisReservation.getMciDeviceWithKey()) &&
                !TextUtils.equals(thisReservation.getMciDeviceWithKey(), getDevice().getDeviceId())) {
            logger.error("someone else has the key");
            uiState = MciTools.MciUiState.ROOMRELEASE_CODE_C_KEY_IN_ANOTHER_CASTLE;
        } else {
            logger.error("we should have the key, but we don't");
            uiState = MciTools.MciUiState.ROOMRELEASE_CODE_C_BUT_NO_KEYS;
        }

        return uiState;
    }

    /**
     * Gets all possible keys that the user can unlock from all possible sources.
     */
    ArrayList<MobileKey> getAllKeys() {
        // Unlike getMobileKeys, it adds every element of each source's typed list without an
        // instance check. Sources that return null are skipped.
        ArrayList<MobileKey> keys = new ArrayList<>();

        for(MciKeySource source : mMciKeySources) {
            ArrayList<MobileKey> sourceKeys = source.getKeys();
            if(sourceKeys != null) {
                for (MobileKey key : sourceKeys) {
                    keys.add(key);
                }
            }
        }
        return keys;
    }

    /**
     * Keep the class constructor private
     */
    private MciManager() {
        // Every count, key and registration loop in this class goes over this one source.
        mMciKeySources.add(new MciAssaAbloyKeySource());
    }

    /**
     * Flag to indicate whether or not we are safe to scan
     */
    private boolean mSafeToScan = false;

    /**
     * Holds the single instance of the MciManager
     */
    private static class SingletonHolder {
        /**
         * Built on first access by class initialisation, which the JVM runs once, so concurrent
         * first calls still get one instance.
         */
        public static final MciManager instance = new MciManager();
    }

    private static final String SHARED_PREF_FILE_ESP = "esp";
    private static final String SHARED_PREF_FILE_SOFT_SE = "soft-se";
    private static final String SHARED_PREF_FILE_PROPERTIES_CHECKSUM = "propertiesChecksum";

    private static final String FILE_WRAPPING_KEY = "wrappingKey";
}
