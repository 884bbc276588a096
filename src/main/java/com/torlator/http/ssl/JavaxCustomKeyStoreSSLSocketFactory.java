package com.torlator.http.ssl;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Makes an SSLSocketFactory that trusts the certificates of a BKS keystore shipped as a raw resource.
 */
public class JavaxCustomKeyStoreSSLSocketFactory {

    private JavaxCustomKeyStoreSSLSocketFactory() {
    }

    /**
     * @param timeoutMs              unused by the factory itself (the connection sets its timeouts).
     * @param keystoreRawResourceId  the keystore file.
     * @param passwordStringResource the string resource holding its password (0 for none).
     * @return the factory, or null when the keystore can't be loaded.
     */
    public static SSLSocketFactory createInstance(Context context, int timeoutMs, int keystoreRawResourceId, int passwordStringResource) {
        char[] password = passwordStringResource == 0 ? null : context.getString(passwordStringResource).toCharArray();
        try {
            KeyStore keyStore = KeyStore.getInstance("BKS");
            InputStream in = context.getResources().openRawResource(keystoreRawResourceId);
            try {
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException | IOException e) {
            android.util.Log.e("CustomKeyStoreSSL", "Cannot load keystore " + keystoreRawResourceId, e);
            return null;
        }
    }
}
