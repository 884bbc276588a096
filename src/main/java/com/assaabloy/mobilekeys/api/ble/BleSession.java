/*
 * Receives Android GATT callbacks for one reader connection and reposts each one to a Handler,
 * where a heartbeat is sent and the matching BleProtocol method runs. A fatal BleSessionException
 * from that work turns into a disconnect with an error state. The constructor accepts only V1
 * readers and passes the session itself to the ProtocolV1Impl it builds. sendSeosData forwards
 * APDUs to a Seos reader session and rewrites select commands for valid Seos AIDs. close stops the
 * heartbeat and closes the GATT, the Seos session and the protocol, then reports an opening status
 * to the listener.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.os.Handler;

import app.keys.ReaderResultCode;

import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.internal.util.SoftAidTranslator;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class in charge of the connection routine, setting up the transport to its correct state and
 * notifying its listener if it successfully finished a communication session with a reader.
 * Will mainly interface with BLE solely to setup the protocol. On transport closing, it shall
 * be able to provide the needed data to make an informed desicion of what to do next.
 */
class BleSession extends BluetoothGattCallback {

    static final Logger LOGGER = LoggerFactory.getLogger(BleSession.class);

    /**
     * Reason code used when a disconnect did not come from the reader; the error paths in
     * BleCallbackRunnable pass it to disconnect.
     */
    static final byte NO_READER_CODE = (byte) 0xFF;

    private final Handler serviceThreadHandler;
    private final MobileKeys mobileKeysApi;
    private final BleSessionListener sessionListener;
    private final Reader reader;
    private final BleCommunicationTimeMonitor timeMonitor;
    private OpeningType openingType;
    private OpeningResult.OpeningAction openingAction;

    /**
     * Built once in the constructor; a reader of any version other than V1 makes the constructor
     * throw before this is set.
     */
    final BleProtocol protocol;
    /**
     * Not final; BleCallbackRunnable reads it through the session to send a heartbeat before each
     * callback is handled.
     */
    BleSessionHeartbeatMonitor heartbeatMonitor;

    private ReaderSession readerSession;

    // Keeps the state of the BLE session. The different states are defined in
    // the State enum
    State state = State.DISCONNECTED;
    /**
     * State the session was in when disconnect was called; it is passed to the listener on close
     * alongside the opening status.
     */
    private State disconnectState;
    /**
     * Read only by getOpeningStatus when state is CLOSE_REQUESTED_BY_READER; it stays
     * NO_READER_CODE until disconnect sets it.
     */
    private byte readerDisconnectCode = NO_READER_CODE;


    enum State {
        INITIALIZED,
        RECONNECTING,
        CONNECTED,
        DISCOVERING,
        SUBSCRIBING,
        RECEIVE,
        TRANSMIT,
        CLOSE_REQUESTED_BY_READER,
        DISCONNECTED,
        ERROR,
        ERROR_INVALID_SERVICE
    }

