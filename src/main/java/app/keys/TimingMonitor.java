/*
 * Manages two protocol timers on the work thread, one for APDU fragments and one for whole APDUs.
 * Each schedule call wraps the CommandChannel in a ProtocolTimer and hands it to the matching
 * Pulse. When the pulse fires, onPulsation passes the timer to onTimerExpired, which calls
 * ProtocolTimer.onTimeout and through it the channel's onProtocolTimeout. A timer must be canceled
 * before it can be scheduled again.
 */
package app.keys;

import com.assaabloy.mobilekeys.api.ble.ReaderConnectionParams;
import com.assaabloy.mobilekeys.api.concurrency.Pulse;
import com.assaabloy.mobilekeys.api.concurrency.PulseCallback;
import com.assaabloy.mobilekeys.api.concurrency.WorkThread;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TimingMonitor implements PulseCallback<ProtocolTimer> {

    private static final Logger log = LoggerFactory.getLogger(TimingMonitor.class);

    public static final String FRAGMENT_TIMER_NAME = "Fragment timer";
    public static final String APDU_TIMER_NAME = "APDU timer";


    private final Pulse<ProtocolTimer> fragmentTimer;
    private final Pulse<ProtocolTimer> apduTimer;


    public TimingMonitor(WorkThread workThread, ReaderConnectionParams connectionParams) {

        // The timeouts come from the reader connection parameters: the fragment timeout here and
        // the whole-APDU timeout below.
        this.fragmentTimer = new Pulse<ProtocolTimer>(workThread, this, connectionParams.getApduFragmentTimeout(), true);
        this.apduTimer = new Pulse<ProtocolTimer>(workThread, this, connectionParams.getApduTimeout(), true);
    }

    public synchronized void scheduleFragmentTimer(CommandChannel handler, int fragmentCount) {
        // Scheduling while the pulse is not canceled throws, so at most one fragment timer is
        // pending. fragmentCount is used only for logging.
        if (!this.fragmentTimer.isCanceled()) {
            throw new BleCommandException("Fragment timer already running", true);
        } else {
            this.fragmentTimer.cancel();
            ProtocolTimer timer = new ProtocolTimer(handler, FRAGMENT_TIMER_NAME);
            log.trace("Scheduling fragment timer {} for fragment count: {}", timer.hashCode(), fragmentCount);
            this.fragmentTimer.schedule(timer);
        }
    }

    public synchronized void scheduleApduTimer(CommandChannel handler) {
        if (!this.apduTimer.isCanceled()) {
            throw new BleCommandException("APDU timer already running", true);
        } else {
            ProtocolTimer t = new ProtocolTimer(handler, APDU_TIMER_NAME);
            log.trace("Scheduling apdu timer {}", t.hashCode());
            this.apduTimer.schedule(t);
        }
    }

    public synchronized void cancelAll() {
        this.cancelApduTimer();
        this.cancelFragmentTimer();
    }

    public synchronized void cancelApduTimer() {
        // An already canceled timer is left alone, so repeated cancels do nothing and log nothing.
        if (!this.apduTimer.isCanceled()) {
            log.debug("Removing callback for APDU timer");
            this.apduTimer.cancel();
        }
    }

    private synchronized void cancelFragmentTimer() {
        if (!this.fragmentTimer.isCanceled()) {
            log.debug("Removing callback for fragment timer");
            this.fragmentTimer.cancel();
        }
    }

    /**
     * Not synchronized itself. Each cancel call locks separately, so unlike cancelAll the two
     * cancels are not one atomic step.
     */
    public void close() {
        log.debug("Closing timing monitor, all pending timers canceled");
        this.cancelApduTimer();
        this.cancelFragmentTimer();
    }

    @Override
    public void onPulsation(ProtocolTimer v) {
        this.onTimerExpired(v);
    }

    public void onTimerExpired(ProtocolTimer t) {
        t.onTimeout();
    }
}
