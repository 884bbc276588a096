/*
 * Wraps the list of award statuses returned by the status call. Gson fills awards from JSON, and
 * CREATOR rebuilds it from a Parcel. Each SNAStatus is written and read through its own Parcelable
 * methods.
 */
package com.pelridor.mrt.core.network.services.suite_night_awards.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;

import java.util.List;

public class SuiteNightAwardsStatusResponse extends NetworkResponse {
    @SerializedName("awards")
    private List<SNAStatus> awards;

    public SuiteNightAwardsStatusResponse() {
    }

    protected SuiteNightAwardsStatusResponse(Parcel in) {
        awards = in.createTypedArrayList(SNAStatus.CREATOR);
    }

    public static final Parcelable.Creator<SuiteNightAwardsStatusResponse> CREATOR = new Parcelable.Creator<SuiteNightAwardsStatusResponse>() {
        @Override
        public SuiteNightAwardsStatusResponse createFromParcel(Parcel in) {
            return new SuiteNightAwardsStatusResponse(in);
        }

        @Override
        public SuiteNightAwardsStatusResponse[] newArray(int size) {
            return new SuiteNightAwardsStatusResponse[size];
        }
    };

    public List<SNAStatus> getAwards() {
        return awards;
    }

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList, paired with createTypedArrayList in the Parcel constructor, sends each
        // award through SNAStatus.writeToParcel and SNAStatus.CREATOR. A null list is restored as
        // null.
        dest.writeTypedList(awards);
    }
}
