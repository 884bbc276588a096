/*
 * Reservation dates and guest name for the check-in form. The JSON constructor requires
 * checkInDate and checkOutDate, parses them with DateUtils.parseDateTime and stores the getMillis
 * value. A parse failure surfaces as JSONException, so callers handle a single exception type. The
 * confirmation number and guest names are optional and round-trip through a Parcel with the dates.
 */
package com.draneria.spg.mci.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.tools.DateUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MciReservationDetails implements Parcelable {
	/**
	 * Names the two keys the constructor reads with getString; a missing one throws JSONException
	 * directly.
	 */
	public static String[] requiredKeys = new String[] {"checkInDate", "checkOutDate"};
    private long checkInDate;
	private long checkOutDate;
	private int confirmationNumber;
	private String guestFirstName;
	private String guestLastName;

	public MciReservationDetails(JSONObject jo) throws JSONException {
        try {
            // A value that is present but cannot be parsed raises IllegalArgumentException, which
            // the catch below converts. For example, "checkInDate": "soon" yields a JSONException
            // whose message is the original exception's toString.
            checkInDate = DateUtils.parseDateTime(jo.getString("checkInDate")).getMillis();
            checkOutDate = DateUtils.parseDateTime(jo.getString("checkOutDate")).getMillis();
        }
		catch (IllegalArgumentException e) {
			throw new JSONException(e.toString());
        }
        // Missing or non-numeric confirmation numbers become 0, and missing names become empty
        // strings.
        confirmationNumber = jo.optInt("confirmationNumber");
		guestFirstName = jo.optString("guestFirstName");
		guestLastName = jo.optString("guestLastName");
	}

    public long getCheckInDate() {
        return checkInDate;
    }

    public long getCheckOutDate() {
        return checkOutDate;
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

    /**
     * Fields are read in the same order writeToParcel writes them: two longs, one int, then two
     * strings.
     */
    protected MciReservationDetails(Parcel in) {
        checkInDate = in.readLong();
        checkOutDate = in.readLong();
        confirmationNumber = in.readInt();
        guestFirstName = in.readString();
        guestLastName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(checkInDate);
        dest.writeLong(checkOutDate);
        dest.writeInt(confirmationNumber);
        dest.writeString(guestFirstName);
        dest.writeString(guestLastName);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MciReservationDetails> CREATOR = new Parcelable.Creator<MciReservationDetails>() {
        @Override
        public MciReservationDetails createFromParcel(Parcel in) {
            return new MciReservationDetails(in);
        }

        @Override
        public MciReservationDetails[] newArray(int size) {
            return new MciReservationDetails[size];
        }
    };
}
