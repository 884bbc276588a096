/*
 * Implements Fingerprint.Authenticator on the Android keystore, lazily obtaining and caching the
 * KeyStore, an AES KeyGenerator and an AES/CBC/PKCS7 Cipher. createKey generates a key under the
 * alias mrt_android_default_key that requires user authentication. initCipher later loads that
 * same alias and initialises the cached cipher for encryption, so createKey must have succeeded
 * before initCipher can find a key. Failures are logged and reported as false or null rather than
 * thrown, and cancelSignIn only records an analytics link event.
 */
package com.pelridor.mrt.features.fingerprint.presenter;

import android.annotation.TargetApi;
import android.os.Build;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.logging.Log2;
import com.pelridor.mrt.features.fingerprint.Fingerprint;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/******************************************************************************
 * KeyStoreAuthenticator                                                      *
 *                                                                            *
 * <p>Fingerprint helper class for Android M and onward.                      *
 ******************************************************************************/
@TargetApi(Build.VERSION_CODES.M)
public class KeyStoreAuthenticator implements Fingerprint.Authenticator {

    /***********************************
     * Tag for logging.                *
     ***********************************/
    public static final String TAG = KeyStoreAuthenticator.class.getSimpleName();

    /**
     * Each of these three fields is filled lazily by its getter and stays null after a failed
     * lookup, so the next call tries the lookup again.
     */
    private KeyGenerator keyGenerator;
    private KeyStore keyStore;
    private Cipher cipher;

    @TargetApi(Build.VERSION_CODES.M)
    private KeyStore getKeyStore(){
        if( keyStore == null ){
            try {
                // This only obtains the store; it cannot be used for keys until load(null) is
                // called, which createKey and initCipher each do first.
                keyStore = KeyStore.getInstance("AndroidKeyStore");
            } catch (KeyStoreException e) {
                Log2.error(TAG, "Failed to get an instance of KeyStore", e);
                keyStore = null;
            }
        }
        return keyStore;
    }

    @TargetApi(Build.VERSION_CODES.M)
    private KeyGenerator getKeyGenerator() {
        if( keyGenerator == null ) {
            try {
                // AES keys generated through the AndroidKeyStore provider are kept inside that
                // keystore under their alias rather than handed back for the app to save.
                keyGenerator = KeyGenerator
                        .getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
                Log2.error(TAG, "Failed to get an instance of KeyGenerator", e);
                keyGenerator = null;
            }
        }
        return keyGenerator;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean createKey() {
        boolean success = true;
        try {
            // If either lookup fails, this returns false without generating anything; the getters
            // below then return the cached instances.
            if (getKeyStore() == null || getKeyGenerator() == null) {
                success = false;
            } else {
                getKeyStore().load(null);
                // The key may only encrypt or decrypt, with CBC and PKCS7 padding matching
                // getCipher's transformation; setUserAuthenticationRequired(true) makes the
                // keystore refuse to use the key until the user authenticates, which a fingerprint
                // authentication can satisfy.
                KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec
                        .Builder("mrt_android_default_key",
                        KeyProperties.PURPOSE_ENCRYPT |
                                KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                        .setUserAuthenticationRequired(true)
                        .setEncryptionPaddings(
                                KeyProperties.ENCRYPTION_PADDING_PKCS7);
                getKeyGenerator().init(builder.build());
                // Stores the new key under the alias, replacing any key already kept under that
                // alias.
                getKeyGenerator().generateKey();
            }
        } catch (Exception e) {
            // Any exception, including a rejected key spec, is logged and turned into false.
            Log2.error(TAG, "Failed to create key", e);
            success = false;
        }
        return success;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public boolean initCipher() {
        boolean success;
        try {
            KeyStore keyStore = getKeyStore();
            if (keyStore == null) {
                success = false;
            } else {
                keyStore.load(null);
                // Reads back the key that createKey stored under the same alias; keystore-backed
                // keys take no password, hence null.
                SecretKey secretKey = (SecretKey) keyStore.getKey("mrt_android_default_key", null);
                // Goes through getCipher, so the Cipher initialised here is the same cached object
                // that getCipher later returns to callers.
                Cipher cipher = getCipher();
                if (cipher == null) {
                    success = false;
                } else {
                    // Encrypt mode with no IV supplied lets the keystore cipher generate a fresh
                    // CBC IV itself.
                    cipher.init(Cipher.ENCRYPT_MODE, secretKey);
                    success = true;
                }
            }
        } catch (KeyPermanentlyInvalidatedException e) {
            // This exception means the key can no longer be used, for example after the lock
            // screen or enrolled fingerprints change; it is caught on its own but handled the same
            // way, returning false.
            Log2.error(TAG, "Failed to init Cipher", e);
            success = false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException
                | NoSuchAlgorithmException | InvalidKeyException | NoClassDefFoundError e) {
            // Every other listed exception, and NoClassDefFoundError, also ends here and yields
            // false.
            Log2.error(TAG, "Failed to init Cipher", e);
            success = false;
        }
        return success;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public Cipher getCipher() {
        if (cipher == null) {
            try {
                // The transformation is built from the same constants as createKey's spec, because
                // the keystore rejects a cipher whose mode or padding the key was not created for.
                cipher = Cipher.getInstance(
                        KeyProperties.KEY_ALGORITHM_AES + "/" + KeyProperties.BLOCK_MODE_CBC + "/"
                                + KeyProperties.ENCRYPTION_PADDING_PKCS7);
            } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
                Log2.error(TAG, "Failed to get an instance of Cipher", e);
                cipher = null;
            }
        }
        return cipher;
    }

    @Override
    public void cancelSignIn() {
        // Only tracks the cancel link in analytics; closing the dialog is left to the caller.
        AnalyticsTracker.trackLink("Sign In", "body", "Cancel");
    }
}
