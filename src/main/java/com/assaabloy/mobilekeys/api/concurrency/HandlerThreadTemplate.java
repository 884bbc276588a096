/*
 * Base for a worker thread that is driven by an Android Handler, which the subclass assigns to
 * threadHandler. Every posting method checks the shared volatile killed flag before handing work
 * to the handler, and reports success as a boolean instead of throwing. Quit sets the flag once,
 * clears pending callbacks, optionally queues a last task and then calls onQuited so the subclass
 * can stop its thread.
 */
package com.assaabloy.mobilekeys.api.concurrency;

import android.os.Handler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Work thread implementation
 */
abstract class HandlerThreadTemplate implements WorkThread {

    private static final Logger LOGGER = LoggerFactory.getLogger(LooperThread.class);
    protected Handler threadHandler;
    /**
     * Volatile so that a quit on one thread stops posts from every other thread; nothing here ever
     * sets it back to false.
     */
    private volatile boolean killed = false;


    @Override
    public boolean post(final Runnable runnable) {
        boolean posted = false;
        try {
            if (!killed) {
                threadHandler.post(runnable);
                posted = true;
            } else {
                LOGGER.warn("Error thread has killed unable to post new events");
            }
        } catch (Exception e) {
            LOGGER.debug("Unable to post runnable", e);
        }
        return posted;
    }


    @Override
    public boolean postDelayed(final Runnable runnable, final long delayMillis) {
        boolean delayedPosed = false;
        try {
            if (!killed) {
                threadHandler.postDelayed(runnable, delayMillis);
                delayedPosed = true;
            } else {
                LOGGER.warn("Error thread has killed unable to post new events");
            }
        } catch (Exception e) {
            LOGGER.debug("Unable to post runnable", e);
        }
        return delayedPosed;
    }

    @Override
    public boolean postAtFrontOfQueue(final Runnable runnable) {
        boolean posted = false;
        try {
            if (!killed) {
                // On the worker thread itself, the runnable runs inline and synchronously instead
                // of being queued.
                if (isCurrentThread()) {
                    runnable.run();
                } else {
                    threadHandler.postAtFrontOfQueue(runnable);
                }
                posted = true;
            } else {
                LOGGER.warn("Error thread has killed unable to post new events");
            }
        } catch (Exception e) {
            LOGGER.debug("Unable to post runnable", e);
        }
        return posted;
    }

    @Override
    public boolean replace(final Runnable runnable, final long delayMillis) {
        // The non-short-circuit & makes sure the post is still attempted when removal reports
        // false, so the result is true only when both steps succeed.
        return removeCallbacks(runnable) & postDelayed(runnable, delayMillis);
    }


    @Override
    public boolean replace(final Runnable runnable) {
        // Although it takes no delay, this overload puts the runnable at the front of the queue,
        // exactly as replaceInFrontOfQueue does.
        return removeCallbacks(runnable) & postAtFrontOfQueue(runnable);
    }

    @Override
    public boolean replaceInFrontOfQueue(final Runnable runnable) {
        return removeCallbacks(runnable) & postAtFrontOfQueue(runnable);
    }

    @Override
    public boolean removeCallbacks(final Runnable runnable) {
        boolean removed = false;
        try {
            if (!killed) {
                threadHandler.removeCallbacks(runnable);
                removed = true;
            }
        } catch (Exception e) {
            LOGGER.debug("Unable to removeCallbacks", e);
        }
        return removed;
    }

    @Override
    public boolean quit() {
        return quit(null);
    }

    @Override
    public boolean quit(final Runnable finalRunnable) {
        boolean returnValue = true;
        try {
            if (!killed) {
                // The flag is set before anything else, so the final runnable goes straight to the
                // handler rather than through post, which would now refuse it.
                killed = true;
                threadHandler.removeCallbacks(null);
                if (finalRunnable != null) {
                    threadHandler.post(finalRunnable);
                }
                onQuited();
            } else {
                // A second quit returns false without touching the handler.
                return false;
            }
        } catch (Exception e) {
            LOGGER.debug("Failed to quit", e);
            return false;
        }
        return returnValue;
    }

    @Override
    public boolean isKilled() {
        return killed;
    }

    @Override
    public boolean isCurrentThread() {
        // Needs threadHandler to be assigned, and compares the caller with the thread that owns
        // the handler's looper.
        return Thread.currentThread().equals(threadHandler.getLooper().getThread());
    }


    /**
     * Hook that runs at the end of the first successful quit; it does nothing here.
     */
    protected void onQuited() {

    }
}
