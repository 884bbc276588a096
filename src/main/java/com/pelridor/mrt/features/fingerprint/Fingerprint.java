/*
 * Declares the fingerprint sign-in contract: an Authenticator creates a keystore key, prepares a
 * Cipher with it, hands that Cipher out, and reacts when the user cancels sign-in.
 */
package com.pelridor.mrt.features.fingerprint;

import javax.crypto.Cipher;

/******************************************************************************
 * Fingerprint                                                                *
 *                                                                            *
 * <p>Interface for fingerprint related authentication.                       *
 ******************************************************************************/
public interface Fingerprint {

    interface Authenticator {
        boolean createKey();

        boolean initCipher();

        Cipher getCipher();

        void cancelSignIn();
    }

}
