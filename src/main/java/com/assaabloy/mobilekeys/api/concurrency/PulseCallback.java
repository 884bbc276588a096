package com.assaabloy.mobilekeys.api.concurrency;

/** Called on each beat of a Pulse with the object it was scheduled with. */
public interface PulseCallback<TCallbackObject> {

    void onPulsation(TCallbackObject callbackObject);
}
