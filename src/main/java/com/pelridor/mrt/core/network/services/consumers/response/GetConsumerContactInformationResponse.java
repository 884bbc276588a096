/*
 * Models a consumer's contact information: id, href, and lists of phones, emails, addresses and
 * links. Gson reads it from JSON, and it travels between Android components as a Parcelable.
 * writeToParcel writes the NetworkResponse part first and then each field. The protected
 * constructor, called through CREATOR, reads them back in the same order. Getters hand out the
 * stored lists, so editing one through a getter changes this response.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Address;
import com.pelridor.mrt.core.network.common.models.Email;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.Phone;

import java.util.ArrayList;
import java.util.List;

public class GetConsumerContactInformationResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("phones")
    private List<Phone> phones = new ArrayList<Phone>();

    @SerializedName("emails")
    private List<Email> emails = new ArrayList<Email>();

    @SerializedName("addresses")
    private List<Address> addresses = new ArrayList<Address>();

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();

    public GetConsumerContactInformationResponse(){}

    /**
     * Reads follow writeToParcel's order: id, href, phones, emails, addresses, links. Each readList appends
     * into the list made by that field's initializer.
     */
    protected GetConsumerContactInformationResponse(Parcel in) {
        super(in);
        id = in.readString();
        href = in.readString();
        in.readList(phones, InternalLink.class.getClassLoader());
        in.readList(emails, InternalLink.class.getClassLoader());
        in.readList(addresses, Address.class.getClassLoader());
        in.readList(links, InternalLink.class.getClassLoader());
    }

    public static final Creator<GetConsumerContactInformationResponse> CREATOR = new Creator<GetConsumerContactInformationResponse>() {
        @Override
        public GetConsumerContactInformationResponse createFromParcel(Parcel in) {
            return new GetConsumerContactInformationResponse(in);
        }

        @Override
        public GetConsumerContactInformationResponse[] newArray(int size) {
            return new GetConsumerContactInformationResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base-class part must come first, because the constructor's super(in) reads it before
        // any field.
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        dest.writeList(this.phones);
        dest.writeList(this.emails);
        dest.writeList(this.addresses);
        dest.writeList(this.links);
    }

    @Override
    public int describeContents() {
        // The superclass result is discarded and 0 is returned.
        super.describeContents();
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<Phone> getPhones() {
        // Returns the stored list itself rather than a copy.
        return phones;
    }

    public List<Email> getEmails() {
        return emails;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    public List<InternalLink> getLinks() {
        return links;
    }
}
