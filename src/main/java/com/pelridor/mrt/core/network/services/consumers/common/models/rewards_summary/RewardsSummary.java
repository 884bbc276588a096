/*
 * Models a rewards summary resource: its id, its href, one YearSummary per year and related links.
 * It extends IncludeResponse and puts the superclass data at the front of every parcel, followed
 * by its own fields. The year summaries nest NonStayNights and Detail objects, so writing this one
 * object carries the whole tree.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.InternalLink;
import com.pelridor.mrt.core.network.response.IncludeResponse;

import java.util.ArrayList;
import java.util.List;

public class RewardsSummary extends IncludeResponse implements Parcelable {
    @SerializedName("id")
    private String id;
    @SerializedName("href")
    private String href;
    @SerializedName("yearSummaries")
    private List<YearSummary> yearSummaries = new ArrayList<>();
    @SerializedName("links")
    private List<InternalLink> links = new ArrayList<>();



    protected RewardsSummary(Parcel in) {
        // The superclass state must be read first because writeToParcel calls super.writeToParcel
        // before writing anything else.
        super(in);
        id = in.readString();
        href = in.readString();
        // Appends to the initialized lists in the same order they are written: year summaries
        // first, then links.
        in.readList(yearSummaries, YearSummary.class.getClassLoader());
        in.readList(links, InternalLink.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // The superclass value is not used. This method returns 0.
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the superclass state first so the parcel constructor can read it back with
        // super(in).
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeString(href);
        dest.writeList(yearSummaries);
        dest.writeList(links);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<RewardsSummary> CREATOR = new Parcelable.Creator<RewardsSummary>() {
        @Override
        public RewardsSummary createFromParcel(Parcel in) {
            return new RewardsSummary(in);
        }

        @Override
        public RewardsSummary[] newArray(int size) {
            return new RewardsSummary[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getHref() {
        return href;
    }

    public List<YearSummary> getYearSummaries() {
        return yearSummaries;
    }

    public List<InternalLink> getLinks() {
        return links;
    }
}
