package app.keys;

import org.b.b_2;
import org.b.c_2;

/**
 * Payload of a timing pulse. On expiry it tells its channel which named timer ran out.
 */
public final class ProtocolTimer {

    private static final b_2 log = c_2.a(ProtocolTimer.class);
    private final CommandChannel handler;
    private final String timerType;

    public ProtocolTimer(CommandChannel handler, String timerType) {
        this.handler = handler;
        this.timerType = timerType;
    }

    public void onTimeout() {
        log.c("Protocol timer {} expired, type: {}", Integer.valueOf(this.hashCode()), this.timerType);
        this.handler.onProtocolTimeout(this.timerType);
    }
}
