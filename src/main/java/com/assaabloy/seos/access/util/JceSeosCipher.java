/*
 * Seos secure-messaging cryptography on the JDK ciphers. Each instance holds one algorithm, an
 * encryption key and a MAC key. wrap pads and encrypts the data, then appends a MAC cut from a
 * CMAC under the MAC key. unwrap checks that MAC before it decrypts and strips the padding. The
 * static cmac and deriveKey need no instance: deriveKey chains cmac calls to build key material,
 * and calculateMac reuses cmac. Every CBC call builds a fresh Cipher, so no chaining state carries
 * from one call to the next.
 */
package com.assaabloy.seos.access.util;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.SeosCipher;

import java.io.ByteArrayOutputStream;
import java.security.GeneralSecurityException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Seos cryptography on the JDK's ciphers: CBC encryption with a zero IV and ISO 7816-4 padding
 * (0x80 then zeros), CMAC truncated to 8 bytes, and key derivation by NIST SP 800-108 in counter
 * mode with CMAC as the PRF. Two-key 3DES keys (16 bytes) are used as K1 K2 K1.
 */
public class JceSeosCipher implements SeosCipher {

    /**
     * Length in bytes that calculateMac cuts the CMAC to, and the length of the trailer that
     * unwrap splits off.
     */
    public static final int MAC_LENGTH = 8;

    private final EncryptionAlgorithm algorithm;
    private final byte[] encryptionKey;
    private final byte[] macKey;

    /**
     * The key arrays are cloned, so later changes to the caller's arrays do not change this
     * cipher's keys.
     */
    public JceSeosCipher(EncryptionAlgorithm algorithm, byte[] encryptionKey, byte[] macKey) {
        this.algorithm = algorithm;
        this.encryptionKey = encryptionKey.clone();
        this.macKey = macKey.clone();
    }

    public EncryptionAlgorithm algorithm() {
        return algorithm;
    }

