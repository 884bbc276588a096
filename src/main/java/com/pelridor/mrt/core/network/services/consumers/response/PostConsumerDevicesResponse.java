/*
 * Response with no fields of its own. Gson parsing and the Parcel round trip involve only the
 * NetworkResponse part, which the constructor and writeToParcel pass straight to the superclass.
 * CREATOR lets Android rebuild the object as this type rather than as the superclass.
 */
package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.response.NetworkResponse;

public class PostConsumerDevicesResponse extends NetworkResponse implements Parcelable {

    public PostConsumerDevicesResponse() {
        // Required empty bean constructor.
    }

    private PostConsumerDevicesResponse(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<PostConsumerDevicesResponse> CREATOR = new Parcelable.Creator<PostConsumerDevicesResponse>() {
        @Override
        public PostConsumerDevicesResponse createFromParcel(Parcel source) {
            return new PostConsumerDevicesResponse(source);
        }

        @Override
        public PostConsumerDevicesResponse[] newArray(int size) {
            return new PostConsumerDevicesResponse[size];
        }
    };
}
