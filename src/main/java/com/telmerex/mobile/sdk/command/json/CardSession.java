package com.telmerex.mobile.sdk.command.json;

import com.telmerex.mobile.sdk.api.plugin.types.AddressingMode;
import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.command.card.channel.core.Counter;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.session.model.ErrorCode;
import com.telmerex.mobile.sdk.core.session.model.LcMessageMode;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.CardState;
import com.telmerex.mobile.sdk.transport.CardCommandProcessor.KeyType;

import java.util.Queue;
import java.util.UUID;

/**
 * The session of one RF channel (BLE or HCE) with a reader: the connection's ids and flags,
 * the card command state (selected file, challenge, authentication) and the queues of LC messages
 * and service tag passwords waiting for the reader. Sessions are equal when they have the same channel.
 */
public class CardSession {
    /** LC messages that may wait for a reader. */
    public static final int MAX_LC_MESSAGES = 8;
    /** Service tag passwords that may wait for a reader. */
    public static final int MAX_SERVICE_PASSWORDS = 1;

    private final ChannelConfig channel;
    private Counter counter;
    private Queue<byte[]> commandQueue;
    private Queue<byte[]> responseQueue;
    private Queue<byte[]> errorQueue;
    private Queue<byte[]> passwordQueue;
    private Queue<byte[]> outputQueue;
    private Queue<byte[]> inputQueue;

    private UUID uuid;
    private long id;
    private AddressingMode addressingMode = AddressingMode.Unknown;
    private boolean pending;
    private boolean completed;
    private boolean active;
    private boolean deactivationPending;

    private CardState state = CardState.eLC_State_ready;
    private CardFile selectedFile;
    private byte[] cardChallenge = new byte[0];
    private byte[] sessionKey = new byte[0];
    private KeyType keyType = KeyType.eLC_KeyType_Unknown;

    public CardSession(ChannelConfig channel) {
        this.channel = channel;
    }

    /** Hands the session its counter and its queues (commands, responses, errors, passwords, output, input). */
    public void setup(Counter counter, Queue<byte[]> commandQueue, Queue<byte[]> responseQueue, Queue<byte[]> errorQueue,
                      Queue<byte[]> eventQueue, Queue<byte[]> outputQueue, Queue<byte[]> inputQueue) {
        this.counter = counter;
        this.commandQueue = commandQueue;
        this.responseQueue = responseQueue;
        this.errorQueue = errorQueue;
        this.passwordQueue = eventQueue;
        this.outputQueue = outputQueue;
        this.inputQueue = inputQueue;
    }

    public ChannelConfig getChannel() {
        return channel;
    }

    /** Set up and not in the middle of another reader's exchange. */
    public synchronized boolean isReady() {
        return counter != null && !pending;
    }

    /** Ends the authentication: the selected file stays, the challenge and session key go. */
    public synchronized void reset() {
        cardChallenge = new byte[0];
        sessionKey = new byte[0];
        keyType = KeyType.eLC_KeyType_Unknown;
        if (counter != null) {
            counter.reset();
        }
        state = selectedFile == null ? CardState.eLC_State_ready : CardState.eLC_State_file_selected;
    }

    /** Queues an LC message for the next reader of this channel. */
    public synchronized void handleLcMessage(LcMessageMode mode, byte[] data) throws ProtocolException {
        if (outputQueue == null) {
            throw new ProtocolException(ErrorCode.GENERAL_ERROR, "session not set up");
        }
        if (outputQueue.size() >= MAX_LC_MESSAGES) {
            throw new ProtocolException(ErrorCode.LC_MESSAGE_QUEUE_FULL, "LC message queue full");
        }
        byte[] entry = new byte[data.length + 1];
        entry[0] = (byte) (mode == LcMessageMode.PLAIN ? 0 : 1);
        System.arraycopy(data, 0, entry, 1, data.length);
        outputQueue.add(entry);
    }

    /** Queues a service tag password for the next reader of this channel. */
    public synchronized void handleServiceTagPassword(byte[] data) throws ProtocolException {
        if (passwordQueue == null) {
            throw new ProtocolException(ErrorCode.GENERAL_ERROR, "session not set up");
        }
        if (passwordQueue.size() >= MAX_SERVICE_PASSWORDS) {
            throw new ProtocolException(ErrorCode.LC_SERVICE0_QUEUE_FULL, "service tag password queue full");
        }
        passwordQueue.add(data.clone());
    }

    /** The next queued LC message (mode byte, then data), or null. */
    public synchronized byte[] pollLcMessage() {
        return outputQueue == null ? null : outputQueue.poll();
    }

    /** The next queued service tag password, or null. */
    public synchronized byte[] pollServiceTagPassword() {
        return passwordQueue == null ? null : passwordQueue.poll();
    }

    /** Keeps data the reader sent for the app. */
    public synchronized void addReceived(byte[] data) {
        if (inputQueue != null) {
            inputQueue.add(data.clone());
        }
    }

    public synchronized long nextCount() {
        return counter == null ? 0 : counter.next();
    }

    public synchronized long getCount() {
        return counter == null ? 0 : counter.get();
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public long getIdentifier() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public AddressingMode getAddressingMode() {
        return addressingMode;
    }

    public void setAddressingMode(AddressingMode addressingMode) {
        this.addressingMode = addressingMode;
    }

    public synchronized boolean isPending() {
        return pending;
    }

    public synchronized void setPending(boolean pending) {
        this.pending = pending;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isDeactivationPending() {
        return deactivationPending;
    }

    public void setDeactivationPending(boolean deactivationPending) {
        this.deactivationPending = deactivationPending;
    }

    public synchronized CardState getState() {
        return state;
    }

    public synchronized void setState(CardState state) {
        this.state = state;
        if (state == CardState.eLC_State_ready) {
            selectedFile = null;
            cardChallenge = new byte[0];
            sessionKey = new byte[0];
            keyType = KeyType.eLC_KeyType_Unknown;
        }
    }

    public synchronized CardFile getSelectedFile() {
        return selectedFile;
    }

    public synchronized void setSelectedFile(CardFile selectedFile) {
        this.selectedFile = selectedFile;
    }

    public synchronized byte[] getCardChallenge() {
        return cardChallenge.clone();
    }

    public synchronized void setCardChallenge(byte[] cardChallenge) {
        this.cardChallenge = cardChallenge.clone();
    }

    public synchronized byte[] getSessionKey() {
        return sessionKey.clone();
    }

    public synchronized void setSessionKey(byte[] sessionKey) {
        this.sessionKey = sessionKey.clone();
    }

    public synchronized KeyType getKeyType() {
        return keyType;
    }

    public synchronized void setKeyType(KeyType keyType) {
        this.keyType = keyType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CardSession && ((CardSession) o).channel == channel;
    }

    @Override
    public int hashCode() {
        return channel == null ? 0 : channel.hashCode();
    }
}
