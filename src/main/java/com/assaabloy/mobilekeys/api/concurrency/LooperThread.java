/*
 * Runs a dedicated thread with its own Looper and hands that looper's Handler to the base class.
 * createAndStart starts the thread and returns only once the handler exists. Quitting then stops
 * the looper through a posted task.
 */
package com.assaabloy.mobilekeys.api.concurrency;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Semaphore;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Work thread implementation
 */
public class LooperThread extends HandlerThreadTemplate {
    private static final Logger LOGGER = LoggerFactory.getLogger(LooperThread.class);
    private final Thread localThread = new Thread() {
        @Override
        public void run() {
            Looper.prepare();
            // The handler is created after Looper.prepare, so it is bound to the new thread's
            // looper.
            threadHandler = new Handler();
            semaphore.release();
            Looper.loop();
        }
    };

    private Semaphore semaphore = new Semaphore(0);

    LooperThread() {

    }


    public boolean isAlive() {
        return localThread.isAlive();
    }

    public static final WorkThread createAndStart() {
        return new LooperThread().startAndWait();
    }

    @Override
    protected void onQuited() {
        // The quit is posted rather than run directly, so work queued earlier, including quit's
        // final runnable, runs before the looper stops.
        threadHandler.post(new QuitSafely());
    }

    private class QuitSafely implements Runnable {
        @Override
        public void run() {
            try {
                LOGGER.debug("Quit safely");
                threadHandler.getLooper().quit();
            } catch (Exception e) {

            }
        }
    }

    private WorkThread startAndWait() {
        localThread.start();
        // Spins until the new thread has assigned threadHandler, so callers never get an instance
        // whose handler is null.
        while (threadHandler == null) {
            semaphore.tryAcquire();
        }
        return this;
    }
}
