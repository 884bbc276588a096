/*
 * Builds the commands that select an ADF or the GDF and then mutually authenticate with the
 * applet, each one a Command that makes its APDU, parses the answer and may update the Session.
 * The selection result supplies the algorithms and the diversifier for the keyset's key
 * derivation, and the challenge returned by the get-challenge command must be passed into the
 * mutual authentication command. So the calls run in this order: select, get challenge, then
 * mutual authenticate. None of these commands is sent through the session's secure messaging.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.auth.AuthenticationKeyset;
import com.assaabloy.seos.access.auth.PrivacyKeyset;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.crypto.KeyDerivationResult;
import com.assaabloy.seos.access.domain.BerTlv;
import com.assaabloy.seos.access.domain.Diversifier;
import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SelectionResult;
import com.assaabloy.seos.access.util.JceSeosCipher;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;

/**
 * Selection and mutual authentication.
 * <p>
 * SELECT 80 A5 04 P2 (P2 the privacy key number, bit 7 set with privacy): the data is 06 OID for
 * each OID to try in turn (an empty OID is the GDF); with privacy it is wrapped (encrypted and
 * MACed) with the privacy keys, and so is the answer: CD (encryption and hash algorithm ids),
 * 06 selected OID, 85 diversifier, 8A OID state.
 * <p>
 * GENERAL AUTHENTICATE 00 87 00 keyRef: first 7C (81 empty) asks for the applet's challenge
 * RND.ICC; then 7C (82 cryptogram) sends RND.IFD || RND.ICC || K.IFD wrapped with the keyset's
 * keys, and the applet answers 7C (82 RND.ICC || RND.IFD || K.ICC wrapped). The session keys
 * are derived from K.IFD xor K.ICC (labels 0x04 encryption, 0x06 MAC; context RND.ICC || RND.IFD).
 */
public final class SelectionCommands {

    /**
     * Shared by every mutual authentication command built here to draw RND.IFD and K.IFD.
     */
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Passed to deriveKey with the same shared secret and context as the MAC label, so the two
     * labels give two different session keys.
     */
    static final byte SESSION_ENCRYPTION_KEY_LABEL = 0x04;
    static final byte SESSION_MAC_KEY_LABEL = 0x06;
    /**
     * Length in bytes of K.IFD, of K.ICC and of their xor, so the applet's decrypted answer must
     * end with exactly this many bytes.
     */
    static final int KEY_SHARE_LENGTH = 16;

    private SelectionCommands() {
    }

    public static Command<SelectionResult> selectGdfWithPrivacy(PrivacyKeyset privacyKeyset) {
        // An empty OID encodes as 06 00, which the applet reads as the GDF.
        return extendedSelectAdfWithPrivacy(privacyKeyset, new Oid(new byte[0]));
    }

    public static Command<SelectionResult> selectAdfWithPrivacy(PrivacyKeyset privacyKeyset, Oid oid) {
        return extendedSelectAdfWithPrivacy(privacyKeyset, oid);
    }

    /**
     * All OIDs go into one APDU, in the order given, and the applet tries each in turn; with no
     * OIDs the data field is empty.
     */
    public static Command<SelectionResult> extendedSelectAdfWithPrivacy(final PrivacyKeyset privacyKeyset, final Oid... oids) {
        return new Command<SelectionResult>() {
            @Override
            public ApduCommand apdu() {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                // Each OID becomes 06, its length, then its bytes, so a 3-byte OID adds 5 bytes.
                for (Oid oid : oids) {
                    byte[] element = BerTlv.encode(0x06, oid.data());
                    data.write(element, 0, element.length);
                }
                byte[] payload = data.toByteArray();
                JceSeosCipher cipher = privacyKeyset.cipher();
                int p2 = privacyKeyset.keyNumber().value();
                // A null cipher means no privacy: the data goes in clear and P2 holds only the key
                // number. With privacy and key number 1, P2 becomes 0x81.
                if (cipher != null) {
                    payload = cipher.wrap(payload);
                    p2 |= 0x80;
                }
                return new ApduCommand((byte) 0x80, (byte) 0xA5, (byte) 0x04, (byte) p2, payload, 0);
            }

            @Override
            public SelectionResult parseResponse(byte[] data) {
                JceSeosCipher cipher = privacyKeyset.cipher();
                // The answer is unwrapped with the same privacy cipher only when the request was
                // wrapped.
                Map<Integer, byte[]> fields = BerTlv.parse(cipher != null ? cipher.unwrap(data) : data);
                byte[] algorithms = fields.get(0xCD);
                byte[] oid = fields.get(0x06);
                // CD must hold at least two bytes, the encryption id first and the hash id second;
                // fromAlgorithmId then throws IllegalArgumentException, not SeosException, for an
                // id it does not know.
                if (algorithms == null || algorithms.length < 2 || oid == null) {
                    throw new SeosException("Incomplete selection answer");
                }
                // Tag 8A is optional: absent or empty gives State.UNKNOWN, and otherwise only its
                // first byte is read; a missing 85 becomes an empty diversifier.
                byte[] state = fields.get(0x8A);
                return new SelectionResultImpl(
                        EncryptionAlgorithm.fromAlgorithmId(algorithms[0] & 0xFF),
                        HashAlgorithm.fromAlgorithmId(algorithms[1] & 0xFF),
                        new Oid(oid, state == null || state.length == 0 ? Oid.State.UNKNOWN : Oid.State.fromCode(state[0] & 0xFF)),
                        new Diversifier(fields.get(0x85)));
            }

            @Override
            public boolean secureMessaging() {
                // Privacy wrapping is done inside apdu() itself, so the session must not wrap this
                // command again.
                return false;
            }

            @Override
            public void applyTo(Session session, SelectionResult responseData) {
                // Later steps such as key derivation read the selection that is stored here.
                session.selected(responseData);
            }
        };
    }

