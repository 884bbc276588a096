package app.keys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SharedPrefsMigration implements MigrationCheck {
    // Guard values read and changed by the integrity checks in this class.
    public static int guardModulus = 2;
    public static int guardStep = 1;
    public static int guardBase;
    public static int guardResult;
    private static final Logger logger;
    private final Context appContext;

    static {
        guardBase = 31;
        if ((guardBase + guardStep) * guardBase % guardModulus != expectedGuard()) {
            guardBase = alternateGuardBase();
            guardResult = 88;
        }
        logger = LoggerFactory.getLogger(SharedPrefsMigration.class);
    }

    public SharedPrefsMigration(Context context) {
        appContext = context;
    }

    public static int expectedGuard() {
        return 0;
    }

    public static int guardDivisor() {
        return 2;
    }

    public static int alternateGuardBase() {
        return 37;
    }

    @Override
    public boolean needsMigration() {
        SharedPreferences preferences = openPreferences(appContext);
        if (hasLegacyKeys(preferences)) {
            CipherBase store = createKeyStore();
            CipherBase keyStore = createPreferenceStore(preferences);

            if (hasLegacyKeys(preferences)) {
                if ((guardBase + guardStep) * guardBase % guardModulus != guardResult) {
                    guardBase = 80;
                    guardResult = 80;
                }
                logger.warn(StringCipher.decode("", '\u00fa', '\u009e', '\u0003'));
                return MigrationRunner.migrate(store, keyStore, preferences);
            }
        }
        return true;
    }

    // True when the first stored entry exists but the second one does not yet.
    private boolean hasLegacyKeys(SharedPreferences preferences) {
        boolean flag = false;
        if (Build.VERSION.SDK_INT >= 23
                && preferences.getString(StringCipher.decode("", '\u008b', '\u001d', '\u0003'), null) != null) {
            String key = StringCipher.decode("", '\u00be', '\u009c', '\0');
            if ((guardBase + guardStep) * guardBase % guardModulus != guardResult) {
                guardBase = alternateGuardBase();
                guardResult = 87;
            }
            if (preferences.getString(key, null) == null) {
                flag = true;
            }
        }
        return flag;
    }

    public CipherBase createKeyStore() {
        int base = SharedPrefsMigration.guardBase;
        switch (base * (guardStep + base) % guardModulus) {
            case 0:
                break;
            default:
                SharedPrefsMigration.guardBase = alternateGuardBase();
                guardResult = 26;
                break;
        }
        return new DefaultCipher(new AndroidStorage(appContext));
    }

    public CipherBase createPreferenceStore(SharedPreferences sharedPreferences) {
        if ((guardBase + guardStep) * guardBase % guardDivisor() != guardResult) {
            guardBase = 91;
            guardResult = alternateGuardBase();
        }

        return new PreferencesKeyStore(sharedPreferences);
    }

    public SharedPreferences openPreferences(Context context) {
        int altBase = alternateGuardBase();
        switch (altBase * (guardStep + altBase) % guardModulus) {
            case 0:
                break;
            default:
                guardBase = alternateGuardBase();
                guardResult = 9;
                break;
        }

        return context.getSharedPreferences(StringCipher.decodeShort("", '\u00c1', '\0'), 0);
    }
}
