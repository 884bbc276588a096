/*
 * Holds a consumer's name record parsed from JSON by Gson, with each field keyed by its
 * @SerializedName, and lets that record travel between Android components inside a Parcel.
 * NetworkResponse writes and reads its own part of the Parcel first. The Parcel constructor then
 * reads this class's fields in exactly the order writeToParcel writes them, so a change to one
 * side shifts every later value unless the other side changes too. Nested Type, LocalName and
 * InternalLink values are parcelled as Parcelables, so their class loaders are passed when
 * reading. The getters hand back the stored values unchanged, including the list of links itself.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.Type;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.features.join.model.LocalName;

import java.util.ArrayList;
import java.util.List;

/**
 * Response from getting a consumers name information.
 */
public class GetConsumerNameResponse extends NetworkResponse implements Parcelable {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("title")
    private Type title;

    @SerializedName("surname")
    private String surname;

    @SerializedName("givenName")
    private String givenName;

    @SerializedName("middleName")
    private String middleName;

    @SerializedName("suffix")
    private Type suffix;

    @SerializedName("gender")
    private Type gender;

    @SerializedName("updateReason")
    private Type updateReason;

    @SerializedName("local")
    private LocalName local;

    /**
     * Starts empty, so a response whose JSON has no "links" key still yields a non-null list, and
     * readList in the Parcel constructor has a list to append into.
     */
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    public GetConsumerNameResponse() {
        // Required empty public constructor
    }

    protected GetConsumerNameResponse(Parcel in) {
        // Must stay first, because writeToParcel writes the NetworkResponse part before any field
        // of this class.
        super(in);
        id = in.readString();
        href = in.readString();
        // A null title written by writeParcelable comes back as null here; the class loader lets
        // the stored class name be resolved.
        title = in.readParcelable(Type.class.getClassLoader());
        surname = in.readString();
        givenName = in.readString();
        middleName = in.readString();
        suffix = in.readParcelable(Type.class.getClassLoader());
        gender = in.readParcelable(Type.class.getClassLoader());
        updateReason = in.readParcelable(Type.class.getClassLoader());
        local = in.readParcelable(LocalName.class.getClassLoader());
        // readList appends to the existing list; the field initializer has already run at this
        // point, so links starts empty.
        in.readList(this.links, InternalLink.class.getClassLoader());
    }

    /**
     * Android finds this static field by its name, CREATOR, when rebuilding an instance from a
     * Parcel.
     */
    public static final Creator<GetConsumerNameResponse> CREATOR = new Creator<GetConsumerNameResponse>() {
        @Override
        public GetConsumerNameResponse createFromParcel(Parcel in) {
            return new GetConsumerNameResponse(in);
        }

        @Override
        public GetConsumerNameResponse[] newArray(int size) {
            return new GetConsumerNameResponse[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(href);
        dest.writeParcelable(title, flags);
        dest.writeString(surname);
        dest.writeString(givenName);
        dest.writeString(middleName);
        dest.writeParcelable(suffix, flags);
        dest.writeParcelable(gender, flags);
        dest.writeParcelable(updateReason, flags);
        dest.writeParcelable(local, flags);
        dest.writeList(links);
    }

    @Override
    public int describeContents() {
        // The superclass value is discarded, and this method always reports 0.
        super.describeContents();
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public Type getTitle() {
        return title;
    }

    public String getSurname() {
        return surname;
    }

    public String getGivenName() {
        return givenName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public Type getSuffix() {
        return suffix;
    }

    public Type getGender() {
        return gender;
    }

    public Type getUpdateReason() {
        return updateReason;
    }

    public LocalName getLocal() {
        return local;
    }

    public List<InternalLink> getLinks() {
        // Returns the stored list itself, so changes a caller makes to it also change this
        // response.
        return links;
    }
}
