package com.pelridor.mrt.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pelridor.mrt.core.logging.Log2;

import javax.inject.Inject;
import javax.inject.Named;

import org.apache.commons.lang3.StringUtils;

/**
 * Stores the member's credentials and tokens, encrypted, in SharedPreferences.
 */

public class MemberAccount {

    private static final String LOG_TAG = MemberAccount.class.getSimpleName();

    /**
     * Each value is stored under its own key as a string encrypted by tokenCipher. The salesforce
     * expiry is the only value stored as a plain long.
     */
    private final SharedPreferences prefs;

    private final EncryptionHelper tokenCipher;

    @Inject
    public MemberAccount(Context context, @Named("AuthPrefs") SharedPreferences sharedPreferences) {
        this.prefs = sharedPreferences;
        tokenCipher = EncryptionHelper.getInstance(context.getApplicationContext());
    }

    /**
     * Access token getter
     *
     * @return access token
     */
    public String getAccessToken() {
        Log2.info(LOG_TAG, "Getting ACCESS_TOKEN");

        String value = null;
        // A missing key and a failed decryption are both logged and turned into a null return, so
        // callers cannot tell the two apart.
        final String encryptedValue = prefs.getString("KEY_SHARED_PREFS_ARG_ACCESS_TOKEN", null);
        try {
            value = tokenCipher.decrypt(encryptedValue);
        } catch (Exception ex) {
            Log2.debug(LOG_TAG, ex.getMessage());
        }

        return value;
    }

    /**
     * Customer ID getter
     *
     * @return customer ID
     */
    public String getCustomerId() {
        Log2.info(LOG_TAG, "Getting CUSTOMER_ID");

        String value = null;
        final String encryptedValue = prefs.getString("KEY_SHARED_PREFS_ARG_CUSTOMER_ID", null);
        try {
            value = tokenCipher.decrypt(encryptedValue);
        } catch (Exception ex) {
            Log2.debug(LOG_TAG, ex.getMessage());
        }

        return value;
    }

    /**
     * Refresh token getter
     *
     * @return refresh token
     */
    public String getRefreshToken() {
        Log2.info(LOG_TAG, "Getting REFRESH_TOKEN");

        String value = null;
        final String encryptedValue = prefs.getString("KEY_SHARED_PREFS_ARG_REFRESH_TOKEN", null);

        try {
            value = tokenCipher.decrypt(encryptedValue);
        } catch (Exception ex) {
            Log2.debug(LOG_TAG, ex.getMessage());
        }

        return value;
    }

    /**
     * Salesforce token getter
     *
     * @return Salesforce token
     */
    public String getSalesforceToken() {
        Log2.info(LOG_TAG, "Getting SALESFORCE_TOKEN");

        String value = null;
        final String encryptedValue = prefs.getString("KEY_SHARED_PREFS_ARG_SALESFORCE_TOKEN", null);

        try {
            value = tokenCipher.decrypt(encryptedValue);
        } catch (Exception ex) {
            Log2.debug(LOG_TAG, ex.getMessage());
        }

        return value;
    }

    /**
     * Password getter
     *
     * @return password
     */
    public String getPassword() {
        Log2.info(LOG_TAG, "Getting PASSWORD");

        String value = null;
        final String encryptedValue = prefs.getString("KEY_SHARED_PREFS_ARG_PASSWORD", null);

        try {
            value = tokenCipher.decrypt(encryptedValue);
        } catch (Exception ex) {
            Log2.debug(LOG_TAG, ex.getMessage());
        }

        return value;
    }

