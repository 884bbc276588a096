/*
 * Holds a consumer's personal details, parsed by Gson from the JSON keys in each @SerializedName
 * and made Parcelable for passing between Android components. The Parcel holds the NetworkResponse
 * part first, then strings and Parcelables in a fixed order that the Parcel constructor and
 * writeToParcel must both keep. Spouse and phonetic reuse the GuestName type, and
 * preferredLanguage uses Type, so all three are written with their class names and read back with
 * matching class loaders. Every getter returns the stored value unchanged, and nothing in this
 * class converts or checks the values.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.spg.trips.all_reservations.response.GuestName;

import java.util.ArrayList;
import java.util.List;

public class GetConsumerPersonInformationResponse extends NetworkResponse implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("companyName")
    private String companyName;

    @SerializedName("jobTitle")
    private String jobTitle;

    @SerializedName("birthDay")
    private String birthDay;

    @SerializedName("preferredLanguage")
    private Type preferredLanguage;

    @SerializedName("spouse")
    private GuestName spouse;

    @SerializedName("phonetic")
    private GuestName phonetic;

    @SerializedName("formOfaddress")
    private String formOfaddress;

    /**
     * Starts empty, so a response without a "links" key still yields a non-null list, and so
     * readList has a target to fill.
     */
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    public GetConsumerPersonInformationResponse() {
        // Required empty public constructor
    }

    protected GetConsumerPersonInformationResponse(Parcel in) {
        // Reads the NetworkResponse part first, to match super.writeToParcel at the start of
        // writeToParcel.
        super(in);
        id = in.readString();
        href = in.readString();
        companyName = in.readString();
        jobTitle = in.readString();
        birthDay = in.readString();
        preferredLanguage = in.readParcelable(Type.class.getClassLoader());
        // spouse and phonetic are both GuestName values, read in the order they are written:
        // spouse, then phonetic.
        spouse = in.readParcelable(GuestName.class.getClassLoader());
        phonetic = in.readParcelable(GuestName.class.getClassLoader());
        formOfaddress = in.readString();
        // Appends into the list created by the field initializer; this must stay the last read
        // because links is written last.
        in.readList(this.links, InternalLink.class.getClassLoader());
    }


    /**
     * Android looks up this static field by its name, CREATOR, to rebuild instances from a Parcel.
     */
    public static final Creator<GetConsumerPersonInformationResponse> CREATOR = new Creator<GetConsumerPersonInformationResponse>() {
        @Override
        public GetConsumerPersonInformationResponse createFromParcel(Parcel in) {
            return new GetConsumerPersonInformationResponse(in);
        }

        @Override
        public GetConsumerPersonInformationResponse[] newArray(int size) {
            return new GetConsumerPersonInformationResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(href);
        dest.writeString(companyName);
        dest.writeString(jobTitle);
        // birthDay is kept as the raw string received; nothing here parses it as a date.
        dest.writeString(birthDay);
        dest.writeParcelable(preferredLanguage, flags);
        dest.writeParcelable(spouse, flags);
        dest.writeParcelable(phonetic, flags);
        dest.writeString(formOfaddress);
        dest.writeList(links);
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public String getBirthDay() {
        return birthDay;
    }

    public Type getPreferredLanguage() {
        return preferredLanguage;
    }

    public GuestName getSpouse() {
        return spouse;
    }

    public GuestName getPhonetic() {
        return phonetic;
    }

    public String getFormOfaddress() {
        return formOfaddress;
    }

    public List<InternalLink> getLinks() {
        // Returns the stored list itself, not a copy.
        return links;
    }
}
