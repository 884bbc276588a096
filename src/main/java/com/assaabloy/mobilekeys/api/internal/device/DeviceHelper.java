/*
 * Declares the device facts the key library reads (capabilities, maker and model, OS and SDK
 * versions, SIM operator, root detection). It also declares the small state it reads and writes
 * back in getter and setter pairs: the invitation code, per-key sync times, the migration and HCE
 * flags, and a properties checksum.
 */
package com.assaabloy.mobilekeys.api.internal.device;

/** What the key library needs to know about and keep on this device. */
public interface DeviceHelper {

    boolean bleCapability();

    String generateEndpointAccessToken();

    String getDeviceManufacturer();

    String getDeviceModel();

    String getEndpointAccessToken();

    String getLastInvitationCode();

    /**
     * Looked up by a key string; setLastSyncTime takes the same kind of key alongside the time.
     */
    long getLastSyncTime(String mobileKeysGcmProviderKey);

    String getMobileOSVersion();

    String getMobileSdkVersion();

    long getPropertiesChecksum();

    String getSimOperatorName();

    boolean hceCapability();

    boolean migrationNeeded();

    boolean nfcCapability();

    boolean nfcEnabled();

    String openMobileApi();

    String pushProvider();

    boolean rootDetected();

    long runningForMillis();

    void setLastInvitationCode(String invitationCode);

    void setLastSyncTime(String gcmProviderKey, long lastSyncTime);

    void setMigrationNeeded(boolean migrationNeeded);

    void setUsesHce(boolean usesHce);

    void updatePropertiesChecksum(long checksum);

    boolean usesHce();
}
