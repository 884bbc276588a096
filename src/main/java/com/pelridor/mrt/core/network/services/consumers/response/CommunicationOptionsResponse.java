/*
 * Wraps the list of communication options from a response, reading it from JSON via Gson and
 * moving it across Android components as a Parcelable. The list is written after the
 * NetworkResponse part and read back by the private constructor that CREATOR calls. Unlike most of
 * these responses, it has a setter that swaps in a whole new list.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.communication_preferences.CommunicationOptions;

import java.util.ArrayList;
import java.util.List;

public class CommunicationOptionsResponse extends NetworkResponse implements Parcelable {

    @SerializedName("communicationOptions")
    private List<CommunicationOptions> mCommunicationOptions = new ArrayList<>();

    public CommunicationOptionsResponse(){}

    private CommunicationOptionsResponse(Parcel in) {
        super(in);
        // Appends into the list made by the field initializer, which already exists once super(in)
        // has returned.
        in.readList(mCommunicationOptions, CommunicationOptions.class.getClassLoader());
    }

    public static final Parcelable.Creator<CommunicationOptionsResponse> CREATOR = new Parcelable.Creator<CommunicationOptionsResponse>(){
        @Override
        public CommunicationOptionsResponse createFromParcel(Parcel source) {
            return new CommunicationOptionsResponse(source);
        }

        @Override
        public CommunicationOptionsResponse[] newArray(int size) {
            return new CommunicationOptionsResponse[size];
        }
    };

    @Override
    public int describeContents() {
        super.describeContents();
        // The superclass result is ignored and 0 is returned.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(this.mCommunicationOptions);
    }

    public List<CommunicationOptions> getCommunicationOptions(){
        return mCommunicationOptions;
    }

    public void setCommunicationOptions(List<CommunicationOptions> communicationOptions){
        // Stores the caller's list reference as given. Passing null makes getCommunicationOptions
        // return null.
        mCommunicationOptions = communicationOptions;
    }
}
