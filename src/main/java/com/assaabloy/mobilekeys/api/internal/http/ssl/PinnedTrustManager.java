/*
 * Decides TLS trust by key pinning. checkServerTrusted checks that the first certificate of the
 * chain is in date, then compares pinOf of that certificate with the pinned string, throwing
 * CertificateException on any failure. Client certificates are always refused, and no accepted
 * issuers are listed.
 */
package com.assaabloy.mobilekeys.api.internal.http.ssl;

import org.bouncycastle.util.encoders.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.X509TrustManager;

/**
 * Trusts a server only when its certificate's public key matches the pinned one: the Base64 of
 * the SHA-256 of the certificate's SubjectPublicKeyInfo. The certificate must also be in date.
 */
public class PinnedTrustManager implements X509TrustManager {

    private final String pinnedPublicKey;

    public PinnedTrustManager(String pinnedPublicKey) {
        this.pinnedPublicKey = pinnedPublicKey;
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        throw new CertificateException("Client certificates are not trusted");
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // A null or empty chain is refused before any indexing into it.
        if (chain == null || chain.length == 0) {
            throw new CertificateException("No server certificate");
        }
        X509Certificate serverCertificate = chain[0];
        // Throws CertificateExpiredException or CertificateNotYetValidException, both
        // CertificateExceptions, judged against the current time.
        serverCertificate.checkValidity();
        // Only the first certificate is compared, so the pinned value must be that of the server's
        // own key, matched exactly and case-sensitively.
        if (!pinnedPublicKey.equals(pinOf(serverCertificate))) {
            throw new CertificateException("Server public key does not match the pinned key");
        }
    }

    static String pinOf(X509Certificate certificate) throws CertificateException {
        try {
            // getEncoded of the public key gives its DER SubjectPublicKeyInfo, so the pin stays
            // the same across certificates issued for the same key pair.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getPublicKey().getEncoded());
            // Base64 output is ASCII; a 32-byte SHA-256 digest becomes a 44-character pin
            // including padding.
            return new String(Base64.encode(digest), "US-ASCII");
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new CertificateException(e);
        }
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
