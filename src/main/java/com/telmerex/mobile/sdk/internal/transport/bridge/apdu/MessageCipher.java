package com.telmerex.mobile.sdk.internal.transport.bridge.apdu;

import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-128-CBC (PKCS#5 padding) of LC messages under the first 16 bytes of the session key;
 * the cipher text is the random IV followed by the encrypted message.
 */
final class MessageCipher {
    private static final int BLOCK = 16;

    private MessageCipher() {
    }

    /**
     * Encrypts and decrypts message bodies for CryptoHandler and KeyUpdateHandler. Each call
     * builds its own Cipher, and encrypt draws a fresh random IV for each message.
     */
    static byte[] encrypt(byte[] sessionKey, byte[] message) throws GeneralSecurityException {
        byte[] iv = Apdu.random(BLOCK);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // Only the first 16 bytes of the 32-byte HMAC session key are used, which gives AES-128.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(sessionKey, BLOCK), "AES"), new IvParameterSpec(iv));
        // PKCS#5 always adds padding. A 20-byte message becomes 16 IV + 32 cipher = 48 bytes, and
        // so does a 16-byte message.
        return Apdu.concat(iv, cipher.doFinal(message));
    }

    static byte[] decrypt(byte[] sessionKey, byte[] ivAndCipherText) throws GeneralSecurityException {
        // 32 bytes is the smallest valid input: the IV plus one padded block.
        if (ivAndCipherText.length < 2 * BLOCK) {
            throw new GeneralSecurityException("cipher text too short");
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(sessionKey, BLOCK), "AES"),
                new IvParameterSpec(Arrays.copyOf(ivAndCipherText, BLOCK)));
        return cipher.doFinal(ivAndCipherText, BLOCK, ivAndCipherText.length - BLOCK);
    }
}
