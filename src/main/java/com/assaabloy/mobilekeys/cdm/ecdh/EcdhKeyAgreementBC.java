package com.assaabloy.mobilekeys.cdm.ecdh;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/** Elliptic-curve Diffie-Hellman on P-256: init makes our key pair, agree gives the shared secret Z. */
public class EcdhKeyAgreementBC {

    private KeyPair keyPair;

    /** @return our public point */
    public ECPoint init() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
            generator.initialize(new ECGenParameterSpec("secp256r1"));
            keyPair = generator.generateKeyPair();
            return ((ECPublicKey) keyPair.getPublic()).getW();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("EC key generation failed", e);
        }
    }

    /** @return the shared secret with the other side's public point (call init first) */
    public SecretKey agree(ECPoint otherPublicPoint) {
        if (keyPair == null) {
            throw new IllegalStateException("init was not called");
        }
        try {
            ECPublicKey ours = (ECPublicKey) keyPair.getPublic();
            ECPublicKeySpec spec = new ECPublicKeySpec(otherPublicPoint, ours.getParams());
            ECPublicKey other = (ECPublicKey) KeyFactory.getInstance("EC").generatePublic(spec);
            KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
            agreement.init(keyPair.getPrivate());
            agreement.doPhase(other, true);
            return new SecretKeySpec(agreement.generateSecret(), "ECDH");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("ECDH key agreement failed", e);
        }
    }
}
