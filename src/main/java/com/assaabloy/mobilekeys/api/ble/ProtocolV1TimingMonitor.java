/*
 * Runs one-shot APDU and fragment timeouts on a dedicated handler thread. When a timer fires
 * before it is canceled, it calls ProtocolV1Impl.timerExpired with the stored GATT. expectApdu and
 * expectFragment each schedule a timer and refuse to start a second timer of the same kind while
 * one is pending. fragmentReceived cancels both timers. The timer methods are synchronized, while
 * expiry runs on the monitor's own looper thread.
 */
package com.assaabloy.mobilekeys.api.ble;

import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.HandlerThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class ProtocolV1TimingMonitor extends HandlerThread {

    private final int fragmentTimerTimeout;
    private final int apduTimerTimeout;
    private final Handler handler;
    private ProtocolTimer fragmentTimer;
    private ProtocolTimer apduTimer;

    private final static String APDU_TIMER_TYPE = "APDU timer";
    private final static String FRAGMENT_TIMER_TYPE = "Fragment timer";
    static final Logger LOGGER = LoggerFactory.getLogger(ProtocolV1TimingMonitor.class);


    /**
     * A single scheduled Runnable; its canceled flag tells the expect methods that its slot may be
     * reused.
     */
    private static final class ProtocolTimer implements Runnable {

        private final ProtocolV1Impl protocol;
        private final String type;
        private final BluetoothGatt gatt;
        /**
         * Only cancel sets this; expectApdu and expectFragment treat the timer as pending until it
         * is set.
         */
        private boolean canceled = false;


        ProtocolTimer(ProtocolV1Impl protocol, String timerName, BluetoothGatt gatt) {
            super();
            this.protocol = protocol;
            this.type = timerName;
            this.gatt = gatt;
        }

        public void cancel() {
            canceled = true;
        }

        public boolean isCanceled() {
            return canceled;
        }

        @Override
        public void run() {
            LOGGER.warn("Protocol timer {} expired, type: {}", hashCode(), type);
            protocol.timerExpired(gatt);
        }
    }



    public ProtocolV1TimingMonitor(int fragmentTimerTimeout, int apduTimerTimeout) {
        super("BLEProtocolTimingMonitor");
        this.fragmentTimerTimeout = fragmentTimerTimeout;
        this.apduTimerTimeout = apduTimerTimeout;
        // The thread must be started before getLooper, which would otherwise return null; the
        // handler then posts every timer onto this thread.
        start();
        handler = new Handler(getLooper());

    }

    public synchronized void cancelApduTimer() {
        if (apduTimer != null && !apduTimer.isCanceled()) {
            LOGGER.debug("Removing callback for APDU timer: {}", apduTimer.hashCode());
            handler.removeCallbacks(apduTimer);
            apduTimer.cancel();
        }
    }

    /**
     * quit stops the looper and drops queued messages, so pending timers never fire.
     */
    public void close() {
        LOGGER.debug("Closing timing monitor, all pending timers canceled");
        quit();
    }

    public synchronized void expectApdu(ProtocolV1Impl protocol, BluetoothGatt gatt) {
        if (apduTimer != null && !apduTimer.isCanceled()) {
            throw new BleSessionException("APDU timer already running", true);
        }
        apduTimer = new ProtocolTimer(protocol, APDU_TIMER_TYPE, gatt);
        LOGGER.debug("Scheduling apdu timer {}", apduTimer.hashCode());
        // The timeout is in milliseconds, as postDelayed expects.
        handler.postDelayed(apduTimer, apduTimerTimeout);
    }

    public synchronized void expectFragment(ProtocolV1Impl protocol, int fragmentCount, BluetoothGatt gatt) {
        if (fragmentTimer != null && !fragmentTimer.isCanceled()) {
            throw new BleSessionException("Fragment timer already running", true);
        }
        fragmentTimer = new ProtocolTimer(protocol, FRAGMENT_TIMER_TYPE, gatt);
        LOGGER.debug("Scheduling fragment timer {} for fragment count: {}", fragmentTimer.hashCode(), fragmentCount);
        handler.postDelayed(fragmentTimer, fragmentTimerTimeout);
    }


    /**
     * An arriving fragment clears both timers: the APDU timer through cancelApduTimer, then the
     * fragment timer.
     */
    public synchronized void fragmentReceived() {
        cancelApduTimer();
        if (fragmentTimer != null && !fragmentTimer.isCanceled()) {
            LOGGER.debug("Removing callback for fragment timer: {}", fragmentTimer.hashCode());
            handler.removeCallbacks(fragmentTimer);
            fragmentTimer.cancel();
        }
    }
}
