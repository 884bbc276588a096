/*
 * Represents one extra charge, read from a JSON object or a Parcel, with an amount before tax, a
 * quantity, an amenity code and a type. The is*Charge checks compare the stored code with fixed
 * code strings, ignoring case. isExcludedType and isIncludedType split charges by their type text.
 * The Parcel constructor and writeToParcel must keep the same field order.
 */
package com.draneria.shared.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.draneria.shared.tools.JsonFieldReader;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AdditionalCharge implements Parcelable, Serializable {

    private static final Logger log = LoggerFactory.getLogger(AdditionalCharge.class);

    private static final String JSON_AMOUNT_BEFORE_TAX = "amountBeforeTax";
    private static final String JSON_QUANTITY = "quantity";
    private static final String JSON_ROOM_AMENITY_CODE = "roomAmenityCode";
    private static final String JSON_TYPE = "type";

    private static final String TYPE_EXCLUSIVE = "exclusive";
    private static final String ROOM_AMENITY_CODE_CHILD_ROLLAWAY_CHARGE = "252";
    private static final String ROOM_AMENITY_CODE_CRIB_CHARGE = "26";
    private static final String ROOM_AMENITY_CODE_EXTRA_PERSON_CHARGE = "196";
    private static final String ROOM_AMENITY_CODE_ROLLAWAY_CHARGE = "91";

    private double mAmountBeforeTax;
    private int mQuantity;
    private String mRoomAmenityCode;
    private String mType;

    /**
     * A parse failure is only logged, so the object is still created. Fields read before the
     * failing step keep their values, and the rest stay at Java defaults (0 or null).
     */
    public AdditionalCharge(final JSONObject json) {
        try {
            readFromJson(json);
        } catch (final JSONException e) {
            log.error("JSON parse error while creating additionalCharge object");
        }
    }

    /**
     * Reads code, quantity, amount and type, which is the order writeToParcel writes them.
     */
    protected AdditionalCharge(Parcel in) {
        mRoomAmenityCode = in.readString();
        mQuantity = in.readInt();
        mAmountBeforeTax = in.readDouble();
        mType = in.readString();
    }

    private boolean hasAmenityCode(final String roomAmenityCode) {
        // The argument is the receiver, so a null stored code gives false instead of throwing.
        return roomAmenityCode.equalsIgnoreCase(getRoomAmenityCode());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getAmountBeforeTax() {
        return mAmountBeforeTax;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public String getRoomAmenityCode() {
        return mRoomAmenityCode;
    }

    public String getType() {
        return mType;
    }

    public boolean isChildRollawayCharge() {
        return hasAmenityCode(ROOM_AMENITY_CODE_CHILD_ROLLAWAY_CHARGE);
    }

    public boolean isCribCharge() {
        return hasAmenityCode(ROOM_AMENITY_CODE_CRIB_CHARGE);
    }

    public boolean isExcludedType() {
        return TYPE_EXCLUSIVE.equalsIgnoreCase(getType());
    }

    public boolean isExtraPersonCharge() {
        return hasAmenityCode(ROOM_AMENITY_CODE_EXTRA_PERSON_CHARGE);
    }

    public boolean isIncludedType() {
        // Any type other than "exclusive" in any letter case counts as included, including a null
        // or empty type.
        return !isExcludedType();
    }

    public boolean isRollawayCharge() {
        return hasAmenityCode(ROOM_AMENITY_CODE_ROLLAWAY_CHARGE);
    }

    public void readFromJson(final JSONObject json) throws JSONException {
        // This field is read first and is required. getDouble throws when the key is missing or
        // not numeric, which stops the later reads, so {"quantity":2} leaves quantity at 0, not 2.
        mAmountBeforeTax = json.getDouble(JSON_AMOUNT_BEFORE_TAX);
        mRoomAmenityCode = JsonFieldReader.readString(json, JSON_ROOM_AMENITY_CODE);
        // When absent, quantity defaults to 1 and type defaults to an empty string.
        mQuantity = json.optInt(JSON_QUANTITY, 1);
        mType = json.optString(JSON_TYPE, "");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mRoomAmenityCode);
        dest.writeInt(mQuantity);
        dest.writeDouble(mAmountBeforeTax);
        dest.writeString(mType);
    }

    public static final Creator<AdditionalCharge> CREATOR = new Creator<AdditionalCharge>() {
        @Override
        public AdditionalCharge createFromParcel(Parcel in) {
            return new AdditionalCharge(in);
        }

        @Override
        public AdditionalCharge[] newArray(int size) {
            return new AdditionalCharge[size];
        }
    };
}
