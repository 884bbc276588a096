/*
 * Reports device facts and keeps the SDK's persistent device state. Facts such as manufacturer,
 * model, OS version and NFC, HCE and BLE support come from Build, PackageManager and system
 * services. State such as the access token, invitation code, sync times, checksum and flags lives
 * in one private SharedPreferences file, and each write is committed synchronously. At
 * construction, values from two older preference files may be copied into that file, after which
 * the older files are removed.
 */
package com.assaabloy.mobilekeys.api.internal.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.NfcManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.assaabloy.mobilekeys.api.ble.BleVersionHelper;
import com.assaabloy.mobilekeys.api.internal.util.FileVersionReader;
import com.assaabloy.mobilekeys.api.internal.util.RootChecker;

import java.io.File;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AndroidDeviceHelper implements DeviceHelper {

    public static final String DEVICE_PROPERTIES = "mobileKeysProperties";
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String LAST_INVITATION_CODE = "lastInvitationCode";
    public static final String LAST_SYNC_TIME = "lastSyncTime";
    public static final String GCM = "GCM";
    public static final String CHECKSUM = "checksum";
    public static final String USES_HCE = "usesHce";
    public static final String PROPERTIES_CHECKSUM = "propertiesChecksum";
    public static final String PROPERTIES_USES_HCE = "propertiesUsesHce";
    public static final String UNKNOWN = "UNKNOWN";
    private static final String MIGRATION_NEEDED = "migrationNeeded";

    private static final Logger LOGGER = LoggerFactory.getLogger(AndroidDeviceHelper.class);
    /**
     * Read by the constructor; the legacy-file merge runs on construction while this is false.
     */
    private static boolean PREFERENCES_CONSOLIDATED = false;

    private final Context context;

    /**
     * Set when this instance is created, so runningForMillis measures time since construction and
     * not since device boot.
     */
    private long bootTimeMillis = System.currentTimeMillis();

    public AndroidDeviceHelper(Context context) {
        this.context = context;
        if (!PREFERENCES_CONSOLIDATED) {
            consolidatePreferences();
        }
    }

    /**
     * For each legacy file, the value is copied and committed into the common file first, and only
     * then is the legacy file cleared and deleted, so the value is never lost. When the key is
     * absent nothing happens, so repeated runs do nothing.
     */
    private void consolidatePreferences() {
        // Consolidate USES_HCE preference file into common preference file
        if (context.getSharedPreferences(PROPERTIES_USES_HCE, Context.MODE_PRIVATE).contains(USES_HCE)) {
            getDeviceProperties()
                    .edit()
                    .putBoolean(USES_HCE, context.getSharedPreferences(PROPERTIES_USES_HCE, Context.MODE_PRIVATE).getBoolean(USES_HCE, false))
                    .commit();
            context.getSharedPreferences(PROPERTIES_USES_HCE, Context.MODE_PRIVATE).edit().clear().commit();
            deleteFile(PROPERTIES_USES_HCE);
        }

        // Consolidate CHECKSUM preference file into common preference file
        if (context.getSharedPreferences(PROPERTIES_CHECKSUM, Context.MODE_PRIVATE).contains(CHECKSUM)) {
            getDeviceProperties()
                    .edit()
                    .putLong(CHECKSUM, context.getSharedPreferences(PROPERTIES_CHECKSUM, Context.MODE_PRIVATE).getLong(CHECKSUM, -1))
                    .commit();
            context.getSharedPreferences(PROPERTIES_CHECKSUM, Context.MODE_PRIVATE).edit().clear().commit();
            deleteFile(PROPERTIES_CHECKSUM);
        }
    }

    private void deleteFile(String fileName) {
        // Builds the XML path as shared_prefs beside the app's files directory, e.g.
        // <parent>/shared_prefs/propertiesChecksum.xml.
        String path = context.getFilesDir().getParent() + File.separator + "shared_prefs";
        File file = new File(path, fileName + ".xml");
        if (file.exists()) {
            // A failed delete is only logged; the file was already cleared, so it holds no key and
            // the merge skips it next time.
            if (!file.delete()) {
                LOGGER.info("Failed to delete preference file: {}", file.getAbsolutePath());
            }
        }
    }

    @Override
    public boolean bleCapability() {
        return BleVersionHelper.supportsBle(context);
    }

    @Override
    public String generateEndpointAccessToken() {
        // Each call creates a new random token and replaces the stored one, so earlier tokens are
        // no longer returned.
        String token = UUID.randomUUID().toString();
        getDeviceProperties()
                .edit()
                .putString(ACCESS_TOKEN, token)
                .commit();
        return token;
    }

    @Override
    public String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    @Override
    public String getDeviceModel() {
        return Build.MODEL;
    }

    @Override
    public String getEndpointAccessToken() {
        // Returns null until generateEndpointAccessToken has stored a token.
        return getDeviceProperties().getString(ACCESS_TOKEN, null);
    }

    @Override
    public String getLastInvitationCode() {
        return getDeviceProperties().getString(LAST_INVITATION_CODE, null);
    }

    @Override
    public long getLastSyncTime(String mobileKeysGcmProviderKey) {
        // Returns -1 when no sync time has been stored for this key.
        return getDeviceProperties().getLong(getLastSyncKey(mobileKeysGcmProviderKey), -1);
    }

    private String getLastSyncKey(String gcmProviderKey) {
        // Provider key "abc" gives "abc_lastSyncTime", so each provider key keeps its own time.
        return gcmProviderKey + "_" + LAST_SYNC_TIME;
    }

    @Override
    public String getMobileOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    @Override
    public String getMobileSdkVersion() {
        return new FileVersionReader().getApiVersion();
    }

    @Override
    public long getPropertiesChecksum() {
        // Returns -1 when no checksum has been stored or merged.
        return getDeviceProperties().getLong(CHECKSUM, -1);
    }

    @Override
    public String getSimOperatorName() {
        TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String simOperatorName = telephonyManager.getSimOperatorName();
        // A null or empty operator name becomes "UNKNOWN".
        if (simOperatorName == null || simOperatorName.isEmpty()) {
            simOperatorName = UNKNOWN;
        }
        return simOperatorName;
    }

    @Override
    public boolean hceCapability() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION);
    }

    @Override
    public boolean migrationNeeded() {
        return getDeviceProperties().getBoolean(MIGRATION_NEEDED, false);
    }

    @Override
    public boolean nfcCapability() {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
    }

    @Override
    public boolean nfcEnabled() {
        boolean result = false;
        // The NFC service is looked up only when the feature exists, and a null adapter counts as
        // disabled.
        if (nfcCapability()) {
            final NfcManager manager = (NfcManager) context.getSystemService(Context.NFC_SERVICE);
            NfcAdapter defaultAdapter = manager.getDefaultAdapter();
            result = defaultAdapter != null && defaultAdapter.isEnabled();
        }
        return result;
    }

    @Override
    public String openMobileApi() {
        String version;
        try {
            // Reads the version name of this package; if the package is not installed the result
            // is the text "UNKNOWN".
            version = context.getPackageManager().getPackageInfo("org.simalliance.openmobileapi.service", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "UNKNOWN";
        }
        return version;
    }

    @Override
    public String pushProvider() {
        return GCM;
    }

    @Override
    public boolean rootDetected() {
        return new RootChecker().isDeviceRooted(context);
    }

    @Override
    public long runningForMillis() {
        return System.currentTimeMillis() - bootTimeMillis;
    }

    @Override
    public void setLastInvitationCode(String invitationCode) {
        getDeviceProperties()
                .edit()
                .putString(LAST_INVITATION_CODE, invitationCode)
                .commit();
    }

    @Override
    public void setLastSyncTime(String gcmProviderKey, long lastSyncTime) {
        getDeviceProperties()
                .edit()
                .putLong(getLastSyncKey(gcmProviderKey), lastSyncTime)
                .commit();
    }

    @Override
    public void setMigrationNeeded(boolean migrationNeeded) {
        getDeviceProperties()
                .edit()
                .putBoolean(MIGRATION_NEEDED, migrationNeeded)
                .commit();
    }

    @Override
    public void setUsesHce(boolean usesHce) {
        // commit() writes synchronously, so a following usesHce() call sees the new value.
        getDeviceProperties().edit().putBoolean(USES_HCE, usesHce).commit();
    }

    @Override
    public void updatePropertiesChecksum(long checksum) {
        getDeviceProperties()
                .edit()
                .putLong(CHECKSUM, checksum)
                .commit();
    }

    @Override
    public boolean usesHce() {
        return getDeviceProperties().getBoolean(USES_HCE, false);
    }

    private SharedPreferences getDeviceProperties() {
        return context.getSharedPreferences(DEVICE_PROPERTIES, Context.MODE_PRIVATE);
    }

    /**
     * Opens the same file as the instance method, for callers that have only a Context.
     */
    public static SharedPreferences getDeviceProperties(Context context) {
        return context.getSharedPreferences(DEVICE_PROPERTIES, Context.MODE_PRIVATE);
    }
}
