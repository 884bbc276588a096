/*
 * Exposes the SDK's public API as one lazily created, process-wide instance that forwards each
 * call to a single SdkController held as a FileStore. getInstance resolves a usable context,
 * builds the controller and runs its initialize step, then returns the same object on every later
 * call. Most synchronous methods check that the controller is initialized, map public enums and
 * StoredFile values to core model types, call the controller, and rethrow failures as SdkException
 * with an OperationResult chosen per method. Registration, confirmation and session calls throw
 * nothing: they hand failures to the controller's report methods and return early. The callback
 * registration methods reject null listeners but do not require an initialized controller.
 */
package com.telmerex.mobile.sdk;

import android.app.Service;
import android.content.Context;

import com.telmerex.mobile.sdk.api.SdkApi;
import com.telmerex.mobile.sdk.api.exception.SdkException;
import com.telmerex.mobile.sdk.api.listener.CompletionCallback;
import com.telmerex.mobile.sdk.api.listener.DataCallback;
import com.telmerex.mobile.sdk.api.listener.FileStatusCallback;
import com.telmerex.mobile.sdk.api.listener.ProjectCallback;
import com.telmerex.mobile.sdk.api.listener.ResultCallback;
import com.telmerex.mobile.sdk.api.listener.SdkCallback;
import com.telmerex.mobile.sdk.api.listener.TransferCallback;
import com.telmerex.mobile.sdk.api.types.DefaultScope;
import com.telmerex.mobile.sdk.api.types.InterfaceType;
import com.telmerex.mobile.sdk.api.types.KeyFormat;
import com.telmerex.mobile.sdk.api.types.NotificationChannel;
import com.telmerex.mobile.sdk.api.types.OperationResult;
import com.telmerex.mobile.sdk.api.types.PushProvider;
import com.telmerex.mobile.sdk.api.types.SdkResult;
import com.telmerex.mobile.sdk.api.types.StoredFile;
import com.telmerex.mobile.sdk.core.Codec;
import com.telmerex.mobile.sdk.core.CoreError;
import com.telmerex.mobile.sdk.core.EngineException;
import com.telmerex.mobile.sdk.core.FileStore;
import com.telmerex.mobile.sdk.core.SdkController;
import com.telmerex.mobile.sdk.core.model.FileDefaultMode;
import com.telmerex.mobile.sdk.core.model.DataType;
import com.telmerex.mobile.sdk.core.model.TransportType;
import com.telmerex.mobile.sdk.protocol.model.FileDefinitionIdentifier;
import com.telmerex.mobile.sdk.protocol.model.FileEntry;
import com.telmerex.mobile.sdk.protocol.model.FileName;
import com.telmerex.mobile.sdk.mapping.NeonFileMapper;
import com.telmerex.mobile.sdk.mapping.StatusConverter;
import com.telmerex.mobile.sdk.core.data.ErrorEvent;
import com.telmerex.mobile.sdk.core.data.RfInterfaces;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK delegate class responsible for delegating SDK method calls to the internal {@link FileStore},
 * which may throw EngineExceptions.
 * EngineExceptions are caught, converted to SdkExceptions and rethrown.
 * This class is sustained by 2 helper methods: ensureStarted() and ensureRegistered()
 */
public class SdkImpl implements SdkApi {

    /**
     * Published singleton. It is volatile so the unsynchronized first read in getInstance sees a
     * fully constructed instance written by another thread, as double-checked locking requires.
     */
    private static volatile SdkApi sdkInstance;
    /**
     * Context given to the controller. It is written only under the lock while an instance is
     * being created. If construction fails it keeps the resolved context, but the next attempt
     * resolves it again.
     */
    private static Context appContext;

    /**
     * Monitor that serializes creation in getInstance, so at most one SdkController is built and
     * published.
     */
    private static final Object lock = new Object();

    /**
     * Controller that receives every API call. It is assigned once, in the constructor, and never
     * replaced.
     */
    private FileStore delegate;

