/*
 * Pairs an id with the SearchFacets that matched a property search, plus links, as read by Gson.
 * It moves through Parcels by overriding the parcel methods declared on IncludeResponse. The
 * parcel holds the superclass state first, then id, the facets and the links. getMarshaCode
 * derives its value by cutting up the id string.
 */
package com.pelridor.mrt.core.network.services.properties.response.search_filters;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.services.common.models.Link;

import java.util.ArrayList;
import java.util.List;

public class MatchingSearchFacets extends IncludeResponse {

    @SerializedName("id")
    private String id;

    @SerializedName("href")
    private String href;

    @SerializedName("searchFacets")
    private List<SearchFacets> searchFacets = new ArrayList<>();

    @SerializedName("links")
    private List<Link> links = new ArrayList<>();

    public MatchingSearchFacets() {
    }

    // <editor-fold desc="Parcelable methods">
    protected MatchingSearchFacets(Parcel in) {
        super(in);
        id = in.readString();
        // Reads the facets and then the links into the lists made by the field initializers, which
        // exist once super(in) returns, matching the order writeToParcel uses.
        in.readList(searchFacets, SearchFacets.class.getClassLoader());
        in.readList(links, Link.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(id);
        dest.writeList(searchFacets);
        dest.writeList(links);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<MatchingSearchFacets> CREATOR = new Parcelable.Creator<MatchingSearchFacets>() {
        @Override
        public MatchingSearchFacets createFromParcel(Parcel in) {
            return new MatchingSearchFacets(in);
        }

        @Override
        public MatchingSearchFacets[] newArray(int size) {
            return new MatchingSearchFacets[size];
        }
    };
    //</editor-fold>

    // <editor-fold desc="Getters and setters">

    public List<SearchFacets> getSearchFacets() {
        return searchFacets;
    }

    //</editor-fold>

    public String getMarshaCode() {
        // Splits id on a literal dot and keeps the first piece; the regex escape is needed because
        // a bare dot would match any character. "ABC.12.x" gives "ABC", and an id with no dot is
        // returned whole. id must be non-null here.
        return id.split("\\.")[0];
    }


}
