/*
 * Reservation section of the form: check-in and check-out instants as epoch milliseconds, a
 * confirmation number and guest names, built from JSON or a Parcel. Both dates are mandatory and
 * go through DateUtils.parseDateTime. An IllegalArgumentException from parsing is rethrown as
 * JSONException, so callers only have to handle one exception type. The other fields default to 0
 * or an empty string.
 */
package com.draneria.spg.mci.model.mci_form_data;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.tools.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MciReservationDetails implements Parcelable {

    /**
     * Names the two date keys that the JSON constructor reads with getString.
     */
    public static String requiredKeys[] = new String[]{"checkInDate", "checkOutDate"};

    /**
     * Both instants hold the value of getMillis on the parsed date-time.
     */
    private long checkInMillis;
    private long checkOutMillis;
    private int confirmationNumber;
    private String guestFirstName;
    private String guestLastName;

    public static final Creator<MciReservationDetails> CREATOR = new Creator<MciReservationDetails>() {
        @Override
        public MciReservationDetails createFromParcel(Parcel in) {
            return new MciReservationDetails(in);
        }

        @Override
        public MciReservationDetails[] newArray(int size) {
            return new MciReservationDetails[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them.
     */
    protected MciReservationDetails(Parcel in) {
        checkInMillis = in.readLong();
        checkOutMillis = in.readLong();
        confirmationNumber = in.readInt();
        guestFirstName = in.readString();
        guestLastName = in.readString();
    }

    public MciReservationDetails(JSONObject jsonObject) throws JSONException {
        // Only IllegalArgumentException is converted here; a missing date key throws JSONException
        // from getString directly, and a failure on the check-in date means the check-out date is
        // never read.
        try {
            checkInMillis = DateUtils.parseDateTime(jsonObject.getString("checkInDate")).getMillis();
            checkOutMillis = DateUtils.parseDateTime(jsonObject.getString("checkOutDate")).getMillis();
        } catch (IllegalArgumentException e){
            // Only the text of the original exception is carried over, via toString, so the
            // message begins with that exception's class name.
            throw new JSONException(e.toString());
        }
        // optInt gives 0 when the confirmation number is absent or not numeric, and optString
        // gives an empty string for missing names.
        confirmationNumber = jsonObject.optInt("confirmationNumber");
        guestFirstName = jsonObject.optString("guestFirstName");
        guestLastName = jsonObject.optString("guestLastName");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The two longs, the int and the two strings are written in the same order the Parcel
        // constructor reads them.
        dest.writeLong(checkInMillis);
        dest.writeLong(checkOutMillis);
        dest.writeInt(confirmationNumber);
        dest.writeString(guestFirstName);
        dest.writeString(guestLastName);
    }

    public long getCheckInMillis() {
        return checkInMillis;
    }

    public long getCheckOutMillis() {
        return checkOutMillis;
    }

    public int getConfirmationNumber() {
        return confirmationNumber;
    }

    public String getGuestFirstName() {
        return guestFirstName;
    }

    public String getGuestLastName() {
        return guestLastName;
    }
}
