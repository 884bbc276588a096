package com.assaabloy.seos.access.domain;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The endpoint parameters object of the Seos applet (BER-TLV): 0x80 endpoint id, 0x81 SNMP
 * username, 0x82 SNMP engine id, 0x83 direct download URL, 0x84 allocated file system size,
 * 0x85 applet version, 0x86 tools version, 0x87 file system version, 0x88 SNMP buffer size. Text
 * values are UTF-8; the engine id is kept as hex. A tag that is absent reads as null.
 */
public class EndpointParameters {

    static final int ENDPOINT_ID = 0x80;
    static final int USERNAME = 0x81;
    static final int ENGINE_ID = 0x82;
    static final int DIRECT_DOWNLOAD_URL = 0x83;
    static final int ALLOCATED_FILE_SYSTEM_SIZE = 0x84;
    static final int ENDPOINT_APP_VERSION = 0x85;
    static final int TOOLS_VERSION = 0x86;
    static final int FILE_SYSTEM_VERSION = 0x87;
    static final int SNMP_BUFFER_SIZE = 0x88;

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Map<Integer, byte[]> values;

    EndpointParameters(Map<Integer, byte[]> values) {
        this.values = values;
    }

    public static EndpointParameters parse(byte[] data) {
        return new EndpointParameters(BerTlv.parse(data));
    }

    private String text(int tag) {
        byte[] value = values.get(tag);
        return value == null ? null : new String(value, UTF8);
    }

    private String hex(int tag) {
        byte[] value = values.get(tag);
        return value == null ? null : com.assaabloy.mobilekeys.common.tools.HexUtils.toHex(value);
    }

    public String endpointId() {
        return text(ENDPOINT_ID);
    }

    public String username() {
        return text(USERNAME);
    }

    public String engineId() {
        return hex(ENGINE_ID);
    }

    public String directDownloadUrl() {
        return text(DIRECT_DOWNLOAD_URL);
    }

    public String allocatedFileSystemSize() {
        return text(ALLOCATED_FILE_SYSTEM_SIZE);
    }

    public String endpointAppVersion() {
        return text(ENDPOINT_APP_VERSION);
    }

    public String toolsVersion() {
        return text(TOOLS_VERSION);
    }

    public String fileSystemVersion() {
        return text(FILE_SYSTEM_VERSION);
    }

    public String snmpBufferSize() {
        return text(SNMP_BUFFER_SIZE);
    }
}
