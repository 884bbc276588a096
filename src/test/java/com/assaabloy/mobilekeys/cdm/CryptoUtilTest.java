package com.assaabloy.mobilekeys.cdm;

import static org.junit.Assert.fail;

import com.nimbusds.jose.JOSEException;
import com.nimbusds.jose.Payload;
import com.nimbusds.jose.PlainHeader;
import com.nimbusds.jose.PlainObject;

import java.util.HashSet;

import net.minidev.json.JSONObject;

import org.junit.Test;

/**
 * Once the session key is set, each side of the key exchange takes the other's messages only
 * encrypted under it.
 */
public class CryptoUtilTest {

    @Test
    public void aPlainMessageIsRefusedWhereAnEncryptedOneIsExpected() {
        JSONObject payload = new JSONObject();
        payload.put("action", "keyestablishment");
        PlainObject plain = new PlainObject(new PlainHeader(), new Payload(payload));
        try {
            CryptoUtil.decryptWithSharedKey(plain, new byte[64], new HashSet<String>());
            fail("a plain message passed as decrypted");
        } catch (JOSEException expected) {
        }
    }
}
