/*
 * Holds one rate plan from the rates response. Gson fills its four string fields from the JSON
 * keys named in the @SerializedName annotations, and the getters only read them. For the Parcel
 * form, writeToParcel writes name, code, preference and description in that order. The Parcel
 * constructor, reached through CREATOR, reads them back in the same order. The static codes are
 * string constants that can be compared with the value getRatePlanCode returns.
 */
package com.pelridor.mrt.core.network.services.spg.rates.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

public class RatePlan extends BaseModel implements Parcelable {

    /**
     * Known values of ratePlanCode. Nothing in this class checks a parsed code against them, so
     * any string from the response is kept as it is.
     */
    public static final String RATE_PLAN_CODE_DLYHB = "DLYHB";
    public static final String RATE_PLAN_CODE_SPG21AP = "SPG21AP";
    public static final String RATE_PLAN_CODE_DLYFB = "DLYFB";
    public static final String RATE_PLAN_CODE_SPGRM10 = "SPGRM10";
    public static final String RATE_PLAN_CODE_EXCLUSIVE = "SPG";
    public static final String RATE_PLAN_CODE_SPGD = "SPGD";
    public static final String RATE_PLAN_CODE_SPGRM = "SPGRM";
    public static final String RATE_PLAN_CODE_SPGRMB = "SPGRMB";
    public static final String RATE_PLAN_CODE_SPGRM1B = "SPGRM1B";
    public static final String RATE_PLAN_CODE_DAILY = "DAILY";
    public static final String RATE_PLAN_CODE_PACKAGE2 = "PKG";
    public static final String RATE_PLAN_CODE_REDEMPTION = "SPGCPN";
    public static final String RATE_PLAN_CODE_PACKAGE1 = "PRORLM";


    @SerializedName("ratePlanName")
    private String ratePlanName;

    @SerializedName("ratePlanCode")
    private String ratePlanCode;

    @SerializedName("ratePref")
    private String ratePref;

    @SerializedName("ratePlanDescription")
    private String ratePlanDescription;

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Reordering either side
     * shifts every later string into the wrong field. A field written as null comes back as null.
     */
    protected RatePlan(Parcel in) {
        ratePlanName = in.readString();
        ratePlanCode = in.readString();
        ratePref = in.readString();
        ratePlanDescription = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild RatePlan objects and arrays, including
     * the elements inside a RatePlans list.
     */
    public static final Creator<RatePlan> CREATOR = new Creator<RatePlan>() {
        @Override
        public RatePlan createFromParcel(Parcel in) {
            return new RatePlan(in);
        }

        @Override
        public RatePlan[] newArray(int size) {
            return new RatePlan[size];
        }
    };

    public String getRatePlanName() {
        return ratePlanName;
    }

    public String getRatePlanCode() {
        return ratePlanCode;
    }

    public String getRatePref() {
        return ratePref;
    }

    public String getRatePlanDescription() {
        return ratePlanDescription;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes name, code, preference and description, in the order the Parcel constructor reads
     * them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(ratePlanName);
        dest.writeString(ratePlanCode);
        dest.writeString(ratePref);
        dest.writeString(ratePlanDescription);
    }
}