    /**
     * @param mobileKeysApi mobile keys API
     * @param sessionListener the listener for ble events
     * @param serviceThreadHandler event scheduler
     * @param openingAction opening action
     * @param reader Seos reader
     * @param scanConfiguration scanning configuration
     */
    public BleSession(MobileKeys mobileKeysApi,
                      BleSessionListener sessionListener,
                      Handler serviceThreadHandler, OpeningResult.OpeningAction openingAction,
                      Reader reader, ScanConfiguration scanConfiguration, OpeningType openingType) {

        // NONE is refused before any field is set or the protocol is built.
        if (openingAction == OpeningResult.OpeningAction.NONE) {
            throw new IllegalStateException("Session created with scan action: NONE");
        }

        // Moves off the DISCONNECTED default, so BleCallbackRunnable does not treat a live session
        // as already closed.
        this.state = State.INITIALIZED;
        this.mobileKeysApi = mobileKeysApi;
        this.sessionListener = sessionListener;
        this.serviceThreadHandler = serviceThreadHandler;
        this.openingAction = openingAction;
        this.reader = reader;
        this.openingType = openingType;

        ReaderConnectionParams readerConnectionParams =
                scanConfiguration.getReaderConnectionParams();

        // Any other version, including V0, makes the constructor throw IllegalArgumentException,
        // so no session exists for it.
        if (reader.protocolVersion() == BleProtocol.Version.V1) {
            // The fragment and APDU timeouts from the scan configuration's connection params go to
            // the timing monitor, and the session itself is passed so the protocol can reach it.
            protocol = new ProtocolV1Impl(this, new ProtocolV1TransmitBuffer(),
                    new ProtocolV1ReceiveBuffer(), new ProtocolV1TimingMonitor(
                    readerConnectionParams.getApduFragmentTimeout(),
                    readerConnectionParams.getApduTimeout()), scanConfiguration);
        } else {
            throw new IllegalArgumentException("Protocol version not supported: " +
                    reader.protocolVersion());
        }

        // The hashCode of this session serves as the session id in every timing log line, which
        // ties one session's lines together.
        timeMonitor = new BleCommunicationTimeMonitor(reader);
        timeMonitor.logEvent(hashCode(), "Connecting to device : " +
                reader.address() + " action: " + openingAction);
        this.heartbeatMonitor = new BleSessionHeartbeatMonitor(this,
                readerConnectionParams);

        LOGGER.debug("BLE session initialized");
    }

    /**
     * Closes the Seos reader session if one was opened, then schedules a readback. Any exception
     * is logged rather than thrown, so close still goes on to close the protocol and notify the
     * listener.
     */
    private void disconnectSeos() {
        try {
            if (readerSession != null) {
                readerSession.close();
                mobileKeysApi.scheduleReadback();
            }
        } catch (Exception e) {
            LOGGER.warn("Seos session failed to close, BLE session: " + hashCode(), e);
        }
    }

    /**
     * A read timeout takes precedence over the state: CLOSE_REQUESTED_BY_READER with readTimeout
     * true still gives TIMED_OUT. Only a reader-requested close maps the reader's code through
     * ReaderResultCode; every other state, including ERROR, gives BLUETOOTH_COMMUNICATION_FAILED.
     */
    private static OpeningStatus getOpeningStatus(State bleState, boolean readTimeout,
            byte readerDisconnectCode) {
        OpeningStatus openingStatus;
        if (readTimeout) {
            openingStatus = OpeningStatus.TIMED_OUT;
        } else if (bleState == State.CLOSE_REQUESTED_BY_READER) {
            openingStatus = new ReaderResultCode(readerDisconnectCode).getOpeningStatus();
        } else {
            openingStatus = OpeningStatus.BLUETOOTH_COMMUNICATION_FAILED;
        }
        return openingStatus;
    }

    /**
     * Tears down in a fixed order: heartbeat, timing log, GATT, Seos session, protocol. It then
     * marks the session DISCONNECTED and notifies the listener last. A null gatt skips only the
     * GATT close.
     */
    void close(GattService gatt, boolean readTimeout) {
        if (heartbeatMonitor != null) {
            heartbeatMonitor.stopMonitorSession();
        }
        // The status must be computed here, before state is overwritten with DISCONNECTED below,
        // because getOpeningStatus reads the current state.
        OpeningStatus openingStatus = getOpeningStatus(state, readTimeout, readerDisconnectCode);
        timeMonitor.close(hashCode(), openingStatus, openingAction);
        if (gatt != null) {
            gatt.close();
        }
        disconnectSeos();
        protocol.close();
        // From here on, callbacks still queued for this session find DISCONNECTED and close the
        // gatt they carry.
        state = State.DISCONNECTED;
        sessionListener.sessionClosed(reader, openingStatus, disconnectState, openingType);
    }

    /**
     * Both the checked MobileKeysException and any RuntimeException are wrapped in the same
     * BleSessionException form, so callers see one exception type for a failed open.
     */
    void connectSeos() {
        try {
            this.readerSession = mobileKeysApi.openReaderSession();
            LOGGER.debug("Seos session opened by BLE session: " + hashCode());
        } catch (MobileKeysException e) {
            throw new BleSessionException("Failed to connect to Seos: " + e.getMessage(), true, e,
                    false);
        } catch (RuntimeException e) {
            throw new BleSessionException("Failed to connect to Seos: " + e.getMessage(), true, e,
                    false);
        }
    }

