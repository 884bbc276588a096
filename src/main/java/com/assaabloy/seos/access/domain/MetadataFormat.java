package com.assaabloy.seos.access.domain;

import java.util.Calendar;

/** The fields of a credential's metadata, whatever its encoding. */
public interface MetadataFormat {

    Calendar beginDate();

    String cardNumber();

    String configUrl();

    byte credentialType();

    byte[] encodeContent();

    Calendar endDate();

    String externalId();

    String issuer();

    String label();

    String readbackUrl();

    String type();

    /** Reads the fields from encoded metadata. */
    interface Parser<T extends MetadataFormat> {
        T parseContent(byte[] metadata);
    }
}
