package com.telmerex.mobile.sdk.core;

import android.content.Context;

import com.telmerex.mobile.sdk.api.listener.CompletionCallback;
import com.telmerex.mobile.sdk.api.listener.DataCallback;
import com.telmerex.mobile.sdk.api.listener.FileStatusCallback;
import com.telmerex.mobile.sdk.api.listener.ProjectCallback;
import com.telmerex.mobile.sdk.api.listener.ResultCallback;
import com.telmerex.mobile.sdk.api.listener.TransferCallback;
import com.telmerex.mobile.sdk.api.types.Priority;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.api.remote.model.FileRecord;
import com.telmerex.mobile.sdk.api.remote.model.FileInfo;
import com.telmerex.mobile.sdk.service.comm.types.NotificationType;
import com.telmerex.mobile.sdk.core.session.model.ErrorCode;
import com.telmerex.mobile.sdk.core.backend.Backend;
import com.telmerex.mobile.sdk.core.backend.BackendException;
import com.telmerex.mobile.sdk.core.backend.rest.RestBackend;
import com.telmerex.mobile.sdk.channel.ChannelException;
import com.telmerex.mobile.sdk.channel.ChannelStateManager;
import com.telmerex.mobile.sdk.cache.CacheException;
import com.telmerex.mobile.sdk.cache.DeviceInfoCache;
import com.telmerex.mobile.sdk.callback.ListenerDispatcher;
import com.telmerex.mobile.sdk.file.FileException;
import com.telmerex.mobile.sdk.file.FileManager;
import com.telmerex.mobile.sdk.core.model.DataType;
import com.telmerex.mobile.sdk.core.model.FileDefaultMode;
import com.telmerex.mobile.sdk.core.model.DeviceInfo;
import com.telmerex.mobile.sdk.core.model.ParameterMode;
import com.telmerex.mobile.sdk.core.model.TransportState;
import com.telmerex.mobile.sdk.core.model.TransportType;
import com.telmerex.mobile.sdk.protocol.model.FileDefinitionIdentifier;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;
import com.telmerex.mobile.sdk.protocol.model.FileName;
import com.telmerex.mobile.sdk.core.model.file.PowerLevel;
import com.telmerex.mobile.sdk.protocol.model.PushProvider;
import com.telmerex.mobile.sdk.core.plugin.Plugin;
import com.telmerex.mobile.sdk.core.plugin.PluginException;
import com.telmerex.mobile.sdk.core.plugin.android.AndroidPlugin;
import com.telmerex.mobile.sdk.core.plugin.model.PluginFile;
import com.telmerex.mobile.sdk.core.plugin.model.PluginParameter;
import com.telmerex.mobile.sdk.core.storage.Storage;
import com.telmerex.mobile.sdk.core.storage.StorageException;

import java.net.URL;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Central controller behind the SDK API. It owns the plugin, backend, storage and managers, passes
 * itself to each, and wraps their exceptions in EngineException. Only setContext, register and
 * isInitialized lock this instance.
 */
public class SdkController implements FileStore {

    /**
     * A plugin providing the functionality
     */
    private Plugin plugin;

    /**
     * A backend use to communicate with the server
     */
    private Backend backend;

    /**
     * The storage to save all data which should be persisted
     */
    private Storage storage;

    /**
     * The file manager for synchronizing files
     */
    private FileManager fileManager;

    /**
     * Fires events to registered connectionListeners
     */
    private ListenerDispatcher eventNotifier;

    /**
     * Manager for the interface/plugin state
     */
    private ChannelStateManager interfaceManager;

    /**
     * Manager for device info
     */
    private DeviceInfoCache deviceInfoManager;

    /**
     * Data of the pending registration
     */
    private String pendingRegistration="";

    /**
     * Interfaces requested by the pending registration
     */
    private RfInterfaces registrationInfo = null;

    /**
     * Device name and push provider from startRegistration, kept for finishRegistration.
     */
    private String registrationToken = null;
    private PushProvider pushToken = null;

    /**
     * Flag if a registration sync is running
     */
    private boolean registrationDone = false;

    /**
     * Flag if device info is already sent to backend
     */
    private boolean deviceInfoSent = false;

    /**
     * Flag if registration is pending
     */
    private boolean registrationPending = false;

    /**
     * Flag if a session has data/is registered
     */
    private boolean hasStoredData = false;

    /**
     * Flag if last registration failed
     */
    private boolean lastRegistrationFailed = false;

    /**
     * Flag if last registration update failed
     */
    private boolean needsRetry = false;

	private boolean initialized = false;

	private boolean defaultRssi = true;


    // hosts which use the pinned certificates
    private static final String DOMAIN = "(api|developer|www)\\.accessportal\\.example";
    private static final Pattern DEBUG_DOMAIN = Pattern.compile("(?i)^(.+?\\.)*" + DOMAIN + "\\.?$");

    private FileException fileException = null;

    /**
     * Must be set before the first register call; the plugin and storage are built with it.
     */
    private Context context = null;

    /**
     * The currently stored data in this SDK
     */
    private String data = null;

    /**
     * The stored mobile app id in the SDK
     */
    private long mobileAppId = 0;

    /**
     * The mobile app id passed at registration
     */
    private long registrationId = 0;


    @Override
    public synchronized void setContext(final Context context) {
        this.context = context;
    }


    /**
     * Initializes the subsystems available at first startup
     */
    @Override
    public void initialize() throws EngineException {
        // Creates the subsystems that register relies on, so this must run before register. Each
        // subsystem gets this controller. Only backend errors are wrapped here.
        try {

            this.eventNotifier = new ListenerDispatcher(this);
            this.fileManager = new FileManager(this);
            this.interfaceManager = new ChannelStateManager(this);
            this.deviceInfoManager = new DeviceInfoCache(this);

            //create and initialise backend
            backend = new RestBackend();
            backend.setController(this);
            backend.init();

        } catch (BackendException e) {
            throw new EngineException(e.getError(), "Error while initialize the SDK", e);
        }
    }


