/*
 * Holds one rule entry that Gson fills from JSON and that moves between Android components as a
 * Parcelable. writeToParcel and the private Parcel constructor carry eight fields in one fixed
 * order, and CREATOR is the entry point for rebuilding from a parcel. A separate type code is
 * derived from a string by setCode and classifies the rule into a small enum. That code has no
 * JSON name and is not parcelled, so callers must set it themselves.
 */
package com.pelridor.mrt.core.network.services.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.services.products.response.FeeBasis;

import java.util.ArrayList;
import java.util.List;

/**
 * The type Rule.
 */
public class Rule extends BaseModel implements Parcelable {
    /**
     * The constant CREATOR.
     */
    public static final Parcelable.Creator<Rule> CREATOR = new Parcelable.Creator<Rule>() {
        // Delegates to the private Parcel constructor, which is the only way a Rule is rebuilt
        // from a parcel.
        @Override
        public Rule createFromParcel(Parcel in) {
            return new Rule(in);
        }

        @Override
        public Rule[] newArray(int size) {
            return new Rule[size];
        }
    };
    /**
     * These are the codes compared by setCode. VZ, DE and RF map to their own TypeCode, while CP
     * and CF have no enum counterpart and fall through to OTHER.
     */
    public static final String TERMS_AND_CONDITIONS_CODE_VZ = "VZ";
    public static final String TERMS_AND_CONDITIONS_CODE_DE = "DE";
    /**
     * RF is private, so outside code can pass the literal to setCode but cannot name the constant.
     */
    private static final String TERMS_AND_CONDITIONS_CODE_RF = "RF";
    public static final String TERMS_AND_CONDITIONS_CODE_CP = "CP";
    public static final String TERMS_AND_CONDITIONS_CODE_CF = "CF";

    /**
     * The Type.
     */
    @SerializedName("type")
    private Type type;
    /**
     * The Descriptions.
     */
    @SerializedName("descriptions")
    private List<String> descriptions = new ArrayList<>();

    /**
     * The Non refundable.
     */
    @SerializedName("nonRefundable")
    private boolean nonRefundable;
    /**
     * The Includes tax.
     */
    @SerializedName("includesTax")
    private boolean includesTax;
    /**
     * The Stay portion.
     */
    @SerializedName("stayPortion")
    private Type stayPortion;
    @SerializedName("mustAcceptTermsAndConditions")
    private boolean mMustAcceptTermsAndConditions;

    @SerializedName("ordinal")
    private int ordinal;

    /**
     * Has no SerializedName and is not written to the parcel, so it stays null until setCode runs,
     * including on a Rule rebuilt from a parcel.
     */
    private TypeCode mTypeCode;

    public enum TypeCode {
        VZ, DE, RF, OTHER;
    }

    @SerializedName("feeBasis")
    private FeeBasis feeBasis;

    /**
     * Instantiates a new Rule.
     *
     * @param in the in
     */
    private Rule(Parcel in) {
        // Fields are read in exactly the order writeToParcel writes them, with feeBasis between
        // the two booleans. Any change to one side must be mirrored on the other, or every later
        // field reads the wrong bytes.
        type = in.readParcelable(Type.class.getClassLoader());
        in.readList(descriptions, String.class.getClassLoader());
        // Booleans travel as a byte, 1 for true and 0 for false, and any other byte reads as
        // false.
        nonRefundable = in.readByte() == 1;
        feeBasis = in.readParcelable(FeeBasis.class.getClassLoader());
        includesTax = in.readByte() == 1;
        stayPortion = in.readParcelable(Type.class.getClassLoader());
        this.mMustAcceptTermsAndConditions = in.readByte() == 1;
        this.ordinal = in.readInt();
    }

    /**
     * Instantiates a new Rule.
     */
    public Rule() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(type, flags);
        dest.writeList(descriptions);
        // Each flag is written as a single byte to pair with the readByte() == 1 checks in the
        // Parcel constructor.
        dest.writeByte((byte) (nonRefundable ? 1 : 0));
        dest.writeParcelable(feeBasis, flags);
        dest.writeByte((byte) (includesTax ? 1 : 0));
        dest.writeParcelable(stayPortion, flags);
        dest.writeByte((byte) (this.mMustAcceptTermsAndConditions ? 1 : 0));
        // ordinal is written last, matching the final readInt in the Parcel constructor.
        dest.writeInt(this.ordinal);
    }

    /**
     * Gets type.
     *
     * @return the type
     */
    public Type getType() {
        return type;
    }

    /**
     * Sets type.
     *
     * @param type the type
     */
    public void setType(Type type) {
        this.type = type;
    }

    /**
     * Gets descriptions.
     *
     * @return the descriptions
     */
    public List<String> getDescriptions() {
        return descriptions;
    }

    /**
     * Sets descriptions.
     *
     * @param descriptions the descriptions
     */
    public void setDescriptions(List<String> descriptions) {
        this.descriptions = descriptions;
    }

    /**
     * Is non refundable boolean.
     *
     * @return the boolean
     */
    public boolean isNonRefundable() {
        return nonRefundable;
    }

    /**
     * Sets non refundable.
     *
     * @param nonRefundable the non refundable
     */
    public void setNonRefundable(boolean nonRefundable) {
        this.nonRefundable = nonRefundable;
    }

    /**
     * Is includes tax boolean.
     *
     * @return the boolean
     */
    public boolean isIncludesTax() {
        return includesTax;
    }

    /**
     * Sets includes tax.
     *
     * @param includesTax the includes tax
     */
    public void setIncludesTax(boolean includesTax) {
        this.includesTax = includesTax;
    }

    /**
     * Gets stay portion.
     *
     * @return the stay portion
     */
    public Type getStayPortion() {
        return stayPortion;
    }

    /**
     * Sets stay portion.
     *
     * @param stayPortion the stay portion
     */

    public void setStayPortion(Type stayPortion) {
        this.stayPortion = stayPortion;
    }

    public TypeCode getTypeCode() {
        return mTypeCode;
    }

    /**
     * Matching is exact and case-sensitive, and equals is called on the constant, so a null code
     * gives OTHER instead of throwing. For example, "VZ" gives VZ, while "vz" or "CP" gives OTHER.
     */
    public void setCode(String code) {
        if (TERMS_AND_CONDITIONS_CODE_VZ.equals(code)) {
            mTypeCode = TypeCode.VZ;
        } else if (TERMS_AND_CONDITIONS_CODE_DE.equals(code)) {
            mTypeCode = Rule.TypeCode.DE;
        } else if (TERMS_AND_CONDITIONS_CODE_RF.equals(code)) {
            mTypeCode = Rule.TypeCode.RF;
        } else {
            mTypeCode = TypeCode.OTHER;
        }
    }

    public FeeBasis getFeeBasis() {
        return feeBasis;
    }

    public void setFeeBasis(FeeBasis feeBasis) {
        this.feeBasis = feeBasis;
    }

    /**
     * Returns a Boolean autoboxed from the primitive field, so it is never null. Unlike the other
     * flags it is read through a get-style name.
     */
    public Boolean getMustAcceptTermsAndConditions() {
        return mMustAcceptTermsAndConditions;
    }

    public void setMustAcceptTermsAndConditions(boolean mustAcceptTermsAndConditions) {
        mMustAcceptTermsAndConditions = mustAcceptTermsAndConditions;
    }

    /**
     * Comes from the JSON "ordinal" key and keeps the int default 0 when that key is absent.
     */
    public int getOrdinal() {
        return ordinal;
    }

    public void setOrdinal(int ordinal) {
        this.ordinal = ordinal;
    }
}