    /**
     * First step of authentication: it returns RND.ICC and leaves the session unchanged.
     */
    public static Command<byte[]> generalAuthenticateGetChallenge(final AuthenticationKeyset authenticationKeyset) {
        return new Command<byte[]>() {
            @Override
            public ApduCommand apdu() {
                // P2 is the keyset's key reference; the data is 7C 02 81 00, an empty 81 that asks
                // for the challenge.
                return new ApduCommand((byte) 0x00, (byte) 0x87, (byte) 0x00, authenticationKeyset.keyReference(),
                        BerTlv.encode(0x7C, BerTlv.encode(0x81, new byte[0])), 0);
            }

            @Override
            public byte[] parseResponse(byte[] data) {
                // A missing 7C template, a missing 81 or an empty 81 all throw, so a caller never
                // gets an empty challenge.
                byte[] template = BerTlv.parse(data).get(0x7C);
                byte[] challenge = template == null ? null : BerTlv.parse(template).get(0x81);
                if (challenge == null || challenge.length == 0) {
                    throw new SeosException("No challenge in the answer");
                }
                return challenge;
            }

            @Override
            public boolean secureMessaging() {
                return false;
            }
        };
    }

    /**
     * @param secureMessaging whether the session wraps the later commands with the session keys
     */
    public static Command<KeyDerivationResult> generalAuthenticateMutualAuthentication(
            final AuthenticationKeyset authenticationKeyset, final byte[] challenge,
            final SelectionResult selectionResult, final boolean secureMessaging) {
        final EncryptionAlgorithm algorithm = selectionResult.encryptionAlgorithm();
        // The keyset derives its keys for this selection, using its diversifier and algorithms.
        final KeyDerivationResult keys = authenticationKeyset.keys(selectionResult);
        final JceSeosCipher cipher = new JceSeosCipher(algorithm, keys.encryptionKey(), keys.macKey());
        // RND.IFD takes the challenge's length, so both randoms split at the same offset n when
        // the echo is checked. Both values are drawn once, when the command is built, and kept for
        // parseResponse.
        final byte[] rndIfd = new byte[challenge.length];
        final byte[] kIfd = new byte[KEY_SHARE_LENGTH];
        RANDOM.nextBytes(rndIfd);
        RANDOM.nextBytes(kIfd);
        return new Command<KeyDerivationResult>() {
            @Override
            public ApduCommand apdu() {
                // The plaintext is RND.IFD || RND.ICC || K.IFD; with an 8-byte challenge that is 8
                // + 8 + 16 = 32 bytes before wrapping.
                byte[] cryptogram = cipher.wrap(ByteUtils.join(rndIfd, challenge, kIfd));
                return new ApduCommand((byte) 0x00, (byte) 0x87, (byte) 0x00, authenticationKeyset.keyReference(),
                        BerTlv.encode(0x7C, BerTlv.encode(0x82, cryptogram)), 0);
            }

            @Override
            public KeyDerivationResult parseResponse(byte[] data) {
                byte[] template = BerTlv.parse(data).get(0x7C);
                byte[] cryptogram = template == null ? null : BerTlv.parse(template).get(0x82);
                if (cryptogram == null) {
                    throw new SeosException("No cryptogram in the answer");
                }
                // The applet must answer RND.ICC || RND.IFD || K.ICC. With n = 8 that is 32 bytes,
                // RND.ICC in bytes 0 to 7 and RND.IFD in bytes 8 to 15. Any other length or a
                // different echo throws before any key is derived.
                byte[] plain = cipher.unwrap(cryptogram);
                int n = challenge.length;
                if (plain.length != 2 * n + KEY_SHARE_LENGTH
                        || !MessageDigest.isEqual(Arrays.copyOfRange(plain, 0, n), challenge)
                        || !MessageDigest.isEqual(Arrays.copyOfRange(plain, n, 2 * n), rndIfd)) {
                    throw new SeosException("The applet failed to authenticate");
                }
                // After the length check, the remaining bytes are exactly KEY_SHARE_LENGTH bytes
                // of K.ICC.
                byte[] kIcc = Arrays.copyOfRange(plain, 2 * n, plain.length);
                byte[] shared = new byte[KEY_SHARE_LENGTH];
                // Each side adds one half of the secret, and the xor of the two shares is the
                // shared secret.
                for (int i = 0; i < KEY_SHARE_LENGTH; i++) {
                    shared[i] = (byte) (kIfd[i] ^ kIcc[i]);
                }
                // The context order is RND.ICC then RND.IFD, the reverse of the order in the
                // cryptogram.
                byte[] context = ByteUtils.join(challenge, rndIfd);
                // Each session key is algorithm.keyLength() bytes long, which is 16 for both known
                // algorithms.
                return new KeyDerivationResult(
                        JceSeosCipher.deriveKey(algorithm, shared, SESSION_ENCRYPTION_KEY_LABEL, context, algorithm.keyLength()),
                        JceSeosCipher.deriveKey(algorithm, shared, SESSION_MAC_KEY_LABEL, context, algorithm.keyLength()));
            }

            @Override
            public boolean secureMessaging() {
                // This exchange is protected by the keyset's own cipher, not by the session keys,
                // which do not exist until the answer is parsed.
                return false;
            }

            @Override
            public void applyTo(Session session, KeyDerivationResult sessionKeys) {
                // Without secure messaging the session keys are still returned, but the session
                // keeps sending in clear.
                if (secureMessaging) {
                    session.startSecureMessaging(new JceSeosCipher(algorithm, sessionKeys.encryptionKey(), sessionKeys.macKey()));
                }
            }
        };
    }
}
