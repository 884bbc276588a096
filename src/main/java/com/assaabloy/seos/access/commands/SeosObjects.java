/*
 * Pairs each object that GET DATA can read with the tag to request and a parser that turns the
 * returned value into a typed result. The fixed applet objects are constants, while dataObject
 * builds a new type for each app data tag. A caller sends tag() and hands the answer's value to
 * parse(), so the result type follows from the constant chosen.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.domain.AuthenticationInfo;
import com.assaabloy.seos.access.domain.DataObject;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.LastAccessedDisabledAdf;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.SeosHotp;
import com.assaabloy.seos.access.domain.SeosTag;

/** The objects GET DATA can read, each with its tag and how its value reads. */
public final class SeosObjects {

    /** A readable object: its tag and its parser. */
    public abstract static class ObjectType<T> {
        private final int tag;

        /**
         * Package-private, so object types are defined only in this package.
         */
        ObjectType(int tag) {
            this.tag = tag;
        }

        public int tag() {
            return tag;
        }

        /**
         * Gets only the value bytes of the answer and returns the typed object; the domain parsers
         * it calls may throw on malformed data.
         */
        public abstract T parse(byte[] value);
    }

    public static final ObjectType<EndpointParameters> ENDPOINT_PARAMETERS = new ObjectType<EndpointParameters>(0x5FF1) {
        @Override
        public EndpointParameters parse(byte[] value) {
            return EndpointParameters.parse(value);
        }
    };

    public static final ObjectType<LastAccessedDisabledAdf> LAST_ACCESSED_DISABLED_ADF = new ObjectType<LastAccessedDisabledAdf>(0x5FF2) {
        @Override
        public LastAccessedDisabledAdf parse(byte[] value) {
            return LastAccessedDisabledAdf.parse(value);
        }
    };

    public static final ObjectType<AuthenticationInfo> LAST_AUTHENTICATION_INFO = new ObjectType<AuthenticationInfo>(0x5FF3) {
        @Override
        public AuthenticationInfo parse(byte[] value) {
            return AuthenticationInfo.parse(value);
        }
    };

    /** The metadata of the selected ADF. */
    public static final ObjectType<Metadata> METADATA = new ObjectType<Metadata>(0x5FF4) {
        @Override
        public Metadata parse(byte[] value) {
            // The metadata stays as raw bytes here; it is decoded later through a
            // MetadataFormat.Parser.
            return new Metadata(value);
        }
    };

    public static final ObjectType<SeosHotp> SEOS_HOTP = new ObjectType<SeosHotp>(0x5FF5) {
        @Override
        public SeosHotp parse(byte[] value) {
            return SeosHotp.parse(value);
        }
    };

    private SeosObjects() {
    }

    /** An app data object of the selected ADF. */
    public static ObjectType<DataObject> dataObject(final SeosTag tag) {
        // The request tag is the SeosTag's number, and the SeosTag itself is kept so each parsed
        // DataObject carries it.
        return new ObjectType<DataObject>(tag.number()) {
            @Override
            public DataObject parse(byte[] value) {
                return new DataObject(tag, value);
            }
        };
    }
}
