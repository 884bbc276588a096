/*
 * Describes one link between a source account number and a destination account number, with a type
 * and a link date kept as a raw string. Gson fills it from JSON, and it is copied between Android
 * components as a Parcelable. writeToParcel and the Parcel constructor handle the four fields in
 * one fixed order.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.combine_accounts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.Type;

public class LinkedAccounts extends BaseModel implements Parcelable {

    public static final Creator<LinkedAccounts> CREATOR = new Creator<LinkedAccounts>() {
        @Override
        public LinkedAccounts createFromParcel(Parcel parcel) {
            return new LinkedAccounts(parcel);
        }

        @Override
        public LinkedAccounts[] newArray(int size) {
            return new LinkedAccounts[size];
        }
    };

    @SerializedName("type")
    private Type mType;

    @SerializedName("sourceNumber")
    private String mSourceNumber;

    @SerializedName("destinationNumber")
    private String mDestinationNumber;

    @SerializedName("linkDate")
    private String mLinkDate;

    /**
     * Reads type, source number, destination number and link date in exactly the order
     * writeToParcel writes them; changing one side alone shifts every later field.
     */
    protected LinkedAccounts(Parcel parcel) {
        this.mType = parcel.readParcelable(Type.class.getClassLoader());
        this.mSourceNumber = parcel.readString();
        this.mDestinationNumber = parcel.readString();
        this.mLinkDate = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null type is written as a null marker and read back as null.
        dest.writeParcelable(mType, flags);
        dest.writeString(mSourceNumber);
        dest.writeString(mDestinationNumber);
        dest.writeString(mLinkDate);
    }

    public Type getType() {
        return mType;
    }

    public void setType(Type type) {
        this.mType = type;
    }

    public String getSourceNumber() {
        return mSourceNumber;
    }

    public void setSourceNumber(String mSourceNumber) {
        this.mSourceNumber = mSourceNumber;
    }

    public String getDestinationNumber() {
        return mDestinationNumber;
    }

    public void setDestinationNumber(String mDestinationNumber) {
        this.mDestinationNumber = mDestinationNumber;
    }

    public String getLinkDate() {
        // Returned as received, with no date parsing or format check.
        return mLinkDate;
    }

    public void setLinkDate(String mLinkDate) {
        this.mLinkDate = mLinkDate;
    }
}
