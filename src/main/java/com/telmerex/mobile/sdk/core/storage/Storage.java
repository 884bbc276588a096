package com.telmerex.mobile.sdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.telmerex.mobile.sdk.core.Codec;
import com.telmerex.mobile.sdk.core.CoreError;
import com.telmerex.mobile.sdk.core.FileStore;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.core.model.file.PowerLevel;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;
import com.telmerex.mobile.sdk.protocol.model.PushProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Map;

/**
 * Persistent data of the SDK core in the app's shared preferences: registration, device data,
 * configuration and the files (as JSON, one preference each).
 */
public class Storage {
    private static final String PREFS = "telmerex_sdk";
    private static final String FILE_PREFS = "telmerex_sdk_files";
    private static final String DEFAULT_CERTS = "telmerex/certs";
    private static final String PINNED_CERTS = "telmerex/pinned";
    private static final int DEFAULT_RSSI = -70;

    private final Context context;
    private final FileStore controller;
    private SharedPreferences prefs;
    private SharedPreferences filePrefs;

    public Storage(Context context, FileStore controller) {
        this.context = context;
        this.controller = controller;
    }

    public void init() throws StorageException {
        if (context == null) {
            throw new StorageException(Codec.createError(CoreError.GENERAL_ERROR, "no context for storage"));
        }
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        filePrefs = context.getSharedPreferences(FILE_PREFS, Context.MODE_PRIVATE);
        if (!prefs.contains("sdkVersion")) {
            prefs.edit().putString("sdkVersion", controller.getSdkVersion()).apply();
        }
    }

    /* Registration */

    public boolean hasStoredRegistration() throws StorageException {
        return prefs().contains("mobileAppId");
    }

    public void setRegistrationId(long id) throws StorageException {
        prefs().edit().putLong("registrationId", id).apply();
    }

    public long getMobileAppId() throws StorageException {
        return prefs().getLong("mobileAppId", 0);
    }

    public void saveMobileAppId(long id) throws StorageException {
        prefs().edit().putLong("mobileAppId", id).apply();
    }

    public boolean isRegistered() throws StorageException {
        return prefs().getBoolean("registered", false);
    }

    public void setRegistered(boolean registered) throws StorageException {
        prefs().edit().putBoolean("registered", registered).apply();
    }

    public void saveData(String data) throws StorageException {
        prefs().edit().putString("data", data).apply();
    }

    public String loadData() throws StorageException {
        return prefs().getString("data", null);
    }

    public void saveRegisteredInterfaces(RfInterfaces rf) throws StorageException {
        prefs().edit().putBoolean("rfBle", rf.hasBle()).putBoolean("rfHce", rf.hasHce()).apply();
    }

    public RfInterfaces getInterfaceRegistration() throws StorageException {
        SharedPreferences p = prefs();
        if (!p.contains("rfBle")) {
            throw new StorageException(Codec.createError(CoreError.INVALID_STORAGE_DATA, "no registered interfaces"));
        }
        return new RfInterfaces(p.getBoolean("rfBle", false), p.getBoolean("rfHce", false));
    }

    public RfInterfaces getSupportedInterfaces() throws StorageException {
        return getInterfaceRegistration();
    }

    /** Forgets the registration and its files. */
    public void resetRegistration() throws StorageException {
        prefs().edit().remove("registered").remove("data").remove("mobileAppId")
                .remove("rfBle").remove("rfHce").apply();
        filePrefs().edit().clear().apply();
    }

    /* Device data */

    public void clearDeviceData() throws StorageException {
        prefs().edit().remove("deviceName").remove("model").remove("osVersion").remove("brand")
                .remove("serial").remove("pushToken").remove("pushProvider").remove("deviceIdentifier").apply();
    }

    public String getStoredVersion() throws StorageException {
        return prefs().getString("sdkVersion", null);
    }

    public String getDeviceName() throws StorageException {
        return prefs().getString("deviceName", null);
    }

    public void setDeviceName(String value) throws StorageException {
        prefs().edit().putString("deviceName", value).apply();
    }

    public String getModel() throws StorageException {
        return prefs().getString("model", null);
    }

    public void setModel(String value) throws StorageException {
        prefs().edit().putString("model", value).apply();
    }

    public String getOsVersion() throws StorageException {
        return prefs().getString("osVersion", null);
    }

