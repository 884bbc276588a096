/*
 * Declares the whole surface of the SDK core in groups: life cycle and radio settings, stored file
 * entries and their states, stored device data, RF interfaces and app id modes, registration and
 * session, and listener registration with notifications. The default methods hold no state. Each
 * forwards to one abstract method, except updateLinkedFile and savePendingUpdate, which make two
 * calls. An implementation therefore writes only the abstract methods, and every alias follows it.
 */
package com.telmerex.mobile.sdk.core;

import android.content.Context;

import com.telmerex.mobile.sdk.api.listener.CompletionCallback;
import com.telmerex.mobile.sdk.api.listener.DataCallback;
import com.telmerex.mobile.sdk.api.listener.FileStatusCallback;
import com.telmerex.mobile.sdk.api.listener.ProjectCallback;
import com.telmerex.mobile.sdk.api.listener.ResultCallback;
import com.telmerex.mobile.sdk.api.listener.TransferCallback;
import com.telmerex.mobile.sdk.api.remote.model.FileInfo;
import com.telmerex.mobile.sdk.api.remote.model.FileRecord;
import com.telmerex.mobile.sdk.api.types.Priority;
import com.telmerex.mobile.sdk.core.data.CardFile;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;
import com.telmerex.mobile.sdk.core.model.DataType;
import com.telmerex.mobile.sdk.core.model.DeviceInfo;
import com.telmerex.mobile.sdk.core.model.FileDefaultMode;
import com.telmerex.mobile.sdk.core.model.ParameterMode;
import com.telmerex.mobile.sdk.core.model.TransportState;
import com.telmerex.mobile.sdk.core.model.TransportType;
import com.telmerex.mobile.sdk.file.FileException;
import com.telmerex.mobile.sdk.protocol.model.FileDefinitionIdentifier;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;
import com.telmerex.mobile.sdk.protocol.model.FileName;
import com.telmerex.mobile.sdk.protocol.model.PushProvider;
import com.telmerex.mobile.sdk.service.comm.types.NotificationType;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK core as its delegate, managers, plugin and backend see it (implemented by SdkController).
 * The default methods give the names under which the managers and the delegate call the core.
 */
public interface FileStore {

    /* Life cycle */

    void setContext(Context context);

    void initialize() throws EngineException;

    void register(long mobileAppId, String baseURL, String md5, String apiKey) throws EngineException;

    boolean isInitialized();

    void setRssiThreshold(int rssi) throws EngineException;

    void setBlePowerLevel(Priority powerLevel) throws EngineException;

    /* Files */

    FileEntry getFileByName(FileName name) throws EngineException;

    FileEntry getFileByDefinitionId(FileDefinitionIdentifier name) throws EngineException;

    FileEntry getFileByCardFile(CardFile name) throws EngineException;

    ArrayList<FileEntry> getFilesFromStorage() throws EngineException;

    List<FileEntry> getFiles() throws EngineException;

    /**
     * Hands the error back as a return value instead of throwing it; this method declares no
     * checked exception.
     */
    FileException consumeFileUpdateError();

    void storeFile(FileEntry fileEntry) throws EngineException;

    void removeFile(FileEntry fileEntry) throws EngineException;

    void resetFileStates(FileEntry fileEntry) throws EngineException;

    void activateFile(FileEntry fileEntry) throws EngineException;

    void deactivateFile(FileEntry fileEntry, boolean crypto) throws EngineException;

    void setFileState(FileEntry fileEntry) throws EngineException;

    void setFileDefaultMode(FileEntry fileEntry, FileDefaultMode scope, boolean isDefault) throws EngineException;

    void handleFileUpdate(FileRecord file) throws EngineException;

    List<FileInfo> getFileRecords() throws EngineException;

    void applyProjectIds(FileEntry fileEntry);

    /* Device data */

    String getSdkVersion();

    String getStoredSdkVersion() throws EngineException;

    DeviceInfo getStoredDeviceInfo() throws EngineException;

    String getStoredDeviceName() throws EngineException;

    String getStoredModel() throws EngineException;

