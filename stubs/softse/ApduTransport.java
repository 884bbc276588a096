// Stand-in for the soft secure element's APDU transport (a device, not rebuilt): its Seos applet
// answers as a phone's does before any key is set up. Selecting the applet, selecting its GDF
// (under the genesis privacy keys when asked) and reading the endpoint parameters work, and the
// endpoint id "0" tells that no endpoint is set up; another applet or file is not found (6A82),
// another object is not found (6A88) and another command is not supported (6D00).
package softse;

import com.assaabloy.mobilekeys.common.tools.ByteUtils;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.BerTlv;
import com.assaabloy.seos.access.util.JceSeosCipher;
import com.assaabloy.seos.access.util.SeosConstants;

import java.nio.charset.Charset;
import java.util.Arrays;

public class ApduTransport {

    private static final byte[] ENDPOINT_PARAMETERS_TAG = {(byte) 0x5F, (byte) 0xF1};

    private final SecureElementHandle handle;
    private final JceSeosCipher genesis = new JceSeosCipher(EncryptionAlgorithm.AES_128, new byte[16], new byte[16]);
    private boolean appletSelected;

    public ApduTransport(SecureElementHandle handle) {
        this.handle = handle;
    }

    public byte[] transmit(byte[] command) {
        ApduCommand apdu = ApduCommand.parse(command);
        if (apdu.isSelectAid()) {
            appletSelected = Arrays.equals(apdu.data(), SeosConstants.getSeosAppletAid());
            return (appletSelected ? StatusWord.NO_ERROR : StatusWord.FILE_NOT_FOUND).toBytes();
        }
        if (!appletSelected) {
            return StatusWord.FILE_NOT_FOUND.toBytes();
        }
        switch (apdu.ins()) {
            case (byte) 0xA5:
                return selectGdf(apdu);
            case (byte) 0xCB:
                return Arrays.equals(BerTlv.parse(apdu.data()).get(0x5C), ENDPOINT_PARAMETERS_TAG)
                        ? ByteUtils.join(BerTlv.encode(0x80, "0".getBytes(Charset.forName("UTF-8"))), StatusWord.NO_ERROR.toBytes())
                        : StatusWord.REFERENCED_DATA_NOT_FOUND.toBytes();
            default:
                return StatusWord.INS_NOT_SUPPORTED.toBytes();
        }
    }

    /** Before any key is set up the applet holds only its GDF (the empty OID). */
    private byte[] selectGdf(ApduCommand apdu) {
        boolean privacy = (apdu.p2() & 0x80) != 0;
        byte[] oid = BerTlv.parse(privacy ? genesis.unwrap(apdu.data()) : apdu.data()).get(0x06);
        if (oid == null || oid.length > 0) {
            return StatusWord.FILE_NOT_FOUND.toBytes();
        }
        byte[] answer = ByteUtils.join(
                BerTlv.encode(0xCD, new byte[]{(byte) EncryptionAlgorithm.AES_128.algorithmId(), (byte) HashAlgorithm.SHA256.algorithmId()}),
                BerTlv.encode(0x06, oid), BerTlv.encode(0x85, new byte[0]), BerTlv.encode(0x8A, new byte[]{0x01}));
        return ByteUtils.join(privacy ? genesis.wrap(answer) : answer, StatusWord.NO_ERROR.toBytes());
    }
}
