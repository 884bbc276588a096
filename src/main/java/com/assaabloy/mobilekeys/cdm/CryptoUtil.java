/*
 * Provides the crypto helpers the soft token sessions use: raw AES-CBC wrapping of key bytes under
 * a key-encryption key, and direct-key JWE encryption and decryption. The key helpers wrap any
 * failure in ScriptException, while the JWE helpers let JOSEException through.
 */
package com.assaabloy.mobilekeys.cdm;

import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObject;
import com.nimbusds.jose.JWEAlgorithm;
import com.nimbusds.jose.JWEHeader;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.crypto.DirectDecrypter;
import com.nimbusds.jose.crypto.DirectEncrypter;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;

import net.minidev.json.JSONObject;

/**
 * Helper class for cryptographic operations.
 */
public class CryptoUtil {

	public static byte[] encryptKey(SecretKey kek, byte[] key) throws ScriptException {
		try {
			// With NoPadding the input must be a whole number of 16-byte AES blocks. A 32-byte key
			// yields 32 bytes of ciphertext, while 20 bytes make doFinal throw, and that error
			// surfaces as ScriptException.
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, kek, new IvParameterSpec(new byte[16]));
			return c.doFinal(key);
		} catch (Exception e) {
			throw new ScriptException(e);
		}
	}

	public static byte[] decryptKey(SecretKey kek, byte[] key) throws ScriptException {
		try {
			Cipher c = Cipher.getInstance("AES/CBC/NoPadding");
			c.init(Cipher.DECRYPT_MODE, kek, new IvParameterSpec(new byte[16]));
			return c.doFinal(key);
		} catch (Exception e) {
			throw new ScriptException(e);
		}
	}

	public static JWEObject encryptWithSharedKey(JSONObject payload, EncryptionMethod encryptionMethod, byte[] secretKey, Map<String, Object> headers) throws JOSEException {
		// DIR means secretKey is itself the content key. With A256CBC_HS512 it must be 64 bytes
		// long.
		JWEHeader header = new JWEHeader.Builder(JWEAlgorithm.DIR, encryptionMethod).customParams(headers).build();
		JWEObject jweObject = new JWEObject(header, new Payload(payload));
		jweObject.encrypt(new DirectEncrypter(secretKey));
		return jweObject;
	}

	/**
	 * Decrypts the JWE in place, so on success its payload is readable through jose. Names in
	 * headers are marked as ignorable, so the decrypter does not reject them as unknown critical
	 * parameters.
	 */
	public static void decryptWithSharedKey(JOSEObject jose, byte[] secretKey, Set<String> headers) throws JOSEException {
		if (jose instanceof JWEObject) {
			DirectDecrypter decry = new DirectDecrypter(secretKey);
			if (headers != null) {
				Set<String> headerSet = new HashSet<String>();
				headers.add("");
				headers.add("");
				headerSet.addAll(headers);
				decry.setIgnoredCriticalHeaderParameters(headerSet);
			}

			((JWEObject) jose).decrypt(decry);
		} else {
			// Plain or signed objects are refused rather than passed through.
			throw new JOSEException("Not an encrypted message");
		}
	}

}