    public void setOsVersion(String value) throws StorageException {
        prefs().edit().putString("osVersion", value).apply();
    }

    public void setBrand(String value) throws StorageException {
        prefs().edit().putString("brand", value).apply();
    }

    public void setSerial(String value) throws StorageException {
        prefs().edit().putString("serial", value).apply();
    }

    public String getPushToken() throws StorageException {
        return prefs().getString("pushToken", null);
    }

    public void setPushToken(String value) throws StorageException {
        prefs().edit().putString("pushToken", value).apply();
    }

    public PushProvider getPushProvider() throws StorageException {
        SharedPreferences p = prefs();
        return p.contains("pushProvider") ? PushProvider.fromCode(p.getInt("pushProvider", 0)) : null;
    }

    public void savePushProvider(PushProvider provider) throws StorageException {
        prefs().edit().putInt("pushProvider", provider == null ? 0 : provider.getCode()).apply();
    }

    public String getDeviceIdentifier() throws StorageException {
        return prefs().getString("deviceIdentifier", null);
    }

    public void saveDeviceIdentifier(String value) throws StorageException {
        prefs().edit().putString("deviceIdentifier", value).apply();
    }

    /* Configuration */

    public PowerLevel getPowerLevel() throws StorageException {
        try {
            return PowerLevel.valueOf(prefs().getString("powerLevel", PowerLevel.medium.name()));
        } catch (IllegalArgumentException e) {
            throw new StorageException(Codec.createError(CoreError.INVALID_STORAGE_DATA, "invalid power level", e), e);
        }
    }

    public void setPowerLevel(PowerLevel level) throws StorageException {
        prefs().edit().putString("powerLevel", level.name()).apply();
    }

    public int getRssiThreshold() throws StorageException {
        return prefs().getInt("rssi", DEFAULT_RSSI);
    }

    public void setRssiThreshold(int rssi) throws StorageException {
        prefs().edit().putInt("rssi", rssi).apply();
    }

    /** Certificates (X.509 files in the app's assets) that the backend connection pins. */
    public Certificate[] getDefaultCertificates() throws StorageException {
        return loadCertificates(DEFAULT_CERTS);
    }

    public Certificate[] getPinnedCertificates() throws StorageException {
        return loadCertificates(PINNED_CERTS);
    }

    /* Files */

    public ArrayList<FileEntry> getStoredFiles() throws StorageException {
        ArrayList<FileEntry> files = new ArrayList<>();
        try {
            for (Map.Entry<String, ?> e : filePrefs().getAll().entrySet()) {
                files.add(FileEntry.fromJson(new JSONObject(String.valueOf(e.getValue()))));
            }
        } catch (JSONException | RuntimeException e) {
            throw new StorageException(Codec.createError(CoreError.INVALID_STORAGE_DATA, "invalid stored file", e), e);
        }
        return files;
    }

    public void saveFile(FileEntry entry) throws StorageException {
        try {
            filePrefs().edit().putString(entry.getFileKey(), FileEntry.toJson(entry).toString()).apply();
        } catch (JSONException | RuntimeException e) {
            throw new StorageException(Codec.createError(CoreError.FILE_CONVERSION_ERROR, "file not stored", e), e);
        }
    }

    public void deleteFile(FileEntry entry) throws StorageException {
        filePrefs().edit().remove(entry.getFileKey()).apply();
    }

    private SharedPreferences prefs() throws StorageException {
        if (prefs == null) {
            throw new StorageException(Codec.createError(CoreError.NOT_STARTED, "storage not initialized"));
        }
        return prefs;
    }

    private SharedPreferences filePrefs() throws StorageException {
        prefs();
        return filePrefs;
    }

    private Certificate[] loadCertificates(String folder) throws StorageException {
        ArrayList<Certificate> certificates = new ArrayList<>();
        try {
            String[] names = context.getAssets().list(folder);
            if (names != null) {
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (String name : names) {
                    try (InputStream in = context.getAssets().open(folder + "/" + name)) {
                        certificates.add(factory.generateCertificate(in));
                    }
                }
            }
        } catch (IOException | CertificateException e) {
            throw new StorageException(Codec.createError(CoreError.INVALID_STORAGE_DATA, "invalid certificate", e), e);
        }
        return certificates.toArray(new Certificate[0]);
    }
}