    /**
     * Saves the current state first, so disconnectState records where the session was. The new
     * state and reason code are what close later uses to pick the opening status. This only
     * requests the disconnect; close is not called here.
     */
    void disconnect(BluetoothGatt gatt, State newState, byte reasonCode) {
        disconnectState = state;
        state = newState;
        readerDisconnectCode = reasonCode;
        gatt.disconnect();

        heartbeatMonitor.gattDisconnected();  // just notify gatt disconnected
    }

    /**
     * Requires both an opened reader session and that it still reports open; sendSeosData throws
     * otherwise.
     */
    boolean isSeosConnected() {
        return this.readerSession != null && readerSession.isSessionOpen();
    }

    void logEvent(String event) {
        timeMonitor.logEvent(hashCode(), event);
    }

    public void monitorConnectionAttempt(BluetoothGatt gatt) {
        heartbeatMonitor.connectionAttempt(gatt);
    }

    /**
     * The value and UUID are read here, before posting, rather than read from the characteristic
     * later when the task runs on the handler thread.
     */
    @Override
    public void onCharacteristicChanged(final BluetoothGatt gatt,
                                        final BluetoothGattCharacteristic characteristic) {
        final byte[] value = characteristic.getValue();
        final UUID uuid = characteristic.getUuid();

        // Each callback gets a new GattServiceImpl wrapping the same gatt; the post time is passed
        // so the runnable can log how long the task waited in the queue.
        serviceThreadHandler.post(new BleCallbackRunnable(this,
                "onCharacteristicChanged",
                gatt,
                System.currentTimeMillis()) {
            @Override
            void runBle() {
                protocol.onCharacteristicChanged(new GattServiceImpl(gatt), value, uuid);
            }
        });
    }

    /**
     * Not forwarded to the protocol and not posted to the handler, so no heartbeat is sent; the
     * same holds for the descriptor-read, RSSI and reliable-write callbacks below.
     */
    @Override
    public void onCharacteristicRead(BluetoothGatt gatt,
                                     BluetoothGattCharacteristic characteristic,
                                     int status) {
        LOGGER.warn("onCharacteristicRead, value: " + HexUtils.toHex(characteristic.getValue()));
    }

    @Override
    public void onCharacteristicWrite(final BluetoothGatt gatt,
                                      final BluetoothGattCharacteristic characteristic,
                                      final int status) {
        final byte[] value = characteristic.getValue();
        final UUID uuid = characteristic.getUuid();
        serviceThreadHandler.post(new BleCallbackRunnable(this, "onCharacteristicWrite", gatt,
                System.currentTimeMillis()) {
            @Override
            void runBle() {
                protocol.onCharacteristicWrite(new GattServiceImpl(gatt), value,
                        uuid, status);
            }
        });
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
        serviceThreadHandler.post(new BleCallbackRunnable(this, "onConnectionStateChange", gatt,
                System.currentTimeMillis()) {
            @Override
            public void runBle() {
                protocol.onConnectionStateChange(new GattServiceImpl(gatt), status, newState);
            }
        });
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor,
                                 int status) {
        LOGGER.warn("onDescriptorRead");
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, final BluetoothGattDescriptor descriptor,
                                  final int status) {
        serviceThreadHandler.post(new BleCallbackRunnable(this, "onDescriptorWrite", gatt,
                System.currentTimeMillis()) {
            @Override
            void runBle() {
                // Unlike the other callbacks, the descriptor is read when the task runs, and only
                // its characteristic's UUID reaches the protocol.
                protocol.onDescriptorWrite(new GattServiceImpl(gatt), descriptor.getCharacteristic().getUuid(), status);
            }
        });
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
        LOGGER.warn("onReadRemoteRssi, reader: {}", gatt.getDevice().getAddress());
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        LOGGER.warn("onReliableWriteCompleted");
    }

