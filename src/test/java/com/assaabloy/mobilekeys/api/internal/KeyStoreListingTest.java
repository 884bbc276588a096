package com.assaabloy.mobilekeys.api.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.assaabloy.TestAppletConnection;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.TestKeyStores;
import com.assaabloy.mobilekeys.api.session.SeosSession;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.domain.BerTlv;
import com.assaabloy.seos.access.domain.StandardMetadata;
import com.assaabloy.seos.access.util.JceSeosCipher;

import java.nio.charset.Charset;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The key store built by the factory on a secure element whose Seos applet holds one key: it
 * selects the applet with genesis privacy, reads the endpoint and lists the key with its metadata,
 * and tells whether contactless is on.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyStoreListingTest {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final byte[] KEY_OID = {0x2B, 0x06, 0x01, 0x04, 0x01, 0x07};

    /** A Seos applet with one ADF, answering selection under genesis privacy. */
    private static class SeosApplet extends TestAppletConnection {
        private final JceSeosCipher genesis = new JceSeosCipher(EncryptionAlgorithm.AES_128, new byte[16], new byte[16]);
        private final String endpointId;
        byte oidState = 1; // enabled

        SeosApplet(String endpointId) {
            super("test applet");
            this.endpointId = endpointId;
        }

        @Override
        public ApduResult send(ApduCommand command) {
            switch (command.ins()) {
                case (byte) 0xA5: {
                    boolean privacy = (command.p2() & 0x80) != 0;
                    byte[] asked = privacy ? genesis.unwrap(command.data()) : command.data();
                    byte[] oid = BerTlv.parse(asked).get(0x06);
                    byte[] answer = ByteUtils.join(BerTlv.encode(0xCD, new byte[]{0x09, 0x07}), BerTlv.encode(0x06, oid),
                            BerTlv.encode(0x85, new byte[0]), BerTlv.encode(0x8A, new byte[]{oidState}));
                    return new ApduResult(privacy ? genesis.wrap(answer) : answer, StatusWord.NO_ERROR);
                }
                case (byte) 0xCB:
                    return new ApduResult(ByteUtils.join(BerTlv.encode(0x80, endpointId.getBytes(UTF8)),
                            BerTlv.encode(0x81, "P-user".getBytes(UTF8)),
                            BerTlv.encode(0x83, "http://localhost/tsm/".getBytes(UTF8))), StatusWord.NO_ERROR);
                case (byte) 0xA6: {
                    byte[] metadata = new StandardMetadata.Builder(StandardMetadata.Format.SEOS_TSM)
                            .withLabel("1234#Jane Doe").withCardNumber("2026-12-15T14:00:00#9").withExternalId("ext-1")
                            .withIssuer("hotel").withType("room").build().encodeContent();
                    byte[] entry = ByteUtils.join(BerTlv.encode(0x06, KEY_OID), BerTlv.encode(0x8A, new byte[]{1}),
                            BerTlv.encode(0x53, metadata));
                    return new ApduResult(BerTlv.encode(0x61, entry), StatusWord.NO_ERROR);
                }
                default:
                    return new ApduResult(new byte[0], StatusWord.INS_NOT_SUPPORTED);
            }
        }
    }

    @Test
    public void listsTheKeysOfThePersonalizedEndpoint() throws Exception {
        MobileKeys mobileKeys = TestKeyStores.keyStoreOn(new SeosApplet("4711"));

        List<MobileKey> keys = mobileKeys.listMobileKeys();

        assertTrue(mobileKeys.getEndpointInfo().isPersonalized());
        assertEquals(1, keys.size());
        assertEquals("1234#Jane Doe", keys.get(0).getLabel());
        assertEquals("2026-12-15T14:00:00#9", keys.get(0).getCardNumber());
        assertEquals("2B0601040107", keys.get(0).getIdentifier().value());
    }

    @Test
    public void contactlessEnabledForOneUseIsActive() throws Exception {
        SeosApplet applet = new SeosApplet("4711");
        applet.oidState = 2; // enabled for one use
        SeosSession session = TestKeyStores.keyStoreOn(applet).openSeosSession();

        assertTrue(session.isContactlessActive());
    }

    @Test
    public void anEndpointWithoutIdIsNotSetUp() throws Exception {
        MobileKeys mobileKeys = TestKeyStores.keyStoreOn(new SeosApplet("0"));

        assertFalse(mobileKeys.getEndpointInfo().isPersonalized());
        assertFalse(mobileKeys.isEndpointSetupComplete());
    }
}
