package com.assaabloy.mobilekeys.api.internal.se.connection.external;

import java.io.IOException;

/** An external card's APDU link (over NFC). */
interface ExternalTag {

    void connect() throws IOException;

    boolean isConnected();

    byte[] transceive(byte[] command) throws IOException;

    void close() throws IOException;
}
