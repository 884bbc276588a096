/*
 * Models one payment-method entry of a property response: a type string plus a nested Codes
 * object, filled from JSON by the @SerializedName keys and passed between Android components as a
 * Parcelable. The Parcel constructor reads the fields in the same order writeToParcel writes them,
 * so the two must change together. A static table, filled once when the class loads, maps card
 * code keys to Type instances.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

import java.util.HashMap;
import java.util.Map;

public class PaymentMethod extends BaseModel implements Parcelable {
    /**
     * Kept as a string so it can be compared with the type field using equals.
     */
    public static final String TYPE_CREDIT_CARD = "1";

    /**
     * Filled by the static block below with seven entries; a lookup with any other key returns
     * null.
     */
    public static final Map<String, Type> CODES_MI_CREDIT_CARDS = new HashMap<>();

    @SerializedName("type")
    private String type;

    @SerializedName("codes")
    private Codes codes;


    static {
        // Each entry sets only the second Type constructor argument and passes null for the other
        // four.
        CODES_MI_CREDIT_CARDS.put("DC", new Type(null, "D", null, null, null));
        CODES_MI_CREDIT_CARDS.put("MC", new Type(null, "M", null, null, null));
        CODES_MI_CREDIT_CARDS.put("CB", new Type(null, "C", null, null, null));
        CODES_MI_CREDIT_CARDS.put("DI", new Type(null, "R", null, null, null));
        CODES_MI_CREDIT_CARDS.put("JC", new Type(null, "J", null, null, null));
        CODES_MI_CREDIT_CARDS.put("VISA", new Type(null, "V", null, null, null));
        CODES_MI_CREDIT_CARDS.put("AX", new Type(null, "A", null, null, null));
    }

    public String getType() {
        return type;
    }

    public Codes getCodes() {
        return codes;
    }

    /**
     * Reads type, then codes, matching writeToParcel; a codes value written as null comes back as
     * null.
     */
    protected PaymentMethod(Parcel in) {
        type = in.readString();
        codes = in.readParcelable(Codes.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeParcelable(codes, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel in) {
            return new PaymentMethod(in);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
