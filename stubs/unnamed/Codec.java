// Stand-in for the request cipher of the APIGuard bot-defence SDK (internal): the stand-in has no
// cipher, so nothing is encrypted (null) and the client falls back to its plain header.
package unnamed;

public final class Codec {

    private Codec() {
    }

    public static byte[] encrypt(byte[] data, byte[] key) {
        return null;
    }

    public static void reset() {
        // no state to reset
    }
}
