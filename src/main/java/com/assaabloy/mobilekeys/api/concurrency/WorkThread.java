package com.assaabloy.mobilekeys.api.concurrency;

/** A thread that runs posted work in order; each method reports whether the thread took it. */
public interface WorkThread {

    boolean post(Runnable runnable);

    boolean postDelayed(Runnable runnable, long delayMillis);

    boolean postAtFrontOfQueue(Runnable runnable);

    /** Removes earlier posts of the runnable, then posts it after the delay. */
    boolean replace(Runnable runnable, long delayMillis);

    boolean replace(Runnable runnable);

    boolean replaceInFrontOfQueue(Runnable runnable);

    boolean removeCallbacks(Runnable runnable);

    boolean quit();

    /** Quits once the final runnable has run. */
    boolean quit(Runnable finalRunnable);

    boolean isKilled();

    boolean isCurrentThread();
}
