/*
 * Pairs a credential OID with its parsed metadata. The Metadata constructor parses the raw
 * metadata with the Seos TSM format parser and then delegates to the other constructor. The
 * getters forward to the metadata, but equality and hashing rest on the OID alone, so two keys
 * with the same OID and different metadata are equal.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.MetadataFormat;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.StandardMetadata;

import java.util.Calendar;

/**
 * One key in the store: a credential (ADF) of the Seos applet and the metadata the issuer wrote
 * with it (in the TSM's tag numbering).
 */
public class MobileKey {

    private final Oid oid;
    private final MetadataFormat metadata;

    public MobileKey(Oid oid, Metadata metadata) {
        // Parsing happens once, here, and anything parse throws propagates out of this
        // constructor.
        this(oid, metadata.parse(new StandardMetadata.Parser(StandardMetadata.Format.SEOS_TSM)));
    }

    public MobileKey(Oid oid, MetadataFormat metadata) {
        this.oid = oid;
        this.metadata = metadata;
    }

    public MobileKeyIdentifier getIdentifier() {
        // A new identifier is built on each call from the hex form of the OID data, with the
        // technology always set to SEOS.
        return new MobileKeyIdentifier(oid.dataAsHex(), CardTechnology.SEOS);
    }

    public boolean isActivated() {
        // Every state other than DISABLED counts as activated.
        return oid.oidState() != Oid.State.DISABLED;
    }

    public String getLabel() {
        return metadata.label();
    }

    public String getCardNumber() {
        return metadata.cardNumber();
    }

    public String getExternalId() {
        return metadata.externalId();
    }

    public String getReadbackURL() {
        return metadata.readbackUrl();
    }

    public String getConfigURL() {
        return metadata.configUrl();
    }

    public String getIssuer() {
        return metadata.issuer();
    }

    public String getType() {
        return metadata.type();
    }

    public Calendar getBeginDate() {
        return metadata.beginDate();
    }

    public Calendar getEndDate() {
        return metadata.endDate();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MobileKey && ((MobileKey) o).oid.equals(oid);
    }

    @Override
    public int hashCode() {
        return oid.hashCode();
    }

    @Override
    public String toString() {
        // getLabel reads the parsed metadata, so the string shows the label rather than the raw
        // metadata.
        return "MobileKey{" + oid + ", " + getLabel() + "}";
    }
}
