/*
 * Groups a property's spa entries with an id, an href, a total and internal links, as read by Gson
 * and passed through Parcels. Superclass state is written and read first, then id, href, the Spa
 * list, total and links, in the same order on both sides. Here writeToParcel comes before
 * describeContents in the source, but what must stay in step is the field order inside the
 * constructor and writeToParcel.
 */
package com.pelridor.mrt.core.network.services.properties.response.spa;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PropertySpa extends IncludeResponse {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("spa")
    private List<Spa> spaList = new ArrayList<>();

    @SerializedName("total")
    private Integer total;

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    // <editor-fold desc="Parcelable methods">
    protected PropertySpa(Parcel in) {
        super(in);
        this.id = in.readString();
        this.href = in.readString();
        // Spa entries are rebuilt with Spa's class loader and appended to the list that the field
        // initializer created once super(in) returned.
        in.readList(spaList, Spa.class.getClassLoader());
        // readValue keeps a null total as null rather than 0, matching the writeValue call in
        // writeToParcel.
        total = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(spaList);
        dest.writeValue(total);
        dest.writeList(links);
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<PropertySpa> CREATOR = new Parcelable.Creator<PropertySpa>() {
        @Override
        public PropertySpa createFromParcel(Parcel in) {
            return new PropertySpa(in);
        }

        @Override
        public PropertySpa[] newArray(int size) {
            return new PropertySpa[size];
        }
    };
    //</editor-fold>

    // <editor-fold desc="Getters and setters">
    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<Spa> getSpaList() {
        return spaList;
    }

    public Integer getTotal() {
        return total;
    }

    public List<InternalLink> getLinks() {
        return links;
    }
    //</editor-fold>
}
