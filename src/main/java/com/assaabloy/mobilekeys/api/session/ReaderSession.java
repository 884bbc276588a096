package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/** Answers a reader's APDUs with the stored keys (over NFC or BLE). */
public interface ReaderSession extends SessionBase {

    ApduResult process(ApduCommand command);

    boolean isSessionOpen();

    void close();
}
