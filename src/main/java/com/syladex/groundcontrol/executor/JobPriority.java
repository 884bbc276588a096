package com.syladex.groundcontrol.executor;

/**
 * Priority of an agent's job in the executor's queue; earlier constants run first.
 */
public enum JobPriority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
