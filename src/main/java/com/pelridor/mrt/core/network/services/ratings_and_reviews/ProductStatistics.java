/*
 * Holds the rating statistics for one product id, in native and overall form, plus the marsha code
 * that BazaarRequest sets when it swaps a converted id back. Gson maps it through its serialized
 * names. It is parcelled field by field in one order, which the Parcel constructor reads back.
 */
package com.pelridor.mrt.core.network.services.ratings_and_reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class ProductStatistics implements Parcelable {
    @SerializedName ("ProductId") private String productId;
    @SerializedName ("NativeReviewStatistics") private ReviewStatistics nativeReviewStatistics;
    @SerializedName ("ReviewStatistics") private ReviewStatistics reviewStatistics;
    /**
     * Set by BazaarRequest.onResponse to the code the ratings service saw, while productId is
     * replaced with the caller's numeric code. On the other branch it keeps whatever the JSON
     * held.
     */
    @SerializedName("marshaCode")
    private String marshaCode;

    public ProductStatistics() {
    }

    protected ProductStatistics(Parcel in) {
        // The reads must stay in writeToParcel's order: id, native statistics, statistics, marsha
        // code. Otherwise the two strings or the two nested objects trade places.
        productId = in.readString();
        nativeReviewStatistics = in.readParcelable(ReviewStatistics.class.getClassLoader());
        reviewStatistics = in.readParcelable(ReviewStatistics.class.getClassLoader());
        marshaCode = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeParcelable(nativeReviewStatistics, flags);
        dest.writeParcelable(reviewStatistics, flags);
        dest.writeString(marshaCode);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<ProductStatistics> CREATOR = new Parcelable.Creator<ProductStatistics>() {
        @Override
        public ProductStatistics createFromParcel(Parcel in) {
            return new ProductStatistics(in);
        }

        @Override
        public ProductStatistics[] newArray(int size) {
            return new ProductStatistics[size];
        }
    };

    /**
     * Used with setMarshaCode by BazaarRequest to put the caller's numeric code back as the id
     * after conversion.
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setMarshaCode(String marshaCode) {
        this.marshaCode = marshaCode;
    }

    public String getProductId() {
        return productId;
    }

    public ReviewStatistics getNativeReviewStatistics() {
        return nativeReviewStatistics;
    }

    public ReviewStatistics getReviewStatistics() {
        return reviewStatistics;
    }

    public String getMarshaCode() {
        return marshaCode;
    }

    @Override
    public String toString() {
        // Returns the text "NULL" instead of null when no product id is set.
        return productId == null ? "NULL":productId;
    }
}
