// Stand-in for the soft secure element's APDU transport (a device, not rebuilt): with no applet
// installed, every command is answered with 6A82 (file or application not found).
package softse;

public class ApduTransport {

    private static final byte[] NOT_FOUND = {(byte) 0x6A, (byte) 0x82};

    private final SecureElementHandle handle;

    public ApduTransport(SecureElementHandle handle) {
        this.handle = handle;
    }

    public byte[] transmit(byte[] command) {
        return NOT_FOUND.clone();
    }
}
