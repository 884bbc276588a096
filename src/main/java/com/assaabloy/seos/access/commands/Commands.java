/*
 * Builds the session commands as anonymous Command subclasses that create a fresh APDU on each
 * apdu() call. Data fields are assembled with BerTlv, and only listAdf parses an answer; the
 * others extend VoidCommand and return nothing. None of them overrides secureMessaging, so in an
 * authenticated session Session.execute wraps every one.
 */
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.domain.BerTlv;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.domain.SeosObject;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The commands of a Seos session on the selected ADF or GDF:
 * GET DATA 00 CB 3F FF (5C 02 tag), PUT DATA 00 DB 3F FF (5C 02 tag, 53 value),
 * LIST ADF 80 A6 (P1 1 with metadata, P2 1 changed only; answer: 61 entries of 06 OID, 8A state,
 * 53 metadata), ENABLE/DISABLE ADF 80 A7 (P1 1/0; 06 OID) and the global ADF selection state
 * 80 A8 (P1 the state code).
 */
public final class Commands {

    private static final byte CLA_ISO = 0x00;
    private static final byte CLA_PROPRIETARY = (byte) 0x80;

    private Commands() {
    }

    private static byte[] tagReference(int tag) {
        // Only the low 16 bits of the tag are kept, e.g. tag 0x1234 becomes 5C 02 12 34.
        return BerTlv.encode(0x5C, new byte[]{(byte) (tag >> 8), (byte) tag});
    }

    public static <T> Command<T> getSeosObject(final SeosObjects.ObjectType<T> objectType) {
        return new Command<T>() {
            @Override
            public ApduCommand apdu() {
                // Le 0 asks for the whole object; the answer goes to the object type's parse.
                return new ApduCommand(CLA_ISO, (byte) 0xCB, (byte) 0x3F, (byte) 0xFF, tagReference(objectType.tag()), 0);
            }

            @Override
            public T parseResponse(byte[] data) {
                return objectType.parse(data);
            }
        };
    }

    public static Command<Void> putSeosObject(final SeosObject object) {
        return new VoidCommand() {
            @Override
            public ApduCommand apdu() {
                ByteArrayOutputStream data = new ByteArrayOutputStream();
                byte[] reference = tagReference(object.tag());
                // The data field is the tag reference followed by the encoded object under tag 53,
                // with no Le.
                byte[] value = BerTlv.encode(0x53, object.encode());
                data.write(reference, 0, reference.length);
                data.write(value, 0, value.length);
                return new ApduCommand(CLA_ISO, (byte) 0xDB, (byte) 0x3F, (byte) 0xFF, data.toByteArray());
            }
        };
    }

    public static Command<Map<Oid, Metadata>> listAdf(final boolean withMetadata, final boolean changedOnly) {
        return new Command<Map<Oid, Metadata>>() {
            @Override
            public ApduCommand apdu() {
                // P1 1 asks for metadata and P2 1 limits the list to changed ADFs.
                return new ApduCommand(CLA_PROPRIETARY, (byte) 0xA6, (byte) (withMetadata ? 1 : 0),
                        (byte) (changedOnly ? 1 : 0), null, 0);
            }

            @Override
            public Map<Oid, Metadata> parseResponse(byte[] data) {
                // LinkedHashMap keeps the entries in the order the applet sent them.
                Map<Oid, Metadata> adfs = new LinkedHashMap<Oid, Metadata>();
                for (BerTlv.Element entry : BerTlv.parseElements(data)) {
                    // Every top-level element must be a 61 entry; anything else fails the whole
                    // list with a SeosException.
                    if (entry.tag != 0x61) {
                        throw new SeosException("Unexpected tag in ADF list: " + Integer.toHexString(entry.tag));
                    }
                    Map<Integer, byte[]> fields = BerTlv.parse(entry.value);
                    byte[] oid = fields.get(0x06);
                    if (oid == null) {
                        throw new SeosException("ADF list entry without OID");
                    }
                    byte[] state = fields.get(0x8A);
                    byte[] metadata = fields.get(0x53);
                    // A missing or empty 8A reads as UNKNOWN, otherwise its first byte is the
                    // state code; a missing 53 passes null to Metadata.
                    adfs.put(new Oid(oid, state == null || state.length == 0 ? Oid.State.UNKNOWN : Oid.State.fromCode(state[0] & 0xFF)),
                            new Metadata(metadata));
                }
                return adfs;
            }
        };
    }

    public static Command<Void> enableDisableAdf(final Oid oid, final boolean enable) {
        return new VoidCommand() {
            @Override
            public ApduCommand apdu() {
                // P1 1 enables and 0 disables the ADF named by the 06 OID in the data.
                return new ApduCommand(CLA_PROPRIETARY, (byte) 0xA7, (byte) (enable ? 1 : 0), (byte) 0x00,
                        BerTlv.encode(0x06, oid.data()));
            }
        };
    }

    public static Command<Void> globalEnableDisableAdfSelection(final Oid.State state) {
        return new VoidCommand() {
            @Override
            public ApduCommand apdu() {
                // The state's code goes in P1; there is no data field.
                return new ApduCommand(CLA_PROPRIETARY, (byte) 0xA8, (byte) state.code(), (byte) 0x00, null);
            }
        };
    }

    /**
     * Gives the no-answer commands a null response; Session.execute only calls parseResponse on
     * non-empty data anyway.
     */
    private abstract static class VoidCommand extends Command<Void> {
        @Override
        public Void parseResponse(byte[] data) {
            return null;
        }
    }
}