    String getStoredOsVersion() throws EngineException;

    PushProvider getStoredPushProvider() throws EngineException;

    String getPushToken() throws EngineException;

    void storeDeviceInfo(DeviceInfo deviceInfo) throws EngineException;

    void onDeviceInfoSent(ErrorEvent error);

    /* Interfaces */

    RfInterfaces getSupportedInterfaces() throws EngineException;

    RfInterfaces getStoredInterfaces() throws EngineException;

    void activateInterface(TransportType transport) throws EngineException;

    void enableAppIdMode(long mobileAppId, ParameterMode mode, TransportType transport) throws EngineException;

    void disableAppIdMode(long mobileAppId, ParameterMode mode, TransportType transport) throws EngineException;

    boolean isInterfaceActivated(TransportType transport) throws EngineException;

    /**
     * This flag is also what the default isSyncEnabled returns.
     */
    boolean isInterfaceLocked();

    void setInterfaceLock(boolean value) throws EngineException;

    String communicateWithPlugin(String command) throws EngineException;

    void sendData(byte[] data, DataType type, TransportType transport) throws EngineException;

    /* Registration and session */

    void startRegistration(String mobileId, String pushToken, PushProvider provider, RfInterfaces request, NotificationType notification);

    void confirmRegistration(String verificationCode);

    void startSession();

    String getData();

    String getPendingRegistration() throws EngineException;

    boolean hasStoredDataFlag() throws EngineException;

    void onRegistrationPending(ErrorEvent success, String verificationUrl);

    void onRegistrationFailed(ErrorEvent error);

    void finishRegistration(ErrorEvent success, String token) throws EngineException;

    void onRegistrationUpdate(ErrorEvent error);

    /* Listeners and events */

    void addProjectCallback(ProjectCallback projectCallback);

    void addTransferCallback(TransferCallback transferCallback);

    void addResultCallback(ResultCallback resultCallback);

    void addFileStatusCallback(FileStatusCallback fileStatusCallback);

    void addCompletionCallback(CompletionCallback completionCallback);

    void addDataCallback(DataCallback dataCallback);

    void clearListeners();

    void notifyDeviceAdded(FileEntry fileEntry, TransportType transport);

    void notifyDeviceRemoved(FileEntry fileEntry, TransportType transport);

    void notifyDataReceived(byte[] data, DataType type, TransportType transport);

    void notifyDataSent(DataType dataType, TransportType transport);

    void notifyMobileAppIdReceived(long mobileAppId, int mobileRef, TransportType transport);

    void notifyProjectIdReceived(long projectId, int terminalId, TransportType transport);

    void notifyDeviceUpdated(long projectId, ParameterMode mode, TransportType transport);

    void notifyDeviceStateChanged(long projectId, ParameterMode mode, TransportType transport);

    void notifyDeviceStatus(TransportType transport, TransportState state);

    void notifySyncResult(ErrorEvent error);

    void notifyFileUpdated(FileEntry fileEntry);

    void notifyCommand(byte[] command, TransportType transport);

    /* The names under which the delegate (SdkImpl) calls the core */

    default FileEntry resolveFileName(FileName name) throws EngineException {
        // Same lookup as getFileByName; its EngineException passes straight through to the caller.
        return getFileByName(name);
    }

    default FileEntry resolveDefinition(FileDefinitionIdentifier identifier) throws EngineException {
        return getFileByDefinitionId(identifier);
    }

    default void updateFile(FileEntry fileEntry, FileDefaultMode scope, boolean isDefault) throws EngineException {
        // scope and isDefault reach setFileDefaultMode unchanged and in the same order, and
        // nothing else about the file is changed here.
        setFileDefaultMode(fileEntry, scope, isDefault);
    }

    default void sendLcMessage(byte[] data, DataType type, TransportType transport) throws EngineException {
        // Arguments keep the order data, type, transport, so this is sendData under another name.
        sendData(data, type, transport);
    }

