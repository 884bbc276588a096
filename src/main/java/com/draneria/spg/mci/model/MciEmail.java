/*
 * Holds one email address and whether it is the primary one, read from a JSON object and passed on
 * as a Parcelable whose byte-then-string layout is shared by writeToParcel and the Parcel
 * constructor.
 */
package com.draneria.spg.mci.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MciEmail implements Parcelable {
    private boolean primary;
    private String emailAddress;

    protected MciEmail(Parcel in) {
        // Reads the flag byte before the address, matching writeToParcel.
        primary = in.readByte() != 0;
        emailAddress = in.readString();
    }

    public MciEmail(JSONObject jsonObject) {
        // A missing key gives false here and an empty string for the address.
        primary = jsonObject.optBoolean("primaryInd");
        emailAddress = jsonObject.optString("emailAddress");
    }

    public static final Creator<MciEmail> CREATOR = new Creator<MciEmail>() {
        @Override
        public MciEmail createFromParcel(Parcel in) {
            return new MciEmail(in);
        }

        @Override
        public MciEmail[] newArray(int size) {
            return new MciEmail[size];
        }
    };

    public String getEmailAddress() {
        return emailAddress;
    }

    public boolean isPrimary() {
        return primary;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is written as one byte, 1 or 0, ahead of the address.
        dest.writeByte((byte) (primary ? 1 : 0));
        dest.writeString(emailAddress);
    }
}
