/*
 * Serves as a general code holder for name titles, suffixes, languages, phone kinds and
 * communication types: a code with an optional description, preferred flag and account. Its three
 * constructors each set the code plus at most one other field, leaving the rest null. Gson maps
 * the fields to account, code, preferred and description.
 */
package com.pelridor.mrt.features.join.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class Type implements Parcelable {

    @SerializedName("account")
    private String mAccount;
    @SerializedName("code")
    private String mCode;
    /**
     * A boxed Boolean so preferred can be absent as well as true or false.
     */
    @SerializedName("preferred")
    private Boolean mPreferred;
    @SerializedName("description")
    private String mDescription;

    public Type(String code) {
        mCode = code;
    }

    public Type(String code, String description) {
        mCode = code;
        mDescription = description;
    }

    public Type(String code, Boolean preferred) {
        mCode = code;
        mPreferred = preferred;
    }

    /**
     * The parcel layout is code, preferred, description, then account. Reader and writer must
     * change together if more fields are added.
     */
    protected Type(Parcel in) {
        mCode = in.readString();
        // readValue restores the boxed value written by writeValue, including null, which a plain
        // byte could not carry.
        mPreferred = (Boolean) in.readValue(Boolean.class.getClassLoader());
        mDescription = in.readString();
        mAccount = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mCode);
        // writeValue stores a type tag before the value, so a null preferred is kept as null on
        // the reading side.
        dest.writeValue(mPreferred);
        dest.writeString(mDescription);
        dest.writeString(mAccount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Type> CREATOR = new Creator<Type>() {
        @Override
        public Type createFromParcel(Parcel in) {
            return new Type(in);
        }

        @Override
        public Type[] newArray(int size) {
            return new Type[size];
        }
    };

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String account) {
        mAccount = account;
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public Boolean getPreferred() {
        return mPreferred;
    }

    public void setPreferred(Boolean preferred) {
        mPreferred = preferred;
    }

    public String getDescription() {
        return mDescription;
    }

    public void setDescription(String description) {
        mDescription = description;
    }
}
