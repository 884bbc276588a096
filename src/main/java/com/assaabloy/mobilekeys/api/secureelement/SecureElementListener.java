package com.assaabloy.mobilekeys.api.secureelement;

/** Hears that the secure element in use changed. */
public interface SecureElementListener {

    void onSecureElementChange();
}
