package com.assaabloy.mobilekeys.api;

/** Hears that the stored keys or the endpoint changed. */
public interface MobileKeysListener {

    void onMobileKeysChanged();
}
