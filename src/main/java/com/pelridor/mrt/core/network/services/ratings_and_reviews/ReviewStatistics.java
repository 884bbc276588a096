/*
 * Holds an average rating and a review count as parsed from JSON, and carries them across parcels.
 */
package com.pelridor.mrt.core.network.services.ratings_and_reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ReviewStatistics implements Parcelable {
    /**
     * Boxed so a missing value stays null; writeValue and readValue keep that null through the
     * parcel.
     */
    @SerializedName("AverageOverallRating") private Float averageOverallRating;
    @SerializedName("TotalReviewCount") private Integer totalReviewCount;

    protected ReviewStatistics(Parcel in) {
        // Reads the rating first, then the count, matching writeToParcel. Swapping one side would
        // make the Float and Integer casts fail.
        averageOverallRating = (Float) in.readValue(Float.class.getClassLoader());
        totalReviewCount = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(averageOverallRating);
        dest.writeValue(totalReviewCount);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ReviewStatistics> CREATOR = new Parcelable.Creator<ReviewStatistics>() {
        @Override
        public ReviewStatistics createFromParcel(Parcel in) {
            return new ReviewStatistics(in);
        }

        @Override
        public ReviewStatistics[] newArray(int size) {
            return new ReviewStatistics[size];
        }
    };

    public Float getAverageOverallRating() {
        return averageOverallRating;
    }

    public Integer getTotalReviewCount() {
        return totalReviewCount;
    }
}
