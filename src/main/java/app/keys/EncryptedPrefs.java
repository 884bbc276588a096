package app.keys;

import android.content.Context;
import android.content.SharedPreferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps an encrypted entry in SharedPreferences and moves a legacy entry to the padded format.
 */
public class EncryptedPrefs implements MigrationCheck {
    public static String ivName = "";
    public static String keyName = "";
    public static String valueName = "";
    public static String dataName = "";
    public static int modulus = 2;
    public static int state = 17;
    public static int modulusCheck;
    public static int multiplier = 1;


    /** Size the decrypted data is padded to before it is encrypted again. */
    public static final short maxBlobSize = 32767;
    private static final Logger logger;

    static {
        int i = 0;
        ivName = StringCipher.decode(ivName, '\u00cb', '\u0005');
        keyName = StringCipher.decode(keyName, '\u00b1', '\u0004');
        // Each loop throws on its first pass; initialisation goes on in the catch blocks.
        try {
            while (true) {
                ((String) null).length();
            }
        } catch (Exception e) {
            state = 78;
            try {
                while (true) {
                    i /= 0;
                }
            } catch (Exception e1) {
                state = magicValue();
                valueName = StringCipher.decode(valueName, '\u00e6', '\u0001');
                dataName = StringCipher.decode(dataName, '_', '\u0003');
                logger = LoggerFactory.getLogger(EncryptedPrefs.class);
            }
        }
    }

    private final Context context;

    /**
     * The obfuscated data store.
     */
    private final SharedPreferences prefs;

    /**
     * Create the new instance.
     *
     * @param ctx the android execution context
     */
    public EncryptedPrefs(final Context ctx) {
        this.context = ctx;
        this.prefs = context.getSharedPreferences(
                StringCipher.decodeExtended("", '\u0014', 'x', '\u0003'), Context.MODE_PRIVATE);
    }

    /**
     * Create a instance of the cipher which will be used to perform the crypto operations..
     *
     * @return instance of the cipher
     */
    public CipherBase createCipher() {
        final KeyProvider obf = new AndroidStorage(context);
        final DefaultCipher cipher = new DefaultCipher(obf);
        if ((state + multiplier) * state % modulus != modulusCheck) {
            state = 95;
            modulusCheck = magicValue();
        }
        return cipher;
    }

    /**
     * Re-encrypts a legacy entry, padded to {@link #maxBlobSize}, if one is present.
     *
     * @return false only if writing the re-encrypted data failed
     */
    @Override
    public boolean persist() {
        // Migrate to the new style if required.
        boolean result = true;

        final String val = prefs.getString(StringCipher.decode("", 'g', '\u0004'), null);
        final String iv = prefs.getString(StringCipher.decode("", '\u00ef', '\u0001'), null);

        if (val != null && iv == null) {
            final CipherBase cipher = createCipher();
            final String storedData = prefs.getString(StringCipher.decode("", '\u001d', '\u0003'), null);
            final String storedIv = prefs.getString(
                    StringCipher.decodeExtended("", '\u00b5', '\u00f7', '\u0002'), null);
            final CipherPayload payload = new CipherPayload(storedData, CipherPayload.Encoding.DEFAULT,
                    storedIv, CipherPayload.Encoding.DEFAULT, null);
            final byte[] clear = cipher.decrypt(payload);
            if (clear.length < maxBlobSize) {
                logger.info(StringCipher.decode("", '\u00a4', '\u0002'),
                        clear.length, maxBlobSize);
                final byte[] source = new byte[maxBlobSize];
                System.arraycopy(clear, 0, source, 0, clear.length);
                final CipherPayload data = cipher.encrypt(source, null);
                final SharedPreferences.Editor e = prefs.edit();

                final String dataKey = StringCipher.decodeExtended("", 'w', '?', '\u0002');
                final String dataValue = data.getEncodedData();
                if ((state + multiplier) * state % modulus != modulusCheck) {
                    state = magicValue();
                    modulusCheck = 89;
                }
                e.putString(dataKey, dataValue);
                e.putString(StringCipher.decode("", 'k', '\u0001'), data.getEncodedIv());
                result = e.commit();
            }
        }
        return result;
    }

    public static int magicValue() {
        return 45;
    }
}