    /**
     * Initializes the SDK and the subsystems
     */
    @Override
    public synchronized void register(final long mobileAppId, final String baseURL, final String md5, final String apiKey) throws EngineException {
        try {
            // The first successful call builds the plugin and storage and loads persisted state.
            // Later calls only reconfigure the backend and update registrationId. initialized is
            // set only at the end, so a failed first call redoes this block on the next call.
            // setContext and initialize must have run before this, since context, interfaceManager
            // and backend are used here.
            if (!this.initialized) {
                //create and initialise plugin
                this.plugin = new AndroidPlugin(context);
                plugin.setController(this);
                plugin.init();
                // Supported interfaces must reach interfaceManager before configurePlugin, which
                // applies BLE settings only when BLE is supported.
                interfaceManager.setSupported(getSupportedInterfaces());

                //create and initialize storage
                storage = new Storage(context, this);
                storage.init();

                //prepare plugin
                configurePlugin();

                loadRegistrationState();
            }

            // Sits between the two first-call blocks because certificate selection reads storage,
            // which the first block creates.
            configureBackend(baseURL, md5, apiKey);

            if (!this.initialized) {

                // With a stored registration, the passed id is written through setRegistrationId
                // rather than storeMobileAppId.
                if (storage.hasStoredRegistration()) {
                    //save new mobile app id
                    storage.setRegistrationId(mobileAppId);
                    // If registered, the stored interfaces are reapplied and device info is
                    // sent.
                    if (isStoredRegistered()) {
                        //apply interfaces to plugin and send device info
                        applyInterfaces(storage.getInterfaceRegistration());
                    }
                } else {
                    //first time init, save provided mobile app id
                    storeMobileAppId(mobileAppId);
                    // update device info if data is stored
                    if (hasStoredDataFlag()) {
                        // Reached only when storage holds no registration. storeMobileAppId above
                        // writes only while the stored data flag is false; when the flag is set,
                        // only device info is refreshed.
                        updateDeviceInfo();
                    }
                }
            }

            // Updated on every call and used by startRegistration and finishRegistration. It can
            // differ from the stored mobileAppId.
            this.registrationId = mobileAppId;
            this.initialized = true;
        } catch (PluginException|StorageException e) {
            throw new EngineException(e.getError(), "Error while initialize the SDK", e);
        }
    }

    /**
     * Merges the current device info with the stored one and hands the result on only when valid.
     * The send then follows storeDeviceInfo's one-at-a-time rule.
     */
    public void updateDeviceInfo() throws EngineException {
        DeviceInfo missingInfo;
        DeviceInfo infos = getDeviceInfo();

        // send missing infos
        missingInfo = DeviceInfo.merge(infos, getStoredDeviceInfo());
        if (missingInfo.isValid()) {
            storeDeviceInfo(missingInfo);
        }
    }

    /**
     * Configures the plugin at runtime
     */
    public void configurePlugin() throws EngineException {
        // Needs storage and interfaceManager's supported set to be ready. Power level and RSSI are
        // applied only when BLE is supported; the SDK version is always sent, Base64 encoded.
        try {

            PowerLevel level = storage.getPowerLevel();
            if (interfaceManager.isSupported(TransportType.BLE)) {
                plugin.setParameter(PluginParameter.POWER_LEVEL, level.toString());
            }

            int rssiLevel = storage.getRssiThreshold();
            if (interfaceManager.isSupported(TransportType.BLE)) {
                plugin.setParameter(PluginParameter.RSSI, Integer.toString(rssiLevel));
            }
            plugin.setParameter(PluginParameter.SDK_VERSION, getBase64SdkVersion());
        } catch (PluginException|StorageException|ChannelException e) {
            throw new EngineException(e.getError(), "Error while configure plugin", e);
        }
    }

    public void configureDeviceId() throws EngineException {
        try {

            plugin.setParameter(PluginParameter.DEVICE_ID, getStoredDeviceIdentifier());
        } catch (PluginException e) {
            throw new EngineException(e.getError(), "Error while configure plugin", e);
        }
    }

    public void configureBackend(final String baseURL, final String md5, String apiKey) throws EngineException {
	    try {

		    backend.setApiKey(apiKey);
		    backend.setBaseUrl(baseURL);
            // Runs after setBaseUrl, so getCertificates picks pinned or default certificates from
            // baseURL.
            backend.setPinning(defaultRssi, getCertificates());
		    backend.setClient(md5);
	    } catch (BackendException e) {
		    throw new EngineException(e.getError(), "Error while configure backend", e);
	    }
    }

    /**
     * Sets a new RSSI threshold
     *
     * @param rssi new RSSI value
     *
     * @throws EngineException if wrong parameter or the value can't be applied
     */
    @Override
    public void setRssiThreshold(final int rssi) throws EngineException {
        // Accepts the signed byte range -128..127 inclusive. For example, -128 passes, while 128
        // and -129 are rejected before anything is stored.
        if (rssi > 127 || rssi < -128) {
            ErrorEvent err = Codec.createError(CoreError.WRONG_PARAMETER, "RSSI out of range");
            throw new EngineException(err, "Error while setting RSSI threshold");
        }
        // The value is stored before the plugin is updated, so if the plugin rejects it, storage
        // still holds it and configurePlugin applies it on the next first register. Unlike
        // configurePlugin, this sends RSSI without checking BLE support.
        try {
			//store new setting
			storage.setRssiThreshold(rssi);

			//update plugin
			plugin.setParameter(PluginParameter.RSSI, Integer.toString(rssi));
        } catch (PluginException|StorageException e) {
            throw new EngineException(e.getError(), "Error while setting RSSI threshold", e);
        }


    }

