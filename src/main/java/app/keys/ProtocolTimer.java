/*
 * Pairs a CommandChannel with a timer type name, so an expiring pulse can report through
 * onProtocolTimeout which protocol timer ran out.
 */
package app.keys;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ProtocolTimer {

    private static final Logger log = LoggerFactory.getLogger(ProtocolTimer.class);
    private final CommandChannel handler;
    private final String timerType;

    public ProtocolTimer(CommandChannel handler, String timerType) {
        this.handler = handler;
        this.timerType = timerType;
    }

    public void onTimeout() {
        // The hash code matches the one TimingMonitor logged when it scheduled this timer.
        log.info("Protocol timer {} expired, type: {}", this.hashCode(), this.timerType);
        this.handler.onProtocolTimeout(this.timerType);
    }
}