    /**
     * Builds the JCE key for the algorithm. A 16-byte two-key 3DES key is stretched to 24 bytes:
     * copyOf gives key bytes 0–15 followed by eight zeros, then the arraycopy overwrites bytes
     * 16–23 with key bytes 0–7. Any other algorithm or key length is passed through unchanged.
     */
    private static SecretKeySpec keySpec(EncryptionAlgorithm algorithm, byte[] key) {
        if (algorithm == EncryptionAlgorithm.TWO_KEY_3DES && key.length == 16) {
            byte[] k1k2k1 = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, k1k2k1, 16, 8);
            return new SecretKeySpec(k1k2k1, algorithm.jceName());
        }
        return new SecretKeySpec(key, algorithm.jceName());
    }

    private static Cipher cbc(EncryptionAlgorithm algorithm, int mode, byte[] key) throws GeneralSecurityException {
        // NoPadding because pad and unpad do the padding themselves; the JDK cipher then rejects
        // input that is not a whole number of blocks.
        Cipher cipher = Cipher.getInstance(algorithm.jceName() + "/CBC/NoPadding");
        cipher.init(mode, keySpec(algorithm, key), new IvParameterSpec(new byte[algorithm.blockSize()]));
        return cipher;
    }

    /**
     * Always adds at least one byte, because the length rounds up past data.length. For example, 5
     * bytes with 8-byte blocks give 8 bytes, with 0x80 at index 5 and zeros after it. 16 bytes
     * with 16-byte blocks give 32 bytes. Arrays.copyOf supplies the trailing zeros.
     */
    static byte[] pad(byte[] data, int blockSize) {
        int length = (data.length / blockSize + 1) * blockSize;
        byte[] padded = Arrays.copyOf(data, length);
        padded[data.length] = (byte) 0x80;
        return padded;
    }

    /**
     * Walks back over trailing zeros, requires an 0x80 marker there, and returns the bytes before
     * it. An empty or all-zero input throws SeosException, and so does a last non-zero byte other
     * than 0x80.
     */
    static byte[] unpad(byte[] data) {
        int i = data.length - 1;
        while (i >= 0 && data[i] == 0) {
            i--;
        }
        if (i < 0 || data[i] != (byte) 0x80) {
            throw new SeosException("Bad padding");
        }
        return Arrays.copyOf(data, i);
    }

    /** Full-length CMAC of the data under the key. */
    public static byte[] cmac(EncryptionAlgorithm algorithm, byte[] key, byte[] data) {
        try {
            // AES_128 gets the AES name for CipherBasedCmac; every other algorithm gets the DESede
            // name.
            String name = algorithm == EncryptionAlgorithm.AES_128
                    ? CipherBasedCmac.AES_CAMC_ALGORITHM_NAME : CipherBasedCmac.DESEDE_CAMC_ALGORITHM_NAME;
            // Two separately initialised ciphers, with the same key and a zero IV, are handed to
            // CipherBasedCmac.
            Cipher subKeyCipher = Cipher.getInstance(name);
            subKeyCipher.init(Cipher.ENCRYPT_MODE, keySpec(algorithm, key), new IvParameterSpec(new byte[algorithm.blockSize()]));
            Cipher macCipher = Cipher.getInstance(name);
            macCipher.init(Cipher.ENCRYPT_MODE, keySpec(algorithm, key), new IvParameterSpec(new byte[algorithm.blockSize()]));
            CipherBasedCmac cmac = new CipherBasedCmac();
            cmac.init(subKeyCipher, macCipher);
            return cmac.calculateCMac(data);
        } catch (GeneralSecurityException e) {
            throw new SeosException("CMAC failed", e);
        }
    }

    /**
     * NIST SP 800-108 counter mode: blocks CMAC(key, i || label || 00 || context || L) for
     * i = 1, 2, ... (L the output length in bits, two bytes), cut to length bytes.
     */
    public static byte[] deriveKey(EncryptionAlgorithm algorithm, byte[] key, byte label, byte[] context, int length) {
        // Each pass appends one CMAC block until enough bytes are collected. For example, length
        // 16 gives bits = 128, written as 0x00 then 0x80; with 8-byte blocks two passes (i = 1, 2)
        // run before the result is cut to 16 bytes. Length 0 runs no pass and returns an empty
        // array.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = length * 8;
        for (int i = 1; out.size() < length; i++) {
            ByteArrayOutputStream input = new ByteArrayOutputStream();
            // write(int) keeps only the low 8 bits, so the counter and each of the two bits bytes
            // take one byte.
            input.write(i);
            input.write(label);
            input.write(0);
            input.write(context, 0, context.length);
            input.write(bits >> 8);
            input.write(bits);
            byte[] block = cmac(algorithm, key, input.toByteArray());
            out.write(block, 0, block.length);
        }
        return Arrays.copyOf(out.toByteArray(), length);
    }

    @Override
    public byte[] calculateMac(byte[] data) {
        // Full CMAC under the MAC key, truncated to its first MAC_LENGTH bytes.
        return Arrays.copyOf(cmac(algorithm, macKey, data), MAC_LENGTH);
    }

    @Override
    public byte[] encrypt(byte[] data) {
        try {
            // The data is padded first, so the cryptogram is always a whole number of blocks and
            // longer than the plaintext.
            return cbc(algorithm, Cipher.ENCRYPT_MODE, encryptionKey).doFinal(pad(data, algorithm.blockSize()));
        } catch (GeneralSecurityException e) {
            throw new SeosException("Encryption failed", e);
        }
    }

    @Override
    public byte[] decrypt(byte[] data) {
        try {
            // Input that is not a multiple of the block size fails in doFinal and comes out as a
            // SeosException, as does bad padding found by unpad.
            return unpad(cbc(algorithm, Cipher.DECRYPT_MODE, encryptionKey).doFinal(data));
        } catch (GeneralSecurityException e) {
            throw new SeosException("Decryption failed", e);
        }
    }

    /** Encrypts the data and appends the MAC of the cryptogram. */
    public byte[] wrap(byte[] data) {
        // The MAC covers the cryptogram, not the plaintext, which lets unwrap check it before
        // decrypting.
        byte[] cryptogram = encrypt(data);
        byte[] mac = calculateMac(cryptogram);
        byte[] out = Arrays.copyOf(cryptogram, cryptogram.length + mac.length);
        System.arraycopy(mac, 0, out, cryptogram.length, mac.length);
        return out;
    }

    /** Checks the MAC at the end, then decrypts the cryptogram before it. */
    public byte[] unwrap(byte[] wrapped) {
        // The shortest accepted input is one cipher block plus the MAC, for example 24 bytes with
        // 16-byte blocks.
        if (wrapped.length < MAC_LENGTH + algorithm.blockSize()) {
            throw new SeosException("Wrapped data too short");
        }
        byte[] cryptogram = Arrays.copyOf(wrapped, wrapped.length - MAC_LENGTH);
        byte[] mac = Arrays.copyOfRange(wrapped, wrapped.length - MAC_LENGTH, wrapped.length);
        // The MAC is checked first, so altered data is rejected before it is decrypted or
        // unpadded; MessageDigest.isEqual compares the whole arrays.
        if (!java.security.MessageDigest.isEqual(mac, calculateMac(cryptogram))) {
            throw new SeosException("MAC verification failed");
        }
        return decrypt(cryptogram);
    }
}
