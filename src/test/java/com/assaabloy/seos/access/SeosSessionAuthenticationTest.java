package com.assaabloy.seos.access;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.assaabloy.TestAppletConnection;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.DisabledPrivacyKeyset;
import com.assaabloy.seos.access.auth.MasterAuthenticationKeyset;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.commands.Commands;
import com.assaabloy.seos.access.commands.SeosObjects;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.domain.BerTlv;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.KeyNumber;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.util.JceSeosCipher;

import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A Seos session that authenticates with a master key and then reads the endpoint parameters
 * under secure messaging, against a card that checks every step with its own copy of the key.
 */
@RunWith(RobolectricTestRunner.class)
public class SeosSessionAuthenticationTest {

    private static final byte[] MASTER_KEY = ByteUtils.join(new byte[]{1, 2, 3, 4, 5, 6, 7, 8}, new byte[]{9, 10, 11, 12, 13, 14, 15, 16});
    private static final byte[] ADF_OID = {0x2B, 0x06, 0x01, 0x04, 0x01};
    private static final byte[] DIVERSIFIER = {0x11, 0x22, 0x33, 0x44};

    /** The card side: selection, GENERAL AUTHENTICATE and GET DATA under secure messaging. */
    private static class SeosCard extends TestAppletConnection {
        private final AuthenticationKeyset cardKeyset;
        private final SecureRandom random = new SecureRandom();
        private SelectionResult selection;
        private byte[] challenge;
        private JceSeosCipher secureMessaging;
        int wrappedCommands;

        SeosCard(byte[] masterKey) {
            super("test card");
            this.cardKeyset = MasterAuthenticationKeyset.localMaster(KeyNumber.KEY_1, masterKey);
        }

        @Override
        public ApduResult send(ApduCommand command) {
            byte ins = command.ins();
            if (ins == (byte) 0xA5) {
                byte[] answer = ByteUtils.join(BerTlv.encode(0xCD, new byte[]{0x09, 0x07}),
                        BerTlv.encode(0x06, ADF_OID), BerTlv.encode(0x85, DIVERSIFIER), BerTlv.encode(0x8A, new byte[]{1}));
                selection = new SelectionResult() {
                    public com.assaabloy.seos.access.domain.AlgorithmInfo algorithmInfo() {
                        return null;
                    }

                    public Diversifier diversifier() {
                        return new Diversifier(DIVERSIFIER);
                    }

                    public EncryptionAlgorithm encryptionAlgorithm() {
                        return EncryptionAlgorithm.AES_128;
                    }

                    public HashAlgorithm hashAlgorithm() {
                        return HashAlgorithm.SHA256;
                    }

                    public Oid selectedAdf() {
                        return new Oid(ADF_OID, Oid.State.ENABLED);
                    }
                };
                secureMessaging = null;
                return new ApduResult(answer, StatusWord.NO_ERROR);
            }
            if (ins == (byte) 0x87) {
                Map<Integer, byte[]> template = BerTlv.parse(BerTlv.parse(command.data()).get(0x7C));
                if (template.containsKey(0x81)) {
                    challenge = new byte[8];
                    random.nextBytes(challenge);
                    return new ApduResult(BerTlv.encode(0x7C, BerTlv.encode(0x81, challenge)), StatusWord.NO_ERROR);
                }
                KeyDerivationResult keys = cardKeyset.keys(selection);
                JceSeosCipher cipher = new JceSeosCipher(EncryptionAlgorithm.AES_128, keys.encryptionKey(), keys.macKey());
                byte[] plain;
                try {
                    plain = cipher.unwrap(template.get(0x82));
                } catch (RuntimeException wrongKey) {
                    return new ApduResult(new byte[0], StatusWord.SECURITY_STATUS_NOT_SATISFIED);
                }
                byte[] rndIfd = Arrays.copyOfRange(plain, 0, 8);
                if (!Arrays.equals(Arrays.copyOfRange(plain, 8, 16), challenge)) {
                    return new ApduResult(new byte[0], StatusWord.SECURITY_STATUS_NOT_SATISFIED);
                }
                byte[] kIfd = Arrays.copyOfRange(plain, 16, 32);
                byte[] kIcc = new byte[16];
                random.nextBytes(kIcc);
                byte[] shared = new byte[16];
                for (int i = 0; i < 16; i++) {
                    shared[i] = (byte) (kIfd[i] ^ kIcc[i]);
                }
                byte[] context = ByteUtils.join(challenge, rndIfd);
                secureMessaging = new JceSeosCipher(EncryptionAlgorithm.AES_128,
                        JceSeosCipher.deriveKey(EncryptionAlgorithm.AES_128, shared, (byte) 0x04, context, 16),
                        JceSeosCipher.deriveKey(EncryptionAlgorithm.AES_128, shared, (byte) 0x06, context, 16));
                byte[] answer = cipher.wrap(ByteUtils.join(challenge, rndIfd, kIcc));
                return new ApduResult(BerTlv.encode(0x7C, BerTlv.encode(0x82, answer)), StatusWord.NO_ERROR);
            }
            if (ins == (byte) 0xCB) {
                if (secureMessaging == null || (command.cla() & 0x0C) != 0x0C) {
                    return new ApduResult(new byte[0], StatusWord.SECURITY_STATUS_NOT_SATISFIED);
                }
                wrappedCommands++;
                byte[] reference = secureMessaging.unwrap(command.data());
                assertEquals(0x5FF1, ((BerTlv.parse(reference).get(0x5C)[0] & 0xFF) << 8) | (BerTlv.parse(reference).get(0x5C)[1] & 0xFF));
                Charset utf8 = Charset.forName("UTF-8");
                byte[] parameters = ByteUtils.join(BerTlv.encode(0x80, "4711".getBytes(utf8)),
                        BerTlv.encode(0x83, "https://tsm.example.invalid/".getBytes(utf8)));
                return new ApduResult(secureMessaging.wrap(parameters), StatusWord.NO_ERROR);
            }
            return new ApduResult(new byte[0], StatusWord.INS_NOT_SUPPORTED);
        }
    }

