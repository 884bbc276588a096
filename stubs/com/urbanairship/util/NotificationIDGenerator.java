// Stand-in for Urban Airship's notification id generator (push-notification service, not rebuilt).
package com.urbanairship.util;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIDGenerator {
    private static final AtomicInteger next = new AtomicInteger(1000);

    public static int nextID() {
        return next.getAndIncrement();
    }
}
