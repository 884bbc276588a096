/*
 * Drives CardCommandProcessor with framed card commands, as a reader would, after a CommandHandler
 * has deployed a file with known content and key derivation info. The test rebuilds the RW key,
 * session key, both proofs and the read MAC on its own with HMAC-SHA256, and compares them byte
 * for byte with the card's answers. send frames each command and hands it to the processor,
 * ReaderTransport captures the answer, and payloadOf checks the status byte and strips the header.
 * The steps depend on order: select, then challenge, then authenticate, then read; a refused
 * authentication must leave the read refused.
 */
package com.telmerex.mobile.sdk.transport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.Base64;

import com.telmerex.mobile.sdk.api.plugin.types.AddressingMode;
import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.command.card.store.CardStore;
import com.telmerex.mobile.sdk.command.json.CommandHandler;
import com.telmerex.mobile.sdk.command.json.SessionState;
import com.telmerex.mobile.sdk.core.data.CardFile;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * A reader's card commands through the command processor, on a file the LC deployed: select,
 * challenge, mutual authentication with the file's RW key, and a MACed read; a wrong proof is
 * refused and leaves the file unreadable.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCommandAuthenticationTest {
    private static final long PROJECT_ID = 4711L;
    private static final byte[] FILE_ID = {0x10, 0x20, 0x30, 0x40};
    /**
     * The session state's master key; every key below is derived from it.
     */
    private static final byte[] DEVICE_KEY = "device-key-0123456789".getBytes();
    private static final byte[] KEY_DERIVE_INFO = {1, 2, 3, 4, 5, 6, 7, 8};
    /**
     * 32 bytes long, so a 16-byte read at offset 16 returns its second half.
     */
    private static final byte[] CONTENT = "0123456789abcdef0123456789abcdef".getBytes();

    /** Keeps the last answer the processor delivers to the reader. */
    private static class ReaderTransport extends DualModeTransport {
        /**
         * Overwritten on each delivery, so it holds only the answer to the latest command.
         */
        byte[] answer;

        ReaderTransport(Context context) {
            super(context);
        }

        @Override
        public void deliverData(ChannelConfig channel, long sessionId, AddressingMode mode, UUID uuid, byte[] data) {
            answer = data;
        }
    }

    private ReaderTransport transport;
    private CardCommandProcessor processor;

    @Before
    public void deployFile() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CardStore store = new CardStore(context);
        store.open();
        SessionState sessions = new SessionState();
        sessions.initialize();
        sessions.setMasterKey(DEVICE_KEY);

        // RW key = HMAC-SHA256(device key, derive info followed by the byte 1): 9 bytes in, 32
        // bytes out.
        byte[] rwKey = hmac(DEVICE_KEY, concat(KEY_DERIVE_INFO, new byte[]{1}));
        // The deploy carries only the SHA-256 hash of the RW key, not the key itself, alongside
        // the derive info from which the key is built.
        JSONObject deploy = new JSONObject()
                .put("operation", "LC_DEPLOY").put("caller", "LC").put("apiVersion", 2)
                .put("fileName", CardFile.toJson(new CardFile(FILE_ID, PROJECT_ID)))
                .put("fileType", 1)
                .put("dataLength", CONTENT.length)
                .put("data", b64(CONTENT))
                .put("keyDeriveInfo", b64(KEY_DERIVE_INFO))
                .put("keyK2RWHash", b64(MessageDigest.getInstance("SHA-256").digest(rwKey)));
        // A status code of 0 is taken as a successful deploy.
        JSONObject deployed = new CommandHandler(store, sessions).handle(deploy);
        assertEquals(0, deployed.getJSONObject("status").getInt("code"));
        sessions.updateState(new CardFile(FILE_ID, PROJECT_ID), true, false, false);

        transport = new ReaderTransport(context);
        processor = new CardCommandProcessor(transport, store, null, sessions);
    }

    @Test
    public void authenticatedReaderReadsTheFile() throws Exception {
        // Select takes the 8-byte big-endian project id followed by the 4-byte file id, 12 bytes
        // in all. Status 0 at index 2 means the file was selected.
        send(0xF1, concat(ByteBuffer.allocate(8).putLong(PROJECT_ID).array(), FILE_ID));
        assertEquals(0, transport.answer[2]);

        // Instruction 1 with no payload returns the card's challenge of 16 bytes.
        byte[] cardChallenge = payloadOf(send(0x01, new byte[0]));
        assertEquals(16, cardChallenge.length);

        byte[] readerChallenge = new byte[16];
        Arrays.fill(readerChallenge, (byte) 7);
        byte[] rwKey = hmac(DEVICE_KEY, concat(KEY_DERIVE_INFO, new byte[]{1}));
        // Session key = HMAC-SHA256(RW key, card challenge then reader challenge). The reader's
        // proof is the first 16 bytes of the HMAC over the byte 1 and the card challenge.
        byte[] sessionKey = hmac(rwKey, concat(cardChallenge, readerChallenge));
        byte[] proof = Arrays.copyOf(hmac(sessionKey, concat(new byte[]{1}, cardChallenge)), 16);
        // The payload is the byte 1, the reader challenge and the proof, 33 bytes in all. The card
        // answers with its own proof: the HMAC over the byte 2 and the reader challenge, cut to 16
        // bytes.
        byte[] cardProof = payloadOf(send(0x06, concat(new byte[]{1}, readerChallenge, proof)));
        assertArrayEquals(Arrays.copyOf(hmac(sessionKey, concat(new byte[]{2}, readerChallenge)), 16), cardProof);

        // The read payload is a two-byte offset 0x0010 = 16 and a length 0x10 = 16. The answer
        // holds 16 data bytes followed by an 8-byte MAC.
        byte[] read = payloadOf(send(0x02, new byte[]{0x00, 0x10, 0x10}));
        byte[] data = Arrays.copyOf(read, 16);
        assertArrayEquals(Arrays.copyOfRange(CONTENT, 16, 32), data);
        // The MAC covers the byte 4, an 8-byte counter with value 1 and the data, cut to 8 bytes.
        byte[] mac = Arrays.copyOf(hmac(sessionKey, concat(new byte[]{4}, ByteBuffer.allocate(8).putLong(1).array(), data)), 8);
        assertArrayEquals(mac, Arrays.copyOfRange(read, 16, 24));
    }

    @Test
    public void wrongProofIsRefusedAndTheFileStaysLocked() throws Exception {
        send(0xF1, concat(ByteBuffer.allocate(8).putLong(PROJECT_ID).array(), FILE_ID));
        send(0x01, new byte[0]);

        // Zero bytes serve as reader challenge and proof. The answer is length 2, the echoed
        // instruction 6 and status 4, with no payload.
        byte[] refused = send(0x06, concat(new byte[]{1}, new byte[16], new byte[16]));
        assertArrayEquals(new byte[]{0x02, 0x06, 0x04}, refused);

        byte[] read = send(0x02, new byte[]{0x00, 0x00, 0x10});
        // Without authentication the read gets status 2 and no data.
        assertArrayEquals(new byte[]{0x02, 0x02, 0x02}, read);
    }

    /**
     * Frames a command as length byte, instruction, payload, where the length counts the
     * instruction, so an empty payload gives {1, instruction}. Returns the transport's last
     * answer, which is the previous one if the processor delivers nothing.
     */
    private byte[] send(int instruction, byte[] payload) {
        byte[] frame = new byte[payload.length + 2];
        frame[0] = (byte) (payload.length + 1);
        frame[1] = (byte) instruction;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        processor.handleCommand(1L, AddressingMode.MobileAppIdMode, ChannelConfig.HCE, UUID.randomUUID(), frame);
        return transport.answer;
    }

    /**
     * Answers are laid out as length, instruction, status, payload; a nonzero status fails the
     * test with the whole answer in the message.
     */
    private static byte[] payloadOf(byte[] answer) {
        assertEquals("status of " + Arrays.toString(answer), 0, answer[2]);
        return Arrays.copyOfRange(answer, 3, answer.length);
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    /**
     * Sizes the buffer to the sum of the part lengths and copies the parts in order.
     */
    private static byte[] concat(byte[]... parts) {
        ByteBuffer out = ByteBuffer.allocate(Arrays.stream(parts).mapToInt(p -> p.length).sum());
        for (byte[] p : parts) {
            out.put(p);
        }
        return out.array();
    }

    private static String b64(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