    default void configureMessaging(String mobileId, String pushToken, PushProvider provider, RfInterfaces request, NotificationType notification) {
        // Every registration parameter goes to startRegistration as given. Like startRegistration,
        // it returns nothing and declares no checked exception.
        startRegistration(mobileId, pushToken, provider, request, notification);
    }

    /** Errors of a registration request go to the registration listeners. */
    default void reportError(ErrorEvent error) {
        onRegistrationFailed(error);
    }

    /** Errors of a registration confirmation go to the registration update listeners. */
    default void reportConfirmationError(ErrorEvent error) {
        onRegistrationUpdate(error);
    }

    /** Errors of a session (synchronisation) start go to the sync listeners. */
    default void reportSessionError(ErrorEvent error) {
        // The three report methods differ only in which notifier receives the ErrorEvent, and none
        // of them declares an exception.
        notifySyncResult(error);
    }

    /* The names under which the file manager calls the core */

    default ArrayList<FileEntry> loadFileEntries() throws EngineException {
        // Keeps the ArrayList return type of getFilesFromStorage rather than the List of getFiles.
        return getFilesFromStorage();
    }

    /** Files are handed to the plugin while the SDK is enabled. */
    default boolean isSyncEnabled() {
        // Reads the interface lock flag; this interface declares no separate sync flag.
        return isInterfaceLocked();
    }

    default void syncFile(FileEntry fileEntry) throws EngineException {
        // Hands the entry to setFileState; processRemoveInProgress below makes the same call, so
        // both paths pass the file on the same way.
        setFileState(fileEntry);
    }

    default void saveFile(FileEntry fileEntry) throws EngineException {
        storeFile(fileEntry);
    }

    default void deleteFile(FileEntry fileEntry) throws EngineException {
        removeFile(fileEntry);
    }

    /** A file that the backend is removing is handed to the plugin in its new state. */
    default void processRemoveInProgress(FileEntry fileEntry) throws EngineException {
        setFileState(fileEntry);
    }

    default void updateActivation(FileEntry fileEntry, boolean force) throws EngineException {
        // The force flag becomes deactivateFile's crypto argument. This method only ever calls
        // deactivateFile, never activateFile.
        deactivateFile(fileEntry, force);
    }

    default void updateLinkedFile(FileEntry fileEntry) throws EngineException {
        // Project ids are applied before listeners are notified, so a listener reading the entry
        // during notifyFileUpdated sees them already set.
        applyProjectIds(fileEntry);
        notifyFileUpdated(fileEntry);
    }

    default void savePendingUpdate(FileEntry fileEntry) throws EngineException {
        // The pending mark is cleared only after storeFile returns. If storing throws,
        // clearPendingUpdate is skipped and the entry keeps its pending update.
        storeFile(fileEntry);
        fileEntry.clearPendingUpdate();
    }

    /* The names under which the channel and device info managers call the core */

    default List<FileEntry> getActiveFiles() throws EngineException {
        // Same list as getFiles.
        return getFiles();
    }

    default void addProjectId(long id, ParameterMode mode, TransportType transport) throws EngineException {
        // Adding and removing a project id map to enabling and disabling the app id mode with the
        // same id, mode and transport.
        enableAppIdMode(id, mode, transport);
    }

    default void removeProjectId(long id, ParameterMode mode, TransportType transport) throws EngineException {
        disableAppIdMode(id, mode, transport);
    }

    default String getStoredManufacturer() throws EngineException {
        // Answers with the stored device name.
        return getStoredDeviceName();
    }

    default PushProvider getPushProvider() throws EngineException {
        return getStoredPushProvider();
    }

    default RfInterfaces getStoredRfInterfaces() throws EngineException {
        // Stored interfaces come from getStoredInterfaces, while getRfInterfaces below gives the
        // supported ones.
        return getStoredInterfaces();
    }

    default RfInterfaces getRfInterfaces() throws EngineException {
        return getSupportedInterfaces();
    }

    default void saveDeviceInfo(DeviceInfo deviceInfo) throws EngineException {
        // Stores through storeDeviceInfo.
        storeDeviceInfo(deviceInfo);
    }
}
