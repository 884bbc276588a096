/*
 * Carries one page of bulk rating results, which Gson fills from the JSON that BazaarRequest
 * builds, and moves it across Android parcels. The parcel form is the superclass state, then the
 * three counters, then the result list. The private constructor reads them back in that order.
 */
package com.pelridor.mrt.core.network.services.ratings_and_reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.api.BatchResult;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class BazaarResponse extends NetworkResponse implements Parcelable {
    /**
     * Boxed so absent values stay null; writeValue and readValue keep that null through a parcel.
     */
    @SerializedName("Limit") private Integer limit;
    @SerializedName("Offset") private Integer offset;
    @SerializedName("TotalResults") private Integer totalResults;
    /**
     * Starts empty, so readList appends into it. Because the public constructor runs this
     * initializer, a payload without Results gives an empty list.
     */
    @SerializedName("Results") private List<BazaarResult> results = new ArrayList<>();

    public BazaarResponse() {
        super();
    }

    private BazaarResponse(Parcel in) {
        super(in);
        // The reads must match writeToParcel's order: limit, offset, total, then results. The
        // Integer casts fail if that order drifts.
        limit = (Integer) in.readValue(Integer.class.getClassLoader());
        offset = (Integer) in.readValue(Integer.class.getClassLoader());
        totalResults = (Integer) in.readValue(Integer.class.getClassLoader());
        in.readList(results, BatchResult.class.getClassLoader());
    }

    public static final Parcelable.Creator<BazaarResponse> CREATOR
            = new Parcelable.Creator<BazaarResponse>() {
        public BazaarResponse createFromParcel(Parcel in) {
            return new BazaarResponse(in);
        }

        public BazaarResponse[] newArray(int size) {
            return new BazaarResponse[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        // The superclass result is ignored and 0 is always returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeValue(limit);
        dest.writeValue(offset);
        dest.writeValue(totalResults);
        dest.writeList(results);
    }

    public Integer getLimit() {
        return limit;
    }

    public Integer getOffset() {
        return offset;
    }

    public Integer getTotalResults() {
        return totalResults;
    }

    public List<BazaarResult> getResults() {
        return results;
    }
}
