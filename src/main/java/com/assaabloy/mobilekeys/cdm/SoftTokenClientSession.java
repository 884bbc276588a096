/*
 * Implements the client side of a two-step scripted exchange: each execute call takes a serialized
 * JOSE message, picks its action and returns a serialized reply. A keyestablishment message
 * carries the peer's EC public point, and ECDH plus three derivations yield the session key and
 * key-encryption key kept in the fields. A later injectData message is decrypted with the session
 * key, and its two wrapped keys are unwrapped with the KEK and passed to the subclass's
 * injectSnmp. So keyestablishment must come first, because injectData needs the KEK it sets.
 */
package com.assaabloy.mobilekeys.cdm;

import com.assaabloy.mobilekeys.cdm.ecdh.EcdhKeyAgreementBC;
import com.assaabloy.mobilekeys.cdm.ecdh.Nist800108DerivationFunction;
import com.assaabloy.mobilekeys.cdm.ecdh.Nist800108DerivationFunction.KeyType;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.nimbusds.jose.EncryptionMethod;
import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.JOSEObject;
import com.nimbusds.jose.JWEObject;
import com.nimbusds.jose.util.Base64URL;

import java.math.BigInteger;
import java.security.spec.ECPoint;
import java.text.ParseException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.crypto.spec.SecretKeySpec;

import net.minidev.json.JSONObject;

public abstract class SoftTokenClientSession implements ScriptSession {

	/**
	 * Both fields stay null until a keyestablishment reply is built. After that, sessionKey
	 * decides whether incoming scripts are decrypted.
	 */
	private SecretKeySpec sessionKey,sessionKekKey;
	private static final String EMPTY_SCRIPT = "";

	/**
	 * A new set is built per call, so callers never share one mutable set of header names.
	 */
	private static Set<String> createCustomHeaders() {
		Set<String> customHeaders = new HashSet<String>();
		customHeaders.add("action");
		customHeaders.add("serversessionid");
		customHeaders.add("version");
		customHeaders.add("");
		customHeaders.add("key");
		return customHeaders;
	}

	private String handleScript(String script) throws ScriptException, JOSEException, ParseException  {
		String retval;
		// An empty script gives an empty reply at once, without parsing anything or touching the
		// keys.
		if (script.isEmpty()) {
			retval = EMPTY_SCRIPT;
		} else {
			JOSEObject jose = JOSEObject.parse(script);

			// Before key establishment the incoming message is read unencrypted. Afterwards every
			// message must be a JWE under sessionKey, or decryptWithSharedKey throws.
			if (sessionKey != null) {
				CryptoUtil.decryptWithSharedKey(jose, sessionKey.getEncoded(), createCustomHeaders());
			}
			// Header and payload are read only after decryption, because a JWE payload is
			// available only once it has been decrypted.
			JSONObject headers = jose.getHeader().toJSONObject();
			JSONObject payload = jose.getPayload().toJSONObject();
			if (headers == null || payload == null) {
				throw new ScriptException("Failed to parse JSON");
			}
			// The action is taken from the header first, and from the payload only if the header
			// lacks it. If neither has it, s is null and equals throws NullPointerException, which
			// execute wraps in ScriptException.
			String s = (String) headers.get("action");
			if (s == null) {
				s = (String) payload.get("action");
			}
			if (s.equals("keyestablishment")) {
				retval = keyEstablishmentResponse(payload);
			} else if (s.equals("injectData")) {
				retval = injectDataResponse(payload);
			} else {
				throw new ScriptException("Illegal action: " + s);
			}
		}
		return retval;
	}

	/**
	 * Generate injectData response payload.
	 *
	 * @param payload The data from injectData request (header and body)
	 * @return A serialized String representation of the JWE object
	 */
	private String injectDataResponse(JSONObject payload) throws ScriptException, JOSEException {
		JSONObject data = (JSONObject)payload.get("data");
		byte[] iccFabricatorID = new Base64URL((String)data.get("")).decode();
		byte[] uniqueObjectID = new Base64URL((String)data.get("")).decode();

		JSONObject payloadKey1 = (JSONObject)data.get("");
		byte[] encKeyKekMac = new Base64URL((String)payloadKey1.get("value")).decode();
		// Unwrapping uses sessionKekKey, so this needs a prior keyestablishment, and each wrapped
		// value must be a multiple of 16 bytes.
		byte[] snmpKeyEnc = CryptoUtil.decryptKey(sessionKekKey, encKeyKekMac);

		JSONObject payloadkey2 = (JSONObject)data.get("");
		byte[] encKeyKekDec = new Base64URL((String)payloadkey2.get("value")).decode();
		byte[] snmpKeyMac = CryptoUtil.decryptKey(sessionKekKey, encKeyKekDec);

		injectSnmp(iccFabricatorID, uniqueObjectID, snmpKeyEnc, snmpKeyMac);
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("version", "");
		headers.put("action", "injectData");
		// The reply carries an empty JSON payload; only its headers say which action it answers.
		return CryptoUtil.encryptWithSharedKey(new JSONObject(), EncryptionMethod.A256CBC_HS512, sessionKey.getEncoded(), headers).serialize();
	}

