/*
 * Drives mobile key transactions through the SDK's MobileKeysApi. Construction initializes the SDK
 * and registers for reader connection events. startApplication and setupEndpoint hand their work
 * to one-shot callback objects that report back through the MobileKeysHost methods. configure runs
 * an endpoint update whose completion fetches the stored keys into the keys field, which is shared
 * state: start scans only when that list is non-empty, and matches reads it when the manager
 * checks a record again. Reader connections end in onReaderConnectionClosed or
 * onReaderConnectionFailed, which stop scanning and report step 0, 1 or 2 to the listener.
 */
package com.pelridor.keys.mobilekeys;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import com.assaabloy.mobilekeys.api.ApiConfiguration;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApi;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.ReaderConnectionController;
import com.assaabloy.mobilekeys.api.ReaderScanningParams;
import com.assaabloy.mobilekeys.api.ble.OpeningResult;
import com.assaabloy.mobilekeys.api.ble.OpeningStatus;
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger;
import com.assaabloy.mobilekeys.api.ble.OpeningType;
import com.assaabloy.mobilekeys.api.ble.Reader;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionCallback;
import com.assaabloy.mobilekeys.api.ble.ReaderConnectionListener;
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration;
import com.assaabloy.mobilekeys.api.ble.ScanMode;
import com.pelridor.keys.KeyHandler;
import com.pelridor.keys.KeyRecord;
import com.pelridor.keys.util.PayloadEncoder;
import com.pelridor.card.status.OpeningPayload;
import com.pelridor.card.status.ResponseDecoder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

// Controller class for handling mobile key transactions
public class MobileKeysHandler extends KeyHandler implements MobileKeysCallback, ReaderConnectionListener, MobileKeysHost, ReaderScanner.ScanningListener {

    private Context context;

    private MobileKeysApi api;

    /**
     * Built with this handler as its ScanningListener, so scan-state changes arrive at
     * onScanStateChanged.
     */
    private ReaderScanner scanner;

    private ReaderConnectionCallback readerCallback;

    /**
     * Null until the first endpoint update completes, then replaced on each successful listing. A
     * failed listing leaves the previous list in place.
     */
    private List<MobileKey> keys;

    // Initializes SDK and reader listener.
    public MobileKeysHandler(Context context) {

        ReaderScanningParams params = new ReaderScanningParams();
        params.setScanTimeout(2000);

        scanner = new ReaderScanner(this);
        // The scanner is the opening trigger registered with the SDK, and onScanStateChanged asks
        // it to trigger an opening.
        ScanConfiguration scanConfiguration = new ScanConfiguration.Builder(new OpeningTrigger[]{scanner},
                11, 5, 1).setScanMode(ScanMode.OPTIMIZE_PERFORMANCE).setReaderScanningParams(params).build();

        ApiConfiguration configuration = new ApiConfiguration.Builder()
                .setApplicationId("YOUR_APPLICATION_ID")
                .setApplicationDescription("ASSA ABLOY Mobile Key Implementation")
                .build();

        api = MobileKeysApi.getInstance();
        api.initialize(context, configuration, scanConfiguration);

        // A failed initialization throws out of the constructor, so KeyManager.getHandler never
        // reaches its put and stores no handler for that technology.
        if (!api.isInitialized()) {
            throw new IllegalStateException();
        }
        // Registers this object as the ReaderConnectionListener, so connection events arrive at
        // onReaderConnectionOpened, onReaderConnectionClosed and onReaderConnectionFailed.
        readerCallback = new ReaderConnectionCallback(context);
        readerCallback.registerReceiver(this);

        this.context = context;
    }

    @Override
    public void startApplication() {
        // The callback starts SDK startup in its own constructor and reports through onStarted or
        // onFailure, so no reference to it needs to be kept.
        new ApplicationStartupCallback(this);
    }

    @Override
    public void configure(String label, Date date) {
        // The label and date are stored before the update starts because the update's completion,
        // handleMobileKeysTransactionCompleted, picks keys by getLabel().
        super.configure(label, date);
        getMobileKeys().endpointUpdate(this);
    }