    /**
     * setContext runs before initialize. An EngineException from initialize aborts construction,
     * so getInstance publishes nothing and a later call retries with a fresh controller.
     */
    private SdkImpl(Context context) throws SdkException {
        delegate = new SdkController();

        delegate.setContext(context);

        try {
            delegate.initialize();

        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    /**
     * The context argument matters only on the call that creates the instance. For example, a
     * first call with an Activity builds the instance from its application context, and a later
     * call with null returns that instance without error.
     */
    public static SdkApi getInstance(Context context) throws SdkException {
        SdkApi currentInstance = sdkInstance;

        if (currentInstance == null) {
            synchronized (lock) {
                // Re-read under the lock. A thread that waited while another created the instance
                // then returns that instance instead of building a second controller.
                currentInstance = sdkInstance;

                if (currentInstance == null) {
                    if (context == null) {
                        ErrorEvent error = Codec.createError(CoreError.GENERAL_ERROR, "Context is null, not valid");
                        SdkResult result = StatusConverter.fromResult(OperationResult.GENERAL_ERROR, error);

                        throw new SdkException(result);
                    } else {
                        // The application context is preferred. The context passed in is used only
                        // through the Service fallback below.
                        appContext = context.getApplicationContext();

                        // a Service may not provide an application context
                        if (appContext == null) {
                            // Only a Service may stand in for its own missing application context.
                            // Any other kind of context with no application context fails in the
                            // next check.
                            if (context instanceof Service) {
                                appContext = context;
                            }
                        }
                        if (appContext == null) {
                            ErrorEvent error = Codec.createError(CoreError.GENERAL_ERROR, "Context is null, not valid");
                            SdkResult result = StatusConverter.fromResult(OperationResult.GENERAL_ERROR, error);
                            throw new SdkException(result);
                        }
                        // If the constructor throws, sdkInstance is still null, so the failure is
                        // not cached.
                        currentInstance = new SdkImpl(appContext);
                        // The field is assigned only after construction completes, so
                        // unsynchronized readers never see a half-built instance.
                        sdkInstance = currentInstance;
                    }
                }
            }
        }

        return currentInstance;
    }

    @Override
    public boolean isReady() {
        // Unlike most methods, this does not go through ensureStarted, so it reports the state
        // instead of throwing when the controller is not initialized.
        return delegate.isInitialized();
    }

    @Override
    public void initialize(long mobileAppId, String user, String password, String baseUrl) throws SdkException {
        try {
            // The argument order differs from this method's signature: baseUrl moves ahead of user
            // and password. No ensureStarted check is made here. A NullPointerException from
            // register is also caught and reported as GENERAL_ERROR.
            delegate.register(mobileAppId, baseUrl, user, password);
        } catch (NullPointerException | EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public boolean isActivated() throws SdkException {
        ensureStarted();

        try {
            // This reads the same stored-data flag that ensureRegistered uses to decide whether
            // the SDK is registered.
            return delegate.hasStoredDataFlag();

        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void setEnabled(boolean enabled) throws SdkException {
        ensureStarted();

        try {
            // The boolean is passed to setInterfaceLock exactly as received.
            delegate.setInterfaceLock(enabled);
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void startRegistration(String mobileId, List<InterfaceType> interfaces, NotificationChannel channel) {
        // A null token and provider map to PushProvider.UNKNOWN in toProviderKind, so no push
        // token is configured.
        startRegistration(mobileId, interfaces, channel, null, null);
    }

    /**
     * Not part of SdkApi. Nothing is thrown from here: a controller that is not initialized is
     * reported through reportError with NOT_STARTED, and the method returns before any mapping
     * happens.
     */
    public void startRegistration(String mobileId, List<InterfaceType> interfaces, NotificationChannel channel, String pushToken, PushProvider provider) {
        try {
            ensureStarted();
        } catch (SdkException e) {
            ErrorEvent error = Codec.createError(CoreError.NOT_STARTED, "sdk not started");

            delegate.reportError(error);

            return;
        }

        com.telmerex.mobile.sdk.service.comm.types.NotificationType type;
        // Maps the public channel to the comm-layer NotificationType. Any constant other than
        // EMAIL or SMS ends up as NONE.
        switch(channel) {
            case EMAIL:
                type = com.telmerex.mobile.sdk.service.comm.types.NotificationType.EMAIL;
                break;
            case SMS:
                type = com.telmerex.mobile.sdk.service.comm.types.NotificationType.SMS;
                break;
            case NONE:
                type = com.telmerex.mobile.sdk.service.comm.types.NotificationType.NONE;
                break;
            default:
                type = com.telmerex.mobile.sdk.service.comm.types.NotificationType.NONE;
                break;
        }

        // Only BLE and NFC_HCE set a flag; other types are ignored and repeats are harmless. For
        // example, [BLE, BLE] gives RfInterfaces(true, false), and an empty list gives (false,
        // false).
        boolean bt = false;
        boolean hce = false;

        for (InterfaceType itf: interfaces) {
            if (itf == InterfaceType.BLE) {
                bt = true;
            }
            if (itf == InterfaceType.NFC_HCE) {
                hce = true;
            }
        }

        RfInterfaces supportedInterfaces = new RfInterfaces(bt, hce);

        com.telmerex.mobile.sdk.protocol.model.PushProvider providerKind;
        try {
            // A non-null provider other than GCM makes toProviderKind throw. That is reported as
            // "Unknown Push Token type", and configureMessaging is never called.
            providerKind = toProviderKind(provider);

        } catch (EngineException e) {
            ErrorEvent error = Codec.createError(CoreError.GENERAL_ERROR, "Unknown Push Token type");

            delegate.reportError(error);

            return;
        }

        // Only the provider was validated; mobileId and pushToken reach the controller as given.
        delegate.configureMessaging(mobileId, pushToken, providerKind, supportedInterfaces, type);
    }

    @Override
    public void confirmRegistration(String verificationCode) {
        try {
            ensureStarted();
        } catch (SdkException e) {
            ErrorEvent error = Codec.createError(CoreError.NOT_STARTED, "sdk not started");

            // Confirmation failures go to reportConfirmationError, not the reportError channel
            // that startRegistration uses.
            delegate.reportConfirmationError(error);

            return;
        }

        delegate.confirmRegistration(verificationCode);
    }

    @Override
    public void startSession() {
        try {
            ensureStarted();
        } catch (SdkException e) {
            ErrorEvent error = Codec.createError(CoreError.NOT_STARTED, "sdk not started");

            delegate.reportSessionError(error);

            return;
        }
        // Checks run in order: started first, then registered. Each failure goes to
        // reportSessionError with its own CoreError, and startSession on the controller runs only
        // when both pass.
        try {
            ensureRegistered();
        } catch (SdkException e) {
            ErrorEvent error = Codec.createError(CoreError.SDK_NOT_REGISTERED, "sdk not registered");

            delegate.reportSessionError(error);

            return;
        }
        delegate.startSession();
    }

    @Override
    public List<StoredFile> listFiles() throws SdkException {
        ensureStarted();

        try {
            // Each FileEntry is converted with NeonFileMapper, keeping the controller's order. An
            // empty result gives an empty list, and the list is presized to the entry count.
            List<FileEntry> result = delegate.getFiles();

            List<StoredFile> creds = new ArrayList<>(
                    result.size()
            );

            for (FileEntry currIt: result) {
                creds.add(
                        NeonFileMapper.toNeonFile(currIt)
                );
            }

            return creds;
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void activateFile(StoredFile credential) throws SdkException {
        ensureStarted();

        try {
            // toInternalFile throws SdkException itself, which this EngineException catch does not
            // intercept. Lookup failures therefore surface as GENERAL_ERROR, and only activateFile
            // failures get ACTIVATE_FILE_FAILED.
            FileEntry internal =
                    toInternalFile(credential);

            delegate.activateFile(internal);
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.ACTIVATE_FILE_FAILED, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void setFileDefault(StoredFile credential, DefaultScope scope, boolean isDefault) throws SdkException {
        ensureStarted();

        try {
            // The scope is mapped before the file is resolved, so an unknown scope fails before
            // any lookup reaches the controller.
            FileDefaultMode defaultScope =
                    toFileDefault(scope);

            FileEntry internal =
                    toInternalFile(credential);

            delegate.updateFile(internal, defaultScope, isDefault);
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public boolean isInterfaceSupported(InterfaceType interfaceType) throws SdkException {
        ensureStarted();

        try {
            // The controller reports support for both interfaces in one RfInterfaces object; the
            // switch below picks the requested flag.
            RfInterfaces supportedInterfaces =
                    delegate.getSupportedInterfaces();

            boolean result;

            // Interface types other than BLE and NFC_HCE return false rather than throwing. This
            // differs from isInterfaceActivated, which rejects them.
            switch (interfaceType) {
                case BLE:
                    result = supportedInterfaces.isBleSupported();
                    break;
                case NFC_HCE:
                    result = supportedInterfaces.isHceSupported();
                    break;
                default:
                    result = false;
                    break;
            }

            return result;
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public boolean isInterfaceActivated(InterfaceType interfaceType) throws SdkException {
        ensureStarted();

        try {
            // An interface type other than BLE or NFC_HCE makes toRfInterface throw. The catch
            // below turns that into GENERAL_ERROR.
            TransportType transportType =
                    toRfInterface(interfaceType);

            return delegate.isInterfaceActivated(transportType);
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void activateInterface(InterfaceType interfaceType) throws SdkException {
        ensureStarted();
        // ensureRegistered is called outside the try, so its SdkException propagates unchanged.
        ensureRegistered();

        try {
            // The mapping happens inside the try, so an unsupported interface type is reported as
            // ACTIVATE_RF_INTERFACE_FAILED, the same as a controller failure.
            TransportType transportType =
                    toRfInterface(interfaceType);

            delegate.activateInterface(transportType);
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.ACTIVATE_RF_INTERFACE_FAILED, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void writeData(byte[] data, KeyFormat keyFormat, InterfaceType rfInterface) throws SdkException {
        ensureStarted();

        DataType msgMode;

        // Checks run in a fixed order: key format, then null data, then length, then interface.
        // The first failure decides the error, and every path uses LC_MESSAGE_SEND_FAILED.
        switch (keyFormat) {
            case PLAIN:
                msgMode = DataType.PLAIN;

                break;
            case ENCRYPTED_MACED_FILE_KEYS:
                msgMode = DataType.ENCRYPTED_MACED_FILE_KEYS;

                break;
            default: {
                ErrorEvent error = Codec.createError(CoreError.WRONG_PARAMETER, "LC message mode is not supported");
                SdkResult result = StatusConverter.fromResult(OperationResult.LC_MESSAGE_SEND_FAILED, error);

                throw new SdkException(result);
            }
        }

        if (data == null) {
            ErrorEvent error = Codec.createError(CoreError.WRONG_PARAMETER, "LC message must not be null");
            SdkResult result = StatusConverter.fromResult(OperationResult.LC_MESSAGE_SEND_FAILED, error);

            throw new SdkException(result);
        }
        // The limit is inclusive: 200 bytes is accepted, 201 is rejected, and an empty array
        // passes.
        if (data.length > 200) {
            ErrorEvent error = Codec.createError(CoreError.WRONG_PARAMETER, "LC message can not be longer than 200 bytes");
            SdkResult result = StatusConverter.fromResult(OperationResult.LC_MESSAGE_SEND_FAILED, error);

            throw new SdkException(result);
        }

        try {
            // The interface is mapped last, so an unsupported interface is only reported after the
            // data has passed its checks, again as LC_MESSAGE_SEND_FAILED.
            TransportType transportType =
                    toRfInterface(rfInterface);

            delegate.sendLcMessage(data, msgMode, transportType);
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.LC_MESSAGE_SEND_FAILED, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void addProjectCallback(ProjectCallback projectCallback) throws SdkException {
        try {
            // A null listener makes checkListener throw EngineException, which becomes an
            // SdkException with GENERAL_ERROR. No ensureStarted check is made, so callbacks can be
            // added before the controller is initialized. The other add methods below follow the
            // same pattern.
            checkListener(
                    projectCallback
            );

            delegate.addProjectCallback(
                    projectCallback
            );
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void addTransferCallback(TransferCallback transferCallback) throws SdkException {
        try {
            checkListener(
                    transferCallback
            );

            // The listener goes to the controller as given; this class keeps no list of its own.
            delegate.addTransferCallback(
                    transferCallback
            );
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void addResultCallback(ResultCallback resultCallback) throws SdkException {
        try {
            checkListener(
                    resultCallback
            );

            delegate.addResultCallback(
                    resultCallback
            );
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void addFileStatusCallback(FileStatusCallback fileStatusCallback) throws SdkException {
        try {
            checkListener(
                    fileStatusCallback
            );

            // The same null check runs first, so a rejected listener never reaches
            // addFileStatusCallback.
            delegate.addFileStatusCallback(
                    fileStatusCallback
            );
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void addCompletionCallback(CompletionCallback completionCallback) throws SdkException {
        try {
            checkListener(
                    completionCallback
            );

            delegate.addCompletionCallback(
                    completionCallback
            );
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    @Override
    public void addDataCallback(DataCallback dataCallback) throws SdkException {
        try {
            checkListener(
                    dataCallback
            );

            // Data callbacks use the same validation and error mapping as the other listener
            // types.
            delegate.addDataCallback(
                    dataCallback
            );
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    /* Internal helpers */

    private void ensureStarted() throws SdkException {
        // Synchronous methods call this before doing anything else. The asynchronous entry points
        // catch its exception and report NOT_STARTED through the controller instead.
        if (!delegate.isInitialized()) {
            ErrorEvent error = Codec.createError(CoreError.NOT_STARTED, "SDK is not started. Call start(...) at least once.");
            SdkResult result = StatusConverter.fromResult(OperationResult.GENERAL_ERROR, error);

            throw new SdkException(result);
        }
    }

    private void ensureRegistered() throws SdkException {
        // The error is built before the check and reused on both failure paths. A false flag and a
        // controller failure therefore produce the same SDK_NOT_REGISTERED result, and the
        // EngineException cause is dropped because fromResult is used.
        ErrorEvent error = Codec.createError(CoreError.SDK_NOT_REGISTERED, "SDK is not registered.");
        try {
            SdkResult result = StatusConverter.fromResult(OperationResult.GENERAL_ERROR, error);

            if (!delegate.hasStoredDataFlag()) {
                throw new SdkException(result);
            }
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromResult(OperationResult.GENERAL_ERROR, error);

            throw new SdkException(result);
        }
    }

    private FileEntry toInternalFile(StoredFile stored) throws SdkException {
        try {
            FileEntry result;

            // Enabled is checked first, so a file marked both enabled and deleted is resolved by
            // name. An enabled file uses its creation value and content; a deleted one uses its
            // creation value and filename.
            if (stored.isEnabled()) {
                FileName name = new FileName(stored.getCreated(), stored.getContent());

                result = delegate.resolveFileName(name);
            } else if (stored.isDeleted()) {
                FileDefinitionIdentifier identifier =
                        new FileDefinitionIdentifier(stored.getCreated(), stored.getFilename());

                result = delegate.resolveDefinition(identifier);
            } else {
                // A file that is neither enabled nor deleted is rejected with FILE_INVALID. This
                // SdkException is not caught by the EngineException handler below, so it reaches
                // the caller unchanged.
                ErrorEvent error = Codec.createError(CoreError.FILE_INVALID, "File not valid");
                SdkResult error_result = StatusConverter.fromResult(OperationResult.GENERAL_ERROR, error);

                throw new SdkException(error_result);
            }

            return result;
        } catch (EngineException e) {
            SdkResult result = StatusConverter.fromThrowable(OperationResult.GENERAL_ERROR, e);

            throw new SdkException(result);
        }
    }

    /*
        Following helpers map the external data structures to internal ones
     */

    private TransportType toRfInterface(InterfaceType interfaceType) throws EngineException {
        TransportType transportType;

        // Only BLE and NFC_HCE map to a transport. The helper throws EngineException, so each
        // caller wraps the failure with its own OperationResult.
        switch (interfaceType) {
            case BLE:

                transportType = TransportType.BLE;

                break;
            case NFC_HCE:

                transportType = TransportType.HCE;

                break;
            default:
                ErrorEvent error = Codec.createError(CoreError.WRONG_PARAMETER, "RF interface not supported");

                throw new EngineException(error, "RF interface not supported");
        }

        return transportType;
    }

    private FileDefaultMode toFileDefault(DefaultScope scope) throws EngineException {
        FileDefaultMode defaultScope;
        // MOBILE_APP_DEFAULT maps to GLOBAL_DEFAULT, and LC_PROJECT_DEFAULT maps to
        // PROJECT_DEFAULT. Any other scope throws WRONG_PARAMETER.
        switch (scope) {
            case MOBILE_APP_DEFAULT:

                defaultScope = FileDefaultMode.GLOBAL_DEFAULT;

                break;
            case LC_PROJECT_DEFAULT:

                defaultScope = FileDefaultMode.PROJECT_DEFAULT;

                break;
            default: {
                ErrorEvent error = Codec.createError(CoreError.WRONG_PARAMETER, "Unknown File Default mode");

                throw new EngineException(error, "Unknown File Default mode");
            }
        }
        return defaultScope;
    }

    private com.telmerex.mobile.sdk.protocol.model.PushProvider toProviderKind(PushProvider provider) throws EngineException {
        com.telmerex.mobile.sdk.protocol.model.PushProvider providerKind;

        // A missing provider is allowed and becomes UNKNOWN. Among non-null providers, only GCM is
        // accepted.
        if (provider == null) {
            providerKind = com.telmerex.mobile.sdk.protocol.model.PushProvider.UNKNOWN;
        } else {
            switch (provider) {
                case GCM:

                    providerKind = com.telmerex.mobile.sdk.protocol.model.PushProvider.GCM;

                    break;
                default: {
                    ErrorEvent error = Codec.createError(CoreError.WRONG_PARAMETER, "Unknown Push Type");

                    throw new EngineException(error, "Unknown Push Type");
                }
            }
        }
        return providerKind;
    }

    private void checkListener(SdkCallback listener) throws EngineException {
        // Every callback type passes through this common SdkCallback check. It throws
        // EngineException so the add methods can apply their usual mapping.
        if (listener == null) {
            ErrorEvent error = Codec.createError(CoreError.WRONG_PARAMETER, "Listener is not valid");

            throw new EngineException(error, "Listener is not valid");
        }
    }
}