    /**
     * Sets a new power level for BLE output
     *
     * @param powerLevel the new power level
     *
     * @throws EngineException if wrong parameter or the value can't be applied
     */
    @Override
    public void setBlePowerLevel(final Priority powerLevel) throws EngineException {
        final PowerLevel newLevel;
        // Any other enum constant is rejected with WRONG_PARAMETER. A null powerLevel makes the
        // switch throw a NullPointerException.
        switch (powerLevel) {
            case HIGH:
                newLevel = PowerLevel.high;
                break;
            case MEDIUM:
                newLevel = PowerLevel.medium;
                break;
            case LOW:
                newLevel = PowerLevel.low;
                break;
            case ULTRALOW:
                newLevel = PowerLevel.ultralow;
                break;
            default:
                ErrorEvent err = Codec.createError(CoreError.WRONG_PARAMETER, "Unknown value " + powerLevel);
                throw new EngineException(err, "Error while setting BLE output power");
        }
        // The level is stored even when BLE is unsupported; the plugin is updated only when BLE is
        // supported.
        try {

            //store new setting
            storage.setPowerLevel(newLevel);

            //update plugin
            if (interfaceManager.isSupported(TransportType.BLE)) {
                plugin.setParameter(PluginParameter.POWER_LEVEL, newLevel.toString());
            }
        } catch (PluginException|StorageException|ChannelException e) {
            throw new EngineException(e.getError(), "Error while setting BLE output power", e);
        }
    }

	/**
     * Checks if init() was called successfully
     *
     * @return true if initialized
     */
    @Override
    public synchronized boolean isInitialized() {
        return this.initialized;
    }

    /**
     * Loads the mobile app id from storage
     */
    public void loadMobileAppId() throws EngineException {
        try {
            this.mobileAppId = storage.getMobileAppId();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while loading settings from storage", e);
        }
    }

    /**
     * Loads files from storage
     */
    public void loadFiles() throws EngineException {
        // read persisted file entries
        try {
            fileManager.loadEntries();
        } catch (FileException e) {
            throw new EngineException(e.getError(), "Error while loading files from storage", e);
        }
    }

    /**
     * Checks if meta data provided by plugin matches the file index
     */
    public void checkMetaData() throws EngineException {
        try {
            // iterate list of files found on card
            boolean errorFound = false;
            // One card file without a matching entry is enough. The loop stops, and needsRetry
            // makes the next startSession send a flagged registration sync. Any other exception is
            // wrapped as GENERAL_ERROR.
            List<PluginFile> files = plugin.listFiles();
            for (PluginFile file : files) {
                CardFile cardFile = file.getCardFile();

                // try to find a match
                try {
                    fileManager.findByNameInfo(cardFile);
                } catch (FileException e) {
                    errorFound = true;
                    break;
                }
            }

            // requires server update
            if (errorFound) {
                needsRetry = true;
            }

        } catch (PluginException e) {
            throw new EngineException(e.getError(), "Error while checking meta data ", e);
        } catch (Exception e) {
            ErrorEvent err = Codec.createError(CoreError.GENERAL_ERROR, "Error", e);
            throw new EngineException(err, "Error while checking meta data", e);
        }
    }

    /**
     * Checks if file states provided by plugin are enabled
     */
    public void checkFiles() throws EngineException {
        try {
            // iterate stored file entries
            List<FileEntry> files = fileManager.getEntries();
            for (FileEntry file : files) {
                // Only entries flagged by needsCheck are queried on the plugin.
                if (file.needsCheck()) {
                    boolean invalid = false;

                    // build cardfile using FileEntry
                    CardFile index = new CardFile(file.getDefinition().getIdentifier(), file.getDefinition().getProjectId());

                    try {
                        // check file state
                        if (!plugin.getFileState(index).isEnabled()) {
                            invalid = true;
                        }
                    } catch (PluginException e) {
                        // file not found, enable for removal
                        if (e.getError().getErrorCode().getCode() == ErrorCode.FILE_NOT_FOUND.getCode()) {
                            invalid = true;
                        } else {
                            throw new PluginException(e.getError());
                        }
                    }

                    // requires removal
                    if (invalid) {
                        fileManager.markForRemoval(file);
                    }
                }
            }

        } catch (FileException|PluginException e) {
            throw new EngineException(e.getError(), "Error while checking files ", e);
        } catch (Exception e) {
            ErrorEvent err = Codec.createError(CoreError.GENERAL_ERROR, "Error", e);
            throw new EngineException(err, "Error while checking files", e);
        }
    }

    /**
     * Wipes all local data
     */
    public void cleanUp() throws EngineException {
        try {
            // clear file entries
            fileManager.clearEntries();

            // Memory is cleared before the plugin and storage. If a later call fails, memory is
            // already cleared while storage may still hold the registration.
            hasStoredData = false;
            this.data = null;

            plugin.reset();
            storage.resetRegistration();
            storage.clearDeviceData();

        } catch (StorageException|PluginException e) {
            throw new EngineException(e.getError(), "Error while clean up", e);
        }
    }

    /**
     * Resets the device info cache
     */
    public void resetDeviceInfo() {
        deviceInfoManager.clear();
    }

    /**
     * Stores the RF interface restrictions in storage
     */
    public void storeRegisteredInterfaces(final RfInterfaces rf) throws EngineException {

        try {

            // Only the BLE and HCE flags are persisted, copied into a new RfInterfaces.
            boolean ble = rf.hasBle();
            boolean hce = rf.hasHce();
            storage.saveRegisteredInterfaces(new RfInterfaces(ble, hce));
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while store registered interfaces", e);
        }
    }

    /**
     * Stores the new Mobile App ID
     */
    public void storeMobileAppId(final long id) throws EngineException {
	    try {

	        // Writes only while no stored data exists, so an existing registration's id is not
	        // replaced. completeRegistration clears the flag with cleanUp before calling this.
	        if (!hasStoredDataFlag()) {
					storage.saveMobileAppId(id);
					this.mobileAppId = id;
	        }
	    } catch (StorageException e) {
		    throw new EngineException(e.getError(), "Error storing mobile app id", e);
	    }
    }

    /**
     * Returns a file with the given name from storage
     *
     * @param name the file name
     *
     * @return the file entry
     */
    @Override
    public FileEntry getFileByName(final FileName name) throws EngineException {
        try {
            return fileManager.findByName(name);
        } catch (FileException e) {
            throw new EngineException(e.getError(), "Error while getting file " + name, e);
        }
    }

