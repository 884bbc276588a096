package com.assaabloy.mobilekeys.api.secureelement;

/** Hears an external card arrive at and leave the phone. */
public interface ExternalSecureElementListener {

    void onCardPresented();

    void onCardRemoved();
}
