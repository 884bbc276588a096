/*
 * Models a list of affiliates with an id, href, total and links, parcelled the same way as the
 * other responses. It also answers whether any listed affiliate carries the DRANERIA code. The
 * private Parcel constructor reads in writeToParcel's order, after the NetworkResponse part, and
 * CREATOR calls it. isSpgLinked only reads the affiliates list and never changes it.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.affiliates.Affiliate;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class AffiliatesResponse extends NetworkResponse implements Parcelable{

    /**
     * This is matched case-insensitively, so "draneria" also counts.
     */
    private static final String AFFILIATE_CODE_DRANERIA = "DRANERIA";

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("affiliates")
    private List<Affiliate> affiliates = new ArrayList<Affiliate>();

    @SerializedName("total")
    private int total;

    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<InternalLink>();

    private AffiliatesResponse(Parcel in) {
        super(in);
        id = in.readString();
        href = in.readString();
        // readList appends into the initializer's list. The total and links reads that follow
        // depend on this list being read first.
        in.readList(affiliates, Affiliate.class.getClassLoader());
        total = in.readInt();
        in.readList(links, InternalLink.class.getClassLoader());
    }

    public AffiliatesResponse(){
    }

    public static final Creator<AffiliatesResponse> CREATOR = new Creator<AffiliatesResponse>() {
        @Override
        public AffiliatesResponse createFromParcel(Parcel in) {
            return new AffiliatesResponse(in);
        }

        @Override
        public AffiliatesResponse[] newArray(int size) {
            return new AffiliatesResponse[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    /**
     * Returns the stored list, so changes made by a caller show up in isSpgLinked.
     */
    public List<Affiliate> getAffiliates() {
        return affiliates;
    }

    public int getTotal() {
        return total;
    }

    public List<InternalLink> getLinks() {
        return links;
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(this.id);
        dest.writeString(this.href);
        dest.writeList(this.affiliates);
        dest.writeInt(this.total);
        dest.writeList(this.links);

    }

    /**
     * Returns true at the first affiliate whose code matches AFFILIATE_CODE_DRANERIA. A null or
     * empty list gives false, and so does an entry with no affiliate or a null code.
     */
    public boolean isSpgLinked() {
        if (affiliates != null) {
            for (Affiliate affiliate : affiliates) {
                // The null check on getAffiliate() runs before getCode() is called on it.
                // StringUtils.equalsIgnoreCase returns false when the code is null, because the
                // constant is not null.
                if (affiliate.getAffiliate() != null
                        && StringUtils.equalsIgnoreCase(affiliate.getAffiliate()
                        .getCode(), AFFILIATE_CODE_DRANERIA)) {
                    // The loop stops at the first match, so later entries are not examined.
                    return true;
                }
            }
        }
        return false;
    }
}