    @Override
    public FileEntry getFileByDefinitionId(final FileDefinitionIdentifier name) throws EngineException {
        try {
            return fileManager.findByDefinitionId(name);
        } catch (FileException e) {
            throw new EngineException(e.getError(), "Error getting file with file definition id " + name, e);
        }
    }

    @Override
    public FileEntry getFileByCardFile(final CardFile name) throws EngineException {
        try {
            return fileManager.findByNameInfo(name);
        } catch (FileException e) {
            throw new EngineException(e.getError(), "Error getting file with filename " + name, e);
        }
    }

    /**
     * Returns all files from storage
     *
     * @return Array of fileentries
     */
    @Override
    public ArrayList<FileEntry> getFilesFromStorage() throws EngineException {
        ArrayList<FileEntry> files;
        try {
            files = storage.getStoredFiles();

        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while loading files from storage", e);
        }
        return files;
    }

    /**
     * Returns all active file entries
     *
     * @return Array of fileentries
     */
    @Override
    public List<FileEntry> getFiles() throws EngineException {
        List<FileEntry> files;
        try {
            files = fileManager.getActiveFiles();
        } catch (FileException e) {
            throw new EngineException(e.getError(), "Error while getting files", e);
        }
        return files;
    }

    /**
     * Returns the latest error in file handling and clears the state
     */
    @Override
    public FileException consumeFileUpdateError() {
        // Returns the error from the last failed handleFileUpdate, or null, and clears it so each
        // error is returned only once.
        FileException lastException = fileException;
        fileException = null;
        return lastException;
    }

    /**
     * Stores a file into the storage
     *
     * @param fileEntry version of file
     */
    @Override
    public void storeFile(final FileEntry fileEntry) throws EngineException {
        try {
            storage.saveFile(fileEntry);
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while storing file " + fileEntry, e);
        }
    }

    /**
     * Remove a file from storage.
     *
     * @param fileEntry version of file
     */
    @Override
    public void removeFile(final FileEntry fileEntry) throws EngineException {
        try {
            storage.deleteFile(fileEntry);
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while removing file " + fileEntry, e);
        }
    }

	/**
     * Resets the file states.
     *
     */
    @Override
    public void resetFileStates(final FileEntry fileEntry) throws EngineException {
        try {
            fileManager.resetFile(fileEntry);
        } catch (FileException e) {
            throw new EngineException(e.getError(), "Error while resetting file states" + fileEntry, e);
        }
    }

    /**
     * Enables a file
     */
    @Override
    public void activateFile(final FileEntry fileEntry) throws EngineException {
        try {
            fileManager.enableFile(fileEntry);
        } catch (FileException e) {
            throw new EngineException(e.getError(), "Error while activate file " + fileEntry, e);
        }
    }

    /**
     * Disables a file
     */
    @Override
    public void deactivateFile(final FileEntry fileEntry, final boolean crypto) throws EngineException {
        try {
            fileManager.disableFile(fileEntry, crypto);
        } catch (FileException e) {
            throw new EngineException(e.getError(), "Error while deactivate file " + fileEntry, e);
        }
    }

    /**
     * Updates file state on card
     */
    @Override
    public void setFileState(final FileEntry fileEntry) throws EngineException {
        try {
            plugin.setFileState(fileEntry);
        } catch (PluginException e) {
            throw new EngineException(e.getError(), "Error while setting file state " + fileEntry, e);
        }
    }

    /**
     * Updates file default mode on card
     */
    @Override
    public void setFileDefaultMode(final FileEntry fileEntry, final FileDefaultMode scope, final boolean isDefault) throws EngineException {
        try {
            fileManager.setDefaultFile(fileEntry, scope, isDefault);
        } catch (FileException e) {
            throw new EngineException(e.getError(), "Error while setting file default mode to file " + fileEntry, e);
        }
    }

	/**
     * Returns the current SDK version
     *
     * @return the version as string
     */
    @Override
    public String getSdkVersion() {

        return "2.0.9.0";
    }

    /**
     * Returns the SDK version stored in storage
     *
     * @return the version as string
     */
    @Override
    public String getStoredSdkVersion() throws EngineException {
        String version;
        try {
            version = this.storage.getStoredVersion();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while getting the SDK version from storage", e);
        }
        return version;
    }

    /**
     * Returns the current SDK version base64 encoded
     *
     * @return the version as string
     */
    public String getBase64SdkVersion() throws EngineException {
        String result;
        try {
            result = Codec.encode(getSdkVersion());
        } catch (CodecException e) {
            throw new EngineException(e.getError(), "Error while converting sdk version to base64", e);
        }
        return result;
    }

    /**
     * Returns the device info
     *
     * @return DeviceInfo Object
     */
    public DeviceInfo getDeviceInfo() throws EngineException {
        DeviceInfo deviceData;
        try {
            deviceData = deviceInfoManager.fromSource();
        } catch (CacheException e) {
            throw new EngineException(e.getError(), "Error while retrieving device infos", e);
        }
        return deviceData;
    }

    /**
     * Returns the sent device info
     *
     * @return DeviceInfo Object
     */
    @Override
    public DeviceInfo getStoredDeviceInfo() throws EngineException {
        DeviceInfo deviceData;
        try {
            deviceData = deviceInfoManager.fromDevice();
        } catch (CacheException e) {
            throw new EngineException(e.getError(), "Error while retrieving device infos", e);
        }
        return deviceData;
    }

    /**
     * Returns the device name
     *
     * @return Device Name String
     */
    @Override
    public String getStoredDeviceName() throws EngineException {
        String name;
        try {
            name = this.storage.getDeviceName();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while retrieving device infos", e);
        }
        return name;
    }

    /**
     * Returns the stored device model
     *
     * @return Device Model String
     */
    @Override
    public String getStoredModel() throws EngineException {
        String model;
        try {
            model = this.storage.getModel();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while retrieving device infos", e);
        }
        return model;
    }

    /**
     * Returns the stored device OS version
     *
     * @return Device OS Version String
     */
    @Override
    public String getStoredOsVersion() throws EngineException {
        String osVersion;
        try {
            osVersion = this.storage.getOsVersion();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while retrieving device infos", e);
        }
        return osVersion;
    }

