/*
 * Shows the retry dialog for mobile key registration, turns registration and unlock outcomes into
 * analytics events, and turns a pipe-delimited lock error into readable text. For analytics,
 * trackRoomEvent picks an event code from the registration source and retry count, then calls
 * trackEvent. trackEvent gets a shared base map from buildEventData, adds the keys for that event
 * code, and sends it through AnalyticsTracker.trackState. All methods are static and keep no state
 * between calls.
 */
package com.pelridor.mrt.features.mobile_key;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.pelridor.mrt.core.analytics.AnalyticsTracker;
import com.pelridor.mrt.core.network.services.trips.response.item_stay.RoomInformation;
import com.pelridor.mrt.features.book_stay.reservation.view.ChangeSearchDialogFragment;
import com.pelridor.mrt.ui.common.DialogKind;
import com.draneria.spg.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Hashtable;

import org.apache.commons.lang3.StringUtils;

public class MobileKeyHelper {

    /**
     * With a null context nothing is shown. A retryCount of 0 to 2 gives the retry dialog with a
     * try-again button. From 3 upward it gives the final dialog with only a close label, and
     * noText stays null. The description depends on whether registration was started by hand and,
     * if not, on whether the guest holds a physical key.
     */
    public static void showRetryDialog(boolean isManualRegister, boolean isPhysicalKey, FragmentManager fragmentManager, Context context, int retryCount) {
        if (context != null) {
            DialogKind dialogKind;
            String yesText;
            String noText = null;
            String title;
            String desc;

            if (retryCount < 3) {
                dialogKind = DialogKind.MOBILE_KEY_REGISTRATION_FIRST_SECOND_RETRY;
                yesText = context.getString(R.string.alert_dialog_button_title_try_again);
                title = context.getString(R.string.mobile_key_registration_first_second_retry_dialog_title);

                if (isManualRegister) {
                    noText = context.getString(R.string.popup_skip);
                    desc = context.getString(R.string.mobile_key_registration_first_second_retry_dialog_description);
                } else {
                    noText = context.getString(R.string.alert_dialog_button_title_dismiss);

                    if (isPhysicalKey) {
                        desc = context.getString(R.string.mobile_key_registration_in_stay_physical_checked_in_first_second_retry_dialog_description);
                    } else {
                        desc = context.getString(R.string.mobile_key_registration_in_stay_mobile_checked_in_first_second_retry_dialog_description);
                    }
                }
            } else {
                dialogKind = DialogKind.MOBILE_KEY_REGISTRATION_THIRD_RETRY;
                yesText = context.getString(R.string.close);
                title = context.getString(R.string.mobile_key_registration_third_retry_dialog_title);

                if (isManualRegister) {
                    desc =  context.getString(R.string.mobile_key_registration_third_retry_dialog_description);
                } else {
                    if (isPhysicalKey) {
                        desc = context.getString(R.string.mobile_key_registration_in_stay_physical_checked_in_third_retry_dialog_description);
                    } else {
                        desc = context.getString(R.string.mobile_key_registration_third_retry_dialog_description);
                    }
                }
            }

            ChangeSearchDialogFragment dialog = ChangeSearchDialogFragment.newInstance(title, desc, dialogKind, yesText, noText);
            dialog.show(fragmentManager, "com.pelridor.mrt.ALERT_DIALOG_ID");
        }
    }

    /**
     * Nothing is tracked when roomInformation is null, or when the source is not 0 to 3, because
     * event then stays -1. For example, source 2 with retryCount 1 and "device link failed" gives
     * failureRegType "Device Linking", event 14 and errorCount 2.
     */
    public static void trackRoomEvent(int source, RoomInformation roomInformation, int retryCount, String propertyCode, String failureType, SimpleDateFormat dateFormat) {
        int event = -1;
        String failureRegType = failureType;
        if(roomInformation != null) {
            // maps the registration source to the analytics event passed to trackEvent
            switch (source) {
                case 0:
                    if(retryCount == 0) {
                        event = 9;
                    } else {
                        event = 10;
                    }
                    break;
                case 1:
                    if(retryCount == 0) {
                        event = 11;
                    } else {
                        event = 12;
                    }
                    break;
                case 2:
                    // The comparison ignores case. Any other text, including null, is reported as
                    // an empty failure type. Sources 0, 1 and 3 pass failureType through
                    // unchanged.
                    if (StringUtils.equalsIgnoreCase(failureType, "Device Link Failed")) {
                        failureRegType = "Device Linking";
                    } else if (StringUtils.equalsIgnoreCase(failureType, "Retrieving Verification Code Failed")) {
                        failureRegType = "Verification Code from MPG";
                    } else if (StringUtils.equalsIgnoreCase(failureType, "Vendor Registration Failed")) {
                        failureRegType = "Vendor Registration";
                    } else {
                        failureRegType = "";
                    }

                    if (retryCount == 0) {

                        event = 13;
                    } else {
                        event = 14;
                    }
                    break;
                case 3:
                    event = 15;
                    break;
            }
            // retryCount counts earlier retries, so the first attempt reports an error count of 1.
            int errorCount = retryCount + 1;
            if(event != -1) {
                MobileKeyHelper.trackEvent(event, propertyCode, roomInformation.getRoomNumber(), roomInformation.getLockVendor(), dateFormat, failureRegType, errorCount);
            }

        }
    }

