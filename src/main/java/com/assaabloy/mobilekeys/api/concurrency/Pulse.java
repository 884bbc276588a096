package com.assaabloy.mobilekeys.api.concurrency;

/**
 * Periodic task implementation
 *
 * @param <TCallbackObject> object to be passed to the callback when triggering the pulsation
 */
public class Pulse<TCallbackObject> implements Runnable {
    private final PulseCallback pulseCallback;
    private final boolean singleBeat;
    private TCallbackObject callbackObject;
    private boolean canceled;
    private WorkThread workThread;
    private long interval;

    public Pulse(final WorkThread workThread, final PulseCallback<TCallbackObject> callback,
                 final long interval) {
        this(workThread, callback, interval, false);
    }

    public Pulse(final WorkThread workThread, final PulseCallback<TCallbackObject> pulseCallback, final
    long interval,
                 final boolean singleBeat) {
        this.workThread = workThread;
        this.interval = interval;
        this.pulseCallback = pulseCallback;
        this.singleBeat = singleBeat;
    }

    @Override
    public void run() {
        if (!canceled) {
            pulseCallback.onPulsation(callbackObject);
            if (!singleBeat) {
                workThread.replace(this, interval);
            }
        }
    }

    /**
     * Schedules a pulsation. If singleBeat, then the callback will be called once. If not singleBeat, the
     * pulsation will occur multiple times in a row.
     *
     * @param callbackObject object passed to the callback on each pulsation
     * @param delayMillis delay before the first pulsation
     */
    public void schedule(final TCallbackObject callbackObject, final long delayMillis) {
        this.callbackObject = callbackObject;
        this.canceled = false;
        workThread.replace(this, delayMillis);
    }

    /**
     * This schedules the pulse after the interval with the given callback object
     */
    public void schedule(final TCallbackObject callbackObject) {
        schedule(callbackObject, interval);
    }

    /**
     * This schedules the pulse after the interval
     */
    public void schedule() {
        schedule(null, interval);
    }

    public void schedule(final long delayMillis) {
        schedule(null, delayMillis);
    }

    /**
     * cancels the pulse if scheduled
     */
    public void cancel() {
        // The flag is set before removal so that a run already in progress does not queue itself
        // again.
        this.canceled = true;
        workThread.removeCallbacks(this);
    }


    public boolean isCanceled() {
        return canceled;
    }
}
