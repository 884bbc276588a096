/*
 * Holds one departure-time option parsed from a JSON object and passes it between components as a
 * Parcelable. The JSON constructor and the Parcel constructor fill the same four fields;
 * writeToParcel writes the time string and then the three flags as bytes, in the order the Parcel
 * constructor reads them back.
 */
package com.draneria.spg.mci.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class MciDepartureInfo implements Parcelable {
    private String departureTime;
    private boolean lateCheckOut;
    private boolean nextDay;
    private boolean selected;

    protected MciDepartureInfo(Parcel in) {
        // Read order mirrors writeToParcel exactly; changing one without the other corrupts the
        // restored values.
        departureTime = in.readString();
        lateCheckOut = in.readByte() != 0;
        nextDay = in.readByte() != 0;
        selected = in.readByte() != 0;
    }

    public MciDepartureInfo(JSONObject jsonObject) throws JSONException {
        // Missing keys yield an empty string or false through the opt getters rather than an
        // exception.
        departureTime = jsonObject.optString("departureTime");
        lateCheckOut = jsonObject.optBoolean("lateCheckOutInd");
        nextDay = jsonObject.optBoolean("nextDayInd");
        selected = jsonObject.optBoolean("selectedInd");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(departureTime);
        // Booleans travel as single bytes, 1 for true and 0 for false.
        dest.writeByte((byte) (lateCheckOut ? 1 : 0));
        dest.writeByte((byte) (nextDay ? 1 : 0));
        dest.writeByte((byte) (selected ? 1 : 0));
    }

    public static final Creator<MciDepartureInfo> CREATOR = new Creator<MciDepartureInfo>() {
        @Override
        public MciDepartureInfo createFromParcel(Parcel in) {
            return new MciDepartureInfo(in);
        }

        @Override
        public MciDepartureInfo[] newArray(int size) {
            return new MciDepartureInfo[size];
        }
    };

    public String getDepartureTime() {
        return departureTime;
    }

    public boolean getSelected() {
        return selected;
    }

    public boolean getLateCheckOut() {
        return lateCheckOut;
    }
}
