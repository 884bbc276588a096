/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, producing and accepting
 * Base64 text. The key comes from a random passphrase created once per install and kept in private
 * SharedPreferences; on every call it is SHA-1 hashed, Base64-encoded and stretched with PBKDF2
 * into a 128-bit AES key. A 16-byte IV is created, stored and reused the same way. Because both
 * are read back from the same file, text encrypted in one run decrypts in a later one, but
 * clearing that file leaves earlier ciphertext undecryptable.
 */
package com.pelridor.mrt.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionHelper {
    private static final String TAG = EncryptionHelper.class.getSimpleName();

    private static final String KEY_SHARED_PREFS_ARG_ENCRYPTION_KEY = "KEY_SHARED_PREFS_ARG_ENCRYPTION_KEY";
    private static final String KEY_SHARED_PREFS_ARG_ENCRYPTION_IV = "KEY_SHARED_PREFS_ARG_ENCRYPTION_IV";
    private static final String KEY_SHARED_PREFS_NAME = "EncryptionPrefs";

    /**
     * Lazily built singleton shared by all callers.
     */
    private static EncryptionHelper instance;

    private final String passphrase;

    private final SecureRandom random;

    /**
     * The same IV serves every encrypt and decrypt, and it must match the stored one for earlier
     * ciphertext to decrypt.
     */
    private final IvParameterSpec iv;

    public static EncryptionHelper getInstance(Context context) {
        if (instance == null) {
            try {
                // Uses the application context so the singleton holds no Activity. If SHA1PRNG is
                // unavailable, the exception is swallowed, instance stays null and null is
                // returned.
                instance = new EncryptionHelper(getOrCreatePassphrase(context.getApplicationContext()), getOrCreateIv(context.getApplicationContext()));
            } catch (NoSuchAlgorithmException e) {
            }
        }
        return instance;
    }

    private EncryptionHelper(String passphrase, byte[] ivBytes) throws NoSuchAlgorithmException {
        super();
        this.passphrase = passphrase;
        this.random = SecureRandom.getInstance("SHA1PRNG");
        this.iv = new IvParameterSpec(ivBytes);
    }

    public String encrypt(String value)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        if (value == null) {
            return null;
        }
        // The key is derived anew on each call rather than cached, so every encrypt and decrypt
        // pays for the PBKDF2 iterations.
        SecretKey key = deriveKey(sha1Base64Chars(passphrase));
        byte[] data = value.getBytes("UTF8");
        byte[] encrypted;
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, iv, this.random);
        encrypted = cipher.doFinal(data);
        // Base64.DEFAULT inserts line breaks, which the matching DEFAULT decode in decrypt
        // accepts.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    public String decrypt(String value)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        if (value == null) {
            return null;
        }

        // Input must be the Base64 output of encrypt made with the same stored passphrase and IV;
        // otherwise doFinal typically throws BadPaddingException.
        byte[] data = Base64.decode(value, Base64.DEFAULT);
        byte[] decrypted = null;
        SecretKey key = deriveKey(sha1Base64Chars(passphrase));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, iv, this.random);
        decrypted = cipher.doFinal(data);
        return new String(decrypted);
    }


    private static String getOrCreatePassphrase(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String stored = prefs.getString(KEY_SHARED_PREFS_ARG_ENCRYPTION_KEY, null);
        if (TextUtils.isEmpty(stored)) {
            // Hex form of a random long: up to 16 characters with no leading zeros, for example
            // 255 gives "ff".
            stored = Long.toHexString(new SecureRandom().nextLong());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_SHARED_PREFS_ARG_ENCRYPTION_KEY, stored);
            editor.commit();
        }
        return stored;
    }

    private static byte[] getOrCreateIv(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(KEY_SHARED_PREFS_NAME, Context.MODE_PRIVATE);
        String iv = prefs.getString(KEY_SHARED_PREFS_ARG_ENCRYPTION_IV, null);
        byte[] ivBytes;

        if (TextUtils.isEmpty(iv)) {
            // 16 bytes matches the AES block size, which CBC needs for its IV.
            ivBytes = new byte[16];
            new SecureRandom().nextBytes(ivBytes);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_SHARED_PREFS_ARG_ENCRYPTION_IV, Base64.encodeToString(ivBytes, Base64.DEFAULT));
            editor.commit();
        } else {
            // The decoded IV must still be 16 bytes, or cipher init fails.
            ivBytes = Base64.decode(iv, Base64.DEFAULT);
        }

        return ivBytes;
    }

    private SecretKey deriveKey(char[] chs) throws UnsupportedEncodingException, NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        // Salt and iteration count are constant, so the same passphrase always yields the same
        // 128-bit AES key, which decrypt needs in order to reverse encrypt.
        PBEKeySpec spec = new PBEKeySpec(chs, "SALT_PLACEHOLDER".getBytes("UTF8"), 1001, 128);
        SecretKey tmp = factory.generateSecret(spec);
        SecretKey key = new SecretKeySpec(tmp.getEncoded(), "AES");
        return key;
    }

    private char[] sha1Base64Chars(String passphrase) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA1");
        md.update(passphrase.getBytes("UTF8"));
        // The 20-byte SHA-1 digest becomes 27 Base64 characters followed by a line break, since
        // NO_WRAP is not set; these characters, not the raw passphrase, are the PBKDF2 password.
        return Base64.encodeToString(md.digest(), Base64.NO_PADDING).toCharArray();
    }
}
