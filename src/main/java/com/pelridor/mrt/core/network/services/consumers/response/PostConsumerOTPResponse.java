package com.pelridor.mrt.core.network.services.consumers.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pelridor.mrt.core.network.response.NetworkResponse;

/**
 * Declares no fields; parsing and parcelling come from NetworkResponse. Its own CREATOR gives
 * this type back from a Parcel.
 */
public class PostConsumerOTPResponse extends NetworkResponse implements Parcelable {

    public PostConsumerOTPResponse() {
    }

    protected PostConsumerOTPResponse(Parcel in) {
        super(in);
    }

    public static final Creator<PostConsumerOTPResponse> CREATOR = new Creator<PostConsumerOTPResponse>() {
        @Override
        public PostConsumerOTPResponse createFromParcel(Parcel in) {
            return new PostConsumerOTPResponse(in);
        }

        @Override
        public PostConsumerOTPResponse[] newArray(int size) {
            return new PostConsumerOTPResponse[size];
        }
    };
}
