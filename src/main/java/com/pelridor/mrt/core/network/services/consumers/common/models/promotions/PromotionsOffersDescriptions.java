/*
 * Carries the descriptions of a promotion's offers as key-value pairs with links, as an
 * IncludeResponse filled by Gson and passed as a Parcelable. It matches PromotionsDescriptions but
 * has no name field, so the parcel holds the parent's data, then id, href, descriptions and links.
 * The Parcel constructor must read them in that same order.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.promotions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.common.models.KeyValue;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class PromotionsOffersDescriptions extends IncludeResponse implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("descriptions")
    private List<KeyValue> descriptions = new ArrayList<KeyValue>();
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();


    protected PromotionsOffersDescriptions(Parcel parcel) {
        // The parent reads its part of the parcel first, as super.writeToParcel writes it first.
        super(parcel);
        id = parcel.readString();
        href = parcel.readString();
        // Uses the KeyValue class loader to rebuild each element; must precede reading links, as
        // on the write side.
        parcel.readList(descriptions, KeyValue.class.getClassLoader());
        parcel.readList(links, InternalLink.class.getClassLoader());
    }

    public static final Creator<PromotionsOffersDescriptions> CREATOR = new Creator<PromotionsOffersDescriptions>() {
        @Override
        public PromotionsOffersDescriptions createFromParcel(Parcel in) {
            return new PromotionsOffersDescriptions(in);
        }

        @Override
        public PromotionsOffersDescriptions[] newArray(int size) {
            return new PromotionsOffersDescriptions[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(descriptions);
        dest.writeList(links);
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
        return links;
    }

    /**
     * @return The descriptions
     */

    public List<KeyValue> getDescriptions() {
        // Returns the stored list itself, so edits by a caller change this object.
        return descriptions;
    }

}