    /**
     * Returns the stored push provider
     *
     * @return Push provider
     */
    @Override
    public PushProvider getStoredPushProvider() throws EngineException {
        PushProvider pushProvider;
        try {
            pushProvider = this.storage.getPushProvider();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while retrieving device infos", e);
        }
        return pushProvider;
    }

	/**
     * Stores the current push notification token
     *
     * @param token Notification token
     */
    public void setPushToken(final String token) throws EngineException {
	    try {
            this.storage.setPushToken(token);
        } catch (StorageException e) {
		    throw new EngineException(e.getError(), "Error while setting push token", e);
	    }
    }

    /**
     * Returns the current push notification token
     *
     * @return the push token
     */
    @Override
    public String getPushToken() throws EngineException {
	    String token;
	    try {
            token = this.storage.getPushToken();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while getting push token", e);
        }
        return token;
    }

    /**
     * Saves the push provider in the storage
     */
    public void storePushProvider(final PushProvider provider) throws EngineException {
        try {
            storage.savePushProvider(provider);
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while setting push token", e);
        }
    }

    /**
     * Returns the supported RF interfaces from plugin
     */
    @Override
    public RfInterfaces getSupportedInterfaces() throws EngineException {
        RfInterfaces rf;
        try {
            rf = plugin.getSupportedInterfaces();
        } catch (PluginException e) {
            throw new EngineException(e.getError(), "Error while the supported interfaces from plugin", e);
        }
        return rf;
    }

    /**
     * Returns the stored user-registered interfaces
     */
    @Override
    public RfInterfaces getStoredInterfaces() throws EngineException {
        RfInterfaces rf;
        try {
            rf = this.storage.getSupportedInterfaces();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while the supported interfaces from storage", e);
        }
        return rf;
    }

    /**
     * Activates an interface by enabling the default key and disabling all others
     *
     * @param transport the interface to activate
     */
    @Override
    public void activateInterface(final TransportType transport) throws EngineException {
        try {

            RfInterfaces availableInterfaces;
            try {
                // A storage error counts as no interfaces registered, so the request fails with
                // INTERFACE_NOT_REGISTERED.
                availableInterfaces = storage.getInterfaceRegistration();
            } catch (StorageException e) {
                // no interfaces registered
                availableInterfaces = new RfInterfaces(false, false);
            }

            // only interfaces currently registered
            switch (transport) {
                case BLE:
                    if (!availableInterfaces.hasBle()) {
                        ErrorEvent err = Codec.createError(CoreError.INTERFACE_NOT_REGISTERED, "interface not registered");
                        throw new EngineException(err, "interface not registered");
                    }
                    break;
                case HCE:
                    if (!availableInterfaces.hasHce()) {
                        ErrorEvent err = Codec.createError(CoreError.INTERFACE_NOT_REGISTERED, "interface not registered");
                        throw new EngineException(err, "interface not registered");
                    }
                    break;
                default:
                    ErrorEvent err = Codec.createError(CoreError.WRONG_PARAMETER, "unknown interface");
                    throw new EngineException(err, "unknown interface not registered");
            }

            //disable if enabled
            try {
                // Disabled first so that enabling re-applies the mode. A ChannelException while
                // disabling is ignored. Both calls use the stored mobileAppId.
                if (isInterfaceActivated(transport)) {
                    interfaceManager.disableAppIdMode(mobileAppId, ParameterMode.MobileAppIdMode, transport);
                }
            } catch (ChannelException e) {
                //ignore
            }

            //enable App ID mode as default
            interfaceManager.enableAppIdMode(mobileAppId, ParameterMode.MobileAppIdMode, transport);
        } catch (ChannelException e) {
            throw new EngineException(e.getError(), "Error while activating the interface", e);
        }
    }

    /**
     * Enables an interface mode
     *
     * @param mobileAppId the App ID
     * @param mode        the mode to enable
     * @param transport   the transport type
     */
    @Override
    public void enableAppIdMode(long mobileAppId, ParameterMode mode, TransportType transport) throws EngineException {
        try {
            plugin.enableAppIdMode(mobileAppId, mode, transport);
        } catch (PluginException e) {
            throw new EngineException(e.getError(), "Error while activate the interface", e);
        }
    }

    /**
     * Disable an interface mode
     *
     * @param mobileAppId the App ID
     * @param mode        the mode to disable
     * @param transport   the transport type
     */
    @Override
    public void disableAppIdMode(long mobileAppId, ParameterMode mode, TransportType transport) throws EngineException {
        try {
            plugin.disableAppIdMode(mobileAppId, mode, transport);
        } catch (PluginException e) {
            throw new EngineException(e.getError(), "Error while deactivate the interface", e);
        }
    }

    /**
     * Checks if an interface was activated
     *
     * @param transport the interface type
     *
     * @return true if active
     * @throws EngineException if the state can't be checked
     */
    @Override
    public boolean isInterfaceActivated(final TransportType transport) throws EngineException {
        try {
            return interfaceManager.isActivated(transport);
        } catch (ChannelException e) {
            throw new EngineException(e.getError(), "Error while check if the interface is activated", e);
        }
    }

    /**
     * Starts a registration
     */
    @Override
    public void startRegistration(final String mobileId, final String deviceName, final PushProvider provider, final RfInterfaces request, final NotificationType callback) {
        // Backs up the request for finishRegistration. The backend gets registrationId from the
        // last register call, not the stored mobileAppId. A BackendException is not thrown; it
        // reaches listeners through onRegistrationFailed.
        try {
            // backup variables
            this.registrationInfo = request;
            this.registrationToken = deviceName;
            this.pushToken = provider;

            backend.registerDevice(this.registrationId, deviceName, provider, mobileId, request, callback);
        } catch (BackendException e) {
            onRegistrationFailed(e.getError());
        }
    }

    /**
     * Sends data to backend
     *
     * @param verificationCode the sent verification code
     */
    @Override
    public void confirmRegistration(String verificationCode) {
        try {
            // Proceeds only after onRegistrationPending. Otherwise, and on backend errors, the
            // result reaches listeners as a registration update instead of an exception.
            if (registrationPending) {
                backend.confirmRegistration(verificationCode);
            } else {
                onRegistrationUpdate(Codec.createError(CoreError.GENERAL_ERROR, "no pending registration"));
            }
        } catch (BackendException error) {
            onRegistrationUpdate(error.getError());
        }
    }

