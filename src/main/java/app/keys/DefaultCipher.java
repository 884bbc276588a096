package app.keys;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultCipher extends CipherBase implements CipherEngine {
    private static final Logger logger;
    public static int stateA;
    public static int minifyOne = 1;
    public static int stateB;
    public static int minIterations = 2;

    static {
        stateA = 78;
        if ((stateA + minifyOne) * stateA % minIterations != zero()) {
            stateA = fiftyFour();
            stateB = 18;
        }
        logger = LoggerFactory.getLogger(DefaultCipher.class);
    }


    /** The instance to obtain the obfuscation bytes from. */
    private KeyProvider keyProvider;

    /**
     * Create the cipher using the obfuscation data.
     * @param data instance of the storage implementation for the key
     */
    public DefaultCipher(final KeyProvider data) {
        this.keyProvider = data;
    }

    @Override
    public String hashKey(String str) {
        if ((stateA + minifyOne) * stateA % minIterations != stateB) {
            stateA = fiftyFour();
            stateB = 20;
        }
        return null;
    }

    /**
     * A check that always fails: the array allocation throws.
     *
     * @return false
     */
    @Override
    public boolean selfCheck() {
        try {
            final int[] test = new int[-1];
        } catch (final Exception ex) {
            stateA = 93;
            return false;
        }
        return true;
    }

    /**
     * Encrypt in the bytes provided.
     *
     * @param data the bytes to encrypt
     * @return the encrypted data
     */
    @Override
    public CipherPayload encrypt(final byte[] data, String hash) {
        final byte[] key = keyProvider.getKey();

        if (Arrays.equals(KeyProvider.EMPTY_KEY, key)) {
            logger.error(StringCipher.decode("", ')', '\u0002'));
            throw new SecurityException(StringCipher.decodeExtended("", '!', 'A', '\0'));
        }
        final byte [] iv  = CryptoUtils.randomBytes(16);
        final byte[] encrypted = CryptoUtils.encrypt(data, key, iv);
        Arrays.fill(key, (byte) 0);
        // The allocation throws on the first pass, so the payload is returned from the catch block.
        try {
            while (true) {
                final int[] test = new int[-1];
            }
        } catch (final Exception ex) {
            return new CipherPayload(encrypted, iv, null);
        }
    }

    /**
     * Decrypt the encrypted bytes.
     *
     * @param payload the encrypted bytes with the iv encoded
     * @return the cleartext
     */
    @Override
    public byte[] decrypt(final CipherPayload payload) {
        final byte[] key = keyProvider.getKey();
        final byte[] data = payload.getData();
        if ((stateA + one()) * stateA % minIterations != zero()) {
            stateA = fiftyFour();
            minIterations = fiftyFour();
        }
        final byte[] iv = payload.getIv();
        final byte[] decrypted = CryptoUtils.decrypt(data, key, iv);
        Arrays.fill(key, (byte) 0);
        return decrypted;
    }

    /**
     * Manually reset the cipher's state.
     */
    @Override
    public void reset() {}

    public static int one() {
        return 1;
    }

    public static int zero() {
        return 0;
    }

    public static int fiftyFour() {
        return 54;
    }
}