	/**
	 * This operation is called as part of the execution of the keyestablishment operation by the client.
	 * It generates and returns the keys needed for the key establishment operation.
	 *
	 * @param payload The data from the key establishment request (header and body)
	 * @return A serialized String representation of the JWE object
	 */

	private String keyEstablishmentResponse(JSONObject payload) throws JOSEException {
		JSONObject key = (JSONObject)payload.get("key");
		String kty = (String)key.get("");
		String alg = (String)key.get("");
		String crv = (String)key.get("");
		String kid = (String)key.get("");
		String x = (String)key.get("");
		String y = (String)key.get("");
		// Rebuilds the peer's public point from its Base64URL-encoded x and y coordinates.
		BigInteger pubPointX = new Base64URL(x).decodeToBigInteger();
		BigInteger pubPointY = new Base64URL(y).decodeToBigInteger();
		EcdhKeyAgreementBC ecdh = new EcdhKeyAgreementBC();
		// Each establishment creates a new local key pair, and its public point goes back to the
		// peer in the reply.
		ECPoint ourPublicPoint = ecdh.init();
		ECPoint pubKey = new ECPoint(pubPointX, pubPointY);
		byte[] z = ecdh.agree(pubKey).getEncoded();

		// Three 256-bit keys are derived from one shared secret, and they differ only by KeyType.
		byte[] enc = new Nist800108DerivationFunction().derive(z, 256, KeyType.ENC);
		byte[] mac =  new Nist800108DerivationFunction().derive(z, 256, KeyType.MAC);
		byte[] kek =  new Nist800108DerivationFunction().derive(z, 256, KeyType.KEK);

		String respX = Base64URL.encode(ourPublicPoint.getAffineX()).toString();
		String respY = Base64URL.encode(ourPublicPoint.getAffineY()).toString();
		// Joining mac then enc gives 64 bytes. This is the layout A256CBC_HS512 expects, with the
		// MAC half first.
		sessionKey = new SecretKeySpec(ByteUtils.join(mac, enc), "AES");
		// The KEK is kept only to unwrap the keys in a later injectData message.
		sessionKekKey = new SecretKeySpec(kek, "AES");
		JSONObject keyResponse = new JSONObject();
		keyResponse.put("", kty);
		keyResponse.put("", alg);
		keyResponse.put("", respX);
		keyResponse.put("", respY);
		keyResponse.put("", crv);
		keyResponse.put("", kid);

		// The server session id is copied unchanged into both payload and headers, and is stored
		// as null if the request lacked it.
		String serverSessionId = (String)payload.get("serversessionid");
		JSONObject responsePayload = new JSONObject();
		responsePayload.put("key", keyResponse);
		responsePayload.put("version", "");
		responsePayload.put("action", "keyestablishment");
		responsePayload.put("serversessionid", serverSessionId);
		responsePayload.put("messageid", Integer.toString(100011));
		Map<String, Object> headers = new HashMap<String, Object>();
		headers.put("version", "");
		headers.put("action", "keyestablishment");
		headers.put("serversessionid", serverSessionId);
		// The key also goes in the header, which JWE leaves readable. The peer reads our point
		// from there, derives the same key, and only then can it decrypt the body.
		headers.put("key", keyResponse);

		JWEObject jwe = CryptoUtil.encryptWithSharedKey(responsePayload, EncryptionMethod.A256CBC_HS512, sessionKey.getEncoded(), headers);
		return jwe.serialize();
	}

    @Override
    public String execute(String script) throws ScriptException {
        // A ScriptException is rethrown as it is, and any other failure, including parse and JOSE
        // errors, is wrapped, so callers see one exception type.
        try {
            return handleScript(script);
        } catch (ScriptException e) {
            throw e;
		} catch (Exception e) {
            throw new ScriptException(e);
        }
    }

	/**
	 * Subclass hook that receives the unwrapped keys. A ScriptException thrown here propagates out
	 * of execute unchanged.
	 */
	protected abstract void injectSnmp(byte[] iccFabricatorId, byte[] uniqueObjectId, byte[] snmpKeyEnc, byte[] snmpKeyMac) throws ScriptException;
}
