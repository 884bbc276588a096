/*
 * Wraps the list of string codes from the code JSON key and supports Parcelable transport of that
 * list. Constants name the card codes a caller can compare entries against. Only the list is
 * parceled; the static constants take no part in it.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Codes extends BaseModel implements Parcelable {

    @SerializedName("code")
    private List<String> code = new ArrayList<String>();

    /**
     * Matching needs exact strings, case included, so compare getCode() entries with equals;
     * "visa", for example, does not equal CODE_VI_VISA.
     */
    public static final String CODE_AX_AMERICAN_EXPRESS = "AX";
    public static final String CODE_CB_CARTE_BLANC = "CB";
    public static final String CODE_DC_DINERS_CLUB = "DC";
    public static final String CODE_DI_DISCOVER = "DI";
    public static final String CODE_JC_JCB = "JC";
    public static final String CODE_MC_MASTER_CARD = "MC";
    public static final String CODE_VI_VISA = "VISA";

    protected Codes(Parcel in) {
        // Returns null when a null list was written, which replaces the default empty list.
        code = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(code);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Codes> CREATOR = new Creator<Codes>() {
        @Override
        public Codes createFromParcel(Parcel in) {
            return new Codes(in);
        }

        @Override
        public Codes[] newArray(int size) {
            return new Codes[size];
        }
    };

    /**
     *
     * @return
     * The code
     */
    public List<String> getCode() {
        return code;
    }

}
