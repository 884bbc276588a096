/*
 * Wraps the list of Overview blocks from the overview JSON key and parcels it as a typed list.
 * Each element is rebuilt through Overview.CREATOR, which is how this class reaches Overview's
 * private Parcel constructor.
 */
package com.pelridor.mrt.core.network.services.spg.property.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class Overviews extends BaseModel implements Parcelable {

    @SerializedName("overview")
    private List<Overview> overview = new ArrayList<Overview>();

    protected Overviews(Parcel in) {
        // A null list written by writeTypedList comes back as null, not as an empty list.
        overview = in.createTypedArrayList(Overview.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(overview);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Overviews> CREATOR = new Creator<Overviews>() {
        @Override
        public Overviews createFromParcel(Parcel in) {
            return new Overviews(in);
        }

        @Override
        public Overviews[] newArray(int size) {
            return new Overviews[size];
        }
    };

    /**
     * 
     * @return
     *     The overview
     */
    public List<Overview> getOverview() {
        return overview;
    }

}
