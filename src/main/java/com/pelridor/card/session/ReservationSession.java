package com.pelridor.card.session;

import android.content.Context;

import com.telmerex.mobile.sdk.api.SdkApi;
import com.telmerex.mobile.sdk.api.exception.SdkException;
import com.telmerex.mobile.sdk.api.listener.CompletionCallback;
import com.telmerex.mobile.sdk.api.listener.DataCallback;
import com.telmerex.mobile.sdk.api.listener.FileStatusCallback;
import com.telmerex.mobile.sdk.api.listener.ProjectCallback;
import com.telmerex.mobile.sdk.api.listener.ResultCallback;
import com.telmerex.mobile.sdk.api.listener.TransferCallback;
import com.telmerex.mobile.sdk.api.types.DefaultScope;
import com.telmerex.mobile.sdk.api.types.IdType;
import com.telmerex.mobile.sdk.api.types.InterfaceState;
import com.telmerex.mobile.sdk.api.types.InterfaceType;
import com.telmerex.mobile.sdk.api.types.KeyFormat;
import com.telmerex.mobile.sdk.api.types.PropertyValue;
import com.telmerex.mobile.sdk.api.types.SdkResult;
import com.telmerex.mobile.sdk.api.types.StoredFile;
import com.pelridor.keys.KeyHandler;
import com.pelridor.keys.KeyRecord;
import com.pelridor.keys.util.PayloadEncoder;
import com.pelridor.telmerex.message.TelmerexConfig;
import com.pelridor.telmerex.message.TelmerexMessageParser;
import com.pelridor.telmerex.message.TelmerexSdkAccessor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Session backed by the TELMEREX mobile sdk
 */
