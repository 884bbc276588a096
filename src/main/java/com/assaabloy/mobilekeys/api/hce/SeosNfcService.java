package com.assaabloy.mobilekeys.api.hce;

import com.assaabloy.mobilekeys.api.MobileKeys;

/** The app's NFC (HCE) service: where its keys come from and what it does as sessions open and close. */
public interface SeosNfcService {

    MobileKeys getMobileKeysApi();

    void onSessionOpened();

    void onSessionClosed(int reason);
}
