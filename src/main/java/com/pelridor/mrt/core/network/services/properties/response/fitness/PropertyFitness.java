/*
 * A property's fitness listing: id, href, the list of Fitness entries, a total and related links.
 * Gson fills it from JSON, and it travels as a Parcelable. The superclass part comes first in the
 * parcel, followed by this class's fields in a fixed order shared by the constructor and
 * writeToParcel.
 */
package com.pelridor.mrt.core.network.services.properties.response.fitness;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PropertyFitness extends IncludeResponse {

    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("fitness")
    private List<Fitness> fitnessList = new ArrayList<>();
    /**
     * A boxed Integer, so an absent total stays null. It is sent with writeValue and readValue for
     * that reason.
     */
    @SerializedName("total")
    private Integer total;
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();

    /**
     * The order is: superclass, id, href, fitnessList, total, links. Both methods must keep this
     * order in step.
     */
    protected PropertyFitness(Parcel in) {
        super(in);
        id = in.readString();
        href = in.readString();
        // Adds into the list created by the field initializer.
        in.readList(fitnessList, Fitness.class.getClassLoader());
        total = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(fitnessList);
        dest.writeValue(total);
        dest.writeList(links);
    }

    @Override
    public int describeContents() {
        // The superclass result is dropped, and this method always returns 0.
        super.describeContents();
        return 0;
    }

    public static final Parcelable.Creator<PropertyFitness> CREATOR = new Parcelable.Creator<PropertyFitness>() {
        @Override
        public PropertyFitness createFromParcel(Parcel in) {
            return new PropertyFitness(in);
        }

        @Override
        public PropertyFitness[] newArray(int size) {
            return new PropertyFitness[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<Fitness> getFitnessList() {
        return fitnessList;
    }

    public Integer getTotal() {
        return total;
    }

    public List<InternalLink> getLinks() {
        return links;
    }
}
