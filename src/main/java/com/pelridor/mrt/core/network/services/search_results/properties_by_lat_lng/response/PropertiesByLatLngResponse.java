/*
 * Holds the result of a property search by latitude and longitude. Gson fills the property list
 * and the echoed request parameters from the "properties" and "request" keys. The Parcelable code
 * moves the two lists between Android components. Only the superclass state and the two lists go
 * into a parcel; the request parameters are not written or read there.
 */
package com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.services.search_results.PropertiesInRegionResponse;
import com.pelridor.mrt.core.network.services.search_results.properties_by_lat_lng.request.PropertiesByLatLngBodyParams;

import java.util.ArrayList;
import java.util.List;

public class PropertiesByLatLngResponse extends PropertiesInRegionResponse {
    @SerializedName("properties")
    private List<Properties> mPropertiesList = new ArrayList<>();

    @SerializedName("request")
    private PropertiesByLatLngBodyParams mPropertiesByLatLngBodyParams;

    /**
     * Has no SerializedName, so it is filled only through setDistanceList or a parcel, unless the
     * JSON happens to use the field's own name.
     */
    private List<Double> mDistanceList = new ArrayList<>();

    public PropertiesByLatLngResponse() {}

    /**
     * Reads in exactly the order writeToParcel writes: superclass state, then properties, then
     * distances; reordering either side shifts every later value.
     */
    protected PropertiesByLatLngResponse(Parcel parcel) {
        super(parcel);
        parcel.readList(mPropertiesList, Properties.class.getClassLoader());
        parcel.readList(mDistanceList, Double.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(mPropertiesList);
        dest.writeList(mDistanceList);
    }

    /**
     * Android uses this to rebuild instances and arrays of this type from a parcel.
     */
    public static final Parcelable.Creator<PropertiesByLatLngResponse> CREATOR =
            new Parcelable.Creator<PropertiesByLatLngResponse>() {
            @Override
            public PropertiesByLatLngResponse createFromParcel(Parcel in) {
                return new PropertiesByLatLngResponse(in);
            }

            @Override
            public PropertiesByLatLngResponse[] newArray(int size) {
                return new PropertiesByLatLngResponse[size];
            }
        };

    @Override
    public List<Properties> getPropertiesList() {
        return mPropertiesList;
    }

    @Override
    public PropertiesByLatLngBodyParams getPropertiesByLatLngBodyParams() {
        return mPropertiesByLatLngBodyParams;
    }

    public List<Double> getDistanceList() {
        return mDistanceList;
    }

    @Override
    public void setPropertiesByLatLngBodyParams(PropertiesByLatLngBodyParams propertiesByLatLngBodyParams) {
        mPropertiesByLatLngBodyParams = propertiesByLatLngBodyParams;
    }

    @Override
    public void setPropertiesList(List<Properties> propertiesList) {
        mPropertiesList = propertiesList;
    }

    public void setDistanceList(List<Double> distanceList) {
        mDistanceList = distanceList;
    }

    /**
     * Takes the distance from the property at that position, not from mDistanceList. With three
     * properties, position 3 returns null, and a null entry also gives null. Only the upper bound
     * is checked.
     */
    @Override
    public Double getDistanceValue(int position) {
        Double distance = null;

        if (mPropertiesList != null && position < mPropertiesList.size()) {
            Properties properties = mPropertiesList.get(position);
            if (properties != null) {
                distance = properties.getDistance();
            }
        }
        return distance;
    }
}