    /**
     * Initiates the registration synchronization
     */
    @Override
    public void startSession() {
        try {
            // pass no device info to the cache
            try {
                // Any cache error is ignored, so the cache never stops a session from starting.
                deviceInfoManager.recycle(null);
            } catch (CacheException e) {
                // ignore
            }

            // request updates from server
            if (!registrationDone) {

                // check if the last update failed
                if (needsRetry) {
                    // A needsRetry set by checkMetaData or by a failed flagged sync turns into one
                    // flagged send. It is consumed here and re-armed only if that sync fails.
                    lastRegistrationFailed = true;
                    needsRetry = false;
                }

                backend.sendRegistration(lastRegistrationFailed);
                // registrationDone marks a sync in flight and blocks further sends until
                // notifySyncResult clears it. It is set only after sendRegistration returns
                // without an exception.
                registrationDone = true;
                notifySyncStarted();
            }
        } catch (BackendException e) {
            // A send failure goes through notifySyncResult, which clears registrationDone and
            // re-arms needsRetry if this was a flagged send.
            notifySyncResult(e.getError());
        }

    }

	/**
     * Returns the stored user/device data
     *
     * @return The user data as string
     */
    @Override
    public String getData() {
        return data;
    }

    /**
     * Stores user data
     *
     * @param newData The data to store
     */
    public void storeData(String newData) throws EngineException {
        try {
	        // Memory is updated before the write, so getData returns newData even if saving fails.
	        this.data = newData;
            this.storage.saveData(newData);
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while store data", e);
        }
    }

    /**
     * Returns the stored user/device data
     *
     * @return The user data as string
     */
    public String getStoredData() throws EngineException {
        String stored;
        try {
            stored = this.storage.loadData();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while retrieve stored data", e);
        }
        return stored;
    }

    /**
     * Returns the currently for activation pending user/device data
     *
     * @return The user data as string
     */
    @Override
    public String getPendingRegistration() throws EngineException {
        // pendingRegistration is set to null only by onRegistrationFailed or a successful
        // finishRegistration.
        if (pendingRegistration == null) {
            ErrorEvent err = Codec.createError(CoreError.GENERAL_ERROR, "No pending registration found");
            throw new EngineException(err, "No pending registration found");
        }
        return pendingRegistration;
    }

    /**
     * Stores the device identifier
     */
    public void storeDeviceIdentifier(final String id) throws EngineException {
        try {
            this.storage.saveDeviceIdentifier(id);
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while store data", e);
        }
    }

    /**
     * Returns the device identifier
     *
     * @return The device identifier
     */
    public String getStoredDeviceIdentifier() throws EngineException {
        String id;
        try {
            id = this.storage.getDeviceIdentifier();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while retrieve stored data", e);
        }
        return id;
    }


    /**
     * Checks if the stored data flag is set
     *
     * @return stored data flag
     */
    @Override
    public boolean hasStoredDataFlag() {
        return this.hasStoredData;
    }

    /**
     * Checks if a registration is currently stored
     *
     * @return true if registration successful
     */
    public boolean isStoredRegistered() throws EngineException {
        boolean registered;
        try {
            registered = this.storage.isRegistered();
        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while retrieve stored data", e);
        }
        return registered;
    }

    /**
     * Sets the flag if the user/device has data set by app
     *
     * @param hasData true/false if data flag is set
     */
    public void setStoredFlag(boolean hasData) throws EngineException {
        try {
            // Memory follows storage only after the write succeeds.
            storage.setRegistered(hasData);
            hasStoredData = hasData;

        } catch (StorageException e) {
            throw new EngineException(e.getError(), "Error while setting stored data", e);
        }
    }

    /**
     * Checks if the interface manager is currently locked
     *
     * @return state of manager
     */
    @Override
    public boolean isInterfaceLocked() {
        return this.interfaceManager.isActive();
    }

    /**
     * Sets the state of the interface manager
     *
     * @param value locking
     */
    @Override
    public void setInterfaceLock(final boolean value) {
        this.interfaceManager.setActive(value);
    }

    @Override
    public void applyProjectIds(final FileEntry fi) {
        interfaceManager.applyProjectIds(fi);
    }

    /**
     * Relay command to plugin
     *
     * @param command command to send
     *
     * @return answer from plugin
     */
    @Override
    public String communicateWithPlugin(final String command) throws EngineException {
        String result;
        try {
            // Any exception, including runtime ones, is wrapped as GENERAL_ERROR.
            result = plugin.sendCommand(command);
        } catch (Exception e) {
            ErrorEvent err = Codec.createError(CoreError.GENERAL_ERROR, "Error while communicate with the plugin", e);
            throw new EngineException(err, "Error while communicate with the plugin");
        }
        return result;
    }

    /**
     * Sends data to a card
     *
     * @param data   the data to send
     * @param type   the nfc reader type
     * @param legacy legacy flag
     */
    @Override
    public void sendData(final byte[] data, final DataType type, final TransportType legacy) throws EngineException {

        try {
            plugin.sendData(data, type, legacy);
        } catch (PluginException e) {
            ErrorEvent err;
            // special handling for message queue
            if (ErrorCode.LC_MESSAGE_QUEUE_FULL.getCode() == e.getError().getErrorCode().getCode()) {
                err = e.getError();
            } else {
                err = Codec.createError(CoreError.GENERAL_ERROR, "Error while sending message", e);
            }

            throw new EngineException(err, "Error while sending message", e);
        }
    }

    /**
     * Handles a file update fetched from server
     *
     * @param file the file update to process
     */
    @Override
    public void handleFileUpdate(final FileRecord file) throws EngineException {
        // send to file manager
        try {
            // A failure is also kept for consumeFileUpdateError, replacing any earlier unconsumed
            // one, and is then thrown.
            fileManager.addFile(file);
        } catch (FileException e) {
            // set as pending error
            fileException = e;
            throw new EngineException(e.getError(), "Error while handling file update from server");
        }
    }

