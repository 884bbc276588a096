/*
 * Wraps the product statistics of one rating result so Gson can map it and a parcel can carry it.
 */
package com.pelridor.mrt.core.network.services.ratings_and_reviews;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BazaarResult implements Parcelable {
    @SerializedName("ProductStatistics") private ProductStatistics productStatistics;

    protected BazaarResult(Parcel in) {
        // readParcelable reads back the class name and contents that writeParcelable wrote, null
        // included, and uses the given class loader to find that class.
        productStatistics = in.readParcelable(ProductStatistics.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(productStatistics, flags);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<BazaarResult> CREATOR = new Parcelable.Creator<BazaarResult>() {
        @Override
        public BazaarResult createFromParcel(Parcel in) {
            return new BazaarResult(in);
        }

        @Override
        public BazaarResult[] newArray(int size) {
            return new BazaarResult[size];
        }
    };

    public ProductStatistics getProductStatistics() {
        return productStatistics;
    }
}
