/*
 * Holds one affiliate account record, read from JSON by Gson and passed between Android components
 * as a Parcelable. writeToParcel and the Parcel constructor move the same eleven fields in the
 * same order. Any field added, removed or reordered must change in both places, or every later
 * field reads the wrong bytes. The class has getters only, so its state comes from deserialization
 * or from a parcel.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.affiliates;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.common.models.Type;

import java.util.ArrayList;
import java.util.List;

public class Affiliate extends BaseModel implements Parcelable {

    /**
     * Rebuilds instances through the protected Parcel constructor; newArray only allocates an
     * array of nulls.
     */
    public static final Creator<Affiliate> CREATOR = new Creator<Affiliate>() {
        @Override
        public Affiliate createFromParcel(Parcel parcel) {
            return new Affiliate(parcel);
        }

        @Override
        public Affiliate[] newArray(int size) {
            return new Affiliate[size];
        }
    };

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("affiliate")
    private Type affiliate;

    @SerializedName("type")
    private Type type;

    @SerializedName("name")
    private String name;

    @SerializedName("accountNumber")
    private String accountNumber;

    @SerializedName("creationDate")
    private String creationDate;

    @SerializedName("integrationPartner")
    private String integrationPartner;

    @SerializedName("accountInfo")
    private List<KeyValue> accountInfo;

    /**
     * Since this is a primitive, it is 0 when the JSON has no total.
     */
    @SerializedName("total")
    private int total;

    @SerializedName("links")
    private List<InternalLink> links;


    /**
     * Both lists are created first because Parcel.readList appends into the list it is given; a
     * list that was null when written comes back empty rather than null.
     */
    protected Affiliate(Parcel parcel) {
        this.accountInfo = new ArrayList<>();
        this.links = new ArrayList<>();
        id = parcel.readString();
        href = parcel.readString();
        // Yields null when null was written, so a missing affiliate or type stays null after the
        // round trip.
        affiliate = parcel.readParcelable(Type.class.getClassLoader());
        type = parcel.readParcelable(Type.class.getClassLoader());
        name = parcel.readString();
        accountNumber = parcel.readString();
        creationDate = parcel.readString();
        integrationPartner = parcel.readString();
        parcel.readList(accountInfo, KeyValue.class.getClassLoader());
        total = parcel.readInt();
        parcel.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(href);
        dest.writeParcelable(affiliate, flags);
        dest.writeParcelable(type, flags);
        dest.writeString(name);
        dest.writeString(accountNumber);
        dest.writeString(creationDate);
        dest.writeString(integrationPartner);
        dest.writeList(accountInfo);
        dest.writeInt(total);
        dest.writeList(links);
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public Type getAffiliate() {
        return affiliate;
    }

    public Type getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public String getIntegrationPartner() {
        return integrationPartner;
    }

    /**
     * Returns the live list, so changes made by the caller change this object.
     */
    public List<KeyValue> getAccountInfo() {
        return accountInfo;
    }

    public int getTotal() {
        return total;
    }

    public List<InternalLink> getLinks() {
        return links;
    }
}
