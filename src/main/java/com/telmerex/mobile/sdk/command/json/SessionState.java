/*
 * Keeps the state shared across a session: the master and session keys, a FileState per CardFile,
 * and up to two card channels. initialize must run first because it creates the per-slot Counter
 * and six queues that registerChannel hands to each new CardSession, with all lists indexed by the
 * same slot number. Keys and version bytes are cloned on the way in and out, so callers cannot
 * change the stored arrays. getSession, getFileState, setFileState, addFileState and the device-id
 * accessors delegate to the methods above them.
 */
package com.telmerex.mobile.sdk.command.json;

import com.telmerex.mobile.sdk.command.card.channel.core.Counter;
import com.telmerex.mobile.sdk.command.card.error.SetupException;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.api.plugin.types.ChannelConfig;
import com.telmerex.mobile.sdk.core.session.model.FileState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SessionState {
    /**
     * Holds the state of the running session.
     * Maintains snapshots (FileState) of the state of cards.
     * Establishes channels to cards and holds their state.
     */

    private byte[] masterKey;
    /**
     * Starts empty rather than null so getSessionKey can clone it before any key is set.
     */
    private byte[] sessionKey = new byte[0];
    private byte[] sdkVersion = new byte[0];

    /**
     * Keyed by CardFile, so lookups rely on CardFile's equals and hashCode, with at most one state
     * per file.
     */
    private HashMap<CardFile, FileState> fileStates = new HashMap<>();

    /**
     * Slot i of channels uses element i of managers and of every queue list.
     */
    private ArrayList<CardSession> channels = new ArrayList<>(2);
    private ArrayList<Counter> managers = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> commandQueues = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> responseQueues = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> errorQueues = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> eventQueues = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> outputQueues = new ArrayList<>(2);
    private ArrayList<Queue<byte[]>> inputQueues = new ArrayList<>(2);

    public void initialize() throws SetupException {
        // Must run before the first getChannel, since registerChannel fetches the counter and
        // queues of the new slot from these lists.
        for (int i = 0; i < 2; i++) {
            managers.add(new Counter());
            commandQueues.add(new ConcurrentLinkedQueue<byte[]>());
            responseQueues.add(new ConcurrentLinkedQueue<byte[]>());
            errorQueues.add(new ConcurrentLinkedQueue<byte[]>());
            eventQueues.add(new ConcurrentLinkedQueue<byte[]>());
            outputQueues.add(new ConcurrentLinkedQueue<byte[]>());
            inputQueues.add(new ConcurrentLinkedQueue<byte[]>());
        }
    }

    public void setMasterKey(byte[] masterKey) {
        // A null key is ignored and leaves the previous key in place.
        if (masterKey != null) {
            this.masterKey = masterKey.clone();
        }
    }

    public byte[] getMasterKey() {
        // Callers get an empty array, never null, when no key has been set.
        if (masterKey == null) {
            return new byte[0];
        }

        return masterKey.clone();
    }

    public byte[] getSessionKey() {
        return sessionKey.clone();
    }

    public void setSessionKey(byte[] key) {
        // key must not be null; cloning null throws NullPointerException.
        sessionKey = key.clone();
    }

    public CardSession getChannel(ChannelConfig channelConfig) {
        // Returns null when both slots are taken by other configurations.
        int registerChannel = registerChannel(channelConfig);
        return registerChannel == -1 ? null : channels.get(registerChannel);
    }

    private int registerChannel(ChannelConfig channelConfig) {
        // A fresh session is built on every call; it is matched against the list with equals and
        // kept only when no equal session exists.
        CardSession newChannel = new CardSession(channelConfig);
        int insertIndex = channels.size();
        // Three outcomes: an equal session returns its slot, a new one takes the next free slot (0
        // or 1) and is wired to that slot's counter and queues, and a third distinct configuration
        // yields -1.
        int foundChannelIndex = channels.indexOf(newChannel);
        // only two channel slots are prepared by initialize()
        if (insertIndex >= 2 && foundChannelIndex == -1) {
            insertIndex = -1;
        } else if (foundChannelIndex == -1) {
            newChannel.setup(managers.get(insertIndex),
                    commandQueues.get(insertIndex),
                    responseQueues.get(insertIndex),
                    errorQueues.get(insertIndex),
                    eventQueues.get(insertIndex),
                    outputQueues.get(insertIndex),
                    inputQueues.get(insertIndex));
            // insertIndex equals the current size here, so this appends and keeps channel i
            // aligned with slot i.
            channels.add(insertIndex, newChannel);
        } else {
            insertIndex = foundChannelIndex;
        }
        return insertIndex;
    }

    public void putState(CardFile fileName, boolean active, boolean globalDefault, boolean projectDefault, boolean finalized) {
        FileState fileState = new FileState(fileName, active, globalDefault, projectDefault, finalized);
        fileStates.put(fileName, fileState);
    }

    /**
     * Replaces the flags but keeps the finalized value of the old state; it returns false and
     * creates nothing when the file has no state.
     */
    public boolean updateState(CardFile fileName, boolean active, boolean globalDefault, boolean projectDefault) {
        boolean stateUpdated = false;

        FileState oldFileState = getState(fileName);
        if (oldFileState != null) {
            boolean oldFinalized = oldFileState.isFinalized();
            FileState newFileState = new FileState(fileName, active, globalDefault, projectDefault, oldFinalized);
            fileStates.put(fileName, newFileState);

            stateUpdated = true;
        }
        return stateUpdated;
    }

    public void removeState(CardFile fileName) {
        fileStates.remove(fileName);
    }

    public FileState getState(CardFile fileName) {
        FileState state = null;
        // Returns null for a file with no state.
        if (fileStates.containsKey(fileName)) {
            state = fileStates.get(fileName);
        }
        return state;
    }

    public FileState findActiveState() {
        FileState active = null;

        // HashMap iteration order is unspecified, so when several states are active, which one is
        // returned is not defined.
        for (FileState state : fileStates.values()) {
            if (state.isActive()) {
                active = state;
                break;
            }
        }
        return active;
    }

    public FileState findStateById(long uid) {
        FileState file = null;

        for (FileState state : fileStates.values()) {
            // Only enabled states are matched; the first whose file uid equals uid is returned,
            // else null.
            if (state.isEnabled()) {
                if (state.getFile().getUid() == uid) {
                    file = state;
                    break;
                }
            }
        }

        return file;
    }

    /* The names under which the SDK operations use the session state */

    public CardSession getSession(ChannelConfig channelConfig) {
        return getChannel(channelConfig);
    }

    public FileState getFileState(CardFile fileName) {
        return getState(fileName);
    }

    public boolean setFileState(CardFile fileName, boolean active, boolean isDefault, boolean isProjectDefault) {
        return updateState(fileName, active, isDefault, isProjectDefault);
    }

    /** Adds a deployed file that no reader may use until the app activates it. */
    public void addFileState(CardFile fileName) {
        putState(fileName, false, false, false, true);
    }

    /** The device id is the key from which the files' keys are derived. */
    public void setDeviceId(byte[] deviceId) {
        setMasterKey(deviceId);
    }

    public byte[] getDeviceId() {
        return getMasterKey();
    }

    public void setSdkVersion(byte[] sdkVersion) {
        this.sdkVersion = sdkVersion.clone();
    }

    public byte[] getSdkVersion() {
        return sdkVersion.clone();
    }
}
