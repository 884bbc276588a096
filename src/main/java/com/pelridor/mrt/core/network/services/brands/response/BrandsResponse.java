/*
 * Holds the parsed reply of the brands request: the brand list under "brands" and, when it was
 * asked for, the basic-information section under the key that BrandsRequest sends as its include.
 * getIncludeResponses gives that section to the NetworkResponse base as a flat array. It is
 * Parcelable, writing the parent part and then the two lists in the order that the private Parcel
 * constructor reads them.
 */
package com.pelridor.mrt.core.network.services.brands.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.IncludeResponse;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class BrandsResponse extends NetworkResponse implements Parcelable {
    @SerializedName("brands")
    private List<Brands> brands = new ArrayList<>();

    @SerializedName("brands.basic-information")
    private List<BrandsBasicInfo> brandsBasicInfoList;

    public BrandsResponse() {
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(brands);
        dest.writeList(brandsBasicInfoList);
    }

    @Override
    public IncludeResponse[] getIncludeResponses() {
        List<IncludeResponse> includeResponses = new ArrayList<>();
        // A null list gives an empty array rather than null.
        if (brandsBasicInfoList != null)
            includeResponses.addAll(brandsBasicInfoList);
        return includeResponses.toArray(new IncludeResponse[includeResponses.size()]);
    }

    private BrandsResponse(Parcel in) {
        super(in);
        brandsBasicInfoList = new ArrayList<>();
        in.readList(brands, Brands.class.getClassLoader());
        in.readList(brandsBasicInfoList, BrandsBasicInfo.class.getClassLoader());
    }

    public static final Creator<BrandsResponse> CREATOR = new Creator<BrandsResponse>() {
        @Override
        public BrandsResponse createFromParcel(Parcel in) {
            return new BrandsResponse(in);
        }

        @Override
        public BrandsResponse[] newArray(int size) {
            return new BrandsResponse[size];
        }
    };


    public List<Brands> getBrands() {
        return brands;
    }

    public List<BrandsBasicInfo> getBrandsBasicInfoList() {
        return brandsBasicInfoList;
    }
}