    private static SessionParameters authenticatedSession(byte[] masterKey) {
        return new SessionParameters.Builder()
                .setSelection(Select.extendedSelectAdf(new Oid(ADF_OID)))
                .setPrivacyKeyset(new DisabledPrivacyKeyset(KeyNumber.KEY_0))
                .setAuthenticationKeyset(MasterAuthenticationKeyset.localMaster(KeyNumber.KEY_1, masterKey))
                .build();
    }

    @Test
    public void authenticatesAndReadsUnderSecureMessaging() throws Exception {
        SeosCard card = new SeosCard(MASTER_KEY);

        Session session = new SeosConnection(card).establishSession(authenticatedSession(MASTER_KEY));
        CommandResult<EndpointParameters> result = session.execute(Commands.getSeosObject(SeosObjects.ENDPOINT_PARAMETERS));

        assertTrue(session.isSecureMessagingActive());
        assertEquals(CommandResult.Status.SUCCESS, result.status());
        assertEquals("4711", result.responseData().endpointId());
        assertEquals("https://tsm.example.invalid/", result.responseData().directDownloadUrl());
        assertEquals(1, card.wrappedCommands);
        assertEquals("2B06010401", session.selectionResult().selectedAdf().dataAsHex());
    }

    @Test
    public void aWrongKeyIsRefused() {
        byte[] otherKey = MASTER_KEY.clone();
        otherKey[0] ^= 1;
        SeosCard card = new SeosCard(MASTER_KEY);
        try {
            new SeosConnection(card).establishSession(authenticatedSession(otherKey));
            fail("A session with the wrong key was established");
        } catch (SessionException expected) {
            assertTrue(expected.getMessage().contains("6982"));
        }
    }
}
