package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.util.Arrays;

/**
 * The applet's acknowledgement of an SNMP command sequence: the data of its last response (sent
 * to the back end as hex). It is the last acknowledgement of a sequence when that response ended
 * with 9000.
 */
public class AcknowledgeCode {

    private final byte[] code;
    private final boolean lastAcknowledgeCode;

    AcknowledgeCode(byte[] code, boolean lastAcknowledgeCode) {
        this.code = code;
        this.lastAcknowledgeCode = lastAcknowledgeCode;
    }

    /** @return null for a response too short to hold a status word */
    public static AcknowledgeCode parseFromSnmpResponse(byte[] response) {
        if (response == null || response.length < 2) {
            return null;
        }
        StatusWord statusWord = StatusWord.fromBytes(response[response.length - 2], response[response.length - 1]);
        return new AcknowledgeCode(Arrays.copyOf(response, response.length - 2), statusWord == StatusWord.NO_ERROR);
    }

    public boolean isLastAcknowledgeCode() {
        return lastAcknowledgeCode;
    }

    @Override
    public String toString() {
        return HexUtils.toHex(code);
    }
}
