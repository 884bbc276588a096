/*
 * Adapts an Android NFC tag to ExternalTag by passing each call straight to the tag's IsoDep
 * object.
 */
package com.assaabloy.mobilekeys.api.internal.se.connection.external;

import android.nfc.Tag;
import android.nfc.tech.IsoDep;

import java.io.IOException;

/** ExternalTag over Android's ISO-DEP (ISO 14443-4) link to the tag. */
class ExternalTagIsoDepImpl implements ExternalTag {

    private final IsoDep isoDep;

    ExternalTagIsoDepImpl(Tag tag) {
        IsoDep isoDep = IsoDep.get(tag);
        // IsoDep.get returns null for a tag without ISO-DEP, so such a tag is refused here rather
        // than failing on first use.
        if (isoDep == null) {
            throw new IllegalArgumentException("The tag does not support ISO-DEP");
        }
        this.isoDep = isoDep;
    }

    @Override
    public void connect() throws IOException {
        isoDep.connect();
    }

    @Override
    public boolean isConnected() {
        return isoDep.isConnected();
    }

    /**
     * Android requires connect before transceive; the call blocks until the card answers, or fails
     * with IOException when the link is lost.
     */
    @Override
    public byte[] transceive(byte[] command) throws IOException {
        return isoDep.transceive(command);
    }

    @Override
    public void close() throws IOException {
        isoDep.close();
    }
}
