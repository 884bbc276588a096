/*
 * Splits a task in two parts. execute runs on whichever thread calls run. A message sent to a
 * shared handler on the main looper then makes postExecute run on the main thread afterwards.
 */
package com.assaabloy.mobilekeys.api.concurrency;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Main thread callback implementation
 */
public abstract class MainThreadCallbackRunnable implements Runnable {


    /**
     * Static, so a single handler bound to the main looper serves every instance.
     */
    private static final InternalHandler sHandler = new InternalHandler();
    @Override
    public final void run() {
        execute();
        sHandler.sendMessage(sHandler.obtainMessage(InternalHandler.MESSAGE_POST_RESULT, this));

    }

    protected abstract void execute();
    protected abstract void postExecute();
    private static class InternalHandler extends Handler {
        private static final int MESSAGE_POST_RESULT = 0;

        public InternalHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(final Message msg) {

            // Messages whose object is not one of these runnables are ignored, and so is any code
            // other than MESSAGE_POST_RESULT.
            if (msg.obj instanceof MainThreadCallbackRunnable) {
                final MainThreadCallbackRunnable result = (MainThreadCallbackRunnable) msg.obj;
                switch (msg.what) {
                    case MESSAGE_POST_RESULT:
                        result.postExecute();
                        break;
                    default:
                        break;
                }
            }

        }
    }

}
