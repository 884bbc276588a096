/*
 * Response model that adds a list of Data entries and a rewards number, filled from JSON through
 * Gson field names and passed between components as a Parcelable. Its parcel layout holds the
 * NetworkResponse fields first, then the list, then the string. The private Parcel constructor
 * reads them back in that same order.
 */
package com.pelridor.mrt.core.network.models.sample.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.common.models.Data;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.ArrayList;
import java.util.List;

public class SampleNetworkResponseModel extends NetworkResponse implements Parcelable {

    @SerializedName("countryDataList")
    private List<Data> countryDataList = new ArrayList<>();

    @SerializedName("rewardsNumber")
    private String rewardsNumber;

    public SampleNetworkResponseModel() { }

    private SampleNetworkResponseModel(Parcel in) {
        super(in);
        // The field initializer has already run once super(in) returns, so readList appends into
        // the empty ArrayList rather than into a null reference.
        in.readList(countryDataList, Data.class.getClassLoader());
        rewardsNumber = in.readString();
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The write order must match the reads in the Parcel constructor; moving one line without
        // moving its read shifts every later value.
        dest.writeList(countryDataList);
        dest.writeString(rewardsNumber);
    }

    public List<Data> getCountryDataList() {
        return countryDataList;
    }

    public String getRewardsNumber() {
        return rewardsNumber;
    }

    public void setCountryDataList(List<Data> countryDataList) {
        this.countryDataList = countryDataList;
    }

    public void setRewardsNumber(String rewardsNumber) {
        this.rewardsNumber = rewardsNumber;
    }

    public static final Creator<SampleNetworkResponseModel> CREATOR = new Creator<SampleNetworkResponseModel>() {
        @Override
        public SampleNetworkResponseModel createFromParcel(Parcel in) {
            return new SampleNetworkResponseModel(in);
        }

        @Override
        public SampleNetworkResponseModel[] newArray(int size) {
            return new SampleNetworkResponseModel[size];
        }
    };
}
