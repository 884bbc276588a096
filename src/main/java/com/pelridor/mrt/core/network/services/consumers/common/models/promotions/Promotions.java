/*
 * Wraps a set of promotions with links and a total count as an IncludeResponse, read from JSON by
 * Gson and passed as a Parcelable. The parent's parcel data is handled before the own fields. The
 * order id, href, promotions, links, total must match between writeToParcel and the Parcel
 * constructor.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.promotions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class Promotions extends IncludeResponse implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("promotions")
    private List<Promotion> promotions = new ArrayList<Promotion>();
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();
    /**
     * Kept apart from promotions.size(); the two are never compared, and a missing key leaves this
     * at 0.
     */
    @SerializedName("total")
    private int total;

    protected Promotions(Parcel parcel) {
        super(parcel);
        id = parcel.readString();
        href = parcel.readString();
        // The Promotion class loader lets readList find the Promotion CREATOR for each element
        // written by writeList.
        parcel.readList(promotions, Promotion.class.getClassLoader());
        parcel.readList(links, InternalLink.class.getClassLoader());
        total = parcel.readInt();
    }

    public static final Creator<Promotions> CREATOR = new Creator<Promotions>() {
        @Override
        public Promotions createFromParcel(Parcel in) {
            return new Promotions(in);
        }

        @Override
        public Promotions[] newArray(int size) {
            return new Promotions[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        // The parent's value is ignored, so 0 is returned whatever the parent reports.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(promotions);
        dest.writeList(links);
        dest.writeInt(total);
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
     * @return The promotions
     */

    public List<Promotion> getPromotions() {
        // Returns the live list, so callers that change it also change what this object writes to
        // a parcel.
        return promotions;
    }

    /**
     * @return The links
     */

    public List<InternalLink> getLinks() {
        return links;
    }

    /**
     * @return The total
     */

    public int getTotal() {
        return total;
    }

}
