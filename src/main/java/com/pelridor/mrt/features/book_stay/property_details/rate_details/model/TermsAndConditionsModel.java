/*
 * Holds one terms-and-conditions entry (type code, title and description) and makes it Parcelable,
 * so entries can travel in a Parcel. writeToParcel and the private Parcel constructor must stay in
 * step: both use type code, then title, then description. The CREATOR builds instances through
 * that constructor.
 */
package com.pelridor.mrt.features.book_stay.property_details.rate_details.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TermsAndConditionsModel implements Parcelable {

    public static final Parcelable.Creator<TermsAndConditionsModel> CREATOR = new Parcelable.Creator<TermsAndConditionsModel>() {
        @Override
        public TermsAndConditionsModel createFromParcel(Parcel source) {
            return model(source);
        }

        @Override
        public TermsAndConditionsModel[] newArray(int size) {
            return modelArray(size);
        }

        public TermsAndConditionsModel model(Parcel source) {
            return new TermsAndConditionsModel(source);
        }

        public TermsAndConditionsModel[] modelArray(int size) {
            return new TermsAndConditionsModel[size];
        }
    };
    /**
     * Type code of the source rule. The parser sets it to CP on the combined cancellation entry
     * and leaves it null on the modification entry.
     */
    private String mTypeCode;
    private String mRuleTitle;
    private String mRuleDescription;

    /**
     * Used when building entries through the setters; every field starts null.
     */
    public TermsAndConditionsModel() {

    }

    private TermsAndConditionsModel(Parcel source) {
        mTypeCode = source.readString();
        mRuleTitle = source.readString();
        mRuleDescription = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mTypeCode);
        dest.writeString(mRuleTitle);
        dest.writeString(mRuleDescription);
    }

    public String getTypeCode() {
        return mTypeCode;
    }

    public void setTypeCode(String typeCode) {
        this.mTypeCode = typeCode;
    }

    public String getRuleTitle() {
        return mRuleTitle;
    }

    public void setRuleTitle(String ruleTitle) {
        this.mRuleTitle = ruleTitle;
    }

    public String getRuleDescription() {
        return mRuleDescription;
    }

    public void setRuleDescription(String ruleDescription) {
        this.mRuleDescription = ruleDescription;
    }
}
