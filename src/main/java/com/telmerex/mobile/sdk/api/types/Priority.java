package com.telmerex.mobile.sdk.api.types;

public enum Priority {
    /**
     * Use this for messages which should be send immediately
     */
    HIGH(0),

    /**
     * Use this for messages which should be send in the regular queue
     */
    MEDIUM(1),

    /**
     * Use this for messages which can be preempt by medium and high priority messages
     */
    LOW(2),

    /**
     * Use this for messages which can be preempt by all other messages
     */
    ULTRALOW(3);

    /**
     * A lower level means more urgent, from HIGH at 0 to ULTRALOW at 3.
     */
    private int level;

    Priority(int level) {
        this.level = level;
    }
}