public class ReservationSession extends KeyHandler
    implements TransferCallback, CompletionCallback, DataCallback, ResultCallback, ProjectCallback, FileStatusCallback {

    /**
     * This object is registered for six sdk callback interfaces in bindListeners. The keys list is
     * filled only by onSyncResult(SdkResult) and is then read by start and matches.
     */
    private static final String TAG = ReservationSession.class.getSimpleName();

    // members
    private String credential;
    private SdkApi sdk;
    private Context context;
    private SimpleDateFormat dateFormat;
    private List<StoredFile> keys;

    // constructor
    public ReservationSession (Context context) {
        this.context = context;
        // This instance is shared by onSyncResult and matches. A TimeStamp in any other pattern throws
        // ParseException. HH is the 24-hour clock.
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    }

    // lifecycle
    @Override
    public void startApplication() {
        // initSdk runs first so that sdk is set before the BLE check. initSdk swallows its own
        // errors, so sdk can still be null here, hence the guard.
        this.initSdk();
        try {
            // activate ble if it is supported but not activated (requires permissions)
            if (this.sdk != null && this.sdk.isActivated()) {
                if (this.sdk.isInterfaceSupported(InterfaceType.BLE) && this.sdk.isInterfaceActivated(InterfaceType.BLE) == false) {
                    this.sdk.activateInterface(InterfaceType.BLE);
                }
            }
        }
        catch (SdkException sdkExc) {
            // do not interrupt opening the app due to ble blocked
        }
    }

    @Override
    public void configure(String credential, Date stamp) {
        super.configure(credential, stamp);
        this.sdk.startSession();
    }

    @Override
    public void start() {
        super.start();
        try {
            // activate ble if it is supported but not activated (requires permissions)
            if (this.sdk.isActivated()) {
                if (this.sdk.isInterfaceSupported(InterfaceType.BLE) && this.sdk.isInterfaceActivated(InterfaceType.BLE) == false) {
                    this.sdk.activateInterface(InterfaceType.BLE);
                }
            }

            // check if file is associated with reservation
            for (StoredFile file: this.keys) {
                // Files whose getContent() array is empty are skipped.
                if (file.getContent().length > 0) {
                    Set<String> propertyList = file.getProperties().keySet();
                    for (String property : propertyList) {
                        if (property.equalsIgnoreCase("ReservationNumber")) {
                            PropertyValue value = file.getProperties().get(property);
                            String item = value.getString();
                            // The reservation number is compared with getLabel() ignoring case.
                            // Only the first matching file is passed to the sdk, because return
                            // ends the scan.
                            if (item != null && item.equalsIgnoreCase(this.getLabel()) ) {
                                // found a match
                                this.sdk.activateFile(file);
                                this.sdk.setFileDefault(file, DefaultScope.LC_PROJECT_DEFAULT, true);
                                return;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            // do not interrupt opening the app due to ble blocked / missing telmerex files
        }
    }

    // not used
    @Override
    public void onFileRequestResult(long id,
                  IdType idType,
                  InterfaceType interfaceType) {}

    // not used
    @Override
    public void onFileRequestFailed(long id,
                  IdType idType,
                  InterfaceType interfaceType) {}

    // unneeded methods
    @Override
    public void onInterfaceStateChanged(InterfaceType interfaceType,
                  InterfaceState interfaceState) {}
    @Override
    public void onDataReceived(byte[] data, InterfaceType interfaceType) {}

    @Override
    public void onRegistrationResult(SdkResult result) {
        if (result.isSuccess()) {
            // Passes the value kept by setupEndpoint, so setupEndpoint must have run before this
            // callback.
            this.sdk.confirmRegistration(this.credential);
        } else {
            // process error
            String value = result.getError() != null ? result.getError().getMessage() : "";
            getListener().onSetupResult(false, new Error(value));
        }
    }

    @Override
    public void onRegistrationUpdate(SdkResult result) {
        if (result.isSuccess()) {
            this.onRegistrationConfirmed();
        } else {
            // process error
            String value = result.getError() != null ? result.getError().getMessage() : "";
            getListener().onSetupResult(false, new Error(value));
        }
    }

    public void onRegistrationConfirmed() {
        // raise result to interface
        getListener().onSetupResult(true, null);
    }

    @Override
    public void onSyncStarted() {
        // raise done to interface
        getListener().onSessionResult(true, null);
    }

    // read active record
    @Override
    public void onSyncResult(SdkResult result) {
        // A KeyRecord is raised even when no file matches. In that case it carries no label,
        // holder or date.
        KeyRecord key = new KeyRecord();
        if (result.isSuccess()) {
            try {
                // scroll through all files known to the sdk
                this.keys = this.sdk.listFiles();
                if (keys != null) {
                    for (StoredFile file: this.keys) {
                        if (file.getContent().length > 0) {
                            String roomNumber = null;
                            String label = null;
                            Date checkIn = null;
                            Set<String> propertyList = file.getProperties().keySet();
                            for (String property : propertyList) {
                                if (property.equalsIgnoreCase("ReservationNumber")) {
                                    PropertyValue value = file.getProperties().get(property);
                                    label = value.getString();
                                }
                                else if (property.equalsIgnoreCase("RoomNumber")) {
                                    PropertyValue value = file.getProperties().get(property);
                                    roomNumber = value.getString();
                                }
                                else if (property.equalsIgnoreCase("TimeStamp")) {
                                    PropertyValue value = file.getProperties().get(property);
                                    // A parse failure jumps to the catch below, so the whole
                                    // record is dropped, not just this file.
                                    checkIn = this.dateFormat.parse(value.getString());
                                }
                                // This is checked after each property, so it fires once all three
                                // values of this file are known, whatever the map order. break
                                // leaves only the property loop, so a later matching file
                                // overwrites key.
                                if (label != null && label.equalsIgnoreCase(this.getLabel()) && roomNumber != null && checkIn != null) {
                                    key.setLabel(label);
                                    key.setHolder(roomNumber);
                                    key.setDate(checkIn);
                                    break;
                                }
                            }
                        }
                    }

                    // raise record response to interface
                    getListener().onRecordResult(key, 1, null);
                }
            }
            catch (Exception sdkExc) {
                // reading the files failed - raise the error to the interface
                String value = sdkExc.getMessage() != null ? sdkExc.getMessage() : "";
                getListener().onRecordResult(null, 1, new Error(value));
            }
        }
        else {
            String value = result.getError() != null ? result.getError().getMessage() : "";
            getListener().onRecordResult(null, 1, new Error(value));
        }
    }

    @Override
    public void onProjectLoaded(StoredFile file) {}

    @Override
    public void onProjectChanged(StoredFile file, InterfaceType interfaceType) {
        // send a fixed three-byte request over the interface
        byte[] request = {0, 1, 1};
        try {
            this.sdk.writeData(request, KeyFormat.ENCRYPTED_MACED_FILE_KEYS, interfaceType);
        }
        catch (SdkException se) { }
    }

    @Override
    public void onProjectFailed(StoredFile file, InterfaceType interfaceType) {}

    // payload source
    @Override
    public void onTransferData(byte[] reading, KeyFormat format, InterfaceType interfaceType) {
        // A zero flag reports status 0 with no error. Otherwise status 1 carries the joined fields
        // as the Error message.
        TelmerexMessageParser parser = new TelmerexMessageParser(reading);
        boolean zeroFlag = parser.isZeroFlag();
        if (zeroFlag) {
            getListener().onStepResult(0, null);
        }
        else {
            // get values
            String code = PayloadEncoder.joinFields(
                    parser.getBatteryStatus(),
                    parser.getMeasurement(),
                    String.valueOf(parser.getDataValue()),
                    String.valueOf(parser.getCounter()));

            // notify of change
            getListener().onStepResult(1, new Error(code));
        }
    }

    // event handler only
    @Override
    public void onTransferResult(KeyFormat format, InterfaceType interfaceType) {}
    @Override
    public void onTransferProgress(long sourceCode, IdType type, int progress, InterfaceType interfaceType) {}

    // whether the sdk is activated, initializing it if needed
    @Override
    public boolean isReady() {
        boolean rtn = false;
        try {
            // Initialises the sdk lazily. The result is false when initSdk leaves sdk null, when
            // sdk.isActivated() is false, or when sdk.isActivated() throws.
            if (this.sdk == null) {
                this.initSdk();
            }
            if (this.sdk != null && this.sdk.isActivated()) {
                rtn = true;
            }
        }
        catch (SdkException se) {
            return rtn;
        }
        return rtn;
    }

    @Override
    public void setupEndpoint(String token, String endpoint) {
        super.setupEndpoint(token, endpoint);

        // keep the credential for the first sdk callback
        this.credential = endpoint;

        // prepare interfaces configured for activation
        List<InterfaceType> interfaces = new ArrayList<InterfaceType>();
        try {
            // BLE is listed only when sdk.isInterfaceSupported(InterfaceType.BLE) is true. If that
            // call throws, the list stays empty and the call below still runs.
            if (this.sdk.isInterfaceSupported(InterfaceType.BLE)) {
                interfaces.add(InterfaceType.BLE);
            }
        } catch (SdkException e) { }

        // The prefix is the same numeric id used in initSdk. For example, token "abc" gives
        // "10007-abc".
        String label = "10007-" + token;
        this.sdk.startRegistration(label, interfaces, TelmerexConfig.defaultMode);
    }

    // check whether a telmerex reservation matches a saved reservation
    @Override
    public boolean matches(String label, Date stamp) {
        // The super result is ignored. Only the files decide the outcome, and it is false while
        // keys is null.
        super.matches(label, stamp);

        // check for reservation number and date within a minute
        if (this.keys != null) {
            for (StoredFile file: this.keys) {
                boolean isTelmerexMatch = false;
                String telmerexLabel = null;
                if (file.getContent().length > 0) {
                    Set<String> propertyList = file.getProperties().keySet();
                    for (String property : propertyList) {
                        if (property.equalsIgnoreCase("ReservationNumber")) {
                            PropertyValue value = file.getProperties().get(property);
                            telmerexLabel = value.getString();
                        }
                        else if (property.equalsIgnoreCase("TimeStamp")) {
                            try {
                                PropertyValue value = file.getProperties().get(property);
                                Date telmerexStamp = this.dateFormat.parse(value.getString());
                                if (telmerexStamp != null && stamp != null) {
                                    // 60000 ms is one minute in either direction: 59 s apart
                                    // matches, 61 s does not.
                                    long millis = Math.abs(telmerexStamp.getTime() - stamp.getTime());
                                    isTelmerexMatch = (millis <= 60000); // a minute
                                }
                            }
                            catch (Exception e) {
                                // keep the previous match state
                            }
                        }
                        // Checked after each property, so both the label and the time match must
                        // be known before this returns true.
                        if (telmerexLabel != null && telmerexLabel.equalsIgnoreCase(label) && isTelmerexMatch) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;
    }

    // initialization

    // add sdk interface delegates
    private void bindListeners() {
        if (this.sdk != null) {
            try {
                // An exception skips the remaining registrations.
                this.sdk.addTransferCallback(this);
                this.sdk.addCompletionCallback(this);
                this.sdk.addFileStatusCallback(this);
                this.sdk.addProjectCallback(this);
                this.sdk.addDataCallback(this);
                this.sdk.addResultCallback(this);
            }
            catch (SdkException se) { }
        }
    }

    // sdk initialization
    private void initSdk() {
        try {
            if (this.sdk == null) {
                // get sdk instance from accessor
                this.sdk = TelmerexSdkAccessor.getSdk(this.context);
            }

            // add listeners
            this.bindListeners();

            // initialize the sdk with the backend credentials once
            String password = "YOUR_TECH_USER_PASSWORD";
            String user = "YOUR_TECH_USER";
            // The card back end's base URL is a setting (the app's "ServiceEndpoints" preferences).
            String serverUrl = this.context.getSharedPreferences("ServiceEndpoints", Context.MODE_PRIVATE)
                    .getString("base_url_card_sdk", "https://api.legicconnect.com/public");
            // The initialisation call runs only when sdk.isReady() is false and the session is not open.
            // setOpen(true) is reached only if nothing above threw, so a failed attempt is tried
            // again on the next initSdk.
            if (! this.sdk.isReady() && ! this.isOpen()) {
                this.sdk.initialize(10007L, user, password, serverUrl);
            }
            this.setOpen(true);

            this.sdk.setEnabled(true);
        }
        catch (SdkException se) { }
        catch (ExceptionInInitializerError error) { }
        catch (NoClassDefFoundError exception) { }
    }

}
