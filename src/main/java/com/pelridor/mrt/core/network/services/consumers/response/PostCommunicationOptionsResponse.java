/*
 * Wraps the list of communication options returned by the server, parsed by Gson from the
 * "communicationOptions" key. The Parcel form is the NetworkResponse part followed by that one
 * list, written with writeList and read back by readList using CommunicationOptions' class loader.
 * setCommunicationOptions can replace the list after parsing.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.core.network.response.NetworkResponse;
import com.pelridor.mrt.core.network.services.consumers.common.models.communication_preferences.CommunicationOptions;

import java.util.ArrayList;
import java.util.List;

public class PostCommunicationOptionsResponse extends NetworkResponse implements Parcelable {

    /**
     * Starts empty, so a response without the key still gives a non-null list, and readList can
     * append into it.
     */
    @SerializedName("communicationOptions")
    private List<CommunicationOptions> mCommunicationOptions = new ArrayList<>();

    public PostCommunicationOptionsResponse() {
        // Required empty bean constructor.
    }

    private PostCommunicationOptionsResponse(Parcel in) {
        super(in);
        // Appends parcelled entries to the list from the field initializer, after the superclass
        // part has been read.
        in.readList(mCommunicationOptions, CommunicationOptions.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        super.describeContents();
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeList(mCommunicationOptions);
    }

    public static final Parcelable.Creator<PostCommunicationOptionsResponse> CREATOR = new Parcelable.Creator<PostCommunicationOptionsResponse>() {
        @Override
        public PostCommunicationOptionsResponse createFromParcel(Parcel source) {
            return new PostCommunicationOptionsResponse(source);
        }

        @Override
        public PostCommunicationOptionsResponse[] newArray(int size) {
            return new PostCommunicationOptionsResponse[size];
        }
    };

    public List<CommunicationOptions> getCommunicationOptions() {
        return mCommunicationOptions;
    }

    public void setCommunicationOptions(List<CommunicationOptions> communicationOptions) {
        // Keeps the given reference rather than a copy, so later changes by the caller show
        // through; a null argument is stored as null.
        mCommunicationOptions = communicationOptions;
    }
}
