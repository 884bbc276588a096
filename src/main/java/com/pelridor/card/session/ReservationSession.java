package com.pelridor.card.session;

import android.content.Context;

import com.telmerex.mobile.sdk.api.a_2;
import com.telmerex.mobile.sdk.api.listener.b_2;
import com.telmerex.mobile.sdk.api.listener.c_2;
import com.telmerex.mobile.sdk.api.listener.d_2;
import com.telmerex.mobile.sdk.api.listener.e_2;
import com.telmerex.mobile.sdk.api.listener.f;
import com.telmerex.mobile.sdk.api.listener.g;
import com.telmerex.mobile.sdk.api.types.h;
import com.telmerex.mobile.sdk.api.types.i;
import com.telmerex.mobile.sdk.api.types.j;
import com.telmerex.mobile.sdk.api.types.k;
import com.telmerex.mobile.sdk.api.types.n;
import com.telmerex.mobile.sdk.api.types.o;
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
    implements b_2, c_2, d_2, e_2, f, g {

    /**
     * This object is registered for six sdk callback interfaces in bindListeners. The keys list is
     * filled only by c(h) and is then read by start and matches.
     */
    private static final String TAG = ReservationSession.class.getSimpleName();

    // members
    private String credential;
    private a_2 sdk;
    private Context context;
    private SimpleDateFormat dateFormat;
    private List<i> keys;

    // constructor
    public ReservationSession (Context context) {
        this.context = context;
        // This instance is shared by c(h) and matches. A TimeStamp in any other pattern throws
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
            // remove ble if it cannot be accessed (requires permissions)
            if (this.sdk != null && this.sdk.b()) {
                if (this.sdk.a(n.BLE) && this.sdk.b(n.BLE) == false) {
                    this.sdk.c(n.BLE);
                }
            }
        }
        catch (com.telmerex.mobile.sdk.c.a.a_2 sdkExc) {
            // do not interrupt opening the app due to ble blocked
        }
    }

    @Override
    public void configure(String credential, Date stamp) {
        super.configure(credential, stamp);
        this.sdk.c();
    }

    @Override
    public void start() {
        super.start();
        try {
            // remove ble if it cannot be accessed (requires permissions)
            if (this.sdk.b()) {
                if (this.sdk.a(n.BLE) && this.sdk.b(n.BLE) == false) {
                    this.sdk.c(n.BLE);
                }
            }

            // check if file is associated with reservation
            for (i file: this.keys) {
                // Files whose c() array is empty are skipped.
                if (file.c().length > 0) {
                    Set<String> propertyList = file.f().keySet();
                    for (String property : propertyList) {
                        if (property.equalsIgnoreCase("ReservationNumber")) {
                            k value = file.f().get(property);
                            String item = value.a();
                            // The reservation number is compared with getLabel() ignoring case.
                            // Only the first matching file is passed to the sdk, because return
                            // ends the scan.
                            if (item != null && item.equalsIgnoreCase(this.getLabel()) ) {
                                // found a match
                                this.sdk.a(file);
                                this.sdk.a(file, j.LC_PROJECT_DEFAULT, true);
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
    public void a(long l,
                  com.telmerex.mobile.sdk.c.c.f idType,
                  n interfaceType) {}

    // not used
    @Override
    public void b(long l,
                  com.telmerex.mobile.sdk.c.c.f idType,
                  n interfaceType) {}

    // unneeded methods
    @Override
    public void a(n interfaceType,
                  o interfaceState) {}
    @Override
    public void a(byte[] data, n interfaceType) {}

    @Override
    public void a(h result) {
        if (result.b()) {
            // Passes the value kept by setupEndpoint, so setupEndpoint must have run before this
            // callback.
            this.sdk.a(this.credential);
        } else {
            // process error
            String value = result.a() != null ? result.a().a() : "";
            getListener().onResult(false, new Error(value));
        }
    }

    @Override
    public void b(h result) {
        if (result.b()) {
            this.c();
        } else {
            // process error
            String value = result.a() != null ? result.a().a() : "";
            getListener().onResult(false, new Error(value));
        }
    }

    @Override
    public void c() {
        // raise result to interface
        getListener().onResult(true, null);
    }

    @Override
    public void a() {
        // raise done to interface
        getListener().onDone(true, null);
    }

    // read active record
    @Override
    public void c(h result) {
        // A KeyRecord is raised even when no file matches. In that case it carries no label,
        // holder or date.
        KeyRecord key = new KeyRecord();
        if (result.b()) {
            try {
                // scroll through all files known to the sdk
                this.keys = this.sdk.d();
                if (keys != null) {
                    for (i file: this.keys) {
                        if (file.c().length > 0) {
                            String roomNumber = null;
                            String label = null;
                            Date checkIn = null;
                            Set<String> propertyList = file.f().keySet();
                            for (String property : propertyList) {
                                if (property.equalsIgnoreCase("ReservationNumber")) {
                                    k value = file.f().get(property);
                                    label = value.a();
                                }
                                else if (property.equalsIgnoreCase("RoomNumber")) {
                                    k value = file.f().get(property);
                                    roomNumber = value.a();
                                }
                                else if (property.equalsIgnoreCase("TimeStamp")) {
                                    k value = file.f().get(property);
                                    // A parse failure jumps to the catch below, so the whole
                                    // record is dropped, not just this file.
                                    checkIn = this.dateFormat.parse(value.a());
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
                    getListener().onRecord(key, 1, null);
                }
            }
            catch (Exception sdkExc) {
                // reading the files failed - no record is raised
            }
        }
        else {
            String value = result.a() != null ? result.a().a() : "";
            getListener().onRecord(null, 1, new Error(value));
        }
    }

    @Override
    public void a(i file) {}

    @Override
    public void a(i file, n interfaceType) {
        // send a fixed three-byte request over the interface
        byte[] request = {0, 1, 1};
        try {
            this.sdk.a(request, com.telmerex.mobile.sdk.c.c.c_2.ENCRYPTED_MACED_FILE_KEYS, interfaceType);
        }
        catch (com.telmerex.mobile.sdk.c.a.a_2 se) { }
    }

    @Override
    public void b(i file, n interfaceType) {}

    // payload source
    @Override
    public void a(byte[] reading, com.telmerex.mobile.sdk.c.c.c_2 format, n interfaceType) {
        // A zero flag reports status 0 with no error. Otherwise status 1 carries the joined fields
        // as the Error message.
        TelmerexMessageParser parser = new TelmerexMessageParser(reading);
        boolean zeroFlag = parser.isZeroFlag();
        if (zeroFlag) {
            getListener().onStatus(0, null);
        }
        else {
            // get values
            String code = PayloadEncoder.joinFields(
                    parser.getBatteryStatus(),
                    parser.getMeasurement(),
                    String.valueOf(parser.getDataValue()),
                    String.valueOf(parser.getCounter()));

            // notify of change
            getListener().onStatus(1, new Error(code));
        }
    }

    // event handler only
    @Override
    public void a(com.telmerex.mobile.sdk.c.c.c_2 format, n interfaceType) {}
    @Override
    public void a(long sourceCode, com.telmerex.mobile.sdk.c.c.f type, int progress, n interfaceType) {}

    // whether the sdk is activated, initializing it if needed
    @Override
    public boolean isReady() {
        boolean rtn = false;
        try {
            // Initialises the sdk lazily. The result is false when initSdk leaves sdk null, when
            // sdk.b() is false, or when sdk.b() throws.
            if (this.sdk == null) {
                this.initSdk();
            }
            if (this.sdk != null && this.sdk.b()) {
                rtn = true;
            }
        }
        catch (com.telmerex.mobile.sdk.c.a.a_2 se) {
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
        List<n> interfaces = new ArrayList<n>();
        try {
            // BLE is listed only when sdk.a(n.BLE) is true. If that call throws, the list stays
            // empty and the call below still runs.
            if (this.sdk.a(n.BLE)) {
                interfaces.add(n.BLE);
            }
        } catch (com.telmerex.mobile.sdk.c.a.a_2 e) { }

        // The prefix is the same numeric id used in initSdk. For example, token "abc" gives
        // "10007-abc".
        String label = "10007-" + token;
        this.sdk.a(label, interfaces, TelmerexConfig.defaultMode);
    }

    // check whether a telmerex reservation matches a saved reservation
    @Override
    public boolean matches(String label, Date stamp) {
        // The super result is ignored. Only the files decide the outcome, and it is false while
        // keys is null.
        super.matches(label, stamp);

        // check for reservation number and date within a minute
        if (this.keys != null) {
            boolean isTelmerexMatch = false;
            for (i file: this.keys) {
                String telmerexLabel = null;
                if (file.c().length > 0) {
                    Set<String> propertyList = file.f().keySet();
                    for (String property : propertyList) {
                        if (property.equalsIgnoreCase("ReservationNumber")) {
                            k value = file.f().get(property);
                            telmerexLabel = value.a();
                        }
                        else if (property.equalsIgnoreCase("TimeStamp")) {
                            try {
                                k value = file.f().get(property);
                                Date telmerexStamp = this.dateFormat.parse(value.a());
                                if (telmerexStamp != null && stamp != null) {
                                    // The difference is in milliseconds despite the name. 60000 ms
                                    // is one minute in either direction: 59 s apart matches, 61 s
                                    // does not.
                                    long seconds = Math.abs(telmerexStamp.getTime() - stamp.getTime());
                                    isTelmerexMatch = (seconds <= 60000); // a minute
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
                // Each cast selects the sdk.a overload for that listener type. An exception skips
                // the remaining registrations.
                this.sdk.a((e_2) this);
                this.sdk.a((d_2) this);
                this.sdk.a((g) this);
                this.sdk.a((f) this);
                this.sdk.a((c_2) this);
                this.sdk.a((b_2) this);
            }
            catch (com.telmerex.mobile.sdk.c.a.a_2 se) { }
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
            String endpoint = "YOUR_TECH_USER_PASSWORD";
            String auth = "YOUR_TECH_USER";
            String serverUrl = "https://api.legicconnect.com/public";
            // The initialisation call runs only when sdk.a() is false and the session is not open.
            // setOpen(true) is reached only if nothing above threw, so a failed attempt is tried
            // again on the next initSdk.
            if (! this.sdk.a() && ! this.isOpen()) {
                this.sdk.a(10007L, auth, endpoint, serverUrl);
            }
            this.setOpen(true);

            this.sdk.a(true);
        }
        catch (com.telmerex.mobile.sdk.c.a.a_2 se) { }
        catch (ExceptionInInitializerError error) { }
        catch (NoClassDefFoundError exception) { }
    }

}