    /**
     * Returns a list of records managed from file manager
     *
     * @return list of file records
     */
    @Override
    public List<FileInfo> getFileRecords() throws EngineException {
        List<FileInfo> report;
        try {
            report = fileManager.getFileRecords();
        } catch (FileException e) {
            throw new EngineException(e.getError(), "Error while getting file info");
        }
        return report;
    }

    /**
     * Stores device info into cache
     *
     * @param deviceInfo the device info
     */
    @Override
    public void storeDeviceInfo(final DeviceInfo deviceInfo) throws EngineException {
        if (!deviceInfo.isValid()) {
        }

        // Info is cached before the send decision, so onDeviceInfoSent can merge it after a
        // successful send.
        deviceInfoManager.put(deviceInfo);

        // send only if no device info is being sent
        if (!deviceInfoSent) {
            // Only one send is in flight at a time. Later calls just update the cache until
            // onDeviceInfoSent or a failed send clears the flag.
            deviceInfoSent = true;

            try {
                backend.sendDeviceInfo(deviceInfo);
            } catch (BackendException e) {
                deviceInfoSent = false;
                throw new EngineException(e.getError(), "Error while send device infos to backend");
            }
        }
    }

    @Override
    public void addProjectCallback(ProjectCallback projectCallback) {
        eventNotifier.addConnectionListener(projectCallback);
    }

    @Override
    public void addTransferCallback(TransferCallback transferCallback) {
        eventNotifier.addScanListener(transferCallback);
    }

    @Override
    public void addResultCallback(ResultCallback resultCallback) {
        eventNotifier.addStatusListener(resultCallback);
    }

    @Override
    public void addFileStatusCallback(FileStatusCallback fileStatusCallback) {
        eventNotifier.addDeviceListener(fileStatusCallback);
    }

    @Override
    public void addCompletionCallback(CompletionCallback completionCallback) {
        eventNotifier.addSyncListener(completionCallback);
    }

    @Override
    public void addDataCallback(DataCallback dataCallback) {
        eventNotifier.addDataListener(dataCallback);
    }

    /**
     * Handler for device info sync
     *
     * @param error error or success
     */
    @Override
    public void onDeviceInfoSent(final ErrorEvent error) {
        // device info may be sent again
        deviceInfoSent = false;
        // The in-flight flag is cleared on every result, but storage is updated only on success.
        // Storage, cache and device info errors are swallowed, so fields written before an error
        // stay written.
        if (error.isSuccess()) {
            DeviceInfo cachedInfo;
            try {
                // get cached info
                cachedInfo = deviceInfoManager.take();
                if (cachedInfo != null) {

	                // combine current and cached device info
	                DeviceInfo infos = getDeviceInfo();
	                // Merges the current device info with what was cached during the send. Only a
	                // valid result is written, field by field, and null fields keep their stored
	                // value. The merged info goes back into the cache either way.
	                DeviceInfo missingInfo = DeviceInfo.merge(infos, cachedInfo);
	                if (missingInfo.isValid()) {
		                if (missingInfo.getDeviceName() != null) {
			                storage.setDeviceName(missingInfo.getDeviceName());
		                }
		                if (missingInfo.getModel() != null) {
			                storage.setModel(missingInfo.getModel());
		                }
		                if (missingInfo.getOsVersion() != null) {
			                storage.setOsVersion(missingInfo.getOsVersion());
		                }
		                if (missingInfo.getBrand() != null) {
			                storage.setBrand(missingInfo.getBrand());
		                }
		                if (missingInfo.getSerial() != null) {
			                storage.setSerial(missingInfo.getSerial());
		                }
                        if (missingInfo.getPushToken() != null) {
                            storage.setPushToken(missingInfo.getPushToken());
                        }
		                if (missingInfo.getDeviceIdentifier() != null) {
			                storage.saveDeviceIdentifier(missingInfo.getDeviceIdentifier());
		                }
	                }
	                // return to cache
	                deviceInfoManager.recycle(missingInfo);
                }
            } catch (CacheException |StorageException |EngineException e) {
                // cached info not available
            }
        }
    }

    @Override
    public void notifyDeviceAdded(final FileEntry fileentry, final TransportType transport) {
        this.eventNotifier.notifyDeviceAdded(fileentry, transport);
    }

    @Override
    public void notifyDeviceRemoved(final FileEntry fileentry, final TransportType transport) {
        this.eventNotifier.notifyDeviceRemoved(fileentry, transport);
    }

    @Override
    public void notifyDataReceived(final byte[] data, final DataType type, final TransportType transport) {
        this.eventNotifier.notifyDataReceived(data, type, transport);
    }

    @Override
    public void notifyDataSent(final DataType dataType, final TransportType transport) {
        this.eventNotifier.notifyDataSent(dataType, transport);
    }

    @Override
    public void notifyMobileAppIdReceived(final long mobileAppId, final int mobileRef, final TransportType transport) {
        this.eventNotifier.notifyMobileAppIdReceived(mobileAppId, mobileRef, transport);
    }

    @Override
    public void notifyProjectIdReceived(final long projectId, final int terminalId, final TransportType transport) {
        this.eventNotifier.notifyProjectIdReceived(projectId, terminalId, transport);
    }

    @Override
    public void onRegistrationPending(final ErrorEvent success, final String verificationUrl) {
        // Lets confirmRegistration proceed and makes the verification URL available through
        // getPendingRegistration.
        registrationPending = true;
        pendingRegistration = verificationUrl;
        eventNotifier.notifyRegistrationResult(success);
    }

    @Override
    public void onRegistrationFailed(final ErrorEvent error) {
        // After a failure, getPendingRegistration throws until a new pending registration arrives.
        registrationPending = false;
        pendingRegistration = null;
        eventNotifier.notifyRegistrationResult(error);
    }