    /**
     * Event codes 9 to 15 are registration events, 0 to 4 are door-unlock events and 5 to 8 are
     * key-download events. An unknown code leaves eVar13 null, so nothing is sent. Only initiation
     * events set a state name, and the others send an empty one.
     */
    public static void trackEvent(int event, String propertyCode, String roomNumber, String lockVendor, SimpleDateFormat dateFormat, String failureType, int errorCount) {
        String omniEvent = "";
        String eVar13 = null;

        Hashtable<String, Object> data = buildEventData(propertyCode, roomNumber, lockVendor, dateFormat, errorCount);

        // Null or empty becomes "", so the failure-type entry never holds null.
        if(StringUtils.isEmpty(failureType)) {
            failureType = "";
        }

        switch (event) {
            case 9:
                eVar13 = "mhr.mobileKey.registrationInitiated";
                omniEvent = "Mobile Key|Registration Initiated";
                // This key is not in the base map, so registration-initiated events add it with 0
                // no matter what errorCount the caller passed. The caller's count still appears
                // inside the catch-all field.
                data.put("mhr.errorCount", 0);
                break;
            case 10:
                eVar13 = "mhr.mobileKey.registrationRetryInitiated";
                omniEvent = "Mobile Key|Registration Initiated";
                data.put("mhr.errorCount", 0);
                break;
            case 11:
                eVar13 = "mhr.mobileKey.registrationSuccess";
                break;
            case 12:
                eVar13 = "mhr.mobileKey.registrationRetrySuccess";
                data.put("mhr.mobileKey.registrationFailureType", failureType);
                break;
            case 13:
                eVar13 = "mhr.mobileKey.registrationFailure";
                data.put("mhr.mobileKey.registrationFailureType", failureType);
                break;
            case 14:
                eVar13 = "mhr.mobileKey.registrationRetryFailure";
                data.put("mhr.mobileKey.registrationFailureType", failureType);
                break;
            case 15:
                eVar13 = "mhr.mobileKey.registrationSkip";
                break;
            case 0:
                eVar13 = "mhr.doorUnlockInitiated";
                omniEvent = "Mobile Key|Unlock Initiated";
                break;
            case 1:
                eVar13 = "mhr.mobileKey.doorUnlockSuccess";
                break;
            case 2:
                eVar13 = "mhr.mobileKey.doorUnlockFailure";
                break;
            case 3:
                eVar13 = "mhr.mobileKey.doorUnlockLockInteraction";
                break;
            case 4:
                eVar13 = "mhr.mobileKey.doorUnlockFailure.timeOut";
                break;
            case 5:
                eVar13 = "mhr.mobileKeyDownload";
                omniEvent = "Mobile Key|Download Initiated";
                data.put("mhr.mobileKey.AutoDownload", "0");
                break;
            case 6:
                eVar13 = "mhr.mobileKeyDownload";
                omniEvent = "Mobile Key|Download Initiated";
                data.put("mhr.mobileKey.AutoDownload", "1");
                break;
            case 7:
                eVar13 = "mhr.mobileKey.downloadSuccess";
                break;
            case 8:
                eVar13 = "mhr.mobileKey.downloadFailure";
                break;
        }

        if(StringUtils.isNotEmpty(eVar13)) {
            // The event's own key is sent as a "1" flag next to the shared fields.
            data.put(eVar13, "1");

            AnalyticsTracker.trackState(omniEvent, data);
        }

    }

    /**
     * error must not be null. Fields are read by position: status, voltage, flags, then message,
     * and missing ones become empty. For example, "A|B" gives "Battery status: A\nBattery Voltage:
     * B\nFlags: \nError Message: ". Text after a fourth pipe is ignored.
     */
    public static String formatBatteryStatus(String error) {
        String mMobileKeyErrorMsg;
        String batteryStatus = "", voltageLevel = "", additionalFlag = "",errorMsg = "";
        // The pipe is escaped because split takes a regular expression. Trailing empty fields are
        // dropped by split, so they show as empty here too.
        String[] mobileKeyMsg = error.split("\\|");
        if(mobileKeyMsg.length >=4) {
            errorMsg = mobileKeyMsg[3];
        }
        if(mobileKeyMsg.length >=3) {
            additionalFlag = mobileKeyMsg[2];
        }
        if(mobileKeyMsg.length >=2) {
            voltageLevel = mobileKeyMsg[1];
        }
        if(mobileKeyMsg.length >=1) {
            batteryStatus = mobileKeyMsg[0];
        }
        mMobileKeyErrorMsg = "Battery status: " + batteryStatus +"\nBattery Voltage: " + voltageLevel +"\nFlags: " + additionalFlag
                + "\nError Message: " + errorMsg;
        return mMobileKeyErrorMsg;
    }

    /**
     * Product and room entries are added only when their values are non-empty. The catch-all entry
     * is always added. dateFormat must not be null, since the current time is formatted with it on
     * every call.
     */
    private static Hashtable<String, Object> buildEventData(String propertyCode, String roomNumber, String lockVendor, SimpleDateFormat dateFormat, int errorCount) {
        Hashtable<String, Object> data = new Hashtable<String, Object>();

        if(StringUtils.isNotEmpty(propertyCode)) {
            data.put("&&products", ";" + propertyCode.toUpperCase());
        }
        if (StringUtils.isNotEmpty(roomNumber)) {
            data.put("mhr.openDoor", "Room " + roomNumber);
        }
        String timeStamp = dateFormat.format(Calendar.getInstance().getTime());

        // Five semicolon-separated fields: lock vendor, an empty slot, error count, timestamp and
        // another empty slot. Each empty slot is whatever emptyAsNull returns for null.
        data.put("mhr.mobileKey.catchAll", AnalyticsTracker.emptyAsNull(lockVendor)
                + ";" + AnalyticsTracker.emptyAsNull(null) + ";" + errorCount + ";" + timeStamp + ";" + AnalyticsTracker.emptyAsNull(null));

        return data;
    }
}
