package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.HandlerThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Monitors that there is no overall timeout in a session. When no heartbeat has been received
 * within the timeout, this class disconnects the gatt device and, if that does not take effect,
 * force closes the session on a bleSession level.
 */
class BleSessionHeartbeatMonitor extends HandlerThread {

    /**
     * This constant is used to indicate approximately how often to check the timeout.
     */
    private static final int TIMEOUT_CHECK_INTERVAL_MILLIS = 500;
    private static final Logger LOGGER = LoggerFactory.getLogger(BleSessionHeartbeatMonitor.class);
    private Handler handler;
    private boolean terminated = false;
    private boolean gattDisconnected = false;
    /**
     * True once a heartbeat has been received. Selects whether the idle timeout or the
     * connection timeout applies.
     */
    private boolean connected = false;
    private BluetoothGatt gattDevice;
    private final BleSession bleSession;
    private long lastHeartbeat;
    private final int sessionTimeoutInterval;
    private final int connectionTimeoutInterval;
    private final int disconnectTimeoutInterval;

    /**
     * Start the thread on initialization.
     * {@link #stopMonitorSession()} needs to be called to stop the thread if the
     * session is terminated before timeout occurs.
     * @param session the corresponding BleSession.
     * @param readerConnectionParams with defaults for timeout intervals
     */
    public BleSessionHeartbeatMonitor(BleSession session, ReaderConnectionParams readerConnectionParams) {
        super("BLE sessionHeartbeatMonitor");
        // The thread has to be started before getLooper() below can return a looper. The first
        // check is posted only after every field is set, so a check never sees unset intervals.
        start(); // Start this thread, needs to be stopped manually, use {@link #stopMonitorSession()}.
        this.sessionTimeoutInterval = readerConnectionParams.getIdleTimeout();
        this.connectionTimeoutInterval = readerConnectionParams.getConnectionTimeout();
        this.disconnectTimeoutInterval = readerConnectionParams.getDisconnectionTimeout();
        LOGGER.debug("Starting heartbeat monitor");
        bleSession = session;
        // The connection timeout counts from construction until the first heartbeat arrives.
        lastHeartbeat = System.currentTimeMillis();
        handler = new Handler(getLooper());
        handler.postDelayed(checkPulse, TIMEOUT_CHECK_INTERVAL_MILLIS);
    }

    /**
     * Checks if the session heartbeatTimer has timed out. If timed out, disconnect is called on the
     * gatt device and the check is scheduled again.
     * If the disconnect does not take effect within the disconnect timeout interval
     * the session will be force closed anyway.
     * If there is no gattDevice to communicate with, the session is force closed directly.
     */
    final void checkPulse() {
        LOGGER.debug("Check pulse, connected:{}", connected);
        // Checks run about every 500 ms, so a timeout is seen up to about 500 ms late. With a 5000
        // ms connection timeout and no heartbeat, the first check after 5000 ms fires this branch.
        if (lastHeartbeat < (System.currentTimeMillis() - getTimeout())) {
            LOGGER.warn("No recent heartbeat detected, session timed out");
            if (gattDevice != null && !gattDisconnected) {
                LOGGER.debug("Calling disconnect on gatt device.");
                gattDevice.disconnect();
                // Marking the disconnect makes a later timed-out check force close the session
                // instead of disconnecting again. The disconnect resets lastHeartbeat, so the
                // session is force closed once the disconnect timeout interval has passed.
                gattDisconnected = true;
                lastHeartbeat = System.currentTimeMillis();
                handler.postDelayed(checkPulse, TIMEOUT_CHECK_INTERVAL_MILLIS);
            } else {
                // This is reached both when no gatt device was ever set and after a disconnect has
                // already been requested.
                forceCloseSession(true);
            }
        } else if (gattDisconnected && (lastHeartbeat < (System.currentTimeMillis() - disconnectTimeoutInterval))) {
            LOGGER.debug("Disconnect attempt did not trigger callback within given DISCONNECT_INTERVAL");
            // No further check is posted on either close path. The thread keeps running until
            // stopMonitorSession() is called.
            forceCloseSession(false);
        } else {
            handler.postDelayed(checkPulse, TIMEOUT_CHECK_INTERVAL_MILLIS);
        }
    }

    private void forceCloseSession(boolean hasActiveDevice) {
        LOGGER.warn(gattDisconnected ? "Gatt disconnect did not take effect within a heartbeat, force closing session" : "No device connected, notifying session");
        // A null gatt device passes a null GattService to the session.
        GattService gattService = gattDevice != null ? new GattServiceImpl(gattDevice) : null;
        bleSession.close(gattService, hasActiveDevice);
    }

    //Returns timeoutInterval in ms. The connection timeout is used until the first heartbeat.
    private int getTimeout() {
        // connected only becomes true in sendHeartbeat and is never reset, so once a heartbeat has
        // arrived the idle timeout applies for the rest of the session.
        return connected ? sessionTimeoutInterval: connectionTimeoutInterval;
    }

    /**
     * Call when a connection to the gatt service is attempted
     */
    public void connectionAttempt(BluetoothGatt gattDevice) {
        setGattDevice(gattDevice);
    }

    void gattDisconnected() {
        // Lets a check close the session if no heartbeat follows within the disconnect timeout.
        gattDisconnected = true;
    }

    void sendHeartbeat(BluetoothGatt gattDevice) {
        LOGGER.debug("Send heartbeat");
        // The first heartbeat switches the check from the connection timeout to the idle timeout.
        connected = true;
        setGattDevice(gattDevice);
        lastHeartbeat = System.currentTimeMillis();
    }

    void setGattDevice(BluetoothGatt gattDevice) {
        this.gattDevice = gattDevice;
    }

    /**
     * Method used to remove the handler and stop the {@link #checkPulse} method from being called.
     * Call to this method needs to be established from corresponding {@link BleSession} for the session
     * on termination.
     */
    void stopMonitorSession() {
        // Repeated calls only log, so they are harmless.
        if (terminated) {
            LOGGER.warn("Heartbeat monitor already terminated");
        } else {
            LOGGER.debug("Stopping heartbeat monitor");
            // Callbacks are removed first because quitSafely() would still deliver a check that is
            // already due.
            handler.removeCallbacks(checkPulse);
            quitSafely(); // Terminates this thread.
            terminated = true;
        }
    }

    private final Runnable checkPulse = new Runnable() {
        @Override
        public void run() {
            checkPulse();
        }
    };
}
