/*
 * Recognises SEOS applet AIDs, which are either the fixed SEOS AID or a "soft" AID that extends
 * the 10-byte base prefix. It also builds a synthetic SELECT response whose file control
 * information reports a given AID.
 */
package com.assaabloy.mobilekeys.api.internal.util;

import com.assaabloy.mobilekeys.common.tools.HexUtils;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.util.SeosConstants;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public final class SoftAidTranslator {

    private static final byte[] BASE_SOFT_AID = HexUtils.toBytes("A0000004400006010001");

    private static final int FILE_CONTROL_INFORMATION_TAG = 0x6F;
    private static final int DF_NAME_TAG = 0x84;

    private SoftAidTranslator() {
    }

    /**
     * The AID must be strictly longer than the base, so the bare prefix on its own does not count
     * as a soft AID. Arrays.copyOf takes the first 10 bytes for the comparison.
     */
    public static boolean isSoftSeosAid(byte[] aid) {
        // compare first 10 bytes with base soft SEOS AID
        return aid.length > BASE_SOFT_AID.length &&
                Arrays.equals(BASE_SOFT_AID, Arrays.copyOf(aid, BASE_SOFT_AID.length));
    }

    public static boolean isValidSeosAid(byte[] aid) {
        return Arrays.equals(SeosConstants.getSeosAppletAid(), aid) || isSoftSeosAid(aid);
    }

    /**
     * A 12-byte AID gives 6F 0E 84 0C, then the 12 AID bytes, then the two NO_ERROR status bytes,
     * for 18 bytes in all.
     */
    public static ApduResult selectResponseWithCorrectAid(byte[] aid) {
        // builds a SELECT response whose FCI carries the given AID as DF name
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byteStream.write(FILE_CONTROL_INFORMATION_TAG); // always 1 byte
        byteStream.write(2 + aid.length); // single-byte length, valid only up to 127
        byteStream.write(DF_NAME_TAG);
        byteStream.write(aid.length);
        byteStream.write(aid, 0, aid.length);
        final byte[] statusWord = StatusWord.NO_ERROR.toBytes();
        byteStream.write(statusWord, 0, 2);

        return new ApduResult(byteStream.toByteArray());
    }
}
