/*
 * Holds one extra room charge (amenity code, quantity and pre-tax amount), filled from a JSON
 * object or from a Parcel. The Parcel constructor and writeToParcel use the same field order, so
 * CREATOR can rebuild an instance passed between Android components.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.tools.JsonHelper;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SpgAdditionalCharge implements Parcelable, Serializable {
    private static final Logger logger = LoggerFactory.getLogger(SpgAdditionalCharge.class);

    private String roomAmenityCode;

    private int quantity;

    private double amountBeforeTax;

    /**
     * Reads the fields in the order writeToParcel writes them, so changing one order without the
     * other mixes up the values.
     */
    protected SpgAdditionalCharge(Parcel source) {
        roomAmenityCode = source.readString();
        quantity = source.readInt();
        amountBeforeTax = source.readDouble();
    }

    public SpgAdditionalCharge(JSONObject jsonObject) {
        try {
            // If amountBeforeTax is missing, the exception comes before any field is set, so the
            // object keeps a null code, quantity 0 and amount 0.0.
            fromJson(jsonObject);
        } catch (JSONException e) {
            logger.error("JSON parse error while creating additionalCharge object");
        }
    }

    public double getAmountBeforeTax() { return amountBeforeTax; }

    public void fromJson(JSONObject jsonObject) throws JSONException {
        amountBeforeTax = jsonObject.getDouble("amountBeforeTax");
        roomAmenityCode = JsonHelper.getStringOrNull(jsonObject, "roomAmenityCode");
        // An absent quantity counts as 1, while a missing amountBeforeTax throws.
        quantity = jsonObject.optInt("quantity", 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomAmenityCode);
        dest.writeInt(quantity);
        dest.writeDouble(amountBeforeTax);
    }

    public static final Parcelable.Creator<SpgAdditionalCharge> CREATOR = new Parcelable.Creator<SpgAdditionalCharge>() {
        @Override
        public SpgAdditionalCharge createFromParcel(Parcel in) {
            return new SpgAdditionalCharge(in);
        }

        @Override
        public SpgAdditionalCharge[] newArray(int size) {
            return new SpgAdditionalCharge[size];
        }
    };
}