    /**
     * Handler for registration completion
     *
     * @param s     result to notify on success
     * @param token the device identifier to store
     */
    @Override
    public void finishRegistration(final ErrorEvent s, final String token) throws EngineException {
        ErrorEvent success = s;
        try {
            // Uses the values backed up by startRegistration and onRegistrationPending, and the id
            // from the last register call. Pending state is cleared only when this succeeds; on
            // failure it is kept.
            completeRegistration(registrationId, pendingRegistration, registrationToken, pushToken, token, registrationInfo);
            pendingRegistration = null;
            registrationInfo = null;
            registrationPending = false;
        } catch (final EngineException e) {
            success = e.getError();
            throw new EngineException(e.getError(), "Error while finishing registration", e);
        } finally {
			// Listeners always get an update: the passed result on success, or the error just
			// before it is rethrown.
			eventNotifier.notifyRegistrationUpdate(success);
        }
    }

    @Override
    public void onRegistrationUpdate(final ErrorEvent error) {
        eventNotifier.notifyRegistrationUpdate(error);
    }

    @Override
    public void notifyDeviceUpdated(final long projectId, final ParameterMode mode, final TransportType legacy) {
        eventNotifier.notifyDeviceUpdated(projectId, mode, legacy);
    }

    @Override
    public void notifyDeviceStateChanged(final long projectId, final ParameterMode mode, final TransportType legacy) {
        eventNotifier.notifyDeviceStateChanged(projectId, mode, legacy);
    }

    @Override
    public void notifyDeviceStatus(final TransportType transport, final TransportState state) {
        // update device state
        interfaceManager.onTransportStateChanged(transport, state);
        // interfaceManager is updated before listeners are notified.
        eventNotifier.notifyDeviceStatus(transport, state);
    }

    public void notifySyncStarted() {
        eventNotifier.notifySyncStarted();
    }

    @Override
    public void notifySyncResult(final ErrorEvent error) {

        // check for successful update
        if (!error.isSuccess() && lastRegistrationFailed) {
            // Only a failed sync that was itself sent flagged re-arms needsRetry. For example,
            // checkMetaData sets needsRetry, startSession sends flagged, and that sync fails, so
            // the next startSession sends flagged again. A failed normal sync does not set it.
            needsRetry = true;
        }

        // reset flag
        lastRegistrationFailed = false;

		// Ends the in-flight state, so the next startSession sends again.
		registrationDone = false;
        eventNotifier.notifySyncResult(error);
    }

    @Override
    public void clearListeners() {
        this.eventNotifier.clearListeners();
    }

    @Override
    public void notifyFileUpdated(final FileEntry fileEntry) {
        eventNotifier.notifyProjectLoaded(fileEntry);
    }

    @Override
    public void notifyCommand(final byte[] command, final TransportType transport) {
        this.eventNotifier.notifyCommand(command, transport);
    }

    /**
     * Apply interfaces to backend, update plugin and send device info to server
     *
     * @param rfInterfaces registered interfaces
     */
    private void applyInterfaces(final RfInterfaces rfInterfaces) throws EngineException {
        // Order: store the interfaces, reload state from storage, push the device id to the
        // plugin, then send device info.
        storeRegisteredInterfaces(rfInterfaces);
        loadRegistrationState();
        configureDeviceId();
        storeDeviceInfo(getDeviceInfo());
    }

    /**
     * Writes activation response to storage and sends the new device info
     */
    private void completeRegistration(final long mobileAppId, final String pendingUrl, final String deviceName, final PushProvider pushSender, final String deviceId, final RfInterfaces interfaces) throws EngineException {

        // reset current state
        cleanUp();
        // cleanUp above must come first. It clears hasStoredData, which lets storeMobileAppId
        // below actually write the id. It also wipes the previous files, plugin state and stored
        // registration.
        resetDeviceInfo();

        // persist new values
        storeMobileAppId(mobileAppId);
        // The pending registration value becomes the stored data that getData returns.
        storeData(pendingUrl);
        setPushToken(deviceName);
        storePushProvider(pushSender);
        storeDeviceIdentifier(deviceId);
        storeRegisteredInterfaces(interfaces);
        // Must stay before loadRegistrationState, which reloads data, files and the device id only
        // when storage reports the device as registered.
        setStoredFlag(true);

        // update state
        loadRegistrationState();
        configureDeviceId();

        // send new info
        DeviceInfo dataInfo = new DeviceInfo();
        // Only the supported interfaces are filled in. This goes through storeDeviceInfo, so it is
        // cached and sent only if no other device info send is in flight.
        dataInfo.setSupportedInterfaces(getSupportedInterfaces());
        storeDeviceInfo(dataInfo);
    }

    /**
     * Loads the registration state from storage
     */
    private void loadRegistrationState() throws EngineException {

        // try to load flag status
        if (isStoredRegistered()) {
			// Order matters: files must be loaded before checkMetaData and checkFiles compare
			// against them. When not registered, data and the flag are cleared, but files and
			// mobileAppId are left as they are.
			hasStoredData = true;
			data = getStoredData();

			// update from storage
			loadMobileAppId();
			// update files from storage
			loadFiles();
			configureDeviceId();
			// compare file meta data
			checkMetaData();
			// check file states
			checkFiles();
		} else {
			hasStoredData = false;
			data = null;
		}
    }

    /**
     * Returns the certificates for the backend connection
     *
     * @return An array of certificates
     */
    private Certificate[] getCertificates() {
        Certificate[] certificates;
        // Pinned certificates are used only when the host of the backend's base URL matches
        // DEBUG_DOMAIN. Any failure to read or parse that URL leaves isDebug false and selects the
        // default certificates.
        boolean isDebug = false;
        try {
            Matcher matcher =
                    DEBUG_DOMAIN.matcher(new URL(this.backend.getBaseUrl()).getHost());
            isDebug = matcher.matches();
        } catch (Exception e) {
			//defaults to false
        }
        // If storage cannot supply certificates, an empty array goes to the backend instead of
        // failing the configuration.
        try {
            if (isDebug) {
                certificates = storage.getPinnedCertificates();
            } else {
                certificates = storage.getDefaultCertificates();
            }
	    } catch (final StorageException e) {
		    // no certificates available
		    certificates = new Certificate[0];
	    }
        return certificates;
    }

}
