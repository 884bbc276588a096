/*
 * Parses raw BLE advertisement bytes into a service UUID, a scan profile and a device name, and
 * falls back to fixed defaults for anything missing or unreadable. The constructor builds a table
 * of scan profiles keyed by vendor ID from configured vendor data. parseAdvertisement walks the AD
 * structures with AdvertisementReader, and for a manufacturer-data structure it uses getProfile to
 * pick a base profile from that table by the vendor ID in the first two bytes. parseServiceUuid is
 * a static shortcut that extracts only the UUID.
 */
package app.keys;

import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdvertisementParser {

    private final static Logger log = LoggerFactory.getLogger(AdvertisementParser.class);

    private static final byte MANUFACTURER_DATA_TYPE = (byte) 0xff;
    private static final byte SHORT_NAME_TYPE = (byte) 0x08;
    private static final byte COMPLETE_NAME_TYPE = (byte) 0x09;
    private static final byte SERVICE_UUID_TYPE = (byte) 0x07;

    private static final byte NEAR_RSSI_THRESHOLD = -40;
    private static final byte MEDIUM_RSSI_THRESHOLD = -65;
    private static final byte FAR_RSSI_THRESHOLD = -50;
    public static final ScanProfile defaultProfile = new ScanProfile((byte) -1, NEAR_RSSI_THRESHOLD, MEDIUM_RSSI_THRESHOLD, FAR_RSSI_THRESHOLD, false, Collections.<Long>emptySet());
    public static final UUID DEFAULT_SERVICE_UUID = UUID.fromString("ff29052e-75b8-40cb-b41c-2404a5a31a53");

    /**
     * Maps vendor ID to profile. It is public and mutable, so entries added after construction are
     * also seen by getProfile.
     */
    public SparseArray<ScanProfile> profiles = new SparseArray<>();

    public AdvertisementParser(SparseArray<byte[]> vendorData) {
        // The default is registered first. SparseArray.append with a key not above the last one
        // behaves like put, so a vendorData entry with the same key replaces it.
        profiles.append(302, defaultProfile);

        for (int i = 0; i < vendorData.size(); i++) {
            int vId = vendorData.keyAt(i);
            // Each configured entry is parsed with the default profile as its base.
            ScanProfile profile = ScanProfile.parse(vendorData.valueAt(i), defaultProfile);
            profiles.append(vId, profile);
        }
    }

    public AdvertisementData parseAdvertisement(byte[] advertisement) {
        UUID serviceUuid = DEFAULT_SERVICE_UUID;
        ScanProfile profile = defaultProfile;
        String deviceName = "";

        try {

            AdvertisementReader reader = new AdvertisementReader(advertisement);
            AdStructure structure;
            // Structures are read until the reader returns null, and a later structure of the same
            // type overwrites the value from an earlier one.
            while ((structure = reader.readObject()) != null) {
                switch (structure.type()) {
                    case SERVICE_UUID_TYPE:
                        // Only a full 16-byte UUID is accepted; any other length keeps the current
                        // value.
                        if (structure.data().length == 16) {
                            serviceUuid = readUuid(structure.data());
                        }
                        break;
                    case MANUFACTURER_DATA_TYPE:
                        profile = getProfile(structure.data());
                        break;
                    case SHORT_NAME_TYPE:
                    case COMPLETE_NAME_TYPE:
                        deviceName = decodeName(structure.data());
                        break;
                }
            }

        } catch (Exception e) {
            // Any failure ends the loop but keeps the fields already read, so a truncated packet
            // still yields partial data.
            log.warn("Failed to parse advertisement package");
        }

        return new AdvertisementData(serviceUuid, profile, deviceName);
    }

    public static UUID parseServiceUuid(byte[] advertisement) {
        UUID uuid = DEFAULT_SERVICE_UUID;

        try {

            AdvertisementReader reader = new AdvertisementReader(advertisement);
            AdStructure structure;
            while ((structure = reader.readObject()) != null) {
                switch (structure.type()) {
                    case SERVICE_UUID_TYPE:
                        if (structure.data().length == 16) {
                            uuid = readUuid(structure.data());
                        }
                        break;
                }
            }

        } catch (Exception e) {
            log.warn("Failed to parse advertisement package");
        }

        return uuid;

    }

    public ScanProfile getProfile(byte[] data) {
        ScanProfile profile;
        try {
            // The vendor ID is the first two bytes in little-endian order: bytes 0x34 0x12 read as
            // 0x3412 and reverse to 0x1234. Because a short is signed, values of 0x8000 and above
            // become negative keys.
            Short vendorId = Short.reverseBytes(ByteBuffer.wrap(data).getShort());
            profile = ScanProfile.parse(data, profiles.get(vendorId, defaultProfile));
        } catch (RuntimeException e) {
            profile = defaultProfile;
        }
        return profile;
    }

    /**
     * Treats the 16 bytes as one little-endian 128-bit value. Bytes 0–7 become the low 64 bits and
     * bytes 8–15 the high 64 bits, so the last byte becomes the first byte of the UUID's string
     * form.
     */
    private static UUID readUuid(byte[] bytes) {
        ByteBuffer bb = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        long bits1 = bb.getLong();
        long bits2 = bb.getLong();
        return  new UUID(bits2, bits1);
    }

    public static String decodeName(byte[] bytes) {
        // Uses the platform default charset, and an empty structure gives an empty name.
        return new String(bytes);
    }
}
