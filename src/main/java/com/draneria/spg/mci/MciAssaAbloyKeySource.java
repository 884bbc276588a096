/*
 * Wraps the ASSA ABLOY Mobile Keys SDK behind MciKeySource so the app can start the SDK, register
 * the device as an endpoint with an activation code, refresh that endpoint from the server and
 * read the keys stored on it. SDK calls go through getMobileKeys, which builds the SDK factory
 * once and skips all SDK work when the eligibility check answers NO. initialize asks the SDK to
 * start up, and its success callback calls update. The update callbacks, on success or failure,
 * clear the cached count and key list and reread them with getKeyCount. mKeyCount and
 * mCachedKeysList are the shared state: hasKey and getKeys see only what getKeyCount last stored.
 */
package com.draneria.spg.mci;

import android.content.Context;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.SoftAndroidMobileKeysFactory;
import com.assaabloy.mobilekeys.api.internal.MobileKeysFactory;
import com.assaabloy.mobilekeys.api.session.SeosSession;
import com.torlator.tools.DebugTools;
import com.draneria.shared.model.UserReservation;
import com.draneria.spg.model.MciKeySource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MciAssaAbloyKeySource implements MciKeySource {

    private static final String ACTIVATION_KEY_FOR_DEBUG_PURPOSES = "";

    private static final Logger logger = LoggerFactory.getLogger(MciAssaAbloyKeySource.class);

    /**
     * Built once by getMobileKeysFactory and reused; SoftAndroidMobileKeysFactory.initialize runs
     * only while this is still null.
     */
    private MobileKeysFactory mKeysFactory;
    /**
     * Last count stored by getKeyCount. Null means no count has been read yet, or that an update
     * callback cleared it, and it forces the next getKeyCount to open a session even when the
     * cached value is requested.
     */
    private Integer mKeyCount;
    private static final String APPLICATION_ID = "AAH-SPG";
    private static final String APPLICATION_DESCRIPTION = "SPG";

    /**
     * Initializes the SDK with the application context and the fixed application id and
     * description, then keeps that instance, so later calls with other contexts reuse the first
     * one.
     */
    private MobileKeysFactory getMobileKeysFactory(Context c) {
        if (mKeysFactory == null) {
            ApiConfiguration.ApiConfigurationBuilder apiConfigBuilder = new ApiConfiguration.ApiConfigurationBuilder();
            apiConfigBuilder.setApplicationId(APPLICATION_ID).setApplicationDescription(APPLICATION_DESCRIPTION);
            SoftAndroidMobileKeysFactory.initialize(c.getApplicationContext(), apiConfigBuilder.build());
            mKeysFactory = SoftAndroidMobileKeysFactory.getInitializedInstance();
        }
        return mKeysFactory;
    }

    private MobileKeys getMobileKeys(Context c) {
        MobileKeys keys = null;
        // The SDK is skipped only when a context is given and the eligibility check answers NO;
        // any other answer goes on to the factory.
        if (!(c != null && MciTools.isDeviceMciCapable(c, false) == MciTools.DeviceEligibilityEnum.NO)) {
            MobileKeysFactory keysFactory = getMobileKeysFactory(c);
            if (keysFactory == null) {
                MciTools.showDebugToast("mKeysFactory null", logger, c);
            } else {
                logger.debug("getMobileKeys");
                try {
                    // On a MobileKeysException the failure is logged and null is returned, which
                    // every caller here treats as the SDK not being available.
                    keys = mKeysFactory.getMobileKeys();
                } catch (MobileKeysException e) {
                    logAssaException(e, "getMobileKeys", MciAppLogging.MciLogType.ENDPOINT_UPDATE_FAILURE);
                    MciTools.showDebugToast("Exception getting keys. Returning null", logger, c);
                }
            }
        } else {
            logger.debug("For some reason, I'm trying to get keys even though I know this device doesn't support MCI");
        }
        return keys;
    }

    // Unused; deactivates every key on the device
    private void deactivateKeys(Context c) {
        SeosSession session = null;
        try {

            if (getMobileKeys(c) != null) {
                session = getMobileKeys(c).openSeosSession();

                List<MobileKey> keylist = session.listMobileKeys();
                logger.debug("Keys? " + keylist.size());
                int i = 0;
                for (MobileKey key : keylist) {
                    i++;
                    logger.debug("Deactivating key " + i + ": " + key.getCardNumber() + ", " + key.getExternalId() + ", " + key.getIdentifier());
                    session.deactivateMobileKey(key.getIdentifier());
                    MciAppLogging.LogEvent(MciAppLogging.MciLogType.REMOVE_LOCAL_KEY_DATA_SUCCESS, "Deactivated externalId: " + key.getExternalId() + " identifier: " + key.getIdentifier());
                }
                session.close();
            }

        } catch (MobileKeysException e) {
            logAssaException(e, "deactivateKeys", MciAppLogging.MciLogType.REMOVE_LOCAL_KEY_DATA_FAILURE);

        } finally {
            if (session != null) {
                session.close();
            }
        }
    }


    /**
     * Each non-null part of the exception (localized message, message, stack trace) goes to the
     * debug log and also becomes its own app event of the given type, so one failure can produce
     * up to three events.
     */
    public void logAssaException(MobileKeysException e, String whatWereWeDoing, MciAppLogging.MciLogType type) {
        logger.debug(whatWereWeDoing + " failed");
        if (e.getLocalizedMessage() != null) {
            logger.debug(e.getLocalizedMessage());
            MciAppLogging.LogEvent(type, e.getLocalizedMessage());
        }
        if (e.getMessage() != null) {
            logger.debug(e.getMessage());
            MciAppLogging.LogEvent(type, e.getMessage());
        }
        if (e.getStackTrace() != null) {
            logger.debug(Arrays.toString(e.getStackTrace()));
            MciAppLogging.LogEvent(type, Arrays.toString(e.getStackTrace()));
        }
        logger.debug("End attempt to log transaction failed");
    }

    /**
     * Returns false only when applicationStartup throws. The startup result arrives later through
     * StartupCallbacks, which then requests an endpoint update.
     */
    @Override
    public boolean initialize(Context c) {
        boolean success = false;
        MobileKeys keys = getMobileKeys(c);
        if (keys != null) {
            try {
                keys.applicationStartup(new StartupCallbacks(c), null);
                success = true;
            } catch (MobileKeysException e) {
                logAssaException(e, "initialize", MciAppLogging.MciLogType.ENDPOINT_SETUP_FAILURE);
            }
        } else {
            // A missing SDK instance, whether from an ineligible device or a failed lookup, is not
            // reported as an initialization failure.
            success = true;
        }
        return success;
    }

    @Override
    public void update(Context c) {
        update(c, null);
    }

    /**
     * Runs an endpoint update only after three checks pass: the device is not ineligible, a
     * MobileKeys instance exists and the endpoint setup is complete. Each failed check logs an
     * ENDPOINT_UPDATE_FAILURE event and returns without calling endpointUpdate. The update itself
     * finishes asynchronously in UpdateCallbacks.
     */
    @Override
    public void update(Context c, MciUpdateCallbacks callbacks) {
        logger.error("UPDATING");

        if (MciTools.isDeviceMciCapable(c, false) == MciTools.DeviceEligibilityEnum.NO) {
            MciTools.showDebugToast("I wanted to update endpoint, but I'm not eligible for keyless", logger, c);
            logger.error("UPDATING - but not eligible for keyless");
            MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_UPDATE_FAILURE, "I wanted to update endpoint, but I'm not eligible for keyless");
        } else {
            MobileKeys keys = getMobileKeys(c);
            if (keys == null) {
                MciTools.showDebugToast("Aborting endpoint update because mobile keys setup was not complete", logger, c);
                logger.error("UPDATING - but not setup for keyless not complete");
                MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_UPDATE_FAILURE, "Aborting endpoint update because mobile keys setup was not complete");
            } else {
                try {
                    // isEndpointSetupComplete can itself throw, and that lands in the same catch
                    // as endpointUpdate failures.
                    if (!keys.isEndpointSetupComplete()) {
                        logger.error("UPDATING - but setup not complete v2");

                        MciTools.showDebugToast("Aborting endpoint update because endpoint setup was not complete", logger, c);
                        MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_UPDATE_FAILURE, "Aborting endpoint update because mobile keys setup was not complete");
                    } else {
                        logger.error("UPDATING - actually doing it");

                        MciTools.showDebugToast("Actually doing endpoint update", logger, c);
                        keys.endpointUpdate(new UpdateCallbacks(c, callbacks), null);
                    }
                } catch (MobileKeysException e) {
                    e.printStackTrace();
                    MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_UPDATE_FAILURE, e.toString());
                }
            }
        }
    }

    /**
     * Starts endpoint setup and returns true once the SDK has accepted the request; the real
     * outcome arrives later through SetupCallbacks. It returns false when the device is
     * ineligible, no MobileKeys instance exists, the effective activation code is empty or the SDK
     * throws MobileKeysException.
     */
    @Override
    public boolean register(Context c, String activationKey, MciRegistrationCallbacks callbacks) {
        boolean success = false;

        final String keyForTesting = "";
        if (MciTools.isDeviceMciCapable(c, false) == MciTools.DeviceEligibilityEnum.NO) {
            MciTools.showDebugToast("Trying to setup endpoint on a device that doesn't support keyless", logger, c);
            MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_SETUP_FAILURE, "Trying to setup endpoint on a device that doesn't support keyless");

        } else {
            MobileKeys keys = getMobileKeys(c);
            try {
                // keyForTesting is used when it is non-empty; otherwise the caller's activationKey
                // is used.
                String effectiveActivationKey = keyForTesting;
                if (TextUtils.isEmpty(effectiveActivationKey)) {
                    effectiveActivationKey = activationKey;
                }

                if (keys != null) {
                    if (!TextUtils.isEmpty(effectiveActivationKey)) {
                        logger.debug("doing endpoint setup with activation code");
                        keys.endpointSetup(new SetupCallbacks(c, callbacks), effectiveActivationKey);
                        success = true;
                    }
                }

            } catch (Exception e) {
                // Only MobileKeysException is handled here; any other exception reaches the caller
                // unchanged.
                if (!(e instanceof MobileKeysException)) throw e;
                logAssaException((MobileKeysException) e, "setupEndpoint", MciAppLogging.MciLogType.ENDPOINT_SETUP_FAILURE);
            }
        }
        return success;
    }

    @Override
    public boolean isOfType(KeylessType type) {
        return type == KeylessType.TYPE_ASSA_ABLOY;
    }

    /**
     * Matches against the list cached by the last getKeyCount, not the SDK, so it returns false
     * until keys have been read. A key matches when its card number equals the reservation's
     * credential id ignoring case, so card "ab12" matches credential "AB12".
     */
    @Override
    public boolean hasKey(Context c, UserReservation reservation) {
        if (mCachedKeysList != null && mCachedKeysList.size() > 0) {
            logger.debug("We have " + mCachedKeysList.size() + " keys.");
            for (MobileKey key : mCachedKeysList) {
                logger.debug("cardNumber:" + key.getCardNumber() + " credentialId:" + reservation.getCredentialId());
                if (key.getCardNumber().equalsIgnoreCase(reservation.getCredentialId())) {
                    return true;
                }
            }
            // Reached only when keys are cached but none of them matches.
            MciTools.showDebugToast("key does not match reservation", logger, c);
        }

        return false;
    }

    /**
     * Get the key count.
     * This will check the keys through a Seos session, unless you pass the useCachedValue flag
     * and a count has already been cached.
     *
     * @param useCachedValue flag used to determine if we want to use the previously cached value.
     * @param c              the context
     * @return an int indicating the number of keys for this user.
     */
    @Override
    public int getKeyCount(boolean useCachedValue, Context c) {
        int numKeys = 0;
        // An ineligible device clears the endpoint id and returns 0 without touching the cache.
        // Otherwise the SDK is read when no count is cached or the caller refuses the cached
        // value. For example, with mKeyCount at 3, getKeyCount(true, c) returns 3 without a
        // session, while getKeyCount(false, c) reads the keys again.
        if (MciTools.isDeviceMciCapable(c, false) == MciTools.DeviceEligibilityEnum.NO) {
            MciAppLogging.setEndpointId(null);
        } else if ((mKeyCount == null) || !useCachedValue) {
            logger.error("Actually checking keys");


            // A configured HTTP proxy only triggers a debug warning; the read still goes ahead.
            String httpProxyHost = System.getProperty("http.proxyHost");
            if (!TextUtils.isEmpty(httpProxyHost)) {
                MciTools.showDebugToast("AssaAbloy calls may fail behind a proxy", logger, c);
            }


            SeosSession session = null;
            try {

                // Returning here leaves mKeyCount as it was, so a null count stays null and the
                // next cached call tries the SDK again.
                if (getMobileKeys(c) == null) {
                    logger.error("Actually checking keys - but mobile keys was null");
                    return numKeys;
                }

                session = getMobileKeys(c).openSeosSession();

                EndpointInfo endpointInfo = session.getEndpointInfo();
                logger.debug("Endpoint ID: " + endpointInfo.getEndpointId());
                // Hands the endpoint id to MciAppLogging; the ineligible branch above resets it to
                // null.
                MciAppLogging.setEndpointId(endpointInfo.getEndpointId());

                List<MobileKey> keylist = session.listMobileKeys();
                logger.debug("Keys? " + keylist.size());
                // The cache is replaced, not appended to, so it holds only the keys from this
                // session's read.
                mCachedKeysList = new ArrayList<>();

                for (MobileKey key : keylist) {
                    mCachedKeysList.add(key);
                    numKeys++;

                    // cache room number
                    if (!TextUtils.isEmpty(key.getLabel()))
                        MciManager.getInstance().setRoomNumber(key.getLabel(), key.getCardNumber());

                    // Per-key toasts and the date-validity log line appear only in debuggable
                    // builds. The validity result is only logged and does not filter keys.
                    if (DebugTools.isDebuggable(c)) {
                        MciTools.showDebugToast("Key " + numKeys + " [ externalId: " + key.getExternalId() + ", label:" + key.getLabel() + ", cardNumber:" + key.getCardNumber() + "]", logger, c);

                        Calendar myCal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                        boolean validDatesInKey = (myCal.after(key.getBeginDate()) && (myCal.before(key.getEndDate())));
                        logger.debug("Valid dates in key compared to now: " + validDatesInKey + ". Key " + numKeys + ":" + key.toString());
                    }

                }
                session.close();

            } catch (MobileKeysException e) {
                // After a failure partway through the list, numKeys and the cache hold only the
                // keys read before it, and that partial count is stored below.
                logAssaException(e, "checkKeys", MciAppLogging.MciLogType.ENDPOINT_UPDATE_FAILURE);
            } finally {
                if (session != null) {
                    session.close();
                }
            }
            // Stored even when 0, so a later cached call returns 0 without opening a new session.
            mKeyCount = numKeys;
            MciTools.showDebugToast(mKeyCount + " keys found", logger, c);
            // The key-received broadcast goes out on every fresh read that finds at least one key,
            // not only when the count changes.
            if (mKeyCount != null && mKeyCount > 0) {
                LocalBroadcastManager.getInstance(c).sendBroadcast(MciLocalBroadcasts.newOnKeyReceivedIntent(mKeyCount));
            }
        } else {
            numKeys = mKeyCount;
        }

        return numKeys;
    }

    /**
     * Set only by getKeyCount and cleared by the update callbacks; null before the first read.
     */
    private ArrayList<MobileKey> mCachedKeysList;

    /**
     * Returns the cached list object itself, which may be null. The next read replaces it rather
     * than modifying it.
     */
    @Override
    public ArrayList getKeys() {
        return mCachedKeysList;
    }

    /**
     * Callbacks
     */

    private class StartupCallbacks implements MobileKeysCallback {

        private Context mApplicationContext;

        /**
         * Keeps the application context, because the callback runs after the call that created it
         * has returned.
         */
        public StartupCallbacks(Context c) {
            mApplicationContext = c.getApplicationContext();
        }

        @Override
        public void handleMobileKeysTransactionCompleted() {
            // Startup success immediately requests an endpoint update, which runs its own
            // eligibility and setup checks. ENDPOINT_UPDATE_SUCCESS is logged as soon as update
            // returns, before the asynchronous update has completed.
            MciTools.showDebugToast("Requesting endpoint update", logger, mApplicationContext);
            update(mApplicationContext);
            MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_UPDATE_SUCCESS, null);
        }

        @Override
        public void handleMobileKeysTransactionFailed(MobileKeysException e) {
            logAssaException(e, "Application startup", MciAppLogging.MciLogType.ENDPOINT_UPDATE_FAILURE);
        }
    }

    /**
     * Reports the endpoint setup result to the MciRegistrationCallbacks passed to register, with
     * true on success or false on failure, together with this key source.
     */
    private class SetupCallbacks implements MobileKeysCallback {

        private final Context mApplicationContext;
        private final MciRegistrationCallbacks mCallbacks;

        public SetupCallbacks(Context c, MciRegistrationCallbacks callbacks) {
            mApplicationContext = c.getApplicationContext();
            mCallbacks = callbacks;
        }

        @Override
        public void handleMobileKeysTransactionCompleted() {
            mCallbacks.registrationCompleted(true, MciAssaAbloyKeySource.this);
            MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_SETUP_SUCCESS, null);
        }

        @Override
        public void handleMobileKeysTransactionFailed(MobileKeysException e) {
            logAssaException(e, "Endpoint setup", MciAppLogging.MciLogType.ENDPOINT_SETUP_FAILURE);
            MciTools.showDebugToast("Endpoint setup failed in callback", logger, mApplicationContext);
            mCallbacks.registrationCompleted(false, MciAssaAbloyKeySource.this);
        }
    }

    // Private inner class implementing the Update Callback.
    private class UpdateCallbacks implements MobileKeysCallback {

        private Context mApplicationContext;
        MciUpdateCallbacks mCallbacks;

        public UpdateCallbacks(Context c, MciUpdateCallbacks callbacks) {
            mApplicationContext = c.getApplicationContext();
            mCallbacks = callbacks;
        }

        @Override
        public void handleMobileKeysTransactionCompleted() {
            // Log the time of the update.
            MciAppLogging.sEndpointLastUpdateDate = new DateTime().getMillis();
            // -1 stands for no keys before the update, so a drop is detected only from a positive
            // count: going from 2 keys to 1 logs a removal, while going from none to any count
            // logs nothing.
            int originalKeyCount = -1;
            if (mKeyCount != null && mKeyCount > 0) {
                originalKeyCount = mKeyCount;
            }

            // Clear keys count and cached keys. Send intents to update local cached reservations.
            mKeyCount = null;
            mCachedKeysList = null;
            // This forces a fresh session read. If the count is above 0, getKeyCount sends the
            // key-received broadcast.
            getKeyCount(false, mApplicationContext);

            // mKeyCount stays null when getKeyCount returned early or found the device ineligible,
            // so it is checked before the comparison.
            if (mKeyCount != null && originalKeyCount > mKeyCount) {
                MciAppLogging.LogEvent(MciAppLogging.MciLogType.REMOVE_LOCAL_KEY_DATA_SUCCESS, "We had more keys before the endpoint update than we have now. Removal success!");
            }

            MciAppLogging.LogEvent(MciAppLogging.MciLogType.ENDPOINT_UPDATE_SUCCESS, null);

        }

        @Override
        public void handleMobileKeysTransactionFailed(MobileKeysException e) {
            logAssaException(e, "Mobile keys endpoint update", MciAppLogging.MciLogType.ENDPOINT_UPDATE_FAILURE);
            // Clear keys count and cached keys, then check the keys again.
            mKeyCount = null;
            mCachedKeysList = null;
            getKeyCount(false, mApplicationContext);

        }
    }
}
