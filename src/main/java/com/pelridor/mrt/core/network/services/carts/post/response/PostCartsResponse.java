/*
 * Holds the reply to a cart creation request: the cart id and href, its links, rate amounts and
 * line items, read from JSON by Gson and passed between Android components as a Parcelable. The
 * superclass state is parcelled first, then id, href, links, rate amounts and items, and the
 * parcel constructor reads them back in that same sequence. Apart from setId, fields are filled
 * only by Gson or by the parcel constructor.
 */
package com.pelridor.mrt.core.network.services.carts.post.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.common.models.Link;
import com.pelridor.mrt.core.network.services.common.models.RateAmount;

import java.util.ArrayList;
import java.util.List;

public class PostCartsResponse extends NetworkResponse implements Parcelable
{
    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("links")
    private List<Link> links = new ArrayList<Link>();
    @SerializedName("rateAmounts")
    private List<RateAmount> rateAmountsList = new ArrayList<RateAmount>();
    @SerializedName("items")
    private List<Items> itemsList = new ArrayList<Items>();

    public PostCartsResponse() {
    }

    private PostCartsResponse(Parcel in) {
        super(in);

        // These reads follow super(in) and mirror writeToParcel field for field; adding a field
        // means inserting it at the same position on both sides.
        id = in.readString();
        href = in.readString();
        in.readList(links, Link.class.getClassLoader());
        in.readList(rateAmountsList, RateAmount.class.getClassLoader());
        in.readList(itemsList, Items.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run before the field writes because the parcel constructor calls super(in) before
        // reading id.
        super.writeToParcel(dest, flags);

        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(links);
        dest.writeList(rateAmountsList);
        dest.writeList(itemsList);
    }

    public static final Parcelable.Creator<PostCartsResponse> CREATOR = new Parcelable.Creator<PostCartsResponse>() {
        @Override
        public PostCartsResponse createFromParcel(Parcel source) {
            return new PostCartsResponse(source);
        }

        @Override
        public PostCartsResponse[] newArray(int size) {
            return new PostCartsResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<Link> getLinks() {
        return links;
    }

    public List<RateAmount> getRateAmountsList() {
        return rateAmountsList;
    }

    public List<Items> getItemsList() {
        return itemsList;
    }

    /**
     * The only setter, so the id can be replaced after parsing while every other field keeps its
     * parsed or parcelled value.
     */
    public void setId(String id) {
        this.id = id;
    }
}