    private void startScanningIfAllowed() {
        // Checks location permission and, if not already scanning, begins the process
        if (hasLocationPermission() && !getReaderConnectionController().isScanning()) {
            getReaderConnectionController().startScanning();
        }
    }

    @Override
    public void start() {
        super.start();
        // When no keys have been fetched yet, or none are stored, there is nothing to open, so
        // scanning is not started.
        if (keys != null && !keys.isEmpty()) {
            startScanningIfAllowed();
        }
    }


    // Checks if access to location services is granted
    private boolean hasLocationPermission() {
        // Either coarse or fine location is enough. Without either one, start does nothing and
        // reports nothing.
        return ContextCompat.checkSelfPermission(context, permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * enable and disable here only report the endpoint setup outcome to the listener, which
     * KeyManager maps to code 0.
     */
    @Override
    public void enable() {
        getListener().onSetupResult(true, null);
    }

    @Override
    public void disable() {
        getListener().onSetupResult(false, new Error());
    }


    /**
     * An SDK exception counts as not ready.
     */
    @Override
    public boolean isReady() {
        try {
            return getMobileKeys().isEndpointSetupComplete();
        } catch (MobileKeysException ex) {

        }
        return false;
    }

    // Standardizes date to GREENWICH MEAN time. Handles parse exception for bad formatting.
    private Date parseDate(String date) {
        // Returns null when the text does not fit the pattern. The pattern carries no zone, so GMT
        // is set to make the result independent of the device zone. parse(String) ignores trailing
        // text after the seconds instead of rejecting it.
        Date parsed = null;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            parsed = format.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return parsed;
    }

    /**
     * Labels take the form name#holder. "A#B" gives label "A" and holder "B", and a label without
     * '#' gives itself and an empty holder. "#" alone splits to an empty array because trailing
     * empty strings are dropped, which is why the lengths are checked.
     */
    private String parseLabel(MobileKey key) {
        // Seperates out label and holder information if one exists
        String[] labels = key.getLabel().split("#");
        return labels != null && labels.length > 0 ? labels[0] : "";
    }

    /**
     * Only the part of the card number before '#' is read, as date text.
     */
    private Date parseCardDate(MobileKey key) {
        // Seperates out card number and holder information if one exists
        String[] numbers = key.getCardNumber().split("#");
        return numbers != null && numbers.length > 0 ? parseDate(numbers[0]) : null;
    }

    private String parseHolder(MobileKey key) {
        String[] labels = key.getLabel().split("#");
        return labels != null && labels.length > 1 ? labels[1] : "";
    }

    /**
     * An opening is triggered only when the scanner reports that scanning started and the
     * controller confirms it is scanning.
     */
    @Override
    public void onScanStateChanged(boolean scanning) {
        if (scanning) {
            if (getReaderConnectionController().isScanning()) {
                scanner.triggerOpening();
            }
        }
    }

    @Override
    public void onReaderConnectionOpened(Reader reader, OpeningType openingType) {

    }

    /**
     * Scanning stops after every closed connection, so another start call is needed for the next
     * opening. A successful opening with data gives step 0 when the decoder's flag is set, or step
     * 1 with the decoded text when it is not. A successful opening without data gives step 2. A
     * failed opening gives step 1 with the decoded payload, or an empty message when there is no
     * payload.
     */
    @Override
    public void onReaderConnectionClosed(Reader reader, OpeningResult openingResult) {
        // Stops scanning and evaluates results to be returned for download
        getReaderConnectionController().stopScanning();
        if (openingResult.getOpeningStatus() == OpeningStatus.SUCCESS) {
            final byte[] payload = openingResult.getStatusPayload();
            if (ResponseDecoder.hasData(payload)) {
                if (ResponseDecoder.isFlagSet(payload)) {
                    ResponseDecoder.getLockState(payload);
                    getListener().onStepResult(0, null);
                } else {
                    String content = decodePayload(payload);
                    getListener().onStepResult(1, new Error(content));
                }
            } else {
                getListener().onStepResult(2, null);
            }
        } else {
            // Handle error state encountered in connecting to lock.
            String error = "";
            if (openingResult.getStatusPayload() != null) {
                error = decodePayload(openingResult.getStatusPayload());
            }
            getListener().onStepResult(1, new Error(error));
        }
    }

    // Decodes payload into a string representing categorical outcomes of transaction.
    private String decodePayload(byte[] payload) {
        // The result is severity|||accessMode, with the middle two fields always empty. For
        // example, severity S and mode M give "S|||M".
        final OpeningPayload accessMode = ResponseDecoder.getAccessMode(payload);
        return PayloadEncoder.joinFields(ResponseDecoder.getSeverity(payload).toString(), "", "", accessMode.toString());
    }

    @Override
    public void onReaderConnectionFailed(Reader reader, OpeningType openingType, OpeningStatus openingStatus) {
        // Busy and out of range are ignored; any other failure stops scanning and reports an error.
        if (openingStatus != OpeningStatus.BUSY && openingStatus != OpeningStatus.OUT_OF_RANGE) {
            // This failure carries an Error with no message, unlike a failed close, which carries
            // decoded payload text.
            getReaderConnectionController().stopScanning();
            getListener().onStepResult(1, new Error());
        }
    }

    // Provides execution context for endpoint setup callback.
    @Override
    public void setupEndpoint(String identifier, String platform) {
        super.setupEndpoint(identifier, platform);
        // The callback starts setup itself and reports through onEndpointSetupSucceeded or
        // onEndpointSetupFailed. The platform argument is what it passes to the SDK as the token.
        new EndpointSetupCallback(this, platform);
    }

    @Override
    public MobileKeys getMobileKeys() {
        // Returns cached reference to SDK
        return api.getMobileKeys();
    }

    public ReaderConnectionController getReaderConnectionController() {
        // Returns cached reference to SDK
        return api.getReaderConnectionController();
    }

    @Override
    public void onStarted() {
        // Open is set before notifying, so a listener that reacts to the session result already
        // sees isOpen() as true.
        setOpen(true);
        getListener().onSessionResult(true, null);
    }

    @Override
    public void onFailure(Error error) {
        // A failed startup leaves the open flag unchanged.
        getListener().onSessionResult(false, error);
    }

    /**
     * Setup outcomes go through enable and disable, which both report to the listener.
     */
    @Override
    public void onEndpointSetupSucceeded() {
        enable();
    }

    @Override
    public void onEndpointSetupFailed() {
        disable();
    }

    // Retrieves stored credential information on successful retrieval of mobile keys
    @Override
    public void handleMobileKeysTransactionCompleted() {
        // record stays null when no key has the configured label, and KeyManager reports that as
        // failure code 3.
        KeyRecord record = null;
        try {
            // keys is assigned before the loop and before the listener is called, so the matches
            // call that KeyManager makes inside onRecordResult sees this list.
            keys = getMobileKeys().listMobileKeys();
            String label;
            Date cardDate;
            // Iterates through credentials and returns the last one found for the configured label
            for (MobileKey key : keys) {
                label = parseLabel(key);
                if (this.getLabel().equals(label)) {
                    cardDate = parseCardDate(key);
                    record = new KeyRecord();
                    record.setLabel(label);
                    record.setDate(cardDate);
                    record.setHolder(parseHolder(key));
                }
            }
            getListener().onRecordResult(record, 2, null);
        } catch (MobileKeysException ex) {
            handleMobileKeysTransactionFailed(ex);
        }
    }

    // Returns failure on retrieval with exception contents.
    @Override
    public void handleMobileKeysTransactionFailed(MobileKeysException e) {
        // Failures from listMobileKeys in the completion handler also end here, always with a null
        // record and technology 2.
        getListener().onRecordResult(null, 2, new Error(e.getCauseMessage()));
    }


    // Checks local credentials to determine if label and card date match the values passed in.
    @Override
    public boolean matches(String label, Date date) {
        // Both the label part and the parsed card date must equal the given values, and keys whose
        // date fails to parse never match. Date.equals compares exact milliseconds, so the given
        // date must be the instant parsed from the same text, as the record built in
        // handleMobileKeysTransactionCompleted is.
        String keyLabel;
        Date cardDate;
        for (MobileKey key : keys) {
            keyLabel = parseLabel(key);
            cardDate = parseCardDate(key);
            if (keyLabel.equals(label) && cardDate != null && cardDate.equals(date))
                return true;
        }

        return false;
    }
}