    @Override
    public void onServicesDiscovered(final BluetoothGatt gatt, final int status) {
        serviceThreadHandler.post(new BleCallbackRunnable(this, "onServicesDiscovered", gatt,
                System.currentTimeMillis()) {
            @Override
            void runBle() {
                protocol.onServicesDiscovered(new GattServiceImpl(gatt), status);
            }
        });
    }

    /**
     * Commands go to the Seos reader session, except select-AID. A select whose data is a valid
     * Seos AID is replaced by a select of the Seos applet AID. If that succeeds, the reply is
     * rebuilt to name the AID from the command. Any other select gets FILE_NOT_FOUND without
     * touching the reader session.
     */
    byte[] sendSeosData(final ApduCommand command) {
        if (!isSeosConnected()) {
            throw new BleSessionException("No valid Seos session");
        }

        ApduResult apduResult;
        if (command.isSelectAid()) {
            byte[] aidOfCommand = command.getData();
            if (SoftAidTranslator.isValidSeosAid(aidOfCommand)) {
                // Select applet
                apduResult = this.readerSession.process(
                        SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()));
            } else {
                return StatusWord.FILE_NOT_FOUND.toBytes();
            }

            // Fake correct select response for the AID of the command.
            if (apduResult.status() == StatusWord.NO_ERROR) {
                apduResult = SoftAidTranslator.selectResponseWithCorrectAid(aidOfCommand);
            }
        } else {
            apduResult = this.readerSession.process(command);
        }

        // The returned bytes are the response APDU; a failed applet select is passed on with its
        // own status and is not rewritten.
        return apduResult.toBytes();
    }

    State sessionState() {
        return state;
    }

    /**
     * Sets the state without recording disconnectState or a reason code, unlike disconnect.
     */
    void setState(State state) {
        this.state = state;
    }

    /**
     * Wraps each posted GATT callback. It logs the time spent in the queue, sends a heartbeat with
     * the gatt, runs the protocol handler and logs its duration. A BleSessionException is handled
     * by state. On a disconnected session the gatt is closed. A fatal one disconnects with
     * ERROR_INVALID_SERVICE or ERROR and NO_READER_CODE. Others are only logged. Other exception
     * types are not caught.
     */
    abstract class BleCallbackRunnable implements Runnable {

        private final BleSession session;
        private final String name;
        private final BluetoothGatt gatt;
        private final long postedTime;

        protected BleCallbackRunnable(BleSession session, String name, BluetoothGatt gatt, long postedTime) {
            this.session = session;
            this.name = name;
            this.gatt = gatt;
            this.postedTime = postedTime;
        }

        abstract void runBle();

        public void run() {
            try {
                long processingStart = System.currentTimeMillis();
                LOGGER.debug("{}: Time in queue: {} ms", name, processingStart - postedTime);
                // The heartbeat is sent before the protocol handler runs, so it still goes out if
                // the handler then throws.
                session.heartbeatMonitor.sendHeartbeat(gatt);
                runBle();
                LOGGER.debug("{}: Processing time: {} ms", name, System.currentTimeMillis() - processingStart);
            } catch (BleSessionException e) {
                // Checked first: after close the state is DISCONNECTED, and the late callback's
                // gatt is closed rather than disconnected again, whether or not the exception is
                // fatal.
                if (session.state == State.DISCONNECTED ) {
                    LOGGER.warn("{}: Callback received to already disconnected session, " +
                            "closing calling gatt!", name);
                    gatt.close();
                } else if (e.isFatal()){
                    LOGGER.warn("{}: BLE session failed: " + e.getMessage() + ", disconnecting!", name);
                    if (e.invalidServices()) {
                        session.disconnect(gatt, State.ERROR_INVALID_SERVICE, NO_READER_CODE);
                    } else {
                        session.disconnect(gatt, State.ERROR, NO_READER_CODE);
                    }
                }  else {
                    LOGGER.warn("{}: BLE callback interrupted: {}", name, e.getMessage());
                }
            }
        }
    }
}
