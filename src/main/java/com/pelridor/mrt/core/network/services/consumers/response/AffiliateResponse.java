/*
 * Models a single affiliate account: id, href, two Type values, name, account number, creation
 * date, integration partner, key-value account info, a total and links. Gson fills it from JSON,
 * and it crosses Android component boundaries as a Parcelable. writeToParcel writes the
 * NetworkResponse part and then every field in a fixed order. The private constructor, reached
 * through CREATOR, reads them back in exactly that order.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class AffiliateResponse extends NetworkResponse implements Parcelable {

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
    private List<KeyValue> accountInfo = new ArrayList<KeyValue>();

    @SerializedName("total")
    private int total;

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();

    /**
     * Both Type fields are read with readParcelable and the Type class loader. total sits as a
     * plain int between the two list reads. Any change to this sequence has to be made in
     * writeToParcel too.
     */
    private AffiliateResponse(Parcel in) {
        super(in);
        id = in.readString();
        href = in.readString();
        affiliate = in.readParcelable(Type.class.getClassLoader());
        type = in.readParcelable(Type.class.getClassLoader());
        name = in.readString();
        accountNumber = in.readString();
        creationDate = in.readString();
        integrationPartner = in.readString();
        // Appends into the list built by the field initializer, which already exists by the time
        // this runs.
        in.readList(accountInfo, KeyValue.class.getClassLoader());
        total = in.readInt();
        in.readList(links, InternalLink.class.getClassLoader());
    }

    /**
     * Leaves every field at its initial value: the two lists empty, the strings and Types null,
     * and total 0.
     */
    public AffiliateResponse(){
    }

    public static final Creator<AffiliateResponse> CREATOR = new Creator<AffiliateResponse>() {
        @Override
        public AffiliateResponse createFromParcel(Parcel in) {
            return new AffiliateResponse(in);
        }

        @Override
        public AffiliateResponse[] newArray(int size) {
            return new AffiliateResponse[size];
        }
    };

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

    public List<KeyValue> getAccountInfo() {
        return accountInfo;
    }

    public int getTotal() {
        return total;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        // writeParcelable also accepts a null value, and readParcelable then returns null for it,
        // so an absent affiliate or type survives the round trip as null.
        dest.writeParcelable(this.affiliate, flags);
        dest.writeParcelable(this.type, flags);
        dest.writeString(this.name);
        dest.writeString(this.accountNumber);
        dest.writeString(this.creationDate);
        dest.writeString(this.integrationPartner);
        dest.writeList(this.accountInfo);
        // total is written between accountInfo and links. Moving it here means moving the readInt
        // in the constructor to match.
        dest.writeInt(this.total);
        dest.writeList(this.links);
    }
}
