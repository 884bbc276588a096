/*
 * Holds one person's profile record, filled from JSON by Gson through the @SerializedName keys and
 * passed between Android components as a Parcelable. writeToParcel writes the parent
 * IncludeResponse data first and then id, href, birthDay, links and preferredLanguage in that
 * order. The Parcel constructor, reached through CREATOR, reads them back in the same order, so a
 * change on one side must be mirrored on the other. The birth day is kept as a plain string and is
 * never parsed here.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.personal_information;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PersonalInformation extends IncludeResponse implements Parcelable {

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("birthDay")
    private String birthDay;
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();
    @SerializedName("preferredLanguage")
    private Type preferredLanguage;


    protected PersonalInformation(Parcel parcel) {
        // The parent consumes its own part of the parcel first, matching super.writeToParcel
        // running first on the write side.
        super(parcel);
        id = parcel.readString();
        href = parcel.readString();
        birthDay = parcel.readString();
        parcel.readList(links, InternalLink.class.getClassLoader());
        // A null written by writeParcelable comes back here as null.
        preferredLanguage = parcel.readParcelable(Type.class.getClassLoader());
    }

    public static final Creator<PersonalInformation> CREATOR = new Creator<PersonalInformation>() {
        @Override
        public PersonalInformation createFromParcel(Parcel in) {
            return new PersonalInformation(in);
        }

        @Override
        public PersonalInformation[] newArray(int size) {
            return new PersonalInformation[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        // The parent's result is discarded and 0 is always returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeString(birthDay);
        dest.writeList(links);
        dest.writeParcelable(preferredLanguage, flags);
    }

    /**
     * @return The id
     */

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    /**
     * @return The links
     */

    public List<InternalLink> getLinks() {
        // Returns the stored list itself, so changes made by a caller show in this object and in
        // any later writeToParcel.
        return links;
    }

    /**
     * @return The preferredLanguage
     */

    public Type getPreferredLanguage() {
        return preferredLanguage;
    }

    /**
     * @return The birthDay
     */

    public String getBirthDay() {
        return birthDay;
    }


}
