/*
 * Holds a set of linked accounts with its own id and href, built from JSON and parcelable. The
 * parent IncludeResponse writes and reads its part of the parcel first. This class then adds id,
 * href and the list, and the constructor reads them back in that same order.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.combine_accounts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class Accounts extends IncludeResponse implements Parcelable {

    public static final Creator<Accounts> CREATOR = new Creator<Accounts>() {
        @Override
        public Accounts createFromParcel(Parcel parcel) {
            return new Accounts(parcel);
        }

        @Override
        public Accounts[] newArray(int size) {
            return new Accounts[size];
        }
    };

    @SerializedName("linkedAccounts")
    private List<LinkedAccounts> mLinkedAccounts;

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    /**
     * super(parcel) must run first because the parent's data sits at the front of the parcel.
     */
    protected Accounts(Parcel parcel) {
        super(parcel);
        // Created first because readList fills an existing list; a list that was null when written
        // comes back empty.
        mLinkedAccounts = new ArrayList<>();
        this.id = parcel.readString();
        this.href = parcel.readString();
        parcel.readList(mLinkedAccounts, LinkedAccounts.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // The result is 0 whatever the superclass call returns.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(mLinkedAccounts);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public List<LinkedAccounts> getLinkedAccounts() {
        return mLinkedAccounts;
    }

    /**
     * Stores the caller's list itself, not a copy.
     */
    public void setLinkedAccounts(List<LinkedAccounts> mLinkedAccounts) {
        this.mLinkedAccounts = mLinkedAccounts;
    }
}
