package com.telmerex.mobile.sdk.command.card.channel.core;

/**
 * Message counter of a channel: numbers the authenticated messages of a session.
 */
public class Counter {
    private long value;

    public synchronized long next() {
        return ++value;
    }

    public synchronized long get() {
        return value;
    }

    public synchronized void reset() {
        value = 0;
    }
}