    /**
     * Access token setter - also sets the last known access token in SharedPreferences,
     * but only if the passed access token is not null/empty.
     *
     * @param accessToken Access token
     */
    public boolean setAccessToken(final String accessToken) {
        Log2.info(LOG_TAG, "Setting ACCESS_TOKEN");

        try {
            // This runs before the current token is written, and only for a non-empty token.
            // Setting null or "" therefore keeps the previous last-known value, and clearTokens
            // does not remove that key either.
            storeLastKnownAccessToken(accessToken);
            final String encryptedValue = tokenCipher.encrypt(accessToken);
            // commit() writes synchronously and its result is returned. A failure inside
            // storeLastKnownAccessToken is only logged and does not affect this result.
            return prefs.edit().putString("KEY_SHARED_PREFS_ARG_ACCESS_TOKEN", encryptedValue).commit();
        } catch (Exception e) {
            Log2.debug(LOG_TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Stores the last known access token in the SharedPreferences if a non-empty one is passed.
     * This entry is kept separately from the current access token.
     *
     * @param accessToken the last known access token
     */
    private void storeLastKnownAccessToken(String accessToken) {
        try {
            if (!StringUtils.isEmpty(accessToken)) {
                final String encryptedValue = tokenCipher.encrypt(accessToken);
                // This uses its own commit, so the last-known token can be updated even when the
                // write of the current token later fails.
                prefs.edit().putString("KEY_SHARED_PREFS_ARG_LAST_KNOWN_ACCESS_TOKEN", encryptedValue).commit();
            }
        } catch (Exception e) {
            Log2.debug(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Getter for the last known access token in SharedPreferences.
     *
     * @return the last known access token
     */
    public String getLastKnownAccessToken() {
        Log2.info(LOG_TAG, "Getting LAST_KNOWN_ACCESS_TOKEN");

        String value = null;
        final String encryptedValue = prefs.getString("KEY_SHARED_PREFS_ARG_LAST_KNOWN_ACCESS_TOKEN", null);
        try {
            value = tokenCipher.decrypt(encryptedValue);
        } catch (Exception ex) {
            Log2.debug(LOG_TAG, ex.getMessage());
        }
        return value;
    }

    /**
     * Customer ID setter
     *
     * @param customerId Customer ID
     */
    public boolean setCustomerId(final String customerId) {
        Log2.info(LOG_TAG, "Setting CUSTOMER_ID: " + customerId);

        try {
            final String encryptedValue = tokenCipher.encrypt(customerId);
            return prefs.edit().putString("KEY_SHARED_PREFS_ARG_CUSTOMER_ID", encryptedValue).commit();
        } catch (Exception e) {
            Log2.debug(LOG_TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Expires_in setter
     *
     * @param expiresIn Expires in
     */
    public boolean setExpiresIn(final Integer expiresIn) {
        Log2.info(LOG_TAG, "Setting EXPIRES_IN: " + expiresIn);

        try {
            String encryptedvalue = tokenCipher
                    .encrypt(expiresIn == null ? null : Integer.toString(expiresIn));
            return prefs.edit().putString("KEY_SHARED_PREFS_ARG_EXPIRES_IN", encryptedvalue).commit();
        } catch (Exception e) {
            Log2.debug(LOG_TAG, e.getMessage());
        }
        // Reached only when encryption or writing throws.
        return false;
    }

    /**
     * Refresh token setter
     *
     * @param refreshToken Refresh token
     */
    public boolean setRefreshToken(final String refreshToken) {
        Log2.info(LOG_TAG, "Setting REFRESH_TOKEN");

        try {
            final String encryptedValue = tokenCipher.encrypt(refreshToken);
            return prefs.edit().putString("KEY_SHARED_PREFS_ARG_REFRESH_TOKEN", encryptedValue).commit();
        } catch (Exception e) {
            Log2.debug(LOG_TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Salesforce token setter
     *
     * @param salesforceToken Salesforce token
     */
    public boolean setSalesforceToken(final String salesforceToken) {
        Log2.info(LOG_TAG, "Setting SALESFORCE_TOKEN");
        try {
            final String encryptedValue = tokenCipher.encrypt(salesforceToken);
            return prefs.edit().putString("KEY_SHARED_PREFS_ARG_SALESFORCE_TOKEN", encryptedValue).commit();
        } catch (Exception e) {
            Log2.debug(LOG_TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Password setter
     *
     * @param password Password
     */
    public boolean setPassword(final String password) {
        Log2.info(LOG_TAG, "Setting PASSWORD");

        try {
            final String encryptedValue = tokenCipher.encrypt(password);
            return prefs.edit().putString("KEY_SHARED_PREFS_ARG_PASSWORD", encryptedValue).commit();
        } catch (Exception e) {
            Log2.debug(LOG_TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Store the time at which the salesforce token expires, the given duration from now.
     * Nothing is stored unless the duration is positive.
     *
     * @param salesforceTokenExpiresInMillis time in milliseconds until the token expires
     */
    public void setSalesforceTokenExpiry(long salesforceTokenExpiresInMillis) {

        // The stored value is an absolute time even though the key says EXPIRES_IN. For example,
        // 3,600,000 ms requested at epoch time T is stored as T + 3,600,000. A zero or negative
        // duration leaves any earlier expiry in place.
        if (salesforceTokenExpiresInMillis > 0) {
            long futureTimeInMillis = System.currentTimeMillis() + salesforceTokenExpiresInMillis;
            prefs.edit().putLong("KEY_SHARED_PREFS_ARG_SALES_FORCE_TOKEN_EXPIRES_IN", futureTimeInMillis).commit();
        }

    }

    /**
     * Returns if this instance stores a valid (not null or empty) access token
     *
     * @return true if there's a valid access token, otherwise false.
     */
    public boolean hasAccessToken() {
        // A decryption failure counts as no token, because getAccessToken returns null then.
        return !TextUtils.isEmpty(getAccessToken());
    }


    public void clearTokens() {
        // Each key is removed with its own commit, so a failure part-way leaves the earlier keys
        // already removed. The password and last-known access token keys are kept.
        prefs.edit().remove("KEY_SHARED_PREFS_ARG_ACCESS_TOKEN").commit();
        prefs.edit().remove("KEY_SHARED_PREFS_ARG_ACCESS_TOKEN_SPG").commit();
        prefs.edit().remove("KEY_SHARED_PREFS_ARG_CUSTOMER_ID").commit();
        prefs.edit().remove("KEY_SHARED_PREFS_ARG_SPG_NUMBER").commit();
        prefs.edit().remove("KEY_SHARED_PREFS_ARG_EXPIRES_IN").commit();
        prefs.edit().remove("KEY_SHARED_PREFS_ARG_SPG_TOKEN_EXPIRATION").commit();
        //Remove Refresh Token related entries from SharedPreferences
        prefs.edit().remove("KEY_SHARED_PREFS_ARG_REFRESH_TOKEN").commit();
        prefs.edit().remove("KEY_SHARED_PREFS_ARG_SALESFORCE_TOKEN").commit();
        prefs.edit().remove("KEY_SHARED_PREFS_ARG_SALES_FORCE_TOKEN_EXPIRES_IN").commit();
    }

}
