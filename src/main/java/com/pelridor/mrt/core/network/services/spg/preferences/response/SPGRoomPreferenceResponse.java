/*
 * Carries the merged add-on list to listeners and makes it Parcelable. The parent NetworkResponse
 * state is written first and the list after it, and the Parcel constructor reads them back in that
 * order.
 */
package com.pelridor.mrt.core.network.services.spg.preferences.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.products.response.AddOns;

import java.util.List;

public class SPGRoomPreferenceResponse extends NetworkResponse implements Parcelable{

    /**
     * Gson maps the JSON key "addOns" to this field.
     */
    @SerializedName("addOns")
    List<AddOns> mAddOnsList;

    public SPGRoomPreferenceResponse(List<AddOns> list) {
        mAddOnsList = list;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest,flags);
        // writeTypedList on a null list writes a null marker, and createTypedArrayList then
        // returns null, so the null list of the 403 path stays null after a round trip.
        dest.writeTypedList(mAddOnsList);
    }

    private SPGRoomPreferenceResponse(Parcel in) {

        super(in);
        // Must come after super(in) so reads match the order in writeToParcel.
        mAddOnsList = in.createTypedArrayList(AddOns.CREATOR);
    }


    public static final Creator<SPGRoomPreferenceResponse> CREATOR = new Creator<SPGRoomPreferenceResponse>() {
        @Override
        public SPGRoomPreferenceResponse createFromParcel(Parcel in) {
            return new SPGRoomPreferenceResponse(in);
        }

        @Override
        public SPGRoomPreferenceResponse[] newArray(int size) {
            return new SPGRoomPreferenceResponse[size];
        }
    };

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    public List<AddOns> getAddOnsList() {
        return mAddOnsList;
    }

    public void setAddOnsList(List<AddOns> list) {
        this.mAddOnsList = list;
    }
}
