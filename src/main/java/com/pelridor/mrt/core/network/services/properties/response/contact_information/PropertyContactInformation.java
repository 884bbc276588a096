/*
 * Holds a property's contact details (id, address, contact numbers and links) as Gson reads them
 * from JSON, and carries them between Android components as a Parcelable. The parcel constructor
 * reads the superclass part first and then this class's fields, in the same order that
 * writeToParcel writes them. Three helpers turn the raw data into display values: an id taken from
 * the first link, a multi-line address string, and the first phone number, formatted. Each helper
 * returns null or an empty string instead of throwing when parts are missing.
 */
package com.pelridor.mrt.core.network.services.properties.response.contact_information;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.common.models.Addresses;
import com.pelridor.mrt.core.network.services.common.models.Link;
import com.pelridor.mrt.core.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class PropertyContactInformation extends IncludeResponse {

    @SerializedName("id")
    private String id;
    @SerializedName("addresses")
    private Addresses address;
    @SerializedName("contactNumbers")
    private List<ContactNumber> contactNumbers = new ArrayList<>();
    @SerializedName("links")
    private List<Link> links = new ArrayList<>();

    public PropertyContactInformation(){

    }

    /**
     * Reads the superclass part first, then id, address, contactNumbers and links. This must match
     * writeToParcel exactly, or every later value is read from the wrong position.
     */
    protected PropertyContactInformation(Parcel in) {
        super(in);
        id = in.readString();
        address = in.readParcelable(Addresses.class.getClassLoader());
        // readList adds to the list that already exists, so it relies on the field initializers
        // above.
        in.readList(contactNumbers, ContactNumber.class.getClassLoader());
        in.readList(links, Link.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // The superclass value is dropped, and this method always reports 0.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeParcelable(address, flags);
        dest.writeList(contactNumbers);
        dest.writeList(links);
    }

    public static final Parcelable.Creator<PropertyContactInformation> CREATOR = new Parcelable.Creator<PropertyContactInformation>() {
        @Override
        public PropertyContactInformation createFromParcel(Parcel in) {
            return new PropertyContactInformation(in);
        }

        @Override
        public PropertyContactInformation[] newArray(int size) {
            return new PropertyContactInformation[size];
        }
    };

    public Addresses getAddress() {
        return address;
    }

    public List<ContactNumber> getContactNumbers() {
        return contactNumbers;
    }

    public String getId() {
        return id;
    }

    public List<Link> getLinks() {
        return links;
    }

    /**
     * Only the first link counts. It returns that link's id, or null when links is null or empty
     * or its first element is null.
     */
    public String getMarshaCode(){
        String marshaCode = null;
        if(links != null && ! links.isEmpty() && links.get(0) != null){
            marshaCode = links.get(0).getId();
        }
        return marshaCode;
    }

    /**
     * Builds one display string and skips each missing part. For example, line1 "1 Main St", city
     * "Springfield", state code "IL", postal "62701" and country "USA" give "1 Main
     * St\nSpringfield, IL 62701\nUSA". A null address gives "". A null line1 makes the result
     * start with "\n".
     */
    public String getAddressString(){
        StringBuilder sb = new StringBuilder();
        if(address != null){
            if(address.getLine1() != null){
                sb.append(address.getLine1());
            }
            if(address.getCity() != null){
                sb.append("\n").append(address.getCity()).append(",");
            }
            if(address.getStateProvince() != null && address.getStateProvince().getCode() != null){
                sb.append(" ").append(address.getStateProvince().getCode());
            }
            // The postal code is skipped when it is empty as well as when it is null; the other
            // parts are skipped only when null.
            if (!TextUtils.isEmpty(address.getPostalCode())) {
                sb.append(" ").append(address.getPostalCode());
            }
            if(address.getCountry() != null && address.getCountry().getDescription() != null){
                sb.append("\n").append(address.getCountry().getDescription());
            }
        }
        return sb.toString();
    }

    /**
     * Returns the number of the first non-null entry whose type code equals "phone", ignoring
     * case, formatted by PhoneUtils. Later phone entries are ignored, and the result is null when
     * nothing matches.
     */
    public String getContactPhoneNumberFormatted(){
        if(getContactNumbers() != null) {
            for (ContactNumber number : getContactNumbers()) {
                if (number != null) {
                    if (number.getType() != null) {
                        if (StringUtils.isNotEmpty(number.getType().getCode())) {
                            if (StringUtils.equalsIgnoreCase(number.getType().getCode(), "phone")) {
                                return PhoneUtils.formatPhoneNumber(number.getNumber());
                            }
                        }
                    }
                }
            }
        }
        return null;
    }

    public void setAddress(Addresses address) {
        this.address = address;
    }

    public void setContactNumbers(List<ContactNumber> contactNumbers) {
        this.contactNumbers = contactNumbers;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    /**
     * Does the same as setContactNumbers.
     */
    public void setContactNumber(List<ContactNumber> contactNumbers) {
        this.contactNumbers = contactNumbers;
    }

    public void setId(String id) {
        this.id = id;
    }
}
