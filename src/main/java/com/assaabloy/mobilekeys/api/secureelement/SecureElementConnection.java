package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.mobilekeys.api.SecureElementType;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;

/** An APDU channel to a secure element that holds (or can hold) the Seos applet. */
public interface SecureElementConnection {

    /** How an uninstall of the applet went. */
    enum UninstallResult {
        OK,
        FAILED,
        NOT_SUPPORTED,
        /** The acknowledgement was handed on; the uninstall finishes later. */
        ASYNCHRONOUS
    }

    ApduResult select(byte[] aid) throws IOException;

    ApduResult select(byte[] aid, boolean includeProprietaryAppletClassCla) throws IOException;

    ApduResult send(ApduCommand command) throws IOException;

    void close();

    boolean requiresSelectAid();

    SecureElementType getSecureElementType();

    String getName();

    String getCardUniqueData();

    String getIssuerId();

    String getSsdDiversificationData();

    UninstallResult uninstall(AsynchronousUninstallParameters asynchronousUninstallParameters);
}
