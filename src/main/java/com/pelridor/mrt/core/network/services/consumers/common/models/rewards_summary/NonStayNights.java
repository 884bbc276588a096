/*
 * Holds a total count of non-stay nights and its list of Detail lines, as parsed from JSON and
 * passed through parcels. The total and the list are parceled in a fixed order, and the list is
 * read back into the field's own instance.
 */
package com.pelridor.mrt.core.network.services.consumers.common.models.rewards_summary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class NonStayNights extends BaseModel implements Parcelable {
    @SerializedName("total")
    private Integer total;
    @SerializedName("details")
    private List<Detail> details = new ArrayList<>();




    protected NonStayNights(Parcel in) {
        total = (Integer) in.readValue(Integer.class.getClassLoader());
        // Appends into the list created by the field initializer, which runs before this
        // constructor body. Details are read with Detail's class loader so its CREATOR can be
        // found.
        in.readList(details, Detail.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(total);
        // The list order written here is the order readList rebuilds.
        dest.writeList(details);
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<NonStayNights> CREATOR = new Parcelable.Creator<NonStayNights>() {
        @Override
        public NonStayNights createFromParcel(Parcel in) {
            return new NonStayNights(in);
        }

        @Override
        public NonStayNights[] newArray(int size) {
            return new NonStayNights[size];
        }
    };

    public Integer getTotal() {
        return total;
    }

    public List<Detail> getDetails() {
        return details;
    }
}
