/*
 * Drives the server side of the same exchange as a ScriptSession. An empty script starts it:
 * keyEstablishment creates an ECDH key pair and returns an unsecured JOSE message holding the
 * public point. The client's encrypted keyestablishment reply completes the agreement from its
 * header point, session keys are derived, and the reply is decrypted. The answer is then an
 * injectData JWE carrying two keys wrapped with the KEK, and the client's injectData reply ends
 * the exchange with an empty string. A non-empty script sent before the empty one throws.
 */
package com.assaabloy.mobilekeys.cdm;

import com.assaabloy.mobilekeys.cdm.ecdh.EcdhKeyAgreementBC;
import com.assaabloy.mobilekeys.cdm.ecdh.Nist800108DerivationFunction;
import com.assaabloy.mobilekeys.cdm.ecdh.Nist800108DerivationFunction.KeyType;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObject;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.PlainHeader;
import com.nimbusds.jose.PlainObject;
import com.nimbusds.jose.util.Base64URL;

import java.math.BigInteger;
import java.security.spec.ECPoint;
import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import net.minidev.json.JSONObject;

/**
 * Server side of the key establishment and data injection exchange.
 */
public class SoftTokenServerSession implements ScriptSession {

	public static final String AUTH_KEY = "";
	public static final String PRIVACY_KEY = "";
	public static final String SERVER_SESSION_ID = "";
	public static final String ENGINE_ID = "";
	public static final String USERNAME = "";


	/**
	 * Both keys are set while handling the client's keyestablishment reply, and all later
	 * encryption uses them.
	 */
	private SecretKeySpec sessionKey;
	private SecretKeySpec sessionKekKey;
	/**
	 * Non-null only after the empty-script start, and getNextPayload refuses to run without it.
	 */
	private EcdhKeyAgreementBC keyAgreement;

	/**
	 * Wraps a hex key under the KEK and describes it as a JSON key object. For example, 32 hex
	 * digits give 16 bytes, one AES block, of ciphertext. The decoded bytes must be a multiple of
	 * 16, or encryptKey throws.
	 */
	private JSONObject createKey(String key, String label, String use, int id) throws ScriptException {
		byte[] enc = CryptoUtil.encryptKey(sessionKekKey, HexUtils.toBytes(key));
		JSONObject m = new JSONObject();
		m.put("", "AES");
		m.put("value", Base64URL.encode(enc));
		m.put("", "");
		m.put("", Integer.toString(id));
		m.put("label", label);
		m.put("use", use);
		return m;
	}

	private String getNextPayload(String script) throws ScriptException, JOSEException, ParseException {
		if (keyAgreement == null) {
			throw new IllegalStateException("Not initialized");
		}
		JOSEObject clientResponse = JOSEObject.parse(script);
		// The action and key are read from the header before decryption, because the key that
		// decrypts the body is derived from that header key.
		JSONObject headerClient = clientResponse.getHeader().toJSONObject();
		String actionClient = (String)headerClient.get("action");
		String responseScript;
		if (actionClient.equalsIgnoreCase("keyestablishment")) {
			JSONObject key = (JSONObject)headerClient.get("key");
			String xClient = (String)key.get("");
			String yClient = (String)key.get("");
			BigInteger xBigInteger = new Base64URL(xClient).decodeToBigInteger();
			BigInteger yBigInteger = new Base64URL(yClient).decodeToBigInteger();

			// ECDH with our stored private key and the client's point gives the shared secret from
			// which both sides derive their keys.
			byte[] secret = keyAgreement.agree(new ECPoint(xBigInteger, yBigInteger)).getEncoded();
			byte[] enc = new Nist800108DerivationFunction().deriveSeos(secret, 256, KeyType.ENC);
			byte[] mac =  new Nist800108DerivationFunction().deriveSeos(secret, 256, KeyType.MAC);
			byte[] kek =  new Nist800108DerivationFunction().deriveSeos(secret, 256, KeyType.KEK);
			// Same 64-byte mac-then-enc layout that A256CBC_HS512 requires.
			sessionKey = new SecretKeySpec(ByteUtils.join(mac, enc), "AES");
			sessionKekKey = new SecretKeySpec(kek, "AES");
			Set<String> customHeaders = new HashSet<String>();
			customHeaders.add("action");
			customHeaders.add("serversessionid");
			customHeaders.add("version");
			customHeaders.add("");
			customHeaders.add("key");

			// Decryption checks the client's reply under the new key. If the two sides derived
			// different keys, it throws and the exchange stops.
			CryptoUtil.decryptWithSharedKey(clientResponse, sessionKey.getEncoded(), customHeaders);
			responseScript = injectData();
		} else if (actionClient.equalsIgnoreCase("injectData")) {
			responseScript = ""; //Done!
		} else {
			throw new IllegalStateException("Unhandled action");
		}
		return responseScript;
	}


	/**
	 * Needs both sessionKey and sessionKekKey from the keyestablishment branch. Each identifier is
	 * hex-decoded and then Base64URL-encoded, and each key is wrapped by createKey.
	 */
	private String injectData() throws ScriptException, JOSEException {
		HashMap<String, Object> headers = new HashMap<String, Object>();
		headers.put("version", "");
		headers.put("action", "injectData");
		JSONObject data = new JSONObject();
		data.put("", Base64URL.encode(HexUtils.toBytes(ENGINE_ID)));
		data.put("", Base64URL.encode(HexUtils.toBytes(USERNAME)));
		data.put("", createKey(AUTH_KEY, "snmpMacKey", "mac", 2));
		data.put("", createKey(PRIVACY_KEY, "", "", 1));
		JSONObject payload = new JSONObject();
		payload.put("data", data);
		JWEObject jwe = CryptoUtil.encryptWithSharedKey(payload, EncryptionMethod.A256CBC_HS512, sessionKey.getEncoded(), headers);
		return jwe.serialize();
	}

	/**
	 * Generate content of server side key establishment request. The client uses this
	 * information to derive a session key.
	 *
	 * @return The serialized plain (unsecured) JOSE object.
	 */
	private String keyEstablishment() {
		// Each start replaces keyAgreement, so a restart drops the earlier key pair and any
		// agreement made with it.
		keyAgreement = new EcdhKeyAgreementBC();
		ECPoint x = keyAgreement.init();
		String xString = Base64URL.encode(x.getAffineX()).toString();
		String yString = Base64URL.encode(x.getAffineY()).toString();

		JSONObject key = new JSONObject();
		key.put("", "");
		key.put("", "");
		key.put("", xString);
		key.put("", yString);
		key.put("", "");
		key.put("", "1");

		JSONObject response = new JSONObject();

		response.put("key", key);
		response.put("version", "");
		response.put("action", "keyestablishment");
		response.put("serversessionid", SoftTokenServerSession.SERVER_SESSION_ID);
		// Sent as an unsecured PlainObject because no shared key exists yet. The client reads it
		// without decryption while its own sessionKey is still null.
		PlainObject jws = new PlainObject(new PlainHeader(), new Payload(response));
		return jws.serialize();
	}

	@Override
	public String execute(String script) throws ScriptException {
		String retval;
		if (script.isEmpty()) {
			// kick off: generate the key establishment request
			retval = keyEstablishment();
		} else {
			try {
				// Any failure in the later steps, checked or not, reaches the caller as a
				// ScriptException.
				retval =  getNextPayload(script);
			} catch (Exception e) {
				throw new ScriptException(e);
			}
		}
		return retval;
	}
}
