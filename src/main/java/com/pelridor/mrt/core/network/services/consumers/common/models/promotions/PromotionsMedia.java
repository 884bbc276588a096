/*
 * Groups the images attached to a promotion with links and a total count, as an IncludeResponse
 * filled from JSON by Gson and passed as a Parcelable. The parcel layout is the parent's data,
 * then id, href, images, links and total. writeToParcel and the Parcel constructor must keep that
 * order in step.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.promotions;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.properties.media.response.Image;

import java.util.ArrayList;
import java.util.List;

public class PromotionsMedia extends IncludeResponse implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("images")
    private List<Image> images = new ArrayList<Image>();
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();
    /**
     * Boxed Integer, unlike the int total in Promotions, so an absent JSON key stays null and
     * writeValue and readValue carry that null through the parcel.
     */
    @SerializedName("total")
    private Integer total;

    protected PromotionsMedia(Parcel parcel) {
        super(parcel);
        id = parcel.readString();
        href = parcel.readString();
        // images is read before links because writeToParcel writes it first; the Image class
        // loader lets readList rebuild each element.
        parcel.readList(images, Image.class.getClassLoader());
        parcel.readList(links, InternalLink.class.getClassLoader());
        // readValue returns Object, so a cast is needed; null passes through it unchanged.
        total = (Integer) parcel.readValue(Integer.class.getClassLoader());
    }

    public static final Creator<PromotionsMedia> CREATOR = new Creator<PromotionsMedia>() {
        @Override
        public PromotionsMedia createFromParcel(Parcel in) {
            return new PromotionsMedia(in);
        }

        @Override
        public PromotionsMedia[] newArray(int size) {
            return new PromotionsMedia[size];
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
        dest.writeList(images);
        dest.writeList(links);
        dest.writeValue(total);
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
     * @return The total
     */

    public Integer getTotal() {
        // May be null, so unboxing it into an int without a check would throw
        // NullPointerException.
        return total;
    }

    /**
     * @return The images
     */

    public List<Image> getImages() {
        // Returns the live list, so changes made by a caller show in later writeToParcel calls.
        return images;
    }
}
