package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.mobilekeys.api.MobileKeysException;

/** A session on one key (credential) of the Seos applet. */
public interface MobileKeySession extends SessionBase {

    byte[] getData(Tag tag) throws MobileKeysException;

    void putData(Tag tag, byte[] data) throws MobileKeysException;

    String getHotp(int noOfDigits) throws MobileKeysException;
}
