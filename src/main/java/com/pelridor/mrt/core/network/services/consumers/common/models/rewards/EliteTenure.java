/*
 * Holds the member's elite-tenure details as a list of Detail, read by Gson from "details" and
 * passed through Parcels as one list.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.rewards;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;
import com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary.Detail;
import java.util.ArrayList;
import java.util.List;

/**
 * The member's years at each elite level.
 */
public class EliteTenure extends BaseModel implements Parcelable {

    /**
     * Starts as an empty list, which the Parcel constructor relies on, because readList adds into
     * an existing list and does not create one.
     */
    @SerializedName("details")
    private List<Detail> details = new ArrayList<>();

    public EliteTenure() {
    }

    protected EliteTenure(Parcel in) {
        in.readList(details, Detail.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList records each element as a tagged value, and the constructor reads them back
        // with Detail's class loader.
        dest.writeList(details);
    }

    public static final Creator<EliteTenure> CREATOR = new Creator<EliteTenure>() {
        @Override
        public EliteTenure createFromParcel(Parcel in) {
            return new EliteTenure(in);
        }

        @Override
        public EliteTenure[] newArray(int size) {
            return new EliteTenure[size];
        }
    };

    public List<Detail> getDetails() {
        return details;
    }

}
