package com.pelridor.mrt.ui.common.notification;

/**
 * The notification helper that some screens name: the same static show methods, builder and
 * payload as NotificationManager2, which it inherits.
 */
public class NotificationHelper extends NotificationManager2 {
}
