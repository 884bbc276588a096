/*
 * Holds one gift option, read from a JSON object, and carries it between components as a
 * Parcelable. The parcel constructor reads the fields in the order writeToParcel writes them:
 * code, label, then selected as one byte.
 */
package com.draneria.spg.mci.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * One welcome gift offered in the mobile check-in form's stay preferences.
 */
public class MciGiftChoice implements Parcelable {
    private String code;
    private String label;
    private boolean selected;

    protected MciGiftChoice(Parcel in) {
        // The read order must match writeToParcel; swapping two reads would put the label into
        // code.
        code = in.readString();
        label = in.readString();
        // Any nonzero byte reads as true; writeToParcel writes only 0 or 1.
        selected = in.readByte() != 0;
    }

    /**
     * A missing key gives "" for code and label and false for selected.
     */
    public MciGiftChoice(JSONObject jsonObject) {
        code = jsonObject.optString("code");
        label = jsonObject.optString("label");
        // optBoolean also accepts the strings "true" and "false".
        selected = jsonObject.optBoolean("selectedInd");
    }

    /**
     * Required by the Parcelable contract to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<MciGiftChoice> CREATOR = new Creator<MciGiftChoice>() {
        @Override
        public MciGiftChoice createFromParcel(Parcel in) {
            return new MciGiftChoice(in);
        }

        @Override
        public MciGiftChoice[] newArray(int size) {
            return new MciGiftChoice[size];
        }
    };

    public String getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(label);
        dest.writeByte((byte) (selected ? 1 : 0));
    }
}
